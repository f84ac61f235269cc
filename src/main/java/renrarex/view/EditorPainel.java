/*
 * Shows a fixed 250 by 140 pixel preview where the user drags a rectangle to set the screen region
 * of the selected element. A mouse press starts the in-progress rectangle desenho, drags resize
 * it, and release normalizes it, stores it as area and writes it to the element as a percentage
 * string such as "50%,25%,40%,30%". paint draws the configured area, with the element's image or
 * application preview when there is one, and the rectangle being dragged in red, each labelled
 * with its percentages. After each release the main view's properties panel is asked to refresh so
 * it shows the new region.
 */
package renrarex.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Imagem;
import renrarex.componentes.PropriedadesGerais;

public class EditorPainel extends JPanel {

    /**
     * Configured region in panel pixels; while it is null paint draws nothing for it.
     */
    private Rectangle area; //Área Configurada
    /**
     * Rectangle being dragged: created on mouse press and set to null on release, so paint shows
     * it only during a drag.
     */
    private Rectangle desenho; //Área em desenho
    /**
     * Element whose region is edited; mouse release writes the new region to it only when it is
     * not null.
     */
    private PropriedadesGerais elemento = null;

    /**
     * @return the elemento
     */
    public PropriedadesGerais getElemento() {
        return elemento;
    }

    /**
     * @param elemento the elemento to set
     */
    public void setElemento(PropriedadesGerais elemento) {
        // A non-null element also loads its stored region string into area through
        // setArea(String); null only clears area.
        if (elemento != null) {
            this.elemento = elemento;
            this.setArea(elemento.getRegiao());
        } else {
            this.setArea((Rectangle) null);
        }

    }

    /**
     * @return the area
     */
    public Rectangle getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(Rectangle area) {
        this.area = area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(String area) {
        // Reads up to four comma-separated values: x, y, width, height. A missing token leaves
        // that field 0. A value containing % is a percentage of the panel; any other is a
        // coordinate on a 720 by 480 base, scaled to the panel.
        StringTokenizer tokens = new StringTokenizer(area, ",");
        this.area = new Rectangle();

        double temp;

        if (tokens.hasMoreTokens()) {
            String valor = tokens.nextToken();
            if (valor.indexOf("%") >= 0) {
                // Example: "50%" gives 50 / 100 * 250 = 125 pixels.
                temp = new Double(valor.replaceAll("%", "")) / 100 * larguraBase;
                this.area.x = (int) temp;
            } else {
                // Example: "360" gives 360 * 250 / 720 = 125, the same point as "50%".
                temp = new Double(valor) * larguraBase / 720;
                this.area.x = (int) temp;
            }


        }
        if (tokens.hasMoreTokens()) {
            String valor = tokens.nextToken();
            if (valor.indexOf("%") >= 0) {
                temp = new Double(valor.replaceAll("%", "")) / 100 * alturaBase;
                this.area.y = (int) temp;
            } else {
                // Vertical values scale by the 140 pixel height: "240" gives 240 * 140 / 480 = 70.
                temp = new Double(valor) * alturaBase / 480;
                this.area.y = (int) temp;
            }

        }
        if (tokens.hasMoreTokens()) {
            String valor = tokens.nextToken();
            if (valor.indexOf("%") >= 0) {
                temp = new Double(valor.replaceAll("%", "")) / 100 * larguraBase;
                this.area.width = (int) temp;
            } else {
                temp = new Double(valor) * larguraBase / 720;
                this.area.width = (int) temp;
            }

        }
        if (tokens.hasMoreTokens()) {
            String valor = tokens.nextToken();
            if (valor.indexOf("%") >= 0) {
                temp = new Double(valor.replaceAll("%", "")) / 100 * alturaBase;
                this.area.height = (int) temp;
            } else {
                temp = new Double(valor) * alturaBase / 480;
                this.area.height = (int) temp;
            }

        }

    }
    /**
     * Panel size in pixels, the base of every pixel and percent conversion in this class.
     */
    int larguraBase = 250;
    int alturaBase = 140;
    int acao = 0;

    /**
     * Creates new form EditorPainel
     */
    public EditorPainel() {
        initComponents();

        // Pins the panel to the base size that the percent conversions divide by.
        setSize(larguraBase, alturaBase);
        setMaximumSize(new Dimension(larguraBase, alturaBase));
        setMinimumSize(new Dimension(larguraBase, alturaBase));
        this.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                // Width and height go negative when dragging up or to the left of the press point;
                // mouseReleased turns them positive before storing.
                desenho.width = e.getX() - (int) desenho.getX();
                desenho.height = e.getY() - (int) desenho.getY();
                repaint();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
            }
        });

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Each press starts a new zero-sized rectangle at the pointer, replacing any
                // earlier one.
                desenho = new Rectangle();
                desenho.x = e.getX();
                desenho.y = e.getY();
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Without an element nothing is stored, but the drawn rectangle is still discarded
                // and the properties panel refreshed.
                if (elemento != null) {
                    // Normalizes a drag up or to the left: a press at x=100 and release at x=60
                    // gives width -40, which becomes x=60, width 40.
                    if (desenho.width < 0) {
                        desenho.x += desenho.width;
                        desenho.width = -desenho.width;
                    }
                    if (desenho.height < 0) {
                        desenho.y += desenho.height;
                        desenho.height = -desenho.height;
                    }
                    setArea(desenho);
                    // Stores whole percentages of the panel, truncated: x=125 on the 250 pixel
                    // width gives (int) 50.0, written as "50%".
                    elemento.setRegiao((int) (desenho.x * 100.0 / larguraBase) + "%," + (int) (desenho.y * 100.0 / alturaBase) + "%," + (int) (desenho.width * 100.0 / larguraBase) + "%," + (int) (desenho.height * 100.0 / alturaBase) + "%");
                }
                desenho = null;
                ((RenraRexView) RenraRexApp.getApplication().getMainView()).getPropriedades().atualiza();
                repaint();
            }
        });
    }

    @Override
    public void paint(Graphics g) {
        this.setSize(246, 138); //gambiarra!
        // The panel paints itself first; the drawing below goes on a copy of the context, which
        // is disposed at the end.
        paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        // Fills the whole base area with the background color before the border and regions are
        // drawn.
        g2.clearRect(0, 0, larguraBase, alturaBase);
        g2.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g2.setColor(new Color(170, 222, 234));
        g2.drawRect(0, 0, getWidth(), getHeight());

        if (this.area != null) {
            g2.setColor(new Color(0f, 0f, 0f, 0.5f));
            // An Imagem gets its image stretched into the area and, not being an Aplicativo, an
            // outline as well.
            if (elemento instanceof Imagem) {
                g2.drawImage(((Imagem) elemento).getImagem(), area.x, area.y, area.width, area.height, null);
            }

            // An Aplicativo shows its preview image only when the preview file exists, and never
            // gets the outline.
            if (elemento instanceof Aplicativo) {
                File file = new File(((Aplicativo) elemento).getPreview());
                if (file.exists()) {
                    Image preview = new ImageIcon(((Aplicativo) elemento).getPreview()).getImage();
                    g2.drawImage(preview, area.x, area.y, area.width, area.height, null);
                }
            } else {
                g2.drawRect(area.x, area.y, area.width, area.height);
            }
            // Position is labelled at the top-left corner and size near the bottom-right, 60
            // pixels left of the right edge, in the same truncated percentages that mouse release
            // stores.
            g2.drawString((int) (area.x * 100.0 / larguraBase) + "%," + (int) (area.y * 100.0 / alturaBase) + "%,", area.x, area.y + 10);
            g2.drawString((int) (area.width * 100.0 / larguraBase) + "%," + (int) (area.height * 100.0 / alturaBase) + "%", area.x + area.width - 60, area.y + area.height);
        }
        //Área atualmente sendo desenhada
        if ((desenho != null)) {
            g2.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
            g2.setColor(Color.red);
            g2.drawRect(desenho.x, desenho.y, desenho.width, desenho.height);
            g2.drawString((int) (desenho.x * 100.0 / larguraBase) + "%," + (int) (desenho.y * 100.0 / alturaBase) + "%,", desenho.x, desenho.y + 10);
            g2.drawString((int) (desenho.width * 100.0 / larguraBase) + "%," + (int) (desenho.height * 100.0 / alturaBase) + "%", desenho.x + desenho.width - 60, desenho.y + desenho.height);
        }

        g2.dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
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
