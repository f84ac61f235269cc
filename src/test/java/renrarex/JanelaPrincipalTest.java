/*
 * These tests drive the running main window through the Janela helper and check the result on the
 * project model, the properties panel, the region editor and the timeline's pixel buffer. Before
 * each test, abre opens the view again and finds the library panel. The private helpers add files
 * to that panel, look up nodes and select them. Changes to Swing components run inside
 * SwingUtilities.invokeAndWait, so they happen on the event thread before the next assertion.
 * Janela.esperaTarefas sits between an action and any assertion that reads its effect.
 */
package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.application.Task;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.ufsc.incod.celula.view.PercentManager;
import renrarex.componentes.Imagem;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.componentes.TimeManager;
import renrarex.view.Biblioteca;
import renrarex.view.EditorPainel;
import renrarex.view.LinhaTempo;
import renrarex.view.timeline.NTimeLine;

/**
 * A janela principal, a biblioteca, as propriedades, o editor de regiao e a linha do tempo, como o
 * programa os junta.
 */
public class JanelaPrincipalTest {

    /**
     * The rule gives every test a fresh folder and deletes it afterwards, so generated images and
     * empty media files never meet across tests.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Reassigned before every test; the tests read the frame, the properties panel and the status
     * bar from it.
     */
    private RenraRexView view;
    /**
     * The library panel found inside the frame's content pane; adiciona, no and seleciona all work
     * on it.
     */
    private Biblioteca biblioteca;

    @Before
    public void abre() throws Exception {
        view = Janela.abre();
        biblioteca = Janela.acha(view.getFrame().getContentPane(), Biblioteca.class, null);
    }

    /**
     * Adiciona os arquivos pelo botao da biblioteca.
     */
    private void adiciona(File... arquivos) throws Exception {
        // jButton1 is the library's add button. Janela.escolhe answers the file chooser it opens,
        // and the wait lets the additions settle before callers look up nodes.
        Janela.clica(Janela.acha(biblioteca, JButton.class, "jButton1"));
        Janela.escolhe(arquivos);
        Janela.esperaTarefas();
    }

    /**
     * A null result is how the tests read "the item is not in the tree".
     */
    private DefaultMutableTreeNode no(String nome) {
        return Janela.no(biblioteca, nome);
    }

    /**
     * Returns the item that the properties panel edits once the named node is selected.
     */
    private PropriedadesGerais seleciona(String nome) throws Exception {
        return Janela.seleciona(biblioteca, nome);
    }

    @Test
    public void abreAJanelaComSuasPartes() throws Exception {
        assertTrue(view.getFrame().isShowing());
        // The configured locale must match the JVM default, and configuration.xml must exist in
        // the working directory after startup.
        assertEquals(Configuration.getConfiguration().getLocale(), Locale.getDefault());
        assertTrue(new File("configuration.xml").exists());
        NTimeLine timeline = Janela.acha(view.getFrame().getContentPane(), NTimeLine.class, null);
        // The timeline's parent is the viewport, so its grandparent is the scroll pane that holds
        // it.
        assertTrue(timeline.getParent().getParent() instanceof JScrollPane);
        assertNotNull(Janela.acha(view.getFrame().getContentPane(), LinhaTempo.class, null));
        assertNotNull(Janela.acha(view.getFrame().getContentPane(), EditorPainel.class, null));
        assertTrue(view.getMainPanel().isShowing());
        assertTrue(view.getPropriedades().isShowing());

        // a barra de status mostra a mensagem da tarefa em execucao
        Janela.esperaTarefas();
        // The latch keeps the background task alive until the status label has been checked. The
        // countDown at the end releases it; without it, doInBackground would block on await
        // forever.
        final CountDownLatch fim = new CountDownLatch(1);
        // The task goes to the application's own TaskService, whose running task's message the
        // status bar is expected to show.
        RenraRexApp.getApplication().getContext().getTaskService().execute(new Task<Object, Object>(RenraRexApp.getApplication()) {

            protected Object doInBackground() throws Exception {
                setMessage("Gerando preview de vídeo principal");
                fim.await();
                return null;
            }
        });
        final JLabel status = Janela.acha(view.getStatusBar(), JLabel.class, null);
        // The label's text is polled through Janela.espera instead of being read once, because the
        // message reaches the label after the task starts.
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return "Gerando preview de vídeo principal".equals(status.getText());
            }
        });
        fim.countDown();
    }

    @Test
    public void bibliotecaArquivaCadaTipoERemove() throws Exception {
        // notas.txt is added on its own, after the five known files, so the rejection message for
        // it can be read by itself.
        File desconhecido = pasta.newFile("notas.txt");
        // The two images are real PNGs of the given sizes, while the mpg, mp3 and ogg files are
        // empty. They are still sorted into categories, and .ogg lands under Vídeos, not Áudios.
        adiciona(Janela.imagem(pasta.getRoot(), "foto1.png", 64, 48), Janela.imagem(pasta.getRoot(), "foto2.png", 32, 32),
                pasta.newFile("filme.mpg"), pasta.newFile("musica.mp3"), pasta.newFile("clipe.ogg"));
        assertEquals("Imagens", no("foto1.png").getParent().toString());
        assertEquals("Imagens", no("foto2.png").getParent().toString());
        assertEquals("Vídeos", no("filme.mpg").getParent().toString());
        assertEquals("Áudios", no("musica.mp3").getParent().toString());
        assertEquals("Vídeos", no("clipe.ogg").getParent().toString());

        Janela.clica(Janela.acha(biblioteca, JButton.class, "jButton1"));
        Janela.escolhe(desconhecido);
        // The unrecognised file gets this message, and the next assertion shows that no node is
        // created for it.
        assertEquals("Tipo de mídia não reconhecida", Janela.mensagem());
        Janela.esperaTarefas();
        assertNull(no("notas.txt"));

        seleciona("foto2.png");
        // jButton2 removes the selected node. Clicking it on the event thread makes it act on the
        // selection set just before.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                Janela.acha(biblioteca, JButton.class, "jButton2").doClick();
            }
        });
        Janela.esperaTarefas();
        // Removing foto2.png leaves its sibling foto1.png in the Imagens category.
        assertNull(no("foto2.png"));
        assertNotNull(no("foto1.png"));

        // antes de haver projeto, a raiz da arvore e um no simples: seleciona-la e remover nada faz
        final Biblioteca nova = new Biblioteca();
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                nova.getJTree1().setSelectionRow(0);
                Janela.acha(nova, JButton.class, "jButton2").doClick();
            }
        });
    }

    @Test
    public void propriedadesEditamOItemSelecionado() throws Exception {
        // A second image is needed so a later selection can move the panel away from the first
        // item.
        adiciona(Janela.imagem(pasta.getRoot(), "editar.png", 64, 48), Janela.imagem(pasta.getRoot(), "vizinha.png", 8, 8));
        final PropriedadesGerais item = seleciona("editar.png");
        // The first text field in the properties panel is the name field, filled from the selected
        // item.
        final JTextField nome = Janela.acha(view.getPropriedades(), JTextField.class, null);
        assertEquals("editar.png", nome.getText());
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // setText alone does not rename the item; the name is only written when the
                // focusLost replayed further down runs.
                nome.setText("logotipo");
                TimeManager inicio = Janela.acha(view.getPropriedades(), TimeManager.class, null);
                // The start goes straight into the item, and the TimeManager shows it as minutes
                // and seconds: 125 s is 2 min 5 s, shown as "02:05".
                inicio.setTime(125);
            }
        });
        assertEquals(125, item.getInicio());
        assertEquals("02:05", Janela.acha(view.getPropriedades(), TimeManager.class, null).getText());
        // o clique em outro item da biblioteca troca o painel antes de o nome perder o foco
        PropriedadesGerais vizinha = seleciona("vizinha.png");
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // focusLost is replayed by hand on every listener after the swap. The edited text
                // must still land on the first item and leave vizinha's name as it was.
                for (FocusListener l : nome.getFocusListeners()) {
                    l.focusLost(new FocusEvent(nome, FocusEvent.FOCUS_LOST));
                }
            }
        });
        assertEquals("logotipo", item.getNome());
        assertEquals("vizinha.png", vizinha.getNome());
    }

    @Test
    public void regiaoDigitadaFicaNoItem() throws Exception {
        adiciona(Janela.imagem(pasta.getRoot(), "digitada.png", 64, 48), Janela.imagem(pasta.getRoot(), "outra.png", 8, 8));
        PropriedadesGerais item = seleciona("digitada.png");
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // o que o Enter do campo aberto pelo clique faz
                Janela.acha(view.getPropriedades(), PercentManager.class, "posX").setValue(25);
            }
        });
        assertTrue(item.getRegiao(), item.getRegiao().startsWith("25%,0%,"));
        // Selecting away and back rebuilds the panel from the item, which proves the 25 was stored
        // and not only shown.
        seleciona("outra.png");
        seleciona("digitada.png");
        assertEquals(25, Janela.acha(view.getPropriedades(), PercentManager.class, "posX").getValue(), 0);
        // o Enter no campo aberto pelo clique le o texto como o rotulo o mostra: "12,5%" em pt_BR
        final PercentManager posX = Janela.acha(view.getPropriedades(), PercentManager.class, "posX");
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // setValueWithOutEvent changes only what is shown. Under pt_BR the label then
                // reads "12,5%", with a comma.
                posX.setValueWithOutEvent(12.5);
            }
        });
        assertEquals("12,5%", posX.getText());
        // invokeLater leaves the test thread free to find, through Janela.dialogo, the dialog this
        // click opens while the click is still being handled.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                posX.dispatchEvent(new MouseEvent(posX, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        final JTextField campo = Janela.dialogo(JTextField.class);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // Enter commits the field's "12,5%". The assertion below expects the item to store
                // "12%", without the fraction.
                campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        assertTrue(item.getRegiao(), item.getRegiao().startsWith("12%,0%,"));
        // centralizada com largura fracionaria: x = 50 - 12 / 2
        item.setRegiao("center,center,12.5%,20%");
        seleciona("outra.png");
        seleciona("digitada.png");
        assertEquals(44, Janela.acha(view.getPropriedades(), PercentManager.class, "posX").getValue(), 0);
    }

    /**
     * Desenha com o mouse um retangulo de (x1, y1) a (x2, y2) no editor de regiao.
     */
    private static void desenha(final EditorPainel editor, final int x1, final int y1, final int x2, final int y2) throws Exception {
        // Press, drag and release are sent in one run on the event thread. Only the drag carries
        // BUTTON1_DOWN_MASK, as a real left-button drag would.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                long t = System.currentTimeMillis();
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, x2, y2, 0, false));
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void editorDeRegiaoDesenhaARegiaoEmPorcentagem() throws Exception {
        adiciona(Janela.imagem(pasta.getRoot(), "regiao.png", 64, 48));
        PropriedadesGerais item = seleciona("regiao.png");
        final EditorPainel editor = Janela.acha(view.getFrame().getContentPane(), EditorPainel.class, null);
        assertTrue(editor.getElemento() == item);
        // The assertion expects 10%,10%,50%,50%. This fits a 250 by 140 editor area: 25 and 14 are
        // 10% of each side, and 125 and 70 are 50%.
        desenha(editor, 25, 14, 150, 84);
        assertEquals("10%,10%,50%,50%", item.getRegiao());
        Janela.esperaTarefas();
        // After the tasks settle, the editor's drawn area keeps the 125-pixel width of the drag.
        assertEquals(125, editor.getArea().width);
        // desenhada para cima e para a esquerda, a mesma regiao
        desenha(editor, 150, 84, 25, 14);
        assertEquals("10%,10%,50%,50%", item.getRegiao());
    }

    @Test
    public void linhaDoTempoRedesenhaACadaMudanca() throws Exception {
        final LinhaTempo linha = Janela.acha(view.getFrame().getContentPane(), LinhaTempo.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // A new empty project makes the image added next the first one in getImagens, at
                // index 0.
                biblioteca.setProjeto(new Projeto());
            }
        });
        adiciona(Janela.imagem(pasta.getRoot(), "barra.png", 8, 8));
        Imagem imagem = biblioteca.getProjeto().getImagens().get(0);
        // The timeline must hold the same project object as the library, compared by identity.
        assertTrue(linha.getProjeto() == biblioteca.getProjeto());
        // a barra do item fica na linha 1 (y = 10 + 3 + 20), de 0 a 20 segundos
        int y = 10 + 3 + 20 + 2;
        double seg = (linha.getWidth() - 20) / 60.0;
        // Alpha is masked off, so only the RGB value is compared with white. Any other colour at
        // 10 s means the bar is drawn there.
        assertTrue((linha.buff.getRGB(10 + (int) (seg * 10), y) & 0xFFFFFF) != 0xFFFFFF);
        // A start of 30 moves the 20-second bar to 30–50 s, so the pixel at 10 s turns white and
        // the one at 40 s gets coloured.
        imagem.setInicio(30);
        Janela.esperaTarefas();
        assertEquals(0xFFFFFF, linha.buff.getRGB(10 + (int) (seg * 10), y) & 0xFFFFFF);
        assertTrue((linha.buff.getRGB(10 + (int) (seg * 40), y) & 0xFFFFFF) != 0xFFFFFF);

        // um aplicativo dos modelos, na linha 2, tambem redesenha a sua barra
        ModelosETimelineTest.escolheModelo(view, "Informativo");
        // A duration of 50 for the Informativo application covers 40 s, so its bar on row 2, 20
        // pixels lower, must be painted there.
        biblioteca.getProjeto().getAplicativos().get(0).setDuracao(50);
        Janela.esperaTarefas();
        assertTrue((linha.buff.getRGB(10 + (int) (seg * 40), y + 20) & 0xFFFFFF) != 0xFFFFFF);
    }
}
