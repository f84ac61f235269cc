/*
 * A fixed-size, clickable thumbnail for an image-valued Atributo. setObj shows the image named by
 * the attribute's value. A click opens a file chooser filtered to image files; when the user
 * approves, the chosen file is shown and its absolute path is written back into the attribute. The
 * last folder browsed is kept in a static field shared by every instance, and setObj must be
 * called before the first click because the click handler writes to obj.
 */
package renrarex.componentes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import renrarex.view.FilePreviewer;

public class ImagemSelector extends JComponent {

    /**
     * Shared by all selectors, so each chooser opens in the folder used last; null until a file is
     * approved.
     */
    static File path = null;
    private Atributo obj;

    /**
     * Setting all four sizes keeps layout managers from stretching or shrinking the component.
     */
    public void setTamanho(int w, int h) {
        setSize(new Dimension(w, h));
        setMinimumSize(new Dimension(w, h));
        setMaximumSize(new Dimension(w, h));
        setPreferredSize(new Dimension(w, h));
    }

    public Atributo getObj() {
        return obj;
    }

    public void setObj(Atributo obj) {
        // The value must not be null, because it is read as a file path.
        setCaminho(new File(obj.getValor().toString()));
        this.obj = obj;
    }

    public ImagemSelector() {
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                JFileChooser f = null;
                if (path == null) {
                    f = new JFileChooser();

                } else {
                    f = new JFileChooser(path);
                }
                FilePreviewer previewer = new FilePreviewer(f);
                f.setAccessory(previewer);
                f.addChoosableFileFilter(new FileFilter() {

                    // Folders pass so the user can browse; a file passes when its name contains
                    // one of the four extensions anywhere.
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            if (f.getName().toLowerCase().indexOf(".jpg") >= 0 || f.getName().toLowerCase().indexOf(".png") >= 0 ||
                                    f.getName().toLowerCase().indexOf(".bmp") >= 0 || f.getName().toLowerCase().indexOf(".gif") >= 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }

                    public String getDescription() {
                        return "Imagem";
                    }
                });

                // Cancel or an error leaves the image, the attribute and path unchanged.
                int retorno = f.showOpenDialog(null);
                if (retorno == JFileChooser.APPROVE_OPTION) {
                    setCaminho(f.getSelectedFile());
                    obj.setValor(caminho.getAbsolutePath());
                    path = f.getCurrentDirectory();
                }

            }
        });
    }

    protected void paintComponent(Graphics g) {

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (imagem != null) {
            // Stretches the whole image to the component size without keeping its aspect ratio.
            g.drawImage(imagem, 0, 0, getWidth(), getHeight(), 0, 0, imagem.getWidth(this), imagem.getHeight(this), this);
        }

        g.setColor(Color.BLACK);
        // drawRect covers width + 1 pixels, so width - 1 keeps the border inside the component.
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
    private Image imagem;
    private File caminho;

    public File getCaminho() {
        return caminho;
    }

    public void setCaminho(File caminho) {
        this.caminho = caminho;

        try {
            // ImageIO.read returns null for formats it cannot decode, which shows a blank white
            // box, the same as a read failure.
            imagem = ImageIO.read(caminho);
        } catch (IOException ex) {
            imagem = null;
        }
        setToolTipText(caminho.getAbsolutePath());
        repaint();
    }
}
