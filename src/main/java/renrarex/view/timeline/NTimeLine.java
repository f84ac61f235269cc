/*
 * NTimeLine is a Swing component that shows media items as rounded bars on five stacked track
 * rows, with time running along the x axis. Its inner UI delegate paints the tiled row background,
 * the main video bar, each element and any pending dropped element, then widens the component to
 * fit the rightmost bar. Mouse listeners track the hovered element and the selection, and dragging
 * moves or resizes a bar or changes its row. The DELETE key and a remove icon discard the selected
 * element, and every listener gets a SelectEvent when the selection may have changed.
 * createProject sorts the main video and the elements into a Projeto by type.
 */
package renrarex.view.timeline;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;

import renrarex.Resolucao;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Audio;
import renrarex.componentes.Imagem;
import renrarex.componentes.MediaTransfer;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.componentes.Video;
import renrarex.view.timeline.event.TimeLineListener;

public class NTimeLine extends JComponent {

    private Resolucao resolucao;
    /**
     * Each constructor call stores the new instance here, so this refers to the most recently
     * created timeline; being static, it is shared by all instances.
     */
    public static NTimeLine ativa;

    public Resolucao getResolucao() {
        return resolucao;
    }

    public void setResolucao(Resolucao resolucao) {
        this.resolucao = resolucao;
    }

    /**
     * Formats the value as two colon-separated fields: the quotient by 60, then the remainder,
     * each padded to two digits. Example: 75 gives 75/60 = 1 → "01" and 75%60 = 15 → "01:15". The
     * first field is not wrapped, so 3725 gives "62:05". Any negative value gives "00:00".
     */
    public static String convertTime(long tempo) {
        if (tempo < 0) {
            return "00:00";
        }
        String retorno = "";
        retorno += (tempo / 60 >= 10 ? "" + (tempo / 60) : "0" + (tempo / 60));
        tempo = tempo % 60;
        retorno += ":" + (tempo >= 10 ? "" + tempo : "0" + tempo);
        return retorno;
    }
    //MAIN VIDEO
    public static Color MAIN_VIDEO = new Color(0xEE, 0xEE, 0xEE, 0xEE);
    /**
     * The five colors stand for the five rows, in the order NEUTRAL 0, RED 1, GREEN 2, YELLOW 3,
     * BLUE 4. Row lookups compare by reference, so an element whose color is an equal but separate
     * Color object lands in row 0.
     */
    public static Color NEUTRAL = new Color(0xDD, 0xDD, 0xDD, 0xDD);
    public static Color RED = new Color(0xFF, 0x88, 0x88, 0xCC);
    public static Color BLUE = new Color(0x88, 0x88, 0xFF, 0xCC);
    public static Color YELLOW = new Color(0xFF, 0xFF, 0x88, 0xCC);
    public static Color GREEN = new Color(0x88, 0xFF, 0x88, 0xCC);
    /**
     * Loaded on first paint. img1 is a row's left cap; its height is the row height and its width
     * is where time zero starts. img2 is the tile repeated largura times, img3 is the right cap,
     * and img4 is the remove icon. The mouse handlers and novo(...) also read img1, so they need a
     * paint to have run first.
     */
    BufferedImage img1;
    BufferedImage img2;
    BufferedImage img3;
    BufferedImage img4;
    /**
     * Time units per pixel. A pixel x maps to the time (x - img1 width) * unidade, and a time t
     * maps to t / unidade pixels. With .95, a start of 19 lies 20 pixels right of the left cap.
     */
    double unidade = .95;

    /**
     * Commits a drop. A clone of the pending element novo, not novo itself, is added to elementos,
     * selected and announced to every listener. The cast requires novo to also be a
     * PropriedadesGerais. novo stays set, so paint keeps drawing its preview until it is reset
     * through novo(...). A clone failure is only logged.
     */
    public void fimDrop() {
        if (novo != null) {
            try {
                selected = (TimeElement) ((PropriedadesGerais) (novo)).clone();
                elementos.add(selected);
                for (TimeLineListener t : timelinelistener) {
                    t.onSelect(new SelectEvent(selected));
                }
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(NTimeLine.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Painting delegate installed by the constructor. As an inner class it reads and writes the
     * enclosing timeline's fields directly, including largura and the cached images.
     */
    class TimelineUI extends ComponentUI {

        @Override
        public void paint(Graphics graphics, JComponent c) {
            NTimeLine timeline = (NTimeLine) c;

            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            // Each image is read once and then reused. An IOException ends this paint early and is
            // logged.
            try {
                if (img1 == null) {
                    img1 = ImageIO.read(TimelineUI.class.getResource("/images/timeline1.png"));
                }
                if (img2 == null) {
                    img2 = ImageIO.read(TimelineUI.class.getResource("/images/timeline2.png"));
                }
                if (img3 == null) {
                    img3 = ImageIO.read(TimelineUI.class.getResource("/images/timeline3.png"));
                }
                if (img4 == null) {
                    img4 = ImageIO.read(TimelineUI.class.getResource("/images/remove.png"));
                }
                // Draws five rows, one per track color. Each row is the left cap, then largura
                // middle tiles, then the right cap, stacked downward by img1's height.
                int y = 0;
                for (int k = 0; k < 5; k++) {
                    g.drawImage(img1, 0, y, timeline);
                    int x = img1.getWidth();
                    for (int i = 0; i < largura; i++) {
                        g.drawImage(img2, x, y, timeline);
                        x += img2.getWidth();
                    }
                    g.drawImage(img3, x, y, timeline);
                    y += img1.getHeight();
                }
                // The label shows the time at the last mouse move, drag or drop preview. The
                // remove icon at (10,5) is drawn only while something is selected, which matches
                // the hit box mousePressed tests.
                String tempo = NTimeLine.convertTime(time);
                g.setColor(new Color(0x88, 0x88, 0xFF, 0xFF));
                g.setFont(new Font("Vera", Font.PLAIN, 14));
                if (selected != null) {
                    g.drawImage(img4, 10, 5, timeline);
                }
                g.drawString(tempo, 35, 20);


                // max collects the rightmost pixel reached by any bar, so the component width can
                // follow its content.
                int max = 0;
                // The main video uses a thinner bar, 11 pixels high at y 16, and is not tied to a
                // color row. Hover detection scans only elementos, so this bar becomes selected
                // only through setSelected.
                if (timeline.midiaPrincipal != null) {
                    y = 11;
                    // x1 is the left cap width plus inicio / unidade, truncated to int. The bar
                    // width is duracao / unidade, so a duration of 38 gives 40 pixels.
                    int x1 = img1.getWidth() + (int) (timeline.midiaPrincipal.getInicio() / unidade);
                    int y1 = y + 5;
                    int y2 = 11;
                    int x2 = (int) (timeline.midiaPrincipal.getDuracao() / unidade);
                    max = Math.max(max, x1 + x2);

                    g.setColor(MAIN_VIDEO);
                    g.fillRoundRect(x1, y1, x2, y2, 10, 10);
                    g.setColor(new Color(0, 0, 0, 0x33));
                    g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    if (selected == timeline.midiaPrincipal) {
                        g.setColor(Color.BLACK);
                        g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    }

                }

                // Each element's row is its color's index times the row height. The bar is 23
                // pixels high and starts 5 pixels below the row top. It is filled with its color
                // and given a faint outline, or a black one when selected. Later elements in the
                // list are drawn on top.
                for (TimeElement elemento : elementos) {
                    y = 0;
                    if (elemento.getColor() == NEUTRAL) {
                        y = img1.getHeight() * 0;
                    } else if (elemento.getColor() == RED) {
                        y = img1.getHeight() * 1;
                    } else if (elemento.getColor() == GREEN) {
                        y = img1.getHeight() * 2;
                    } else if (elemento.getColor() == YELLOW) {
                        y = img1.getHeight() * 3;
                    } else if (elemento.getColor() == BLUE) {
                        y = img1.getHeight() * 4;
                    }
                    int x1 = img1.getWidth() + (int) (elemento.getInicio() / unidade);
                    int y1 = y + 5;
                    int y2 = 23;
                    int x2 = (int) (elemento.getDuracao() / unidade);
                    max = Math.max(max, x1 + x2);

                    g.setColor(elemento.getColor());
                    g.fillRoundRect(x1, y1, x2, y2, 10, 10);
                    g.setColor(new Color(0, 0, 0, 0x33));
                    g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    if (selected == elemento) {
                        g.setColor(Color.BLACK);
                        g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    }
                }
                // The pending drop is drawn exactly like a stored element, at the place set by
                // novo(...), so the user sees where it will land before fimDrop commits a copy.
                if (novo != null) {
                    y = 0;
                    if (novo.getColor() == NEUTRAL) {
                        y = img1.getHeight() * 0;
                    } else if (novo.getColor() == RED) {
                        y = img1.getHeight() * 1;
                    } else if (novo.getColor() == GREEN) {
                        y = img1.getHeight() * 2;
                    } else if (novo.getColor() == YELLOW) {
                        y = img1.getHeight() * 3;
                    } else if (novo.getColor() == BLUE) {
                        y = img1.getHeight() * 4;
                    }
                    int x1 = img1.getWidth() + (int) (timeline.novo.getInicio() / unidade);
                    int y1 = y + 5;
                    int y2 = 23;
                    int x2 = (int) (timeline.novo.getDuracao() / unidade);
                    max = Math.max(max, x1 + x2);

                    g.setColor(timeline.novo.getColor());
                    g.fillRoundRect(x1, y1, x2, y2, 10, 10);
                    g.setColor(new Color(0, 0, 0, 0x33));
                    g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    if (selected == timeline.novo) {
                        g.setColor(Color.BLACK);
                        g.drawRoundRect(x1, y1, x2, y2, 10, 10);
                    }
                }
                // Tiles needed to reach max, plus one. For example, max 230 with a 50-pixel tile
                // gives 230/50+1 = 5. The component is resized, revalidated and repainted only
                // when this count changes, so paints stop once the width is stable. The cast needs
                // the grandparent to be a JScrollPane, as in main, where the viewport sits between
                // them.
                if (largura != max / img2.getWidth() + 1) {
                    largura = max / img2.getWidth() + 1;
                    // The preferred width is max plus the right cap. The minimum and maximum
                    // widths add one tile and the left cap on top of that. The height stays at the
                    // current height.
                    c.setPreferredSize(new Dimension(max + img3.getWidth(), c.getHeight()));
                    c.setMaximumSize(new Dimension(max + img3.getWidth() + img2.getWidth() + img1.getWidth(), c.getHeight()));
                    c.setMinimumSize(new Dimension(max + img3.getWidth() + img2.getWidth() + img1.getWidth(), c.getHeight()));
                    ((JScrollPane) (c.getParent().getParent())).revalidate();
                    NTimeLine.this.repaint();
                }
            } catch (IOException ex) {
                Logger.getLogger(NTimeLine.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /**
     * Every mouse release, every removal and fimDrop send each listener a SelectEvent carrying the
     * current selection, which may be null.
     */
    private Vector<TimeLineListener> timelinelistener = new Vector<TimeLineListener>();

    public void addTimeLineListener(TimeLineListener t) {
        timelinelistener.add(t);
    }
    /**
     * Number of middle tiles per row. It starts at 1, and paint recomputes it from the widest bar.
     */
    private int largura = 1;
    /**
     * The element under the pointer at the last mouse move, or null. mousePressed turns it into
     * the selection.
     */
    private TimeElement hover;
    /**
     * Set by mouseMoved when the pointer is near a bar's right end. It decides whether a drag
     * changes the duration or the start.
     */
    private boolean resize = false;
    private TimeElement selected;

    public TimeElement getSelected() {
        return selected;
    }

    public void setSelected(TimeElement selected) {
        this.selected = selected;
    }
    /**
     * The selected bar's bounds at press time, computed by mousePressed with the same formula
     * paint uses.
     */
    private Rectangle moving = new Rectangle();
    /**
     * Distance from the bar's left edge to the press point. Subtracting it during a drag keeps the
     * grabbed spot under the pointer instead of snapping the left edge to it.
     */
    private int movingDif = 0;
    /**
     * Element being dragged in from outside, drawn as a preview. novo(...) sets it, and fimDrop
     * adds a clone of it to elementos.
     */
    private TimeElement novo;

    /**
     * Returns the live list, not a copy, so changes made through it show on the next paint.
     */
    public List<TimeElement> getElementos() {
        return elementos;
    }

    public void setElementos(List<TimeElement> elementos) {
        this.elementos = elementos;
    }

    /**
     * Registers this as ativa, installs the paint delegate and the media transfer handler, and
     * wires the keyboard and mouse. DELETE is bound with WHEN_IN_FOCUSED_WINDOW, so it fires
     * whenever this timeline's window has focus, even if another component holds it.
     */
    public NTimeLine() {
        ativa = this;
        setUI(new TimelineUI());
        setTransferHandler(MediaTransfer.getMediaTransfer());
        setFocusable(true);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "remover");

        getActionMap().put("remover", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes the selected element from elementos, clears the selection and sends
                // listeners a null selection, then repaints.
                if (getSelected() != null) {
                    getElementos().remove(getSelected());
                    setSelected(null);
                    for (TimeLineListener t : timelinelistener) {
                        t.onSelect(new SelectEvent(selected));
                    }
                    repaint();
                }
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Each release reports the current selection, whether it changed or not.
                for (TimeLineListener t : timelinelistener) {
                    t.onSelect(new SelectEvent(selected));
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press inside the remove icon deletes the selected element and returns early,
                // so the press does not reselect anything. img4 stays null until the first paint.
                if (selected != null) {
                    if (img4 != null) {
                        Rectangle r = new Rectangle(10, 5, img4.getWidth(), img4.getHeight());
                        if (r.contains(e.getPoint())) {
                            elementos.remove(selected);
                            selected = null;
                            for (TimeLineListener t : timelinelistener) {
                                t.onSelect(new SelectEvent(selected));
                            }
                            NTimeLine.this.repaint();
                            return;
                        }
                    }
                }
                // Otherwise, the element hovered at the last move becomes the selection, and a
                // press on empty space clears it.
                selected = hover;
                if (selected != null) {
                    // Rebuilds the bar rectangle from its row and times. Example: a bar whose x1
                    // is 120, pressed at x 150, gives a movingDif of 30.
                    int y = 0;
                    if (selected.getColor() == NEUTRAL) {
                        y = img1.getHeight() * 0;
                    } else if (selected.getColor() == RED) {
                        y = img1.getHeight() * 1;
                    } else if (selected.getColor() == GREEN) {
                        y = img1.getHeight() * 2;
                    } else if (selected.getColor() == YELLOW) {
                        y = img1.getHeight() * 3;
                    } else if (selected.getColor() == BLUE) {
                        y = img1.getHeight() * 4;
                    }
                    int x1 = img1.getWidth() + (int) (selected.getInicio() / unidade);
                    int y1 = y + 5;
                    int y2 = 23;
                    int x2 = (int) (selected.getDuracao() / unidade);
                    moving.setLocation(x1, y1);
                    moving.setSize(x2, y2);
                    movingDif = e.getX() - x1;
                }
                NTimeLine.this.repaint();
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
                // Converts the pointer x back to time for the label. A pointer 20 pixels past the
                // left cap gives (long)(20 * .95) = 19, and left of the cap the value is negative
                // and shows as 00:00.
                time = (long) ((e.getX() - img1.getWidth()) * unidade);
                Rectangle rect = new Rectangle();
                // The cursor and hover are reset on every move. Every element is tested and the
                // last hit in list order wins, which is also the bar painted on top.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                hover = null;
                for (TimeElement elemento : elementos) {
                    int y = 0;
                    if (elemento.getColor() == NEUTRAL) {
                        y = img1.getHeight() * 0;
                    } else if (elemento.getColor() == RED) {
                        y = img1.getHeight() * 1;
                    } else if (elemento.getColor() == GREEN) {
                        y = img1.getHeight() * 2;
                    } else if (elemento.getColor() == YELLOW) {
                        y = img1.getHeight() * 3;
                    } else if (elemento.getColor() == BLUE) {
                        y = img1.getHeight() * 4;
                    }
                    int x1 = img1.getWidth() + (int) (elemento.getInicio() / unidade);
                    int y1 = y + 5;
                    int y2 = 23;
                    int x2 = (int) (elemento.getDuracao() / unidade);
                    rect.setLocation(x1, y1);
                    rect.setSize(x2, y2);

                    if (rect.contains(e.getPoint())) {
                        hover = elemento;
                        // Since rect must contain the point, only the 5 pixels just inside the
                        // right end, x1+x2-5 < x < x1+x2, switch to resize mode. Anywhere else on
                        // the bar means move mode.
                        if ((x1 + x2 - 5) < e.getX() && (e.getX() < x1 + x2 + 5)) {
                            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                            resize = true;
                        } else {
                            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                            resize = false;
                        }
                    }
                }
                NTimeLine.this.repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (selected != null) {
                    // The pointer's row, y divided by the row height, picks the color. Rows 0 to 3
                    // map to the first four colors, and any other quotient, such as below the
                    // fifth row or well above the first, gives BLUE.
                    int select = e.getY() / img1.getHeight();
                    switch (select) {
                        case 0:
                            selected.setColor(NEUTRAL);
                            break;
                        case 1:
                            selected.setColor(RED);
                            break;
                        case 2:
                            selected.setColor(GREEN);
                            break;
                        case 3:
                            selected.setColor(YELLOW);
                            break;
                        default:
                            selected.setColor(BLUE);
                            break;
                    }
                    if (resize) {
                        // In resize mode the pointer sets the end time, and the duration becomes
                        // that end minus the unchanged start.
                        long fim = (long) ((e.getX() - img1.getWidth()) * unidade);
                        selected.setDuracao(fim - selected.getInicio());
                        time = fim;
                    } else {
                        // In move mode the start follows the pointer minus the grab offset,
                        // floored at 0. Example: pointer x 150, offset 30 and a 20-pixel cap give
                        // (150-30-20)*.95 = 95.
                        long inicio = (long) ((e.getX() - movingDif - img1.getWidth()) * unidade);
                        if (inicio < 0) {
                            inicio = 0;
                        }
                        selected.setInicio(inicio);
                        time = inicio;
                    }
                    NTimeLine.this.repaint();
                }
            }
        });

    }

    /**
     * Places the drop preview at the mouse point with the same mapping a move drag uses: start
     * from x floored at 0, color from the row of y. The element keeps its own duration. Passing
     * null hides the preview.
     */
    public void novo(TimeElement novo, Point mouse) {
        this.novo = novo;
        if (novo != null) {
            long inicio = (long) ((mouse.getX() - img1.getWidth()) * unidade);
            if (inicio < 0) {
                inicio = 0;
            }
            this.novo.setInicio(inicio);

            int select = (int) (mouse.getY() / img1.getHeight());
            time = inicio;
            switch (select) {
                case 0:
                    this.novo.setColor(NEUTRAL);
                    break;
                case 1:
                    this.novo.setColor(RED);
                    break;
                case 2:
                    this.novo.setColor(GREEN);
                    break;
                case 3:
                    this.novo.setColor(YELLOW);
                    break;
                default:
                    this.novo.setColor(BLUE);
                    break;
            }
        }
        repaint();
    }

    /**
     * Appends to the end of elementos and prints a trace line without repainting. The add compiles
     * because PropriedadesGerais is a kind of TimeElement.
     */
    public void addElemento(int pos, PropriedadesGerais elemento) {
        System.out.println("ADICIONAR");
        elementos.add(elemento);
    }
    /**
     * Time shown in the label, updated by mouse moves, drags and novo(...).
     */
    private long time = 0;
    /**
     * The main video, kept apart from elementos and drawn on its own thin bar.
     */
    private Video midiaPrincipal = null;
    private List<TimeElement> elementos = new LinkedList<TimeElement>();

    public Video getMidiaPrincipal() {
        return midiaPrincipal;
    }

    public void setMidiaPrincipal(Video midiaPrincipal) {
        this.midiaPrincipal = midiaPrincipal;
        repaint();
    }

    /**
     * Builds a Projeto from the current state. The main video goes first into the video list and
     * sets temVideoPrincipal. Then each element is added to every list whose type it matches, so
     * one that matches several types appears in each, and one matching none of the four is left
     * out.
     */
    public Projeto createProject() {
        Projeto p = new Projeto();
        p.setResolucao(resolucao);
        if (getMidiaPrincipal() != null) {
            p.getVideos().add(getMidiaPrincipal());
            p.setTemVideoPrincipal(true);
        } else {
            p.setTemVideoPrincipal(false);
        }
        for (TimeElement e : elementos) {
            if (e instanceof Video) {
                p.getVideos().add((Video) e);
            }
            if (e instanceof Audio) {
                p.getAudios().add((Audio) e);
            }
            if (e instanceof Imagem) {
                p.getImagens().add((Imagem) e);
            }
            if (e instanceof Aplicativo) {
                p.getAplicativos().add((Aplicativo) e);
            }
        }
        return p;
    }

    /**
     * Stand-alone demo that shows 28 test bars in a 500 by 500 frame. The timeline sits inside a
     * JScrollPane, which paint needs as its grandparent.
     */
    public static void main(String[] args) {

        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 500, 500);
        NTimeLine teste = new NTimeLine();
        Vector<TimeElement> elementos = new Vector<TimeElement>();

        elementos.add(TimeElement.createTest(10, 40, RED, "Teste 1"));
        elementos.add(TimeElement.createTest(59, 10, BLUE, "Teste 2"));
        elementos.add(TimeElement.createTest(23, 28, GREEN, "Teste 3"));
        elementos.add(TimeElement.createTest(64, 15, GREEN, "Teste 4"));
        elementos.add(TimeElement.createTest(15, 55, RED, "Teste 5"));
        elementos.add(TimeElement.createTest(30, 20, YELLOW, "Teste 6"));
        elementos.add(TimeElement.createTest(25, 40, RED, "Teste 7"));
        elementos.add(TimeElement.createTest(10, 40, RED, "Teste 1"));
        elementos.add(TimeElement.createTest(59, 10, BLUE, "Teste 2"));
        elementos.add(TimeElement.createTest(23, 28, RED, "Teste 3"));
        elementos.add(TimeElement.createTest(64, 15, GREEN, "Teste 4"));
        elementos.add(TimeElement.createTest(15, 55, RED, "Teste 5"));
        elementos.add(TimeElement.createTest(30, 20, YELLOW, "Teste 6"));
        elementos.add(TimeElement.createTest(25, 40, RED, "Teste 7"));
        elementos.add(TimeElement.createTest(10, 40, RED, "Teste 1"));
        elementos.add(TimeElement.createTest(59, 10, BLUE, "Teste 2"));
        elementos.add(TimeElement.createTest(23, 28, GREEN, "Teste 3"));
        elementos.add(TimeElement.createTest(64, 15, GREEN, "Teste 4"));
        elementos.add(TimeElement.createTest(15, 55, RED, "Teste 5"));
        elementos.add(TimeElement.createTest(30, 20, YELLOW, "Teste 6"));
        elementos.add(TimeElement.createTest(25, 40, RED, "Teste 7"));
        elementos.add(TimeElement.createTest(10, 40, RED, "Teste 1"));
        elementos.add(TimeElement.createTest(59, 10, BLUE, "Teste 2"));
        elementos.add(TimeElement.createTest(23, 28, BLUE, "Teste 3"));
        elementos.add(TimeElement.createTest(64, 15, GREEN, "Teste 4"));
        elementos.add(TimeElement.createTest(15, 55, RED, "Teste 5"));
        elementos.add(TimeElement.createTest(30, 20, YELLOW, "Teste 6"));
        elementos.add(TimeElement.createTest(25, 40, RED, "Teste 7"));

        teste.elementos = elementos;

        frame.setContentPane(new JScrollPane(teste));
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
