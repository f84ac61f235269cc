/*
 * Custom Swing painting for menu headers, applied here to the JMenus of the demo frame. The
 * background is a vertical light-blue gradient. While a menu is selected, a tab shape from
 * selectPath is overlaid at the bottom edge. The label is then drawn centred, with a colour and a
 * one-pixel offset that depend on selection. The main method builds a demo frame whose second menu
 * swaps the frame's content pane on select and deselect.
 */
package renrarex.view.timeline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.basic.BasicMenuUI;

public class MenuNovo extends BasicMenuUI {

    @Override
    protected void paintMenuItem(Graphics gg, JComponent jc, Icon icon, Icon icon1,
            Color color, Color color1, int i) {
        // BasicMenuItemUI's painting calls the overridden paintBackground and paintText, so both
        // customisations take effect through this call.
        super.paintMenuItem(gg, jc, icon, icon1, color, color1, i);

    }

    @Override
    protected void paintText(Graphics g, JMenuItem jmi, Rectangle rctngl, String text) {
        Graphics2D g2 = (Graphics2D) g;
        if (jmi.isSelected()) {
            g.setColor(Color.BLACK);
            // The label is centred across the whole item, and the given text rectangle is not
            // used. For example, width 150 and text width 40 give x = 55. The baseline sits on the
            // item's bottom edge, so descenders fall outside the visible area.
            g.drawString(text, jmi.getWidth() / 2 - g2.getFontMetrics().stringWidth(text) / 2, jmi.getHeight());
        } else {
            g.setColor(new Color(44, 133, 175));
            // Unselected text is shifted one pixel left and up, so the label moves slightly when
            // selection changes.
            g.drawString(text, (jmi.getWidth() / 2 - g2.getFontMetrics().stringWidth(text) / 2) - 1, jmi.getHeight() - 1);
        }
    }

    // Tab-shaped outline with rounded top corners, anchored to the bottom edge of the menu item.
    public Path2D selectPath(int width, int height) {
        GeneralPath selectPath = new GeneralPath();


        // The base line is the installed item's own height. The height parameter only sets how far
        // the tab rises above that bottom edge.
        selectPath.moveTo(15, menuItem.getHeight());



        // The control points give a rounded corner from the bottom at x = 15 to the top at x = 30.
        // The right side mirrors it from width - 15 to width.
        selectPath.curveTo(15, menuItem.getHeight(),
                15, menuItem.getHeight() - height,
                15 + 15, menuItem.getHeight() - height);
        selectPath.lineTo(width - 15, menuItem.getHeight() - height);
        selectPath.curveTo(width - 15, menuItem.getHeight() - height,
                width, menuItem.getHeight() - height,
                width, menuItem.getHeight());
        selectPath.lineTo(15, menuItem.getHeight());

        return selectPath;
    }

    @Override
    protected void paintBackground(Graphics gg, JMenuItem jmi, Color color) {
        Graphics2D graph2D = (Graphics2D) gg;

        if (jmi.isSelected()) {
            GradientPaint gra = new GradientPaint(0, 0, new Color(238, 246, 249), 0, jmi.getSize().height,
                    new Color(199, 217, 227));

            graph2D.setPaint(gra);
            graph2D.fillRect(0, 0, jmi.getSize().width, jmi.getSize().height);

            // This gradient starts at the tab's top and fades to white at the bottom. With item
            // height 25 and font height 16, it starts at y = 4.
            GradientPaint graAntigraca = new GradientPaint(0, jmi.getHeight() - graph2D.getFontMetrics().getHeight() - 5, new Color(199, 217, 227), 0, jmi.getSize().height,
                    new Color(255, 255, 255));

            graph2D.setPaint(graAntigraca);
            // Passing width minus 15 keeps a 15-pixel margin on both sides. A 150-wide menu gets a
            // tab spanning x 15 to 135.
            graph2D.fill(selectPath(jmi.getSize().width - 15, graph2D.getFontMetrics().getHeight() + 5));
        } else {
            GradientPaint gra = new GradientPaint(0, 0, new Color(238, 246, 249), 0, jmi.getSize().height,
                    new Color(199, 217, 227));
            graph2D.setPaint(gra);
            graph2D.fillRect(0, 0, jmi.getSize().width, jmi.getSize().height);
        }
    }

    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        frame.setBounds(0, 0, 500, 500);

        frame.setLayout(new BorderLayout());
        JMenuBar jmb = new JMenuBar();
        jmb.setBorder(new EmptyBorder(0, 0, 0, 0));
        JMenu menu = new JMenu("Menu 1");
        
        final JPanel painelMenu = new JPanel();
        painelMenu.setBackground(Color.RED);
        painelMenu.setBorder(new EmptyBorder(0, 0, 0, 0));
        painelMenu.setBounds(0, 0, 500, 100);

        menu.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The preferred width is the width the label is centred in.
        menu.setPreferredSize(new Dimension(150, 25));
        menu.setUI(new MenuNovo());

        jmb.add(menu);
        menu = new JMenu("Menu 2");
        // The popup is placed at offset 5000, 5000, so the menu's effect comes from its listener.
        menu.setMenuLocation(5000,5000);
        menu.addMenuListener(new MenuListener() {

            @Override
            public void menuSelected(MenuEvent me) {
                // The new content pane is laid out before it is painted.
                frame.setContentPane(painelMenu);
                frame.revalidate();
                frame.repaint();
            }

            @Override
            public void menuDeselected(MenuEvent me) {
                // Each deselection installs a new empty panel.
                frame.setContentPane(new JPanel());
                frame.revalidate();
                frame.repaint();
            }

            @Override
            public void menuCanceled(MenuEvent me) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });


        menu.setBorder(new EmptyBorder(0, 0, 0, 0));
        menu.setPreferredSize(new Dimension(250, 25));
        menu.setUI(new MenuNovo());
        menu.setBorderPainted(false);
        jmb.add(menu);

        frame.setJMenuBar(jmb);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
