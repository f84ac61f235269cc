/*
 * Acts as a JFileChooser accessory that shows a thumbnail of the selected file. The constructor
 * subscribes to selected-file changes. Each change rebuilds or clears miniatura and repaints, and
 * paintComponent draws whatever miniatura holds at that moment.
 */
package renrarex.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Acessorio do seletor de arquivos que mostra a miniatura da imagem selecionada.
 */
public class FilePreviewer extends JComponent implements PropertyChangeListener {

    private Image miniatura;

    public FilePreviewer(JFileChooser chooser) {
        setPreferredSize(new Dimension(110, 100));
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        File f = (File) evt.getNewValue();
        // The thumbnail is cleared first, so a null selection, a directory or a non-image leaves
        // the area blank.
        miniatura = null;
        if (f != null && f.isFile()) {
            ImageIcon icone = new ImageIcon(f.getPath());
            // arquivos que nao sao imagem carregam com largura -1 e ficam sem miniatura
            if (icone.getIconWidth() > 0) {
                // A height of -1 keeps the aspect ratio; for example, a 400x300 image becomes
                // 100x75.
                miniatura = icone.getImage().getScaledInstance(100, -1, Image.SCALE_FAST);
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (miniatura != null) {
            // Passing this as observer repaints the component as the scaled image finishes
            // loading.
            g.drawImage(miniatura, 5, 5, this);
        }
    }
}
