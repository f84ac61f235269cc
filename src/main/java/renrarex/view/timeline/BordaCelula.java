/*
 * Draws a cell border made of a gradient tab, holding a title and an open/close icon, above a
 * gradient body. The 20-pixel top inset leaves room for the tab. paintBorder renders into a cached
 * image that it rebuilds when the size key changes, and on its first call it hooks a mouse
 * listener onto the component. A click on the icon area flips open and starts a thread that
 * shrinks the component's height toward 20 pixels or grows it back to the saved bounds, with each
 * step applied on the event thread. setTitulo redraws only the title strip, straight onto the
 * component's graphics, using the component and size kept from the last paint.
 */
package renrarex.view.timeline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class BordaCelula implements Border {

    String titulo;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
        repaintTitulo();
    }

    /**
     * Does nothing before the first paint, since only paintBorder sets c. The strip starts at x
     * 27, like the title in the cached image, and is the text width plus 15 wide and 17 high, e.g.
     * 75 by 17 for a 60-pixel title.
     */
    public void repaintTitulo() {
        if (c != null) {
            Graphics2D g1 = (Graphics2D) c.getGraphics();
            g1.setFont(c.getFont());
            g1.setPaint(new GradientPaint(0, 0, new Color(228, 229, 231), width, height, new Color(189, 236, 192)));
            g1.fillRect(27, 0, c.getFontMetrics(c.getFont()).stringWidth(titulo) + 15, 17);
            g1.setColor(new Color(97, 161, 196));
            g1.drawString(titulo, 27, 15);
            g1.dispose();
        }
    }

    /**
     * Loads the closed and open icons from the classpath; an IOException is logged and leaves the
     * icons unset.
     */
    public BordaCelula(String titulo) {
        this.titulo = titulo;
        try {
            imagens[0] = ImageIO.read(getClass().getResource("/images/borderclose.png"));
            imagens[1] = ImageIO.read(getClass().getResource("/images/borderopen.png"));
        } catch (IOException ex) {
            Logger.getLogger(BordaCelula.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Chooses the icon when the image is built: the open icon while true. Each click on the icon
     * area flips it.
     */
    private boolean open = true;
    /**
     * img caches the whole border, and hash holds the size key width*2 + height*3 it was drawn
     * for, e.g. 700 for 200 by 100.
     */
    BufferedImage img;
    long hash;

    /**
     * Builds the outline with a curve size of 10. The top edge runs from (x1,y1) to x1+10+largura,
     * one curve drops to y1+10 and a second reaches the body top at y1+20. The body edge then runs
     * w further right, down h, back to x1 and up to the start. E.g. largura 77 gives a top edge to
     * x 87, curves through (97,10) to (107,20).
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
        yfim = y;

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

    /**
     * Bounds saved when collapsing. Non-null means collapsed or expanding, and the expand thread
     * sets it back to null.
     */
    private Rectangle tamanho = null;
    /**
     * Component, graphics and geometry from the latest paintBorder; repaintTitulo reads them, and
     * the collapse animation uses the width.
     */
    private Component c;
    private Graphics g;
    private int x, y, width, height;
    private BufferedImage[] imagens = new BufferedImage[2];

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        this.c = c;
        this.g = g;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        g.setFont(c.getFont());

        FontMetrics met = c.getFontMetrics(c.getFont());
        if (img == null) {
            // Added only while img is null, i.e. on the first paint, so each border adds one
            // listener. Its c is the component of that first paint.
            c.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {

                    // Only the icon area, with x and y up to 20, toggles the cell.
                    if (e.getY() <= 20 && e.getX() <= 20) {
                        open = !open;
                        // Each thread keeps its own copy of the saved bounds, as a later click may
                        // clear the field, and resizes the cell on the event thread.
                        if (tamanho == null) {
                            tamanho = c.getBounds();
                            final Rectangle salvo = tamanho;
                            new Thread() {

                                @Override
                                public void run() {
                                    // Steps by one hundredth of the saved height and sleeps 1 ms
                                    // between steps; e.g. from 300 the heights run 300, 297, ...
                                    // down to 21.
                                    for (double i = salvo.getHeight(); i > 20; i -= salvo.getHeight() / 100.0) {
                                        System.out.println("AQUI: " + i);
                                        final int altura = (int) i;
                                        // setBounds is called on the event thread, where Swing
                                        // expects component changes.
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                c.setBounds(c.getX(), c.getY(), width, altura);
                                                c.setPreferredSize(new Dimension(width, altura));
                                            }
                                        });
                                        try {
                                            sleep(1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }



                                    }
                                }
                            }.start();
                        } else {
                            final Rectangle salvo = tamanho;
                            new Thread() {

                                @Override
                                public void run() {
                                    // Grows from 20 with the same step, restoring the saved x, y
                                    // and width.
                                    for (double i = 20; i < salvo.height; i += salvo.getHeight() / 100.0) {
                                        System.out.println("AQUI1: " + i);
                                        final int altura = (int) i;
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                c.setBounds(salvo.x, salvo.y, salvo.width, altura);
                                                c.setPreferredSize(new Dimension(salvo.width, altura));
                                            }
                                        });
                                        try {
                                            sleep(1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Clearing tamanho after the last step lets the next click
                                    // collapse the cell again.
                                    tamanho = null;
                                }
                            }.start();
                        }
                    }
                }
            });
        }
        if (img == null || hash != width * 2 + height * 3) {
            hash = width * 2 + height * 3;
            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            g2.setFont(c.getFont());
            // A fully transparent fill, so areas outside the shape show what lies behind, in line
            // with isBorderOpaque returning false.
            g2.setColor(new Color(255, 255, 255, 0));
            g2.fillRect(0, 0, width, height);
            Color c1 = new Color(228, 229, 231);
            Color c2 = new Color(189, 236, 192);
            Color cor[] = {c2, c2, c1};
            float dist[] = {0.0f, 0.01f, 1.0f};
            int x0 = 0;
            int y0 = 0;

            // Diagonal gradient from grey at the top-left corner to green at the bottom-right
            // corner of the component.
            GradientPaint p = new GradientPaint(0, 0, c1, width, height, c2);

            g2.setPaint(p);
            // Tab width is the title width plus 27, which leaves room for the icon at (1,1) and
            // places the text at x 27.
            g2.fill(canto(x0, y0, met.stringWidth(titulo) + 27, width, height));
            g2.setPaint(new Color(97, 161, 196));
            g2.drawString(titulo, x0 + 27, y0 + 10 + 5);


            if (open) {
                g2.drawImage(imagens[1], 1, 1, null);
            } else {
                g2.drawImage(imagens[0], 1, 1, null);
            }
            g2.dispose();
        }
        g.drawImage(img, 0, 0, c);
    }
    /**
     * A top inset of 20 matches the body top in canto, so content starts below the tab.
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
