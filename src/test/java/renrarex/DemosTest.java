/*
 * Runs each demo main of the program and checks that it opens a new visible JFrame or, for the
 * font demo, what it prints to standard error. The helper abre records the frames that already
 * exist, runs main on the event thread, then polls until a showing JFrame appears that was not in
 * that record. Each window is disposed after its check, so it stops showing and cannot match a
 * later demo's search. The timeline demo is also painted once offscreen and its element count is
 * checked.
 */
package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import renrarex.view.timeline.NTimeLine;

/**
 * Os mains de demonstracao abrem a sua janela ou imprimem.
 */
public class DemosTest {

    /**
     * Roda o main e devolve a nova janela que ele abriu.
     */
    private JFrame abre(final Runnable main) throws Exception {
        // A disposed frame may still be listed by Frame.getFrames, but the isShowing test below
        // keeps frames from earlier demos from matching.
        final Set<Frame> antes = new HashSet<Frame>(java.util.Arrays.asList(Frame.getFrames()));
        // invokeAndWait returns once main has run on the event thread, but the frame may only
        // become visible afterwards, hence the poll.
        SwingUtilities.invokeAndWait(main);
        // A one-element array lets the anonymous Callable hand back the frame it found, since
        // captured locals must be final.
        final JFrame[] nova = new JFrame[1];
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                for (Frame f : Frame.getFrames()) {
                    if (!antes.contains(f) && f.isShowing() && f instanceof JFrame) {
                        nova[0] = (JFrame) f;
                        return true;
                    }
                }
                return false;
            }
        });
        return nova[0];
    }

    @Test
    public void mainsAbremSuasJanelas() throws Exception {
        JFrame tempo = abre(new Runnable() {

            public void run() {
                renrarex.componentes.TimeManager.main(new String[0]);
            }
        });
        // Janela.acha searches depth-first and returns the first TimeManager in the content pane;
        // a null name matches any name.
        assertEquals("00:00", Janela.acha(tempo.getContentPane(), renrarex.componentes.TimeManager.class, null).getText());
        tempo.dispose();
        JFrame porcentagem = abre(new Runnable() {

            public void run() {
                br.ufsc.incod.celula.view.PercentManager.main(new String[0]);
            }
        });
        assertEquals("50%", Janela.acha(porcentagem.getContentPane(), br.ufsc.incod.celula.view.PercentManager.class, null).getText());
        porcentagem.dispose();
        // These three demos are checked only for opening a window, which is disposed at once.
        Runnable[] mains = {
            new Runnable() {

                public void run() {
                    renrarex.componentes.propriedades.editor.PainelPropriedades.main(new String[0]);
                }
            },
            new Runnable() {

                public void run() {
                    renrarex.view.timeline.MenuNovo.main(new String[0]);
                }
            },
            new Runnable() {

                public void run() {
                    renrarex.view.SeletorDeModelos.main(new String[0]);
                }
            }
        };
        for (Runnable main : mains) {
            abre(main).dispose();
        }

        final JFrame timeline = abre(new Runnable() {

            public void run() {
                NTimeLine.main(new String[0]);
            }
        });
        final NTimeLine componente = Janela.acha(timeline.getContentPane(), NTimeLine.class, null);
        // Parent then grandparent, so the component is expected inside a viewport inside a
        // JScrollPane.
        assertTrue(componente.getParent().getParent() instanceof JScrollPane);
        // Painting into a 500x500 offscreen image needs no screen; an exception inside run reaches
        // the test through invokeAndWait and fails it.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // a pintura da timeline precisa do JScrollPane acima dela
                componente.paint(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        assertEquals(28, componente.getElementos().size());
        timeline.dispose();
    }

    @Test
    public void fonteCarregaOArquivoOuImprimeOErro() throws Exception {
        // System.err is restored in finally, so later tests print normally even if an assertion
        // fails.
        PrintStream antes = System.err;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        System.setErr(new PrintStream(saida, true));
        try {
            // With the bundled font path nothing may be printed, which is checked before the
            // failing call adds its message.
            renrarex.view.Fonte.main(new String[]{"fonts/NotoMono-Regular.ttf"});
            assertEquals("", saida.toString());
            renrarex.view.Fonte.main(new String[0]);
        } finally {
            System.setErr(antes);
        }
        assertTrue(saida.toString().contains("vera.ttf not loaded"));
    }
}
