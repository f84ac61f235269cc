/*
 * Shows a percentage as blue label text that the user can change with the mouse wheel or a small
 * pop-up text field. The value is kept in percent units, shown through convertValue(double) and
 * read back from typed text through convertValue(String). setValue is the only method that
 * notifies the registered ChangeListeners, so wheel turns and pop-up edits notify them, while
 * setValueWithOutEvent updates the label silently.
 */
package br.ufsc.incod.celula.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renrarex.RenraRexApp;
import renrarex.componentes.TimeManager;
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;

public class PercentManager extends JLabel {

    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    public Vector<ChangeListener> listener = new Vector<ChangeListener>();
    /**
     * Stored in percent units, so 50 means fifty percent and is shown as 50%.
     */
    private double value;

    public void addChangeListener(ChangeListener l) {
        listener.add(l);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        // Each listener gets a ChangeEvent carrying the new value before the label text changes,
        // so the label still shows the old text while the listeners run.
        for (ChangeListener l : listener) {
            l.onChange(new ChangeEvent(value));
        }
        this.setText(convertValue(value));
    }

    /**
     * Updates the value and the text but skips the listeners, so a listener that copies a value
     * back into this label does not start another round of events.
     */
    public void setValueWithOutEvent(double value) {
        this.value = value;
        setText(convertValue(value));
    }

    private String convertValue(double tempo) {

        // The percent format multiplies by 100, so the value is divided by 100 first: 12.5 becomes
        // 0.125 and prints as 12.5%, using the default locale's symbols and at most two decimals.
        NumberFormat f = NumberFormat.getPercentInstance();
        f.setMaximumFractionDigits(2);
        String retorno = f.format(tempo / 100);
        return retorno;
    }

    /**
     * Both "12.5%" and "12.5" give 12.5; only the text before the first % is parsed, after the
     * default locale's decimal separator and spaces, as in "12,5 %", are made plain. Text that is
     * not a number throws NumberFormatException. A string starting with % goes to the else branch.
     */
    private double convertValue(String tempo) {
        double l = 0;
        tempo = tempo.replace(DecimalFormatSymbols.getInstance().getDecimalSeparator(), '.').replaceAll("[\\s\\u00a0\\u202f]", "");
        if (tempo.indexOf("%") > 0) {
            l = new Double(tempo.substring(0, tempo.indexOf("%")));
        } else {
            l = new Double(tempo);
        }
        return l;
    }

    public PercentManager() {

        this.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch adds its rotation of plus or minus one, stopping at zero.
                setValue(Math.max(value + e.getWheelRotation(), 0));
                //O valor não pode ficar abaixo de 0
                if (value < 0) {
                    setValue(0);
                }
                setText(convertValue(value));
            }
        });

        this.addMouseListener(new MouseAdapter() {

            // Set on the event thread and read by the timer thread, hence volatile.
            private volatile boolean mouse = false;

            @Override
            public void mouseClicked(final MouseEvent e) {

                final JDialog p = new JDialog(RenraRexApp.getApplication().getMainFrame());
                Component comp = PercentManager.this;

                // Adding each ancestor's offset up to the top-level window, whose own position is
                // on the screen, gives the label's screen position, and the dialog is then placed
                // just below it.
                int x = comp.getX();
                int y = comp.getY();
                for (; comp.getParent() != null;) {
                    comp = comp.getParent();
                    x += comp.getX();
                    y += comp.getY();
                }

                p.setSize(new Dimension(PercentManager.this.getWidth(), 0));

                p.setBounds(x, y + PercentManager.this.getHeight(), 150, 0);
                p.setUndecorated(true);
                p.getRootPane().setBackground(new Color(255, 255, 255, 0));
                p.setBackground(new Color(255, 255, 255, 0));
                // The dialog is modal, so setVisible(true) at the end blocks this handler until
                // the dialog is disposed, which is why both helper threads are started before that
                // call.
                p.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
                p.setContentPane(new JPanel());

                final JTextField l = new JTextField("00:00");
                l.setSize(150, 20);
                l.setFont(new Font("Verdana", Font.ITALIC, 9));
                // Filled with the current value, formatted the way the label shows it.
                l.setText(convertValue(getValue()));

                l.setBorder(new EmptyBorder(3, 3, 3, 3));
                l.addKeyListener(new KeyAdapter() {

                    public void keyPressed(KeyEvent e) {
                        // Any key press marks the pop-up as in use, so the two-second timer leaves
                        // it open.
                        mouse = true;
                        // Key code 10 is Enter: the pop-up closes and the typed text is committed
                        // through setValue, which notifies the listeners.
                        if (e.getKeyCode() == '\n') {
                            p.setVisible(false);
                            p.dispose();
                            setValue(convertValue(l.getText()));
                        }
                        // Key code 27 is Escape: the pop-up closes and the value stays as it was.
                        if (e.getKeyCode() == '\033') {
                            p.setVisible(false);
                            p.dispose();
                        }
                    }
                });
                // With no layout manager, the field keeps its explicit 150 by 20 size at the root
                // pane's origin.
                p.getRootPane().setLayout(null);
                p.getRootPane().add(l);
                // Every pop-up this label opens shares this one adapter and its flag, so the flag
                // is cleared again on each click.
                mouse = false;

                // Closes the pop-up after two seconds unless a key press or the mouse entering the
                // field has set the flag by then.
                new Thread() {

                    @Override
                    public void run() {

                        try {
                            sleep(2000);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        if (!mouse) {
                            p.dispose();
                        }
                    }
                }.start();
                l.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        mouse = true;
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        if (!mouse) {
                            p.setVisible(false);
                            p.dispose();
                            setValue(convertValue(l.getText()));
                        }
                    }
                });

                // Grows the dialog from 0 to 20 pixels high in 21 steps about 10 ms apart. It runs
                // on its own thread because the setVisible call below blocks the event thread.
                Thread anima = new Thread() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        for (int i = 0; i <= 20; i++) {
                            System.out.println("I:" + i);
                            p.setSize(p.getWidth(), i);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                };
                anima.start();
                p.setVisible(true);
            }
        });
        this.setForeground(Color.BLUE);
    }

    /**
     * Stand-alone demo: a frame holding one label set to 50, which shows as 50% in a locale such
     * as US English.
     */
    public static void main(String[] args) {

        JFrame f = new JFrame();
        f.setBounds(0, 0, 500, 500);

        JPanel p = new JPanel();
        PercentManager porcentagem = new PercentManager();
        porcentagem.setValue(50);
        p.add(porcentagem);
        f.setContentPane(p);
        f.setVisible(true);
    }
}
