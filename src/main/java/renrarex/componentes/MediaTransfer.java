/*
 * Drag-and-drop handler that moves media items from the library tree onto the timeline. One shared
 * instance is used, so the fields videoPrincipal, novo and pos carry state from canImport to
 * importData: Swing calls canImport while the drag moves and importData on the drop. canImport
 * passes the dragged element and the pointer position to NTimeLine.novo; importData then either
 * sets the main media or calls fimDrop, and ends with novo(null, null).
 */
package renrarex.componentes;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.TimeElement;

public final class MediaTransfer extends TransferHandler {

    private MediaTransfer() {
    }
    /**
     * Created once at class load; the private constructor leaves getMediaTransfer as the only way
     * to get an instance.
     */
    private static MediaTransfer m = new MediaTransfer();

    public static MediaTransfer getMediaTransfer() {
        return m;

    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE | COPY;
    }
    /**
     * Chosen in canImport and read in importData to pick between setMidiaPrincipal and fimDrop.
     */
    boolean videoPrincipal = false;
    boolean novo = false;

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        videoPrincipal = false;
        // True when the drop action is COPY.
        novo = support.getDropAction() == TransferHandler.COPY;


        try {
            // The data must come in the PropriedadesGerais flavor; null data refuses the drop.
            if (support.getTransferable().getTransferData(PropriedadesGerais.getFlavor()) == null) {
                return false;
            }
            // Other targets accept any non-null data without updating a timeline.
            if (!(support.getComponent() instanceof NTimeLine)) {
                return true;
            }
            NTimeLine t = (NTimeLine) support.getComponent();
            // With pos at 0, both a Video and any other item reach t.novo with the current drop
            // point, and videoPrincipal stays false.
            pos = 0;
            if ((support.getTransferable().getTransferData(PropriedadesGerais.getFlavor()) instanceof Video) || pos == 1) {
                if (pos == 1) {
                    videoPrincipal = true;
                } else {
                    videoPrincipal = false;
                }
                if (support.getTransferable().getTransferData(PropriedadesGerais.getFlavor()) instanceof Video) {
                    if (t.getMidiaPrincipal() == null || pos != 1) {
                        t.novo(
                                (TimeElement) support.getTransferable().getTransferData(PropriedadesGerais.getFlavor()), support.getDropLocation().getDropPoint());
                    } else {
                        return false;
                    }
                }
            } else {

                t.novo(
                        (TimeElement) support.getTransferable().getTransferData(PropriedadesGerais.getFlavor()), support.getDropLocation().getDropPoint());
            }


        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(MediaTransfer.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (IOException ex) {
            Logger.getLogger(MediaTransfer.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        // Unless the data is null, the Video case returns false or the data cannot be read, every
        // drop is accepted.
        return true;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return true;

    }
    private int pos = 0;

    @Override
    public boolean importData(JComponent component, Transferable transferable) {
        if (component instanceof NTimeLine) {
            NTimeLine t = (NTimeLine) component;

            try {
                if (videoPrincipal) {
                    t.setMidiaPrincipal((Video) transferable.getTransferData(PropriedadesGerais.getFlavor()));

                } else {
                    t.fimDrop();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                return false;
            }
            // Called after either branch; it is the same method that canImport fed with the
            // element and the point during the drag.
            t.novo(null, null);
        }

        return true;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The library tree is the drag source; its selected node holds the media item.
        return (Transferable) ((TreeNode) ((JTree) c).getLastSelectedPathComponent()).getUserObject();
    }
}
