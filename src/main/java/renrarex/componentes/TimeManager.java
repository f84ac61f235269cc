/*
 * Shows a time in seconds on a label as minutes and seconds, and lets the user change it. The
 * mouse wheel moves the value one second per notch. A click opens a small undecorated dialog under
 * the label with a text field: Enter parses the text back into seconds and applies it, and Escape
 * closes without change. A background thread closes the dialog after two seconds unless a key
 * press or mouse entry has set the shared mouse flag. Changes go through setTime, which notifies
 * listeners and then refreshes the text.
 */
package renrarex.componentes;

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
import java.util.StringTokenizer;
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
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;

/**
 * Rotulo que mostra e edita um tempo no formato mm:ss
 */
public class TimeManager extends JLabel {

    /**
     * Public and directly mutable; setTime calls each listener in insertion order with a
     * ChangeEvent carrying the new time.
     */
    public Vector<ChangeListener> listener = new Vector<ChangeListener>();
    private long time;

    public void addChangeListener(ChangeListener l) {
        listener.add(l);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        // Listeners are told before the label text changes, so one that reads getText here still
        // sees the old display.
        for (ChangeListener l : listener) {
            l.onChange(new ChangeEvent(time));
        }
        setText(convertTime(time));
    }

    /**
     * Whole minutes come first, zero-padded to two digits, then the remaining seconds padded the
     * same way. 125 gives 02:05 and 3725 gives 62:05, since minutes are not folded into hours.
     */
    private String convertTime(long tempo) {
        String retorno = "";
        retorno += tempo / 60 >= 10 ? "" + tempo / 60 : "0" + tempo / 60;
        tempo = tempo % 60;
        retorno += ":" + (tempo >= 10 ? "" + tempo : "0" + tempo);
        return retorno;
    }

    /**
     * Reads up to two colon-separated tokens as minutes, then seconds. 02:05 gives 125, a lone 7
     * gives 420 because the first token is always minutes, 1:2:3 gives 62 with the rest ignored,
     * and an empty string gives 0. A non-numeric token makes new Integer throw
     * NumberFormatException.
     */
    private long convertTime(String tempo) {
        long l = 0;
        StringTokenizer str = new StringTokenizer(tempo, ":");
        if (str.hasMoreTokens()) {
            l += new Integer(str.nextToken()) * 60;
        }
        if (str.hasMoreTokens()) {
            l += new Integer(str.nextToken());
        }
        return l;
    }

    public TimeManager() {
        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The time never goes below 0, so listeners never see a negative value.
                setTime(Math.max(time + e.getWheelRotation(), 0));
                if (time < 0) {
                    setTime(0);
                }
                setText(convertTime(time));
            }
        });
        addMouseListener(new MouseAdapter() {

            // Set on the event thread and read by the timer thread, hence volatile.
            private volatile boolean mouse = false;

            @Override
            public void mouseClicked(MouseEvent e) {
                final JDialog p = new JDialog(RenraRexApp.getApplication().getMainFrame());
                Component comp = TimeManager.this;
                // Adds up each ancestor's offset up to the top-level window, whose own position is
                // on screen, to get the label's screen coordinates for placing the dialog.
                int x = comp.getX();
                int y = comp.getY();
                while (comp.getParent() != null) {
                    comp = comp.getParent();
                    x += comp.getX();
                    y += comp.getY();
                }
                p.setSize(new Dimension(TimeManager.this.getWidth(), 0));
                // Replaces the size set just above: 150 wide and zero high, directly under the
                // label; the opening animation then grows the height.
                p.setBounds(x, y + TimeManager.this.getHeight(), 150, 0);
                p.setUndecorated(true);
                p.getRootPane().setBackground(new Color(255, 255, 255, 0));
                p.setBackground(new Color(255, 255, 255, 0));
                // Modal, so setVisible(true) at the end blocks until the dialog goes away, which
                // is why both helper threads are started before it.
                p.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
                p.setContentPane(new JPanel());
                final JTextField l = new JTextField("00:00");
                l.setSize(150, 20);
                l.setFont(new Font("Verdana", Font.ITALIC, 9));
                l.setText(convertTime(getTime()));
                l.setBorder(new EmptyBorder(3, 3, 3, 3));
                l.addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent e) {
                        mouse = true;
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            p.setVisible(false);
                            p.dispose();
                            setTime(convertTime(l.getText()));
                        }
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            p.setVisible(false);
                            p.dispose();
                        }
                    }
                });
                // With no layout manager, the field keeps the 150 by 20 size set on it.
                p.getRootPane().setLayout(null);
                p.getRootPane().add(l);

                // The flag belongs to this one listener and so is shared by every click; it is
                // cleared here so that interaction with an earlier dialog cannot keep this one
                // open.
                mouse = false;
                // Fecha o dialogo se nao houver interacao em 2 segundos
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
                            setTime(convertTime(l.getText()));
                        }
                    }
                });
                // Animacao de abertura do dialogo
                Thread anima = new Thread() {

                    @Override
                    public void run() {
                        try {
                            sleep(10);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Grows the dialog from 0 to 20 pixels high in 21 steps about 10 ms apart,
                        // so it slides open under the label.
                        for (int i = 0; i <= 20; i++) {
                            System.out.println("I:" + i);
                            p.setSize(p.getWidth(), i);
                            try {
                                sleep(10);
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
        setForeground(Color.BLUE);
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
            f.setBounds(0, 0, 500, 500);
        JPanel p = new JPanel();
        TimeManager tempo = new TimeManager();
        // Opens a bare frame with one TimeManager showing 00:00, for trying the control on its
        // own.
        tempo.setTime(0);
        p.add(tempo);
        f.setContentPane(p);
        f.setVisible(true);
    }
}
