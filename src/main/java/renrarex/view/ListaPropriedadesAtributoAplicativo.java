/*
 * Builds an editing form for one AtributoAplicativo: a bold header with the attribute's read-only
 * name, then one row per property, with the editor chosen by the property's tipo string. Each
 * editor writes back into its property through a listener: on focus loss for text fields, on
 * selection for the color combo, on each change for the number spinner, on approval of a file
 * chooser, or through a dialog for positions. atualiza discards the children and rebuilds from the
 * current properties, replacing the GroupLayout set by initComponents with a GridBagLayout. The
 * constructor calls initComponents, then atualiza.
 */
package renrarex.view;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;
import renrarex.componentes.Atributo;
import renrarex.componentes.AtributoAplicativo;

public class ListaPropriedadesAtributoAplicativo extends javax.swing.JPanel {

    /**
     * The attribute whose properties are shown; read on every call to atualiza.
     */
    AtributoAplicativo atributo;
    String redButtonPath = "/images/btRed.png";
    String blueButtonPath = "/images/btBlue.png";
    String greenButtonPath = "/images/btGreen.png";
    String yellowButtonPath = "/images/btYellow.png";

    /**
     * Can be called again to rebuild from scratch; removeAll drops the previous editors first.
     */
    public void atualiza() {
        removeAll();
        setLayout(new GridBagLayout());
        // One constraints object is reused for every cell. The fill and insets set here carry over
        // to all rows, while gridx, gridy and gridwidth are reset for each component.
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label;
        int gridlinha = 0;
        label = new JLabel("Propriedades: ");
        label.setFont(new java.awt.Font(null, java.awt.Font.BOLD, 14));
        label.setHorizontalAlignment(JLabel.LEFT);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = gridlinha;
        add(label, gbc);
        JTextField textfield = new JTextField(20);
        textfield.setText(atributo.getNome());
        textfield.setEditable(false);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = gridlinha;
        gbc.gridwidth = 2;
        add(textfield, gbc);
        // Incremented here and again at the top of each loop pass, so property rows start at grid
        // row 2; GridBagLayout gives the empty row 1 no height.
        gridlinha++;

        Iterator<Atributo> itPropriedades = atributo.getPropriedades().iterator();
        while (itPropriedades.hasNext()) {
            gridlinha++;
            final Atributo propriedade = itPropriedades.next();
            // Types are compared as exact strings; any type not listed below falls through to a
            // plain editable text field.
            if (propriedade.getTipo().equals("texto")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                textfield = new JTextField(20);
                textfield.setText(propriedade.getValor());
                // The value is stored only when the field loses focus, not on each keystroke.
                textfield.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        propriedade.setValor(((JTextField) e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                add(textfield, gbc);
            } else if (propriedade.getTipo().equals("arquivo")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                // Spans three columns: label, read-only path field and chooser button. The field
                // is final so the button's listener can write the chosen path into it.
                final JTextField ftextfield = new JTextField(10);
                ftextfield.setText(propriedade.getValor());
                ftextfield.setEditable(false);
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(ftextfield, gbc);
                JButton button = new JButton("Escolher...");
                button.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evento) {
                        JFileChooser f = new JFileChooser();
                        FilePreviewer previewer = new FilePreviewer(f);
                        f.setAccessory(previewer);
                        // Blocks until the user approves or cancels; on cancel nothing changes.
                        int retorno = f.showOpenDialog(ListaPropriedadesAtributoAplicativo.this);
                        if (retorno == JFileChooser.APPROVE_OPTION) {
                            try {
                                // getCanonicalPath may throw IOException; it is logged and the
                                // property keeps its old value.
                                ftextfield.setText(f.getSelectedFile().getCanonicalPath());
                                propriedade.setValor(ftextfield.getText());
                            } catch (IOException ex) {
                                Logger.getLogger(Propriedades.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                });
                gbc.gridx = 2;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(button, gbc);
            } else if (propriedade.getTipo().equals("textarea")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                JTextArea textarea = new JTextArea(propriedade.getValor(), 9, 10);
                textarea.setAutoscrolls(true);
                textarea.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        propriedade.setValor(((JTextArea) e.getSource()).getText());
                    }
                });
                // The area's 9 rows and 10 columns set the scroll pane's preferred size.
                JScrollPane scroll = new JScrollPane(textarea);
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                add(scroll, gbc);
            } else if (propriedade.getTipo().equals("fonte")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                final JComboBox combobox = Fonte.getComboBox();
                Fonte.seleciona(combobox, propriedade.getValor());
                combobox.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        // This writes the file name of the selected font only on focus loss. The
                        // combo starts on the current value.
                        propriedade.setValor(((MyListItemModel) combobox.getSelectedItem()).getFont());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                add(combobox, gbc);
            } else if (propriedade.getTipo().equals("grupo")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                JButton button = new JButton("Adicionar");
                // Each click opens a new 400 by 400 internal frame holding a fresh
                // Listapropriedades, added at index 0 of the main view's panel. Only the
                // property's name, as the title, is passed to it.
                button.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evento) {
                        JInternalFrame frame = new JInternalFrame(propriedade.getNome());
                        frame.setBounds(0, 0, 400, 400);
                        frame.setVisible(true);
                        frame.setClosable(true);
                        frame.setResizable(true);
                        frame.addInternalFrameListener(new InternalFrameAdapter() {

                            @Override
                            public void internalFrameClosing(InternalFrameEvent e) {
                            }
                        });
                        Listapropriedades prop = new Listapropriedades();
                        frame.setContentPane(prop);
                        ((RenraRexView) RenraRexApp.getApplication().getMainView()).getMainPanel().add(frame, 0);
                        frame.transferFocus();

                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(button, gbc);
            } else if (propriedade.getTipo().equals("posicao")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                textfield = new JTextField(10);
                textfield.setText(propriedade.getValor());
                textfield.setEditable(false);
                // The field cannot be typed into, so this listener stores whatever text it already
                // holds; the button below hands the property itself to EditorRegiao.
                textfield.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        propriedade.setValor(((JTextField) e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(textfield, gbc);
                JButton button = new JButton("Escolher");
                button.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evento) {
                        // The dialog receives the property object, not a copy of its value; this
                        // row's text field shows the value as of the last atualiza.
                        EditorRegiao editor = new EditorRegiao(RenraRexApp.getApplication().getMainFrame(), propriedade);
                        editor.setBounds(0, 0, 450, 350);
                        editor.setVisible(true);
                        editor.setResizable(true);
                        editor.pack();
                        editor.transferFocus();
                    }
                });

                gbc.gridx = 2;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(button, gbc);
            } else if (propriedade.getTipo().equals("cor")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                // cores maps each name to the Color painted on its icon; vcores fixes the order,
                // so a combo index maps back to the same name.
                HashMap<String, Color> cores = new HashMap<String, Color>();
                cores.put("black", Color.black);
                cores.put("blue", Color.blue);
                cores.put("green", Color.green);
                cores.put("red", Color.red);
                cores.put("yellow", Color.yellow);
                cores.put("gray", Color.gray);
                cores.put("white", Color.white);
                final Vector<String> vcores = new Vector<String>();
                vcores.add("black");
                vcores.add("blue");
                vcores.add("green");
                vcores.add("red");
                vcores.add("yellow");
                vcores.add("gray");
                vcores.add("white");

                // Items are icons, not strings, so the selection is translated back to a name
                // through vcores by index.
                final JComboBox combo = new JComboBox();
                Iterator<String> itCores = vcores.iterator();
                while (itCores.hasNext()) {
                    String cor = itCores.next();
                    combo.addItem(new ImageIcon(createImage(cor, cores.get(cor))));
                }
                // Attached after the items, so the model's automatic selection of the first added
                // item writes nothing.
                combo.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(java.awt.event.ItemEvent ie) {
                        if (ie.getStateChange() == ItemEvent.SELECTED) {
                            propriedade.setValor(vcores.get(combo.getSelectedIndex()));
                        }
                    }
                });
                // Selecting the stored name fires SELECTED and writes the same name back, except
                // for black, which is already selected. An unknown name gives index -1, which
                // clears the selection and leaves the property unchanged.
                combo.setSelectedIndex(vcores.indexOf(propriedade.getValor()));
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridwidth = 1;
                add(combo, gbc);
            } else if (propriedade.getTipo().equals("numero")) {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                // The spinner holds the stored number, with a step of 1 and a floor of 0.
                SpinnerNumberModel numberModel = new SpinnerNumberModel();
                numberModel.setStepSize(1);
                // parseInt throws NumberFormatException on a non-integer value; the exception
                // escapes atualiza and leaves the form half built.
                numberModel.setValue(Integer.parseInt(propriedade.getValor()));
                numberModel.setMinimum(0);
                JSpinner spinner = new JSpinner(numberModel);
                spinner.setEditor(new JSpinner.NumberEditor(spinner));
                spinner.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // Unlike the text editors, every change is written at once, as the
                        // integer's string form.
                        propriedade.setValor(((JSpinner) e.getSource()).getValue().toString());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                add(spinner, gbc);
            } else {
                label = new JLabel(propriedade.getNome() + ": ");
                label.setHorizontalAlignment(JLabel.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                add(label, gbc);
                textfield = new JTextField(20);
                textfield.setText(propriedade.getValor());
                textfield.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        propriedade.setValor(((JTextField) e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                add(textfield, gbc);
            }
        }
        setVisible(true);
    }

    /**
     * Renders a 100 by 20 swatch for the color combo: a vertical gradient from fundo to white at
     * mid-height and back, with texto centered in black.
     */
    public Image createImage(String texto, Color fundo) {
        Color c = fundo;
        // fundo's alpha must be at least 50 or this constructor throws; the opaque constants used
        // above give 205.
        Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() - 50);
        Color c2 = Color.white;
        Color[] cor = {c1, c2, c1};
        float[] dist = {0.0f, 0.5f, 1.0f};
        int w = 100;
        int h = 20;
        // TYPE_INT_RGB starts black and has no alpha, so the translucent ends of the gradient
        // blend over black and come out darker than fundo.
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = buf.createGraphics();
        LinearGradientPaint p = new LinearGradientPaint(w / 2, 0, w / 2, h, dist, cor);
        g.setPaint(p);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.black);
        g.setFont(new java.awt.Font(null, java.awt.Font.PLAIN, 12));
        FontMetrics fm = g.getFontMetrics();
        // Centers the text horizontally: a 30 px wide label starts at 50 - 15 = 35. The baseline
        // sits half a line height above the bottom.
        g.drawString(texto, (w / 2) - (fm.stringWidth(texto) / 2), h - (fm.getHeight() / 2));
        g.dispose();
        return buf;
    }

    /** Creates new form ListaPropriedadesAtributoAplicativo */
    public ListaPropriedadesAtributoAplicativo(AtributoAplicativo atributo) {
        // Must be set before atualiza, which reads it; a null atributo fails at getNome.
        this.atributo = atributo;
        initComponents();
        atualiza();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The 400 by 300 GroupLayout lasts only until atualiza installs its GridBagLayout.
        setName("Form"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
    }
}
