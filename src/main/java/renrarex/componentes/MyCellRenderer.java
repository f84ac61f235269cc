/*
 * Renders each list entry as its name with an icon chosen by media type, reusing this one label
 * for every cell. The icons load once from classpath images and are shared by all renderers.
 */
package renrarex.componentes;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MyCellRenderer extends JLabel implements ListCellRenderer {

    static ImageIcon video = new ImageIcon(MyCellRenderer.class.getResource("/images/video.png"));
    static ImageIcon imagem = new ImageIcon(MyCellRenderer.class.getResource("/images/image.png"));
    static ImageIcon audio = new ImageIcon(MyCellRenderer.class.getResource("/images/audio.png"));
    static ImageIcon aplicativo = new ImageIcon(MyCellRenderer.class.getResource("/images/btRed.png"));

    public Component getListCellRendererComponent(JList list, Object item, int index,
            boolean isSelected, boolean cellHasFocus) {

        // Every list item must be a PropriedadesGerais; anything else throws ClassCastException.
        PropriedadesGerais value = (PropriedadesGerais) item;
        String s = value.getNome();
        setText(s);
        if (value instanceof Video) {
            setIcon(video);
        }
        if (value instanceof Audio) {
            setIcon(audio);
        }
        if (value instanceof Imagem) {
            setIcon(imagem);
        }
        if (value instanceof Aplicativo) {
            setIcon(aplicativo);
        }
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // A JLabel is transparent by default, so without this line the selection background would
        // not be painted.
        setOpaque(true);
        return this;
    }
}
