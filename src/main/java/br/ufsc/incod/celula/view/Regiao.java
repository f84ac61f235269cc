/*
 * Swing panel that edits where a media element sits on screen, held as four percentages: left,
 * top, width and height. setPropriedadeGeral binds an element and parses its region string through
 * setArea into the string fields rX, rY, rLargura and rAltura. It also sends a preview image to
 * the PainelRegiao drawing. atualiza then copies those fields into the four PercentManager
 * controls, and edits in the controls flow back through change listeners that move the preview and
 * write getRegiao() into the bound element. A toggle button ties width and height to the image's
 * proportion when an Imagem is bound.
 */
package br.ufsc.incod.celula.view;

import br.ufsc.incod.celula.view.interfaces.PainelEditorRegiao;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import renrarex.componentes.Aplicativo;
import renrarex.componentes.Imagem;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.view.PainelRegiao;
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;

/**
 * Painel editor de transformacao de regiao.
 */
public class Regiao extends JPanel implements PainelEditorRegiao {

    /**
     * Position and size are stored as percentage text without the percent sign, all starting at
     * "0". setArea rewrites all four, and the locked-ratio branches of the size listeners rewrite
     * rLargura or rAltura.
     */
    private String rX = "0";
    private String rY = "0";
    private String rLargura = "0";
    private String rAltura = "0";
    /**
     * Element being edited; it is null until setPropriedadeGeral runs, and every change listener
     * dereferences it, so an element must be bound before any control fires.
     */
    private PropriedadesGerais midia = null;

    /**
     * Forwards the font to every label and control. The null check matters because Swing can set a
     * font while the JPanel superclass constructor runs, which is before initComponents has
     * created the children.
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (jLabel1 != null) {
            jLabel1.setFont(font);
            jLabel2.setFont(font);
            jLabel3.setFont(font);
            jLabel4.setFont(font);
            jLabel5.setFont(font);
            jLabel6.setFont(font);
            posX.setFont(font);
            posY.setFont(font);
            width.setFont(font);
            height.setFont(font);
        }
    }

    /**
     * Assigns midia before calling setArea, because setArea reads the bound Imagem's pixel size
     * when a size token is not numeric. It then picks the preview: an Imagem's own image, an
     * Aplicativo's preview file only when that file exists on disk, and otherwise an update with
     * no image.
     */
    public void setPropriedadeGeral(PropriedadesGerais elemento) {
        midia = elemento;
        setArea(elemento.getRegiao());
        if (elemento instanceof Imagem) {
            Image im = ((Imagem) elemento).getImagem();
            painelRegiao1.update(this, false, im);
        } else if (elemento instanceof Aplicativo) {
            File file = new File(((Aplicativo) midia).getPreview());
            if (file.exists()) {
                Image im = new ImageIcon(
                        ((Aplicativo) midia).getPreview()).getImage();
                painelRegiao1.update(this, false, im);
            } else {
                painelRegiao1.update(this, false);
            }
        } else {
            painelRegiao1.update(this, false);
        }
    }

    /**
     * Builds the components first, since every listener below attaches to a control created in
     * initComponents, then gives the preview panel this editor as its parent.
     */
    public Regiao() {
        initComponents();
        painelRegiao1.setParent(this);
        posX.addChangeListener(new ChangeListener() {

            @Override
            public void onChange(ChangeEvent e) {
                // The control value goes to the preview with a "%" suffix and is kept in rX, then
                // the whole region string from getRegiao is stored on the bound element.
                painelRegiao1.setAreaX(e.getValor() + "%");
                rX = (int) e.getValor() + "";
                midia.setRegiao(getRegiao());
                System.out.println(getRegiao());
            }
        });
        posY.addChangeListener(new ChangeListener() {

            @Override
            public void onChange(ChangeEvent e) {

                painelRegiao1.setAreaY(e.getValor() + "%");
                rY = (int) e.getValor() + "";
                midia.setRegiao(getRegiao());
                System.out.println(getRegiao());
            }
        });


        height.addChangeListener(new ChangeListener() {

            @Override
            public void onChange(ChangeEvent e) {
                painelRegiao1.setAreaH(e.getValor() + "%");
                rAltura = (int) e.getValor() + "";
                // With the toggle selected and an Imagem bound, width follows height times the
                // image proportion: height 40 with proportion 1.5 gives width 60. rLargura keeps
                // that result so getRegiao carries the derived width. The width control is set
                // through setValueWithOutEvent, unlike atualiza, which uses setValue.
                if (jToggleButton1.isSelected() && midia instanceof Imagem) {
                    painelRegiao1.setAreaW(e.getValor() * ((Imagem) midia).getProporcao() + "%");
                    rLargura = (e.getValor() * ((Imagem) midia).getProporcao()) + "";

                    width.setValueWithOutEvent(Double.parseDouble(rLargura));
                }
                // Runs whether or not the lock applied, so every height edit stores the region on
                // the element.
                midia.setRegiao(getRegiao());
            }
        });
        width.addChangeListener(new ChangeListener() {

            @Override
            public void onChange(ChangeEvent e) {
                painelRegiao1.setAreaW(e.getValor() + "%");
                rLargura = (int) e.getValor() + "";
                if (jToggleButton1.isSelected() && midia instanceof Imagem) {
                    // Inverse of the height case: width is divided by the proportion, so width 60
                    // with proportion 1.5 gives height 40. That value is kept in rAltura and
                    // pushed to the height control.
                    painelRegiao1.setAreaH(e.getValor() / ((Imagem) midia).
                            getProporcao() + "%");
                    rAltura = (e.getValor() / ((Imagem) midia).getProporcao()) + "";

                    height.setValueWithOutEvent(Double.parseDouble(rAltura));
                }
                midia.setRegiao(getRegiao());
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        posX = new PercentManager();
        posY = new PercentManager();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        width = new PercentManager();
        height = new PercentManager();
        jToggleButton1 = new JToggleButton();
        painelRegiao1 = new PainelRegiao();

        setName("Form"); // NOI18N

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setName("jSeparator1"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N

        // Label texts and the toggle icon come from the application's resource map for this class,
        // looked up by keys built from each component name.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(renrarex.RenraRexApp.class).getContext().getResourceMap(Regiao.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text", new Object[0])); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text", new Object[0])); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        posX.setText(resourceMap.getString("posX.text", new Object[0])); // NOI18N
        posX.setName("posX"); // NOI18N

        posY.setText(resourceMap.getString("posY.text", new Object[0])); // NOI18N
        posY.setName("posY"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text", new Object[0])); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text", new Object[0])); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setText(resourceMap.getString("jLabel6.text", new Object[0])); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        width.setText(resourceMap.getString("width.text", new Object[0])); // NOI18N
        width.setName("width"); // NOI18N

        height.setText(resourceMap.getString("height.text", new Object[0])); // NOI18N
        height.setName("height"); // NOI18N

        jToggleButton1.setIcon(resourceMap.getIcon("jToggleButton1.icon")); // NOI18N
        jToggleButton1.setText(resourceMap.getString("jToggleButton1.text", new Object[0])); // NOI18N
        jToggleButton1.setName("jToggleButton1"); // NOI18N
        jToggleButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        // Minimum, maximum and preferred size are all 360 by 280, so the preview keeps one fixed
        // size whatever room the layout offers.
        painelRegiao1.setMaximumSize(new Dimension(360, 280));
        painelRegiao1.setMinimumSize(new Dimension(360, 280));
        painelRegiao1.setName("painelRegiao1"); // NOI18N
        painelRegiao1.setPreferredSize(new Dimension(360, 280));

        GroupLayout painelRegiao1Layout = new GroupLayout(painelRegiao1);
        painelRegiao1.setLayout(painelRegiao1Layout);
        painelRegiao1Layout.setHorizontalGroup(
            painelRegiao1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 360, Short.MAX_VALUE)
        );
        painelRegiao1Layout.setVerticalGroup(
            painelRegiao1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 280, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The left column holds the position group (X, Y) and then the size group (height, width
        // and the lock toggle). A vertical separator follows, with the preview on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(posY, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(posX, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel4)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel6)
                            .addComponent(jLabel5))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(height, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(width, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jToggleButton1, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
                .addGap(33, 33, 33)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(painelRegiao1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(painelRegiao1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(posX, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel3)
                            .addComponent(posY, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(jLabel5)
                                    .addComponent(height, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(width, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jToggleButton1))
                        .addGap(19, 19, 19)))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Switches the toggle between its two icons and tells the preview whether the proportion lock
     * is on. The width and height listeners read the same selected state each time they fire.
     */
    private void jToggleButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(renrarex.RenraRexApp.class).getContext().getResourceMap(Regiao.class);
        if (jToggleButton1.isSelected()) {
            jToggleButton1.setIcon(resourceMap.getIcon("jToggleButton1.icon1"));
        } else {
            jToggleButton1.setIcon(resourceMap.getIcon("jToggleButton1.icon"));
        }
        painelRegiao1.setPreso(jToggleButton1.isSelected());
    }//GEN-LAST:event_jToggleButton1ActionPerformed

    /**
     * Copies the four string fields into the controls. Each field must parse as a double, or
     * NumberFormatException is thrown. Call it after setArea or the setters so the controls show
     * the current region.
     */
    @Override
    public void atualiza() {
        posX.setValue(Double.parseDouble(this.rX));
        posY.setValue(Double.parseDouble(this.rY));
        width.setValue(Double.parseDouble(this.rLargura));
        height.setValue(Double.parseDouble(this.rAltura));
    }

    /**
     * Returns true whenever Double.parseDouble accepts the text, so decimals such as "12.5" and
     * exponent forms count as well as whole numbers. Any exception, including the one thrown for
     * null, gives false.
     */
    public boolean isInteger(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects at least four comma-separated tokens in the order x, y, width, height; with fewer,
     * nextToken throws NoSuchElementException. Sizes are resolved before positions because the
     * center, right and bottom keywords are computed from the resolved size.
     */
    @Override
    public void setArea(String area) {
        StringTokenizer str = new StringTokenizer(area, ",");
        String tx = str.nextToken();
        String ty = str.nextToken();
        String tdx = str.nextToken();
        String tdy = str.nextToken();
        System.out.println(tx + " , " + ty + " , " + tdx + " , " + tdy);
        // A token containing "%" is kept with the sign removed. A plain number is read as pixels
        // and converted against Projeto.realWidth: 640 with a realWidth of 1280 gives 640*100/1280
        // = 50, truncated to an int. Any other text falls back to the bound Imagem's pixel width,
        // or to "0" for other elements.
        if (tdx.indexOf("%") >= 0) {
            this.rLargura = tdx.replaceAll("%", "");
        } else {
            if (isInteger(tdx)) {
                this.rLargura = new Integer((int) ((new Double(tdx).doubleValue() * 100) / Projeto.realWidth)).toString();
            } else {
                if (this.midia instanceof Imagem) {
                    // Here the pixel width times 100 is truncated to an int before the division by
                    // Projeto.realWidth, so the order of rounding differs from the plain-number
                    // branch above.
                    this.rLargura = new Integer((int) (Integer.valueOf(
                            ((Imagem) this.midia).getImagem().getWidth(null)).doubleValue() * 100)
                            / Projeto.realWidth).toString();
                } else {
                    this.rLargura = "0";
                }
            }
        }

        System.out.println("rlargura = " + this.rLargura);
        // Height follows the same three rules as width, converting pixels against
        // Projeto.realHeight and falling back to the Imagem's pixel height.
        if (tdy.indexOf("%") >= 0) {
            this.rAltura = tdy.replaceAll("%", "");
        } else {
            if (isInteger(tdy)) {
                this.rAltura = new Integer((int) ((new Double(tdy).doubleValue() * 100) / Projeto.realHeight)).toString();
            } else {

                if (this.midia instanceof Imagem) {
                    this.rAltura = new Integer((int) (Integer.valueOf(
                            ((Imagem) this.midia).getImagem().getHeight(null)).doubleValue() * 100)
                            / Projeto.realHeight).toString();
                } else {
                    this.rAltura = "0";
                }
            }
        }
        System.out.println("raltura = " + this.rAltura);
        // x accepts a percentage, or "center" or "right" in any letter case; anything else becomes
        // 0. center gives 50 minus half the width, so width 30 gives 35 and width 25 gives 50 - 12
        // = 38 by integer division. right gives 100 - 30 = 70. A fractional rLargura, such as
        // 12.5, is cut to its whole part.
        if (tx.indexOf("%") >= 0) {
            this.rX = tx.replaceAll("%", "");
        } else {
            if (tx.toLowerCase().equals("center")) {
                this.rX = new Integer(50 - (int) Double.parseDouble(this.rLargura) / 2).toString();
            } else {
                if (tx.toLowerCase().equals("right")) {
                    this.rX = new Integer(100 - (int) Double.parseDouble(this.rLargura)).toString();
                } else {
                    this.rX = "0";
                }
            }
        }
        // y mirrors x, using "center" and "bottom" and subtracting from rAltura instead of
        // rLargura.
        if (ty.indexOf("%") >= 0) {
            this.rY = ty.replaceAll("%", "");
        } else {
            if (ty.toLowerCase().equals("center")) {
                this.rY = new Integer(50 - (int) Double.parseDouble(this.rAltura) / 2).
                        toString();
            } else {
                if (ty.toLowerCase().equals("bottom")) {
                    this.rY = new Integer(100 - (int) Double.parseDouble(this.rAltura)).
                            toString();
                } else {
                    this.rY = "0";
                }
            }
        }
    }

    /**
     * Joins the fields as "x%,y%,w%,h%", for example "35%,10%,30%,40%". That is the same shape
     * setArea reads, so passing this string back to setArea yields the same four fields.
     */
    public String getRegiao() {
        return rX + "%," + rY + "%," + rLargura + "%," + rAltura + "%";
    }

    /**
     * These accessors serve the PainelEditorRegiao interface. The setters change only the field,
     * so atualiza must run before the controls show the new value.
     */
    @Override
    public String getRAltura() {
        return rAltura;
    }

    @Override
    public void setRAltura(String rAltura) {
        this.rAltura = rAltura;
    }

    @Override
    public String getRLargura() {
        return rLargura;
    }

    @Override
    public void setRLargura(String rLargura) {
        this.rLargura = rLargura;
    }

    @Override
    public String getRX() {
        return rX;
    }

    @Override
    public void setRX(String rX) {
        this.rX = rX;
    }

    @Override
    public String getRY() {
        return rY;
    }

    @Override
    public void setRY(String rY) {
        this.rY = rY;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private PercentManager height;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JToggleButton jToggleButton1;
    /**
     * Preview drawing of the region. It receives area changes from all four listeners and the lock
     * state from the toggle, and holds this editor as its parent.
     */
    private PainelRegiao painelRegiao1;
    /**
     * Percentage controls whose change events drive the listeners registered in the constructor.
     * atualiza sets them with setValue, while the locked-ratio branches use setValueWithOutEvent.
     */
    private PercentManager posX;
    private PercentManager posY;
    private PercentManager width;
    // End of variables declaration//GEN-END:variables
}
