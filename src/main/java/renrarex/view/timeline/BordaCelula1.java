/*
 * Draws the same gradient tab border with a title and an open/close icon, but a click on the icon
 * area hides or shows the panel given at construction instead of resizing the component. A static
 * field marks the border whose component was clicked last, across all instances, and paintBorder
 * lays a translucent grey over that component. Rendering is cached in an image that is rebuilt
 * when the size key width*2 + height*3 changes. The mouse listener is added on the first paint
 * only.
 */
package renrarex.view.timeline;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.border.Border;

import renrarex.componentes.propriedades.editor.PainelPropriedades;

public class BordaCelula1 implements Border {

    private BufferedImage[] imagens = new BufferedImage[2];
    private boolean open = true;
    String titulo;
    /**
     * Panel hidden on the first icon click and shown on the next one.
     */
    private JPanel p;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Loads both icons from the classpath; an IOException is printed and leaves the icons unset.
     */
    public BordaCelula1(String titulo, JPanel p) {
        this.titulo = titulo;
        this.p = p;
        try {
            imagens[0] = ImageIO.read(getClass().getResource("/images/borderclose.png"));
            imagens[1] = ImageIO.read(getClass().getResource("/images/borderopen.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    BufferedImage img;
    long hash;

    /**
     * Same outline as in BordaCelula, except the second curve ends 2 pixels higher, so the body
     * top sits at y1+18. E.g. largura 77 ends that curve at (107,18).
     */
    public GeneralPath canto(int x1, int y1, int largura, int w, int h) {
        GeneralPath thickCurve = new GeneralPath();
        int curva = 10;
        int altura = 0;
        int x = x1, y = y1;
        int xini = x, yini = y + curva, xfim = x + curva, yfim = y;
        thickCurve.moveTo(x, y);
        thickCurve.lineTo(xfim + largura, yfim);

        xini = xfim + largura;
        yini = yfim;
        x = xini + curva;
        y = yini;

        xfim = x;
        yfim = y + curva;

        thickCurve.curveTo(
                xini, yini,
                x, y,
                xfim, yfim);

        thickCurve.lineTo(xfim, yfim + altura);

        xini = xfim;
        yini = yfim + altura;

        x = xini;
        y = yini + curva;

        xfim = x + curva;
        yfim = y - 2;

        thickCurve.curveTo(
                xini, yini,
                x, y,
                xfim, yfim);


        thickCurve.lineTo(xfim + w, yfim);
        thickCurve.lineTo(xfim + w, yfim + h);
        thickCurve.lineTo(x1, yfim + h);
        thickCurve.lineTo(x1, y1);
        return thickCurve;
    }
    private Rectangle tamanho = null;
    /**
     * Static, so at most one BordaCelula1 in the program is highlighted: the one whose component
     * received the last click.
     */
    private static BordaCelula1 selecionado;

    @Override
    public void paintBorder(final Component c, Graphics g, int x, int y, int width, int height) {

        FontMetrics met = c.getFontMetrics(c.getFont());
        if (img == null) {
            c.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Any click on the component selects this border, even outside the icon area.
                    BordaCelula1 old = selecionado;
                    selecionado = BordaCelula1.this;

                    if (e.getY() <= 20 && e.getX() <= 20) {
                        open = !open;
                        // tamanho only marks the collapsed state here; the saved bounds are never
                        // used for resizing.
                        if (tamanho == null) {
                            tamanho = c.getBounds();
                            p.setVisible(false);
                        } else {
                            p.setVisible(true);
                            new Thread() {

                                @Override
                                public void run() {
                                    for (int i = 0; i < 10; i++) {
                                        try {
                                            sleep(10);
                                        } catch (InterruptedException ex) {
                                            Logger.getLogger(PainelPropriedades.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }
                                }
                            }.start();
                            tamanho = null;
                        }
                    }
                }
            });
        }
        // The image is rebuilt on the first paint or when the size key differs, e.g. when 200 by
        // 100 (key 700) becomes 200 by 120 (key 760).
        if (img == null || hash != width * 2 + height * 3) {
            hash = width * 2 + height * 3;
            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = (Graphics2D) img.getGraphics();

            g2.setColor(new Color(255, 255, 255, 0));
            g2.fillRect(0, 0, width, height);
            Color c1 = new Color(228, 229, 231);
            Color c2 = new Color(189, 236, 192);
            Color cor[] = {c2, c2, c1};
            float dist[] = {0.0f, 0.01f, 1.0f};
            int x0 = 0;
            int y0 = 0;

            GradientPaint p = new GradientPaint(0, 0, c1, width, height, c2);

            g2.setPaint(p);
            g2.fill(canto(x0, y0, met.stringWidth(titulo) + 27, width, height));
            g2.setPaint(new Color(97, 161, 196));
            // The title is drawn at x 27, after the icon, with baseline 15 inside the 20-pixel
            // tab.
            g2.drawString(titulo, x0 + 27, y0 + 10 + 5);


            if (open) {
                g2.drawImage(imagens[1], 1, 1, null);
            } else {
                g2.drawImage(imagens[0], 1, 1, null);
            }
            g2.dispose();
        }
        g.drawImage(img, 0, 0, c);
        if (selecionado == this) {
            // The translucent grey covers the whole component. It is drawn over the cached image
            // on a copy of the context, so it never builds up in the image.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(new Color(200, 200, 200, 200));
            g2.fillRect(0, 0, c.getWidth(), c.getHeight());
            g2.dispose();
        }
    }
    /**
     * A top inset of 20 reserves the tab height, so content starts below it.
     */
    Insets insets = new Insets(20, 2, 2, 2);

    @Override
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
