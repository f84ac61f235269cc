/*
 * Lets the user draw, move and resize a rectangle inside a scaled preview of a screen, and reports
 * that rectangle to a PainelEditorRegiao as percentages. inicia builds the preview (regiao, 320
 * pixels wide, inside a 20-pixel border), so it must run, through the constructor, update or
 * setParent, before anything else. area is the committed selection and desenho the rectangle being
 * edited. Pressing the mouse picks one of eight Circulo handles, the interior or empty space.
 * Dragging changes desenho by deltas. Releasing clips desenho to regiao, copies it into area and
 * sends "x%,y%,w%,h%" to the parent. setArea parses the same string format, or real screen pixels,
 * back into panel pixels.
 */
package renrarex.view;

import br.ufsc.incod.celula.view.interfaces.PainelEditorRegiao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.event.MouseInputListener;

/**
 * componente de desenho para selecao
 * interativa de regiao
 *
 */
public class PainelRegiao extends javax.swing.JPanel implements MouseInputListener {

    /**
     * Only read and written through its accessors here; nothing else in this class consults it.
     */
    private boolean preso = false;

    public boolean isPreso() {
        return preso;
    }

    public void setPreso(boolean preso) {
        this.preso = preso;
    }

    /**
     * Runs inicia again, which rebuilds every rectangle and reloads the selection from the new
     * parent's percentages, so any unsaved selection is lost.
     */
    public void setParent(PainelEditorRegiao parent) {
        this.parent = parent;
        
        inicia();
    }
    
    //tamanho regiao util
    boolean wideScreen = false;
    /**
     * Preview of the whole real screen in panel pixels, placed at (20,20) by inicia; every
     * percentage is relative to this rectangle.
     */
    Rectangle regiao;
    Point pmouse = new Point();
    /**
     * Corner handles have radius 7 and edge handles radius 5; the same radius is used both for
     * drawing and for hit testing in contem.
     */
    int raiocanto = 7;
    int raioaresta = 5;
    /**
     * setPointsLocations puts pul at the top-left corner and pu at the top midpoint, and so on for
     * pur, pl, pr, pbl, pb and pbr.
     */
    Circulo pul = new Circulo(raiocanto);
    Circulo pu = new Circulo(raioaresta);
    Circulo pur = new Circulo(raiocanto);
    Circulo pl = new Circulo(raioaresta);
    Circulo pr = new Circulo(raioaresta);
    Circulo pbl = new Circulo(raiocanto);
    Circulo pb = new Circulo(raioaresta);
    Circulo pbr = new Circulo(raiocanto);
    private Rectangle original;

    /**
     * Takes a percentage of the preview width, with or without "%", and truncates it to an int:
     * "25%" with width 320 gives 80, and adding regiao.x gives 100.
     */
    public void setAreaX(String v) {
        double temp = new java.lang.Double(v.replaceAll("%", "")) * regiao.width / 100.0;

        area.x = (int) temp + regiao.x;

        atualiza();
    }

    public void setAreaY(String v) {
        double temp = new java.lang.Double(v.replaceAll("%", "")) * regiao.height / 100.0;

        area.y = (int) temp + regiao.y;

        atualiza();
    }

    /**
     * Width and height are lengths, so unlike X and Y no regiao offset is added.
     */
    public void setAreaW(String v) {
        double temp = new java.lang.Double(v.replaceAll("%", "")) * regiao.width / 100.0;

        area.width = (int) temp;

        atualiza();
    }

    public void setAreaH(String v) {
        double temp = new java.lang.Double(v.replaceAll("%", "")) * regiao.height / 100.0;

        area.height = (int) temp;

        atualiza();
    }

    public Rectangle getArea() {
        return area;
    }

    /**
     * Copies area into desenho so that the handles and the drawn rectangle follow a value set from
     * outside.
     */
    public void atualiza() {
        desenho.setBounds(area);

        setPointsLocations();

        repaint();
    }

    /**
     * Reads up to four comma-separated tokens in x,y,w,h order, and fields with no token stay 0. A
     * token containing "%" is a percentage of the preview. Any other token is in real screen
     * pixels and is scaled by preview size over real size: x "320" with width 320 and realWidth
     * 640 gives 160+20=180. A non-numeric token throws NumberFormatException. desenho is not
     * touched here.
     */
    public void setArea(String area) {
        this.area = new Rectangle();

        StringTokenizer str = new StringTokenizer(area, ",");
        if (str.hasMoreTokens()) {
            String valor = str.nextToken();

            if (valor.indexOf("%") >= 0) {
                double temp = new java.lang.Double(valor.replaceAll("%", "")) / 100.0 * regiao.width;

                this.area.x = (int) temp + regiao.x;
            } else {
                double temp = new java.lang.Double(valor) * regiao.width / realWidth;

                this.area.x = (int) temp + regiao.x;
            }
        }

        if (str.hasMoreTokens()) {
            String valor = str.nextToken();

            if (valor.indexOf("%") >= 0) {
                double temp = new java.lang.Double(valor.replaceAll("%", "")) / 100.0 * regiao.height;

                this.area.y = (int) temp + regiao.y;
            } else {
                // Real heights are always over 480: the factor is 240/480 for 4:3 and 180/480 for
                // widescreen.
                double temp = new java.lang.Double(valor) * regiao.height / realHeight;

                this.area.y = (int) temp + regiao.y;
            }
        }

        if (str.hasMoreTokens()) {
            String valor = str.nextToken();

            if (valor.indexOf("%") >= 0) {
                double temp = new java.lang.Double(valor.replaceAll("%", "")) / 100.0 * regiao.width;

                this.area.width = (int) temp;
            } else {
                double temp = new java.lang.Double(valor) * regiao.width / realWidth;

                this.area.width = (int) temp;
            }
        }

        if (str.hasMoreTokens()) {
            String valor = str.nextToken();

            if (valor.indexOf("%") >= 0) {
                double temp = new java.lang.Double(valor.replaceAll("%", "")) / 100.0 * regiao.height;

                this.area.height = (int) temp;
            } else {
                double temp = new java.lang.Double(valor) * regiao.height / realHeight;

                this.area.height = (int) temp;
            }
        }

        repaint();
    }
    /**
     * Committed selection in panel pixels; it is painted only when both its width and height are
     * nonzero.
     */
    private Rectangle area;
    /**
     * Rectangle being edited. During a drag its width or height may be negative, and mouseReleased
     * normalises it.
     */
    private Rectangle desenho;
    Image image;
    private PainelEditorRegiao parent;
    //tamanho original
    int realWidth;
    int realHeight;
    //tamanho painel
    int panelWidth;
    int panelHeight;
    /**
     * The press handler's else-if chain sets at most one of the handle flags or moving, and
     * mouseReleased clears them all.
     */
    boolean bedge, uedge, ledge, rEdge, blcorner, brcorner, ulcorner, urcorner, dragging, moving;

    @Override
    public void paint(Graphics g)
    {
        // The panel paints itself first; the drawing below goes on a copy of the context, which
        // is disposed at the end.
        paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2.setBackground(Color.lightGray);
        g2.clearRect(0, 0, this.getWidth(), this.getHeight());

        g2.setStroke(new BasicStroke(2));

        g2.setColor(Color.yellow);
        // The yellow frame sits 2 pixels outside regiao so that it does not cover a selection
        // touching the edge.
        g2.drawRect(regiao.x - 2, regiao.y - 2, regiao.width + 4, regiao.height + 4);

        if (area.width != 0 && area.height != 0) {
            g2.setColor(new Color(173, 234, 234));
            g2.fillRect(area.x, area.y, area.width, area.height);

            g2.setColor(new Color(0, 0, 156));
            // When an image is set it is stretched over the selection; otherwise only a dark blue
            // outline is drawn over the fill.
            if (image != null) {
                g2.drawImage(image, area.x, area.y, area.width, area.height, null);
            } else {
                g2.drawRect(area.x, area.y, area.width, area.height);
            }
        }

        // The translucent red rectangle appears only between press and release.
        if (dragging) {
            g2.setColor(new Color(255, 0, 0, 120));
            g2.fillRect(desenho.x, desenho.y, desenho.width, desenho.height);

            g2.setColor(Color.red);
            g2.drawRect(desenho.x, desenho.y, desenho.width, desenho.height);

            // The handles are repositioned on every repaint during a drag so that they follow
            // desenho.
            setPointsLocations();
        }

        pul.desenha(g2);
        pur.desenha(g2);
        pbl.desenha(g2);
        pbr.desenha(g2);

        pu.desenha(g2);
        pl.desenha(g2);
        pb.desenha(g2);
        pr.desenha(g2);

        g2.dispose();
    }

    /**
     * The preview is always 320 wide and 180 high for widescreen (320*9/16) or 240 for 4:3, and
     * the panel adds 20 on each side: 360x220 or 360x280.
     */
    public void inicia() {
        regiao = new Rectangle();
        area = new Rectangle();
        desenho = new Rectangle();

        regiao.width = 320;
        realHeight = 480;

        if (wideScreen) {
            realWidth = 720;

            regiao.height = regiao.width * 9 / 16;
        } else {
            realWidth = 640;
            regiao.height = regiao.width * 3 / 4;
        }

        int borda = 20;  //espaco nas bordas para o componente nao ficar colado

        panelWidth = regiao.width + borda * 2;
        panelHeight = regiao.height + borda * 2;

        regiao.x = borda;
        regiao.y = borda;

        // Only the handle and move flags are reset; dragging keeps its value.
        bedge = false;
        uedge = false;
        ledge = false;
        rEdge = false;
        blcorner = false;
        brcorner = false;
        ulcorner = false;
        urcorner = false;
        moving = false;

        initComponents();//define o tamanho maximo do componente

        setSize(panelWidth, panelHeight);

        // inicia runs again on every update, so the panel is registered only once.
        removeMouseListener(this);
        removeMouseMotionListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);

        // The parent's current percentages are applied here and the same string is written back to
        // the parent, followed by parent.atualiza.
        if (parent != null) {
            this.setArea(parent.getRX() + "%,"
                        + parent.getRY() + "%,"
                        + parent.getRLargura() + "%,"
                        + parent.getRAltura() + "%");

            parent.setArea(parent.getRX() + "%,"
                        + parent.getRY() + "%,"
                        + parent.getRLargura() + "%,"
                        + parent.getRAltura() + "%");
            parent.atualiza();
        }

        // The editable rectangle starts equal to the committed area, so the handles sit on the
        // loaded selection.
        desenho.setBounds(area.x, area.y, area.width, area.height);

        setPointsLocations();

        repaint();
    }

    public PainelRegiao() {
        // Without a parent the panel starts in widescreen with an empty selection.
        update(null, true);
    }

    public void update(PainelEditorRegiao parent, boolean wideScreen) {
        this.parent = parent;
        this.wideScreen = wideScreen;

        inicia();
    }

    /**
     * Same as the two-argument update but also stores the image that paint stretches over the
     * selection.
     */
    public void update(PainelEditorRegiao parent, boolean wideScreen, Image image) {
        this.parent = parent;
        this.image = image;
        this.wideScreen = wideScreen;

        inicia();
    }


    /**
     * Edge handles use integer halves, so for a width of 15 the top and bottom handles sit 7
     * pixels from the left edge.
     */
    public void setPointsLocations()//posiciona os pontos de controle
    {
        pul.setLocation(desenho.x, desenho.y);
        pur.setLocation(desenho.x + desenho.width, desenho.y);

        pbl.setLocation(desenho.x, desenho.y + desenho.height);
        pbr.setLocation(desenho.x + desenho.width, desenho.y + desenho.height);

        pu.setLocation(desenho.x + desenho.width / 2, desenho.y);
        pl.setLocation(desenho.x, desenho.y + desenho.height / 2);
        pb.setLocation(desenho.x + desenho.width / 2, desenho.y + desenho.height);
        pr.setLocation(desenho.x + desenho.width, desenho.y + desenho.height / 2);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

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
    }//GEN-END:initComponents

    //manipuladores do mouse
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Corners are tested before edges and edges before the interior, so where a small rectangle's
     * handles overlap, the corner wins. A press outside every handle and outside desenho starts a
     * new zero-size rectangle at the pointer.
     */
    public void mousePressed(MouseEvent e) {
        original = new Rectangle(desenho.x, desenho.y, desenho.width, desenho.height);

        if (pbr.contem(e.getX(), e.getY())) {
            brcorner = true;
        } else if (pbl.contem(e.getX(), e.getY())) {
            blcorner = true;
        } else if (pul.contem(e.getX(), e.getY())) {
            ulcorner = true;
        } else if (pur.contem(e.getX(), e.getY())) {
            urcorner = true;
        } else if (pu.contem(e.getX(), e.getY())) {
            uedge = true;
        } else if (pb.contem(e.getX(), e.getY())) {
            bedge = true;
        } else if (pr.contem(e.getX(), e.getY())) {
            rEdge = true;
        } else if (pl.contem(e.getX(), e.getY())) {
            ledge = true;
        } else if (desenho.contains(e.getPoint())) {
            moving = true;
        } else {
            desenho = new Rectangle();

            desenho.x = e.getX();
            desenho.y = e.getY();
        }

        // The last pointer position is kept so that each drag event applies only the movement
        // since the previous event.
        pmouse.setLocation(e.getPoint());

        dragging = true;
        repaint();
    }

    /**
     * Left and top handles move the origin and shrink the size by the same delta, so the opposite
     * edge stays fixed: dragging ulcorner by (+5,+3) gives x+5, w-5, y+3, h-3. A new rectangle
     * instead takes its size from its origin to the pointer, which is negative when the drag goes
     * up or left.
     */
    public void mouseDragged(MouseEvent e) {
        if (moving) {
            desenho.x += (int) (e.getX() - pmouse.getX());
            desenho.y += (int) (e.getY() - pmouse.getY());
        } else if (brcorner) {
            desenho.width += (int) (e.getX() - pmouse.getX());
            desenho.height += (int) (e.getY() - pmouse.getY());
        } else if (blcorner) {
            desenho.x += (int) (e.getX() - pmouse.getX());
            desenho.width -= (int) (e.getX() - pmouse.getX());
            desenho.height += (int) (e.getY() - pmouse.getY());
        } else if (ulcorner) {
            desenho.x += (int) (e.getX() - pmouse.getX());
            desenho.width -= (int) (e.getX() - pmouse.getX());

            desenho.y += (int) (e.getY() - pmouse.getY());
            desenho.height -= (int) (e.getY() - pmouse.getY());
        } else if (urcorner) {
            desenho.y += (int) (e.getY() - pmouse.getY());
            desenho.height -= (int) (e.getY() - pmouse.getY());
            desenho.width += (int) (e.getX() - pmouse.getX());
        } else if (bedge) {
            desenho.height += (int) (e.getY() - pmouse.getY());
        } else if (uedge) {
            desenho.y += (int) (e.getY() - pmouse.getY());
            desenho.height -= (int) (e.getY() - pmouse.getY());
        } else if (ledge) {
            desenho.x += (int) (e.getX() - pmouse.getX());
            desenho.width -= (int) (e.getX() - pmouse.getX());
        } else if (rEdge) {
            desenho.width += (int) (e.getX() - pmouse.getX());
        } else {
            desenho.width = e.getX() - (int) desenho.getX();
            desenho.height = e.getY() - (int) desenho.getY();
        }

        pmouse.setLocation(e.getPoint());

        repaint();
    }

    /**
     * Clean-up order matters. First negative sizes are flipped: x=200, w=-50 becomes x=150, w=50.
     * Then a rectangle lying wholly beyond the preview on an axis collapses to zero size at the
     * nearest edge. Then overhangs are trimmed on the right and bottom, then on the left
     * and top. With the preview from 20 to 340, x=300 and w=80 ends at w=40.
     */
    public void mouseReleased(MouseEvent e) {
        if (desenho.width < 0) {
            desenho.x += desenho.width;
            desenho.width = -desenho.width;
        }

        if (desenho.height < 0) {
            desenho.y += desenho.height;
            desenho.height = -desenho.height;
        }

        if (desenho.x > regiao.x + regiao.width) {
            desenho.x = regiao.x + regiao.width;
            desenho.width = 0;
        } else if (desenho.x + desenho.width < regiao.x) {
            desenho.x = regiao.x;
            desenho.width = 0;
        }

        if (desenho.y > regiao.y + regiao.height) {
            desenho.y = regiao.y + regiao.height;
            desenho.height = 0;
        } else if (desenho.y + desenho.height < regiao.y) {
            desenho.y = regiao.y;
            desenho.height = 0;
        }

        if (desenho.x + desenho.width > regiao.x + regiao.width) {
            desenho.width = regiao.x + regiao.width - desenho.x;
        }

        if (desenho.y + desenho.height > regiao.y + regiao.height) {
            desenho.height = regiao.y + regiao.height - desenho.y;
        }

        if (desenho.x < regiao.x) {
            desenho.width -= regiao.x - desenho.x;

            desenho.x = regiao.x;
        }

        if (desenho.y < regiao.y) {
            desenho.height -= regiao.y - desenho.y;

            desenho.y = regiao.y;
        }


        setPointsLocations();

        // area takes pixel bounds, while the parent receives percentages; area itself is never
        // converted.
        area.setBounds(desenho);

        //os calculos abaixo transformam a area em porcentagem em relacao a regiao util

        int tx = (int) java.lang.Math.round((area.x - regiao.x) * 100.0 / regiao.width);
        int ty = (int) java.lang.Math.round((area.y - regiao.y) * 100.0 / regiao.height);
        int tw = (int) java.lang.Math.round(area.width * 100.0 / regiao.width);
        int th = (int) java.lang.Math.round(area.height * 100.0 / regiao.height);

        // Rounding can make position and size exceed 100, for example 34+67=101, so the size is
        // cut to 66 and the selection never reaches past the screen.
        if (tx + tw > 100) {
            tw = 100 - tx;
        }

        if (ty + th > 100) {
            th = 100 - ty;
        }

        if (parent != null) {
            parent.setArea(tx + "%," + ty + "%," + tw + "%," + th + "%");

            parent.atualiza();
        }

        // Every flag is cleared so that the next press picks its mode again from scratch.
        bedge = false;
        uedge = false;
        ledge = false;
        rEdge = false;

        blcorner = false;
        brcorner = false;
        ulcorner = false;
        urcorner = false;
        moving = false;

        dragging = false;
        repaint();
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mouseMoved(MouseEvent arg0) {
    }

    /**
     * A Point with a radius, used as a draggable handle centred on its location.
     */
    public class Circulo extends Point {
        int raio;

        public Circulo(int raio) {
            this.raio = raio;
        }

        /**
         * Inclusive circle test on squared distances, so no square root is taken: with radius 5,
         * the point (3,4) away lies on the edge and counts as inside.
         */
        public boolean contem(int x, int y) {
            if (((this.x - x) * (this.x - x)) + ((this.y - y) * (this.y - y)) <= raio * raio) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Drawn as a yellow disc with a black outline of diameter 2*raio around the point.
         */
        public void desenha(Graphics g) {
            g.setColor(Color.yellow);
            g.fillOval(x - raio, y - raio, raio * 2, raio * 2);
            g.setColor(Color.black);
            g.drawOval(x - raio, y - raio, raio * 2, raio * 2);
        }
    }
}
