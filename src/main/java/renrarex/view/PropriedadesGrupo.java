/*
 * Builds an editing form for a vector of application attributes: atualiza clears the panel and
 * adds one row per attribute, choosing the editor from the attribute's type string. Each editor
 * writes back into its attribute object, text-like fields when focus leaves, spinners and colour
 * combos as soon as the value changes, and file or region pickers through their own dialogs. An
 * "Add" button at the bottom deep-copies every attribute in the vector into a new entry appended
 * to the group held by the Listapropriedades set through setLista, then refreshes that list's
 * table. setLista must be called before "Add" is pressed.
 */
package renrarex.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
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

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;
import renrarex.componentes.Atributo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.ImagemSelector;

public class PropriedadesGrupo extends JPanel {

    /**
     * The vector last passed to atualiza. The editors write into these same attribute objects, so
     * any edit shows up directly in this vector.
     */
    Vector<AtributoAplicativo> elemento;
    /**
     * The list whose group receives the copies made by the "Add" button. It stays null until
     * setLista is called.
     */
    private Listapropriedades lista;

    /**
     * Rebuilds the whole form from elem. One GridBagConstraints object is reused for every row,
     * with gridlinha as the row index. Column 0 holds a right-aligned label, column 1 holds the
     * editor (two columns wide for plain text and font fields), and column 2 holds a chooser
     * button or the properties button.
     */
    public void atualiza(Vector<AtributoAplicativo> elem) {
        elemento=elem;
        // The panel is hidden while components are removed and added, and shown again at the end.
        // If elem is null the method returns here, so the panel stays hidden and keeps its old
        // components.
        this.setVisible(false);
        if(elem==null) return;
        this.removeAll();
        int colunas=2;
        int linhas=1;
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int gridlinha=0;
        Iterator<AtributoAplicativo> it = elem.iterator();
        while(it.hasNext()) {
            final AtributoAplicativo atributo = it.next();
            // Plain text attribute. The value is copied into the attribute only when the field
            // loses focus, not on each keystroke.
            if(atributo.getTipo().equals("texto")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                final JTextField textfield = new JTextField(15);
                textfield.setFont(this.getFont());
                textfield.setText(atributo.getValor());
                textfield.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(((JTextField)e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                this.add(textfield,gbc);
            }else if(atributo.getTipo().equals("arquivo")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                final JTextField ftextfield = new JTextField(10);
                ftextfield.setFont(this.getFont());
                ftextfield.setText(atributo.getValor());
                ftextfield.setEditable(false);
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                this.add(ftextfield,gbc);
                JButton button = new JButton("Escolher...");
                button.setFont(this.getFont());
                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent arg0) {
                        JFileChooser f = new JFileChooser();
                        FilePreviewer previewer = new FilePreviewer(f);
                        f.setAccessory(previewer);
                        // showOpenDialog is modal. The attribute is updated only if the user
                        // approves a file. If resolving the canonical path throws IOException, the
                        // error is logged and both the field and the attribute keep their previous
                        // value.
                        int retorno =f.showOpenDialog(PropriedadesGrupo.this);
                        if(retorno==JFileChooser.APPROVE_OPTION)
                        {
                            try {
                                ftextfield.setText(f.getSelectedFile().getCanonicalPath());
                                atributo.setValor(ftextfield.getText());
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
                this.add(button,gbc);

            }else if(atributo.getTipo().equals("imagem")) {
                // Builds an HTML label: the first character is upper-cased, the rest lower-cased,
                // and each space becomes a line break. For example, "cor de fundo" becomes
                // "Cor<br>de<br>fundo:". An empty name makes charAt(0) throw.
                JLabel l = new JLabel("<html><p align=\"right\">"+(""+atributo.getNome().charAt(0)).toUpperCase()+(atributo.getNome().substring(1)).toLowerCase().replaceAll(" ", "<br>")+":</p></html>");
                l.setFont(this.getFont());
                l.setBorder(new EmptyBorder(5, 5, 5, 2));
                l.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(l,gbc);
                // The image selector gets the attribute itself through setObj, so this panel adds
                // no listener of its own for it.
                ImagemSelector campotemp = new ImagemSelector();
                campotemp.setFont(this.getFont());
                campotemp.setObj(atributo);
                campotemp.setEnabled(false);
                campotemp.setTamanho(75, 75);
                campotemp.setBorder(new EmptyBorder(5, 5, 5, 15));
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(campotemp,gbc);
            }else if(atributo.getTipo().equals("textarea")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                // Text area with 9 rows and 10 columns, seeded with the stored value and written
                // back on focus loss like the single-line fields.
                final JTextArea textarea = new JTextArea(atributo.getValor(),9,10);
                textarea.setFont(this.getFont());
                textarea.setAutoscrolls(true);
                textarea.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(((JTextArea)e.getSource()).getText());
                    }
                });
                JScrollPane scroll = new JScrollPane(textarea);
                this.add(scroll,gbc);
            }else if(atributo.getTipo().equals("fonte")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                // The attribute receives the selected font's file name only on focus loss. The
                // combo starts on the stored value.
                final JComboBox combobox = Fonte.getComboBox();
                Fonte.seleciona(combobox, atributo.getValor());
                combobox.setFont(this.getFont());
                combobox.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(((MyListItemModel)combobox.getSelectedItem()).getFont());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                this.add(combobox,gbc);
            }else if(atributo.getTipo().equals("grupo")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                JButton button = new JButton("Adicionar");
                button.setFont(this.getFont());
                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent arg0) {
                        JInternalFrame frame = new JInternalFrame(atributo.getNome());
                        frame.setBounds(0,0,400,400);
                        frame.setVisible(true);
                        frame.setClosable(true);
                        frame.setResizable(true);
                        frame.addInternalFrameListener(new InternalFrameAdapter() {
                            public void internalFrameClosing(InternalFrameEvent e) {
                            }
                        });
                        Listapropriedades prop = new Listapropriedades();                        
                        GrupoAtributoAplicativo temp = ((GrupoAtributoAplicativo)atributo);
                        // Replaces the group's values with an empty vector before the list is
                        // built, so the frame opens with no entries.
                        temp.setValores(new Vector());
                        prop.atualiza((GrupoAtributoAplicativo)atributo);
                        frame.setContentPane(prop);
                        ((RenraRexView) RenraRexApp.getApplication().getMainView()).getMainPanel().add(frame,0);
                        frame.transferFocus();
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                this.add(button,gbc);
            }else if(atributo.getTipo().equals("posicao")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                final JTextField textfield = new JTextField(10);
                textfield.setFont(this.getFont());
                textfield.setText(atributo.getValor());
                textfield.setEditable(false);
                textfield.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(((JTextField)e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(textfield,gbc);
                JButton button = new JButton("Escolher");
                button.setFont(this.getFont());
                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent arg0) {
                        EditorRegiao editor = new EditorRegiao(RenraRexApp.getApplication().getMainFrame(), atributo);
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
                this.add(button,gbc);
            }else if(atributo.getTipo().equals("numero")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                SpinnerNumberModel numberModel = new SpinnerNumberModel();
                numberModel.setStepSize(1);
                // The stored value must parse as an int, or Integer.parseInt throws
                // NumberFormatException and the rest of the form is not built. The step is 1 and
                // the minimum is 0.
                numberModel.setValue(Integer.parseInt(atributo.getValor()));
                numberModel.setMinimum(0);

                JSpinner spinner = new JSpinner(numberModel);
                spinner.setFont(this.getFont());
                spinner.setEditor(new JSpinner.NumberEditor(spinner));
                // Unlike the text fields, the spinner writes the value back on every change, as
                // its decimal string.
                spinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        atributo.setValor(((JSpinner)e.getSource()).getValue().toString());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                this.add(spinner,gbc);
            }else if(atributo.getTipo().equals("cor")) {
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                // cores maps each colour name to its Color, for drawing the swatches. vcores fixes
                // their order, so a combo index maps back to a colour name.
                HashMap<String,Color> cores = new HashMap();
                cores.put("black",Color.black);
                cores.put("blue",Color.blue);
                cores.put("green",Color.green);
                cores.put("red",Color.red);
                cores.put("yellow",Color.yellow);
                cores.put("gray",Color.gray);
                cores.put("white",Color.white);
                final Vector<String> vcores= new Vector();
                
                vcores.add("black");
                vcores.add("blue");
                vcores.add("green");
                vcores.add("red");
                vcores.add("yellow");
                vcores.add("gray");
                vcores.add("white");                
                final JComboBox combo = new JComboBox();
                combo.setFont(this.getFont());
                Iterator<String> itv = vcores.iterator();
                while(itv.hasNext())
                {
                    String cor = itv.next();
                    // Each combo item is a 100 by 20 swatch image rather than a string. The
                    // selected index is the only link back to the name.
                    combo.addItem(new ImageIcon(createImage(cor,cores.get(cor))));
                }

                // On selection, the colour name at the chosen index is stored as the attribute
                // value.
                combo.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent ie) {
                        if(ie.getStateChange()==ItemEvent.SELECTED)
                        {
                            atributo.setValor(vcores.get(combo.getSelectedIndex()));
                        }
                    }
                });
                // The listener is registered before this call, so selecting the stored colour
                // fires SELECTED and writes the same name back. A value not in the list gives
                // indexOf = -1, which clears the selection.
                combo.setSelectedIndex(vcores.indexOf(atributo.getValor()));
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridwidth = 1;
                this.add(combo,gbc);
            }else{
                JLabel label = new JLabel(atributo.getNome()+": ");
                label.setFont(this.getFont());
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                gbc.gridx = 0;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                this.add(label,gbc);
                final JTextField textfield = new JTextField(15);
                textfield.setFont(this.getFont());
                textfield.setText(atributo.getValor());
                textfield.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        atributo.setValor(((JTextField)e.getSource()).getText());
                    }
                });
                gbc.gridx = 1;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 2;
                this.add(textfield,gbc);
            }
            // Attributes that carry extra properties get a 22-pixel config button in column 2,
            // which opens a separate frame listing those properties.
            if(atributo.getPropriedades()!=null && atributo.getPropriedades().size()>0) {
                // The icon is loaded from /images/config.png at the root of the classpath.
                JButton button = new JButton(new ImageIcon(this.getClass().getResource("/images/config.png")));
                button.setFont(this.getFont());
                button.setSize(22,22);
                button.setMaximumSize(new Dimension(22, 22));
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        JFrame frame = new JFrame(atributo.getNome());
                        frame.setBounds(0,0,450,350);
                        frame.setVisible(true);
                        frame.setResizable(true);
                        ListaPropriedadesAtributoAplicativo propriedades =new ListaPropriedadesAtributoAplicativo(atributo);
                        propriedades.atualiza();

                        frame.setContentPane(propriedades);
                        frame.transferFocus();
                    }
                });
                gbc.gridx = 2;
                gbc.gridy = gridlinha;
                gbc.gridwidth = 1;
                // gbc is shared across rows, so fill NONE and anchor WEST stay in effect for later
                // components unless a later row sets them again.
                gbc.fill  = GridBagConstraints.NONE;
                gbc.anchor= GridBagConstraints.WEST;
                this.add(button,gbc);
            }
        }
        linhas++;
        JButton bt = new JButton("Add");
        bt.setBounds(0, 0, 50, 50);
        bt.setMaximumSize(new Dimension(150, 30));
        bt.addActionListener(new ActionListener() {

            // Builds an independent copy of each attribute, so later edits in the form do not
            // change entries already added. Groups are rebuilt with a copy of their values. Other
            // attributes are rebuilt field by field, and their properties are cloned one by one.
            public void actionPerformed(ActionEvent e) {
                // Copies the current attributes as a new entry of the group
                Vector<AtributoAplicativo> temp = new Vector<AtributoAplicativo>();
                int cont=0;
                // Iterates the elem argument captured from atualiza, not the elemento field. The
                // two refer to the same vector unless atualiza is called again.
                Iterator<AtributoAplicativo> it = elem.iterator();
                while(it.hasNext()) {
                    AtributoAplicativo obj = it.next();
                    if(obj instanceof GrupoAtributoAplicativo) {
                        GrupoAtributoAplicativo tt = new GrupoAtributoAplicativo(obj.getNome(), obj.getTipo(), obj.getDescricao(), obj.getType());
                        tt.setValores(((GrupoAtributoAplicativo)obj).copyValores());
                        cont++;
                        cont+=tt.getAtt().size();
                        temp.add(tt);
                    }else{
                        AtributoAplicativo tt = new AtributoAplicativo(obj.getNome(), obj.getValor(), obj.getTipo(), obj.getDescricao(), obj.getType(), obj.isHidden());
                        Iterator<Atributo> itt = obj.getPropriedades().iterator();
                        while(itt.hasNext()){
                            try {
                                Atributo atr = itt.next();
                                tt.getPropriedades().add(atr.clone());
                            } catch (CloneNotSupportedException ex) {
                                Logger.getLogger(PropriedadesGrupo.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        cont++;
                        cont+=tt.getPropriedades().size();
                        temp.add(tt);
                    }
                }
                // Appends the copied vector as a new entry of the group, then passes the group's
                // values to the table again so the new row is displayed. Both calls go through
                // lista, which must have been set through setLista.
                lista.getGrupo().getValores().add(temp);
                lista.getETable1().setLista(lista.getGrupo().getValores());
            }
        });
        this.add(bt);
        // The layout is switched to a vertical BoxLayout only after all components have been
        // added, and the panel is then made visible again.
        BoxLayout lay = new BoxLayout(this,BoxLayout.Y_AXIS);
        this.setLayout(lay);
        this.setVisible(true);
    }

    /**
     * Draws a 100 by 20 swatch: a vertical gradient from the colour to white at mid-height and
     * back to the colour, with the name centred in black. For blue (0,0,255,255), the ends use
     * alpha 255-50 = 205. The image type has no alpha channel, so those ends are blended over the
     * image's initial black pixels and come out darker. A colour with alpha below 50 would make
     * the Color constructor throw; every colour used here has alpha 255.
     */
    Image createImage(String texto,Color fundo) {
        java.awt.Color c = fundo;
        java.awt.Color c1 = new java.awt.Color(c.getRed(),c.getGreen(),c.getBlue(),c.getAlpha()-50);
        java.awt.Color c2 = java.awt.Color.white;
        java.awt.Color[] cor = new java.awt.Color[] {c1,c2,c1};
        float[] dist = new float[] {0.0f, 0.5f, 1.0f};
        int w=100;
        int h=20;
        BufferedImage buf = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
        Graphics2D g = buf.createGraphics();
        LinearGradientPaint p = new LinearGradientPaint(w/2, 0, w/2, h, dist, cor);
        g.setPaint(p);
        g.fillRect(0, 0, w, h);
        g.setColor(java.awt.Color.black);
        g.setFont(new Font(null,Font.PLAIN,12));
        FontMetrics fm = g.getFontMetrics();
        // The text is centred horizontally at x = 50 - width/2. The baseline sits at y = 20 -
        // height/2; for a font height of 15, integer division gives 20 - 7 = 13.
        g.drawString(texto, w/2-fm.stringWidth(texto)/2, h-(fm.getHeight()/2));
        return buf;
    }

    /**
     * @return the lista
     */
    public Listapropriedades getLista() {
        return lista;
    }

    /**
     * @param lista the lista to set
     */
    public void setLista(Listapropriedades lista) {
        this.lista = lista;
    }

    

    /**
     * The constructor only installs the GroupLayout placeholder. Rows appear only after atualiza
     * is called.
     */
    public PropriedadesGrupo() {
        
        initComponents();
    }

    /**
     * Sets a GroupLayout with a flexible 400 by 300 preferred area. atualiza discards this layout
     * when it rebuilds the panel.
     */
    private void initComponents() {
        
        setName("Form"); // NOI18N
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

}
