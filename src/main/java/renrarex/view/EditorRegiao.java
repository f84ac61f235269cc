/*
 * Dialog for editing a region as four whole percentages, x, y, width and height, each in a 0 to
 * 100 spinner beside a PainelRegiao preview. A constructor takes either a media element or an
 * Atributo, parses its region string with setArea into four string fields, builds the preview, and
 * calls inits to lay out the controls and show the dialog. Spinner changes update the fields and
 * the preview, keeping x plus width and y plus height at most 100 by trimming the other value.
 * Confirmar writes the result back as "x%,y%,w%,h%" to the target chosen by tipo and refreshes the
 * main view's properties panel; Cancelar only disposes.
 */
package renrarex.view;

import br.ufsc.incod.celula.view.interfaces.PainelEditorRegiao;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Atributo;
import renrarex.componentes.Imagem;
import renrarex.componentes.PropriedadesGerais;

public class EditorRegiao extends JDialog
        implements WindowListener, ActionListener, ChangeListener, PainelEditorRegiao {

    /**
     * Values of tipo, which decides whether setRegiaoAlvo writes to midia or to atributo.
     */
    static int MIDIA = 1;
    static int ATRIBUTO = 2;

    int tipo = MIDIA;

    /**
     * Target when tipo is MIDIA; setArea also reads it to size a non-numeric width or height from
     * an Imagem.
     */
    private PropriedadesGerais midia = null;

    private Atributo atributo = null;

    /**
     * @return the midia
     */
    public PropriedadesGerais getMidia() {
        return midia;
    }

    /**
     * @param elemento the elemento to set
     */
    public void setElemento(PropriedadesGerais elemento) {
        midia = elemento;
    }

    /**
     * Preview panel; each spinner change is forwarded to it through setAreaX, setAreaY, setAreaW
     * or setAreaH.
     */
    private PainelRegiao pr;
    JSpinner spx, spy, spw, sph;
    JButton bok, bcancel;

    /**
     * Region in whole percentages kept as strings, such as "25"; set by setArea and by the
     * spinners, and parsed back with Integer.parseInt.
     */
    String rx;
    String ry;
    String rlargura;
    String raltura;

    /**
     * Reference screen size that setArea uses to turn pixel values into percentages.
     */
    int realWidth = 640;
    int realHeight = 480;

    /**
     * Set true at the end of inits; until then atualiza does nothing.
     */
    boolean init = false;

    /**
     * Requires rx, ry, rlargura and raltura to hold integer strings, as setArea leaves them;
     * builds and lays out the controls, shows the dialog and only then sets init.
     */
    public void inits() {
        // Seeds the preview with the percentage form so it starts at the region the spinners will
        // show.
        pr.setArea(getRX() + "%," + getRY() + "%," + getRLargura() + "%," + getRAltura() + "%");
        /* Inicialização do Spinner x */
        spx = createJSpinner();
        spx.addChangeListener(EditorRegiao.this);

        /* Inicialização do Spinner y */
        spy = createJSpinner();
        spy.addChangeListener(EditorRegiao.this);

        /* Inicialização do Spinner largura */
        spw = createJSpinner();
        spw.addChangeListener(EditorRegiao.this);

        /* Inicialização do Spinner Altura */
        sph = createJSpinner();
        sph.addChangeListener(EditorRegiao.this);

        JPanel painel = new JPanel();
        painel.setMinimumSize(new Dimension(300, 200));

        painel.setLayout(new GridBagLayout());
        GridBagConstraints restricoes = new GridBagConstraints();

        JLabel label;

        label = new JLabel("Posição");
        label.setFont(new Font(null, Font.BOLD, 14));
        restricoes.gridx = 0;
        restricoes.gridy = 0;
        restricoes.gridwidth = 4;
        restricoes.anchor = GridBagConstraints.WEST;
        painel.add(label, restricoes);

        /* X */
        label = new JLabel("X:");
        restricoes.gridx = 0;
        restricoes.gridy = 1;
        restricoes.gridwidth = 1;
        restricoes.anchor = GridBagConstraints.EAST;
        restricoes.ipadx = 5;
        painel.add(label, restricoes);
        restricoes.gridx = 1;
        restricoes.gridy = 1;
        restricoes.gridwidth = 1;
        restricoes.fill = GridBagConstraints.HORIZONTAL;
        restricoes.ipadx = 40;
        painel.add(spx, restricoes);

        /* Y */
        label = new JLabel("Y:");
        restricoes.gridx = 2;
        restricoes.gridy = 1;
        restricoes.gridwidth = 1;
        restricoes.anchor = GridBagConstraints.EAST;
        restricoes.ipadx = 5;
        painel.add(label, restricoes);
        restricoes.gridx = 3;
        restricoes.gridy = 1;
        restricoes.gridwidth = 1;
        restricoes.fill = GridBagConstraints.HORIZONTAL;
        restricoes.ipadx = 40;
        painel.add(spy, restricoes);

        /* Cabeçalho de Tamanho */
        label = new JLabel("Tamanho");
        label.setFont(new Font(null, Font.BOLD, 14));
        restricoes.gridx = 0;
        restricoes.gridy = 2;
        restricoes.gridwidth = 4;
        restricoes.anchor = GridBagConstraints.WEST;
        painel.add(label, restricoes);

        /* Largura */
        label = new JLabel("Largura:");
        restricoes.gridx = 0;
        restricoes.gridy = 3;
        restricoes.gridwidth = 1;
        restricoes.anchor = GridBagConstraints.EAST;
        restricoes.ipadx = 5;
        painel.add(label, restricoes);
        restricoes.gridx = 1;
        restricoes.gridwidth = 1;
        restricoes.fill = GridBagConstraints.HORIZONTAL;
        restricoes.ipadx = 40;
        painel.add(spw, restricoes);

        /* Altura */
        label = new JLabel("Altura:");
        restricoes.gridx = 2;
        restricoes.gridwidth = 1;
        restricoes.anchor = GridBagConstraints.EAST;
        restricoes.ipadx = 5;
        painel.add(label, restricoes);
        restricoes.gridx = 3;
        restricoes.gridwidth = 1;
        restricoes.fill = GridBagConstraints.HORIZONTAL;
        restricoes.ipadx = 40;
        painel.add(sph, restricoes);

        /* Painel dos botões */
        JPanel pbuttons = new JPanel();
        pbuttons.setLayout(new FlowLayout());
        bok = new JButton("Confirmar");
        bcancel = new JButton("Cancelar", new ImageIcon(getClass().getResource("/images/cancelp.gif")));
        Icon iconeOk = new ImageIcon(getClass().getResource("/images/confirmarp.gif"));
        bok.setIcon(iconeOk);
        bok.addActionListener(this);
        bcancel.addActionListener(this);


        pbuttons.add(bcancel);
        pbuttons.add(bok);

        restricoes.insets = new Insets(40, 0, 0, 0);
        restricoes.gridwidth = 4;
        restricoes.gridy = 5;
        restricoes.gridx = 1;
        restricoes.anchor = GridBagConstraints.PAGE_END;
        painel.add(pbuttons, restricoes);

        setLayout(new FlowLayout());
        add(pr);
        add(painel);

        // Listeners are already attached, so each setValue can run stateChanged, which reapplies
        // the value and the 100 limit to the preview.
        spx.setValue(Integer.parseInt(rx));
        spy.setValue(Integer.parseInt(ry));
        spw.setValue(Integer.parseInt(rlargura));
        sph.setValue(Integer.parseInt(raltura));

        pr.repaint();
        pack();
        setVisible(true);
        init = true;
    }

    /**
     * Needs inits to have run, since it sets the spinners directly; each spinner change then goes
     * through stateChanged.
     */
    public void setRegiao(Integer x, Integer y, Integer w, Integer h) {
        rx = x.toString();
        ry = y.toString();
        rlargura = w.toString();
        raltura = h.toString();
        spx.setValue(x);
        spy.setValue(y);
        spw.setValue(w);
        sph.setValue(h);

    }

    /**
     * Only stores the strings; spinners and preview follow on a later atualiza or inits.
     */
    public void setRegiao(String x, String y, String w, String h) {
        rx = x;
        ry = y;
        rlargura = w;
        raltura = h;
    }

    /**
     * Copies the string fields into the spinners once the dialog is built; stateChanged runs for
     * any value that changes.
     */
    public void atualiza() {
        if (init) {
            spx.setValue(Integer.parseInt(rx));
            spy.setValue(Integer.parseInt(ry));
            spw.setValue(Integer.parseInt(rlargura));
            sph.setValue(Integer.parseInt(raltura));
        }
    }

    /**
     * Expects four comma-separated tokens; fewer makes nextToken throw NoSuchElementException.
     * Width and height are resolved first because the center, right and bottom positions for x and
     * y are computed from them.
     */
    public void setArea(String area) {

        StringTokenizer tokens = new StringTokenizer(area, ",");
        String tx = tokens.nextToken();
        String ty = tokens.nextToken();
        String tdx = tokens.nextToken();
        String tdy = tokens.nextToken();
        System.out.println(tx + " , " + ty + " , " + tdx + " , " + tdy);

        // A token with % is used as is; a whole number is pixels on the 640 base (320 gives 320 *
        // 100 / 640 = 50); other text takes the image's pixel width when the media is an Imagem,
        // else 0.
        if (tdx.indexOf("%") >= 0) {
            rlargura = tdx.replaceAll("%", "");
        } else if (this.isInteger(tdx)) {
            rlargura = new Integer((int) (new Double(tdx).doubleValue() * 100 / realWidth)).toString();
        } else if (midia instanceof Imagem) {
            // The cast applies to the double, so the rest is integer arithmetic: a 320 pixel wide
            // image gives 320 * 100 / 640 = 50.
            rlargura = new Integer((int) Integer.valueOf(((Imagem) midia).getImagem().getWidth(null)).doubleValue() *
                    100 / realWidth).toString();
        } else {
            rlargura = "0";
        }

        System.out.println("rlargura = " + rlargura);

        if (tdy.indexOf("%") >= 0) {
            raltura = tdy.replaceAll("%", "");
        } else if (this.isInteger(tdy)) {
            // Heights use the 480 base: 240 gives 240 * 100 / 480 = 50.
            raltura = new Integer((int) (new Double(tdy).doubleValue() * 100 / realHeight)).toString();
        } else if (midia instanceof Imagem) {
            raltura = new Integer((int) Integer.valueOf(((Imagem) midia).getImagem().getHeight(null)).doubleValue() *
                    100 / realHeight).toString();
        } else {
            raltura = "0";
        }

        System.out.println("raltura = " + raltura);

        if (tx.indexOf("%") >= 0) {
            rx = tx.replaceAll("%", "");
        } else if (this.isInteger(tx)) {
            rx = new Integer((int) (new Double(tx).doubleValue() * 100 / realWidth)).toString();
        } else if (tx.toLowerCase().equals("center")) {
            rx = (new Integer(50 - (Integer.parseInt(rlargura) / 2))).toString();
        } else if (tx.toLowerCase().equals("right")) {
            rx = (new Integer(100 - Integer.parseInt(rlargura))).toString();
        } else {
            rx = "0";
        }

        System.out.println("rx = " + rx);

        if (ty.indexOf("%") >= 0) {
            ry = ty.replaceAll("%", "");
        } else if (this.isInteger(ty)) {
            ry = new Integer((int) (new Double(ty).doubleValue() * 100 / realHeight)).toString();
        } else if (ty.toLowerCase().equals("center")) {
            ry = (new Integer(50 - (Integer.parseInt(raltura) / 2))).toString();
        } else if (ty.toLowerCase().equals("bottom")) {
            ry = (new Integer(100 - Integer.parseInt(raltura))).toString();
        } else {
            ry = "0";
        }

        System.out.println("ry = " + ry);

    }

    /**
     * Media constructor: the region is parsed before the preview is built because inits reads the
     * parsed fields.
     */
    public EditorRegiao(JFrame fr, PropriedadesGerais elemento) {
        super(fr);
        this.setTitle("Editor de região");
        tipo = MIDIA;
        this.midia = elemento;
        this.setArea(elemento.getRegiao());

        /* Criação do Visor */
        pr = new PainelRegiao();
        pr.update(this, false);
        // The preview gets the element's image, or for an Aplicativo the image from its preview
        // file when that file exists; other elements get the plain preview.
        if (elemento instanceof Imagem) {
            Image im = ((Imagem) elemento).getImagem();
            pr.update(this, false, im);

        } else {
            if (elemento instanceof Aplicativo) {
                File file = new File(((Aplicativo) midia).getPreview());
                if (file.exists()) {
                    Image im = new ImageIcon(((Aplicativo) midia).getPreview()).getImage();
                    pr.update(this, false, im);
                } else {
                    pr.update(this, false);
                }

            }
        }

        /* Inicialização da janela de edição de "elemento.getRegiao()"*/
        initComponents();
        inits();

    }

    /**
     * Attribute constructor: the value string is parsed as a region and the preview gets no image;
     * no title is set here.
     */
    public EditorRegiao(JFrame fr, Atributo elemento) {
        super(fr);
        tipo = ATRIBUTO;
        this.atributo = elemento;
        this.setArea(elemento.getValor());

        /* Criação do Visor */
        pr = new PainelRegiao();
        pr.update(this, false);

        /* Inicialização da janela de edição de "elemento.getValor()"*/
        initComponents();
        inits();

    }

    /**
     * Integer spinner from 0 to 100 in steps of 1, starting at 0, matching the percentage range.
     */
    JSpinner createJSpinner() {

        SpinnerNumberModel numberModel = new SpinnerNumberModel();
        numberModel.setStepSize(1);
        numberModel.setValue(0);
        numberModel.setMinimum(0);
        numberModel.setMaximum(100);

        JSpinner spinner = new JSpinner(numberModel);
        spinner.setEditor(new JSpinner.NumberEditor(spinner));
        return spinner;
    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
    }

    /**
     * Confirmar stores the region before the dialog is disposed; Cancelar disposes without
     * touching the target.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource()
                .equals(bok)) {
            setRegiaoAlvo();
            setVisible(false);
            dispose();
        } else if (e.getSource()
                .equals(bcancel)) {
            setVisible(false);
            dispose();
        }
    }

    public String getRX() {
        return rx;
    }

    public void setRX(String x) {
        this.rx = x;
    }

    public String getRY() {
        return ry;
    }

    public void setRY(String y) {
        this.ry = y;
    }

    public String getRLargura() {
        return rlargura;
    }

    public void setRLargura(String largura) {
        this.rlargura = largura;
    }

    public String getRAltura() {
        return raltura;
    }

    public void setRAltura(String altura) {
        this.raltura = altura;
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    /**
     * Percentage string such as "25%,10%,50%,30%"; setArea reads this form back to the same four
     * values through its percent branches.
     */
    public String getRegiao() {
        return rx + "%," + ry + "%," + rlargura + "%," + raltura + "%";
    }

    /**
     * tipo picks the target; afterwards the main view's properties panel is refreshed to show the
     * new region.
     */
    public void setRegiaoAlvo() {
        if (tipo == MIDIA) {
            this.midia.setRegiao(getRegiao());
        } else if (tipo == ATRIBUTO) {
            this.atributo.setValor(getRegiao());
        }
        ((RenraRexView) RenraRexApp.getApplication()
                .getMainView()).getPropriedades()
                .atualiza();

    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Each spinner updates its own field, then keeps position plus size within 100 by changing the
     * other value: x set to 70 with width 40 gives 110, so width becomes 30, and atualiza pushes
     * that back to its spinner.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource()
                .equals(spx)) {
            rx = ((JSpinner) e.getSource()).getValue()
                    .toString();
            if (Integer.parseInt(rx) + Integer.parseInt(rlargura) > 100) {
                rlargura = (new Integer(100 - Integer.parseInt(rx))).toString();
                pr.setAreaW(rlargura);
                this.atualiza();
            }
            pr.setAreaX(rx);
        } else if (e.getSource()
                .equals(spy)) {
            ry = ((JSpinner) e.getSource()).getValue()
                    .toString();
            if (Integer.parseInt(ry) + Integer.parseInt(raltura) > 100) {
                raltura = (new Integer(100 - Integer.parseInt(ry))).toString();

                pr.setAreaH(raltura);
                this.atualiza();
            }
            pr.setAreaY(ry);
        } else if (e.getSource()
                .equals(spw)) {
            rlargura = ((JSpinner) e.getSource()).getValue()
                    .toString();
            if (Integer.parseInt(rx) + Integer.parseInt(rlargura) > 100) {
                rx = (new Integer(100 - Integer.parseInt(rlargura))).toString();

                pr.setAreaX(rx);
                this.atualiza();
            }
            pr.setAreaW(rlargura);
        } else if (e.getSource()
                .equals(sph)) {
            raltura = ((JSpinner) e.getSource()).getValue()
                    .toString();
            if (Integer.parseInt(ry) + Integer.parseInt(raltura) > 100) {
                ry = (new Integer(100 - Integer.parseInt(raltura))).toString();

                pr.setAreaY(ry);
                this.atualiza();
            }
            pr.setAreaH(raltura);
        }
    }

    /**
     * True only for text Integer.parseInt accepts, so "50" passes while "50%", "12.5" and "center"
     * fail; each call prints which case occurred.
     */
    public boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            System.out.println("isinteger!");
            return true;
        } catch (Exception e) {
            System.out.println("notinteger!");
            return false;
        }
    }
}
