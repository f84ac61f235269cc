/*
 * These tests check the model picker, dragging items from the library tree onto the timeline,
 * editing timeline bars with mouse events, keeping copies of an application apart, and the
 * properties editor for each kind of attribute. Before each test, abre gives the library a new
 * empty Projeto and empties the timeline, so indices such as getAplicativos().get(0) point at what
 * the test itself added. escolheModelo is static so other test classes can call it with their own
 * view. arrasta drives the real pointer with java.awt.Robot, while mouse() sends synthetic events
 * straight to the timeline. The timeline coordinates used here follow one mapping: rows 33 pixels
 * high, bar positions counted from x = 30, and values of (x - 30) * 0.95.
 */
package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.ufsc.incod.celula.view.Modelo;
import renrarex.componentes.Aplicativo;
import mhw.utils.table.ETable;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.propriedades.editor.PainelPropriedadesGrupo;
import renrarex.componentes.Projeto;
import renrarex.view.Biblioteca;
import renrarex.view.EditorPainel;
import renrarex.view.SeletorDeModelos;
import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.TimeElement;

/**
 * Modelos de modelos/pt_BR, arrasto para a timeline e as linhas de cada tipo de atributo.
 */
public class ModelosETimelineTest {

    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private RenraRexView view;
    private Biblioteca biblioteca;
    /**
     * The timeline found inside the frame; mouse() sends its events straight to this component.
     */
    private NTimeLine timeline;

    @Before
    public void abre() throws Exception {
        view = Janela.abre();
        biblioteca = Janela.acha(view.getFrame().getContentPane(), Biblioteca.class, null);
        timeline = Janela.acha(view.getFrame().getContentPane(), NTimeLine.class, null);
        // Resetting the project, the elements and the selection on the event thread removes
        // whatever the previous test left behind.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                biblioteca.setProjeto(new Projeto());
                timeline.getElementos().clear();
                timeline.setSelected(null);
            }
        });
        Janela.esperaTarefas();
    }

    /**
     * Abre o seletor pelo menu e da um duplo clique no modelo de nome dado.
     */
    static void escolheModelo(RenraRexView view, String nome) throws Exception {
        // The menu item opens the selector, and Janela.dialogo returns that dialog.
        Janela.clica(Janela.itemDeMenu(view, "modelosMenuItem"));
        final SeletorDeModelos seletor = Janela.dialogo(SeletorDeModelos.class);
        final JList lista = Janela.acha(seletor, JList.class, null);
        // The list fills in after the dialog opens, so the test waits until both listed models are
        // there before searching them.
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return lista.getModel().getSize() == 2;
            }
        });
        // A linear search by Modelo.nome; the name given must be one of the listed models.
        int indice = 0;
        while (!((Modelo) lista.getModel().getElementAt(indice)).nome.equals(nome)) {
            indice++;
        }
        // A final copy of the index, so the anonymous Runnable can capture it.
        final int escolhido = indice;
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                lista.setSelectedIndex(escolhido);
            }
        });
        // Selecting the entry must fill the preview image and the name, description and preview
        // labels. A description of more than 20 characters counts as real text.
        Modelo modelo = (Modelo) lista.getSelectedValue();
        assertNotNull(modelo.preview);
        JLabel nomeMostrado = Janela.acha(seletor, JLabel.class, "nome");
        assertEquals(nome, nomeMostrado.getText());
        assertTrue(Janela.acha(seletor, JLabel.class, "descricao").getText().length() > 20);
        assertNotNull(Janela.acha(seletor, JLabel.class, "preview").getIcon());
        // clickCount 2 makes this a double click, which closes the selector. The test then polls
        // until the dialog is hidden and waits for the tasks, so the application is in the library
        // when the method returns.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                lista.dispatchEvent(new MouseEvent(lista, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return !seletor.isShowing();
            }
        });
        Janela.esperaTarefas();
    }

    /**
     * Poe o modelo na biblioteca e mostra o seu aplicativo no painel de propriedades.
     */
    private Aplicativo mostraModelo(String nome) throws Exception {
        escolheModelo(view, nome);
        // In a project reset by abre, the chosen model's application is the first one, at index 0.
        final Aplicativo app = biblioteca.getProjeto().getAplicativos().get(0);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // Setting the element directly builds the per-attribute editors that the tests
                // look up in the properties panel.
                view.getPropriedades().setElemento(app);
            }
        });
        Janela.esperaTarefas();
        return app;
    }

    private DefaultMutableTreeNode no(String nome) {
        return Janela.no(biblioteca, nome);
    }

    @Test
    public void modelosEntramNaBibliotecaComoAplicativos() throws Exception {
        escolheModelo(view, "Enquete");
        escolheModelo(view, "Informativo");
        // Both models are filed under the Aplicativos category of the tree.
        assertEquals("Aplicativos", no("Enquete").getParent().toString());
        assertEquals("Aplicativos", no("Informativo").getParent().toString());
        Aplicativo enquete = biblioteca.getProjeto().getAplicativos().get(0);
        // The middleware, the region 10%,10%,50%,60% and the 30-second duration are what the
        // Enquete model supplies.
        assertTrue(enquete.getMiddleware().contains("Ginga-NCL"));
        assertEquals("10%,10%,50%,60%", enquete.getRegiao());
        assertEquals(30, enquete.getDuracao());

        // um nome com entidade chega do parser em pedacos
        java.io.File perguntas = pasta.newFile("perguntas.xml");
        java.nio.file.Files.writeString(perguntas.toPath(), java.nio.file.Files.readString(new java.io.File("modelos/pt_BR/enquete.xml").toPath())
                .replace("<nome>Enquete</nome>", "<nome>Perguntas &amp; Respostas</nome>"));
        Aplicativo app = new Aplicativo();
        app.setArquivo(perguntas);
        assertEquals("Perguntas & Respostas", app.getNome());
    }

    /**
     * Arrasta com o mouse o item da biblioteca ate o ponto da timeline e devolve a barra nova.
     */
    private TimeElement arrasta(String nome, final int x, final int y) throws Exception {
        final JTree arvore = biblioteca.getJTree1();
        final DefaultMutableTreeNode no = no(nome);
        // The grab point on the tree row and the drop point on the timeline. Both are computed on
        // the event thread and turned into screen coordinates for the Robot.
        final Point[] pontos = new Point[2];
        // The element count before the drop; the new bar is expected at exactly this index.
        final int antes = timeline.getElementos().size();
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                TreePath caminho = new TreePath(no.getPath());
                // Expanding the parent makes the row visible, so getPathBounds returns its
                // rectangle. The grab point is 10 pixels into the row, at half its height.
                arvore.expandPath(caminho.getParentPath());
                arvore.setSelectionPath(caminho);
                java.awt.Rectangle r = arvore.getPathBounds(caminho);
                pontos[0] = new Point(r.x + 10, r.y + r.height / 2);
                SwingUtilities.convertPointToScreen(pontos[0], arvore);
                pontos[1] = new Point(x, y);
                SwingUtilities.convertPointToScreen(pontos[1], timeline);
            }
        });
        Janela.esperaTarefas();
        // The Robot moves the real pointer with 20 ms between events. A press, 20 moves and a
        // release let Swing see a drag gesture, not a click.
        Robot robo = new Robot();
        robo.setAutoDelay(20);
        robo.mouseMove(pontos[0].x, pontos[0].y);
        robo.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            // Step i of 20 uses integer interpolation, start + (end - start) * i / 20, so i = 20
            // lands exactly on the drop point.
            robo.mouseMove(pontos[0].x + (pontos[1].x - pontos[0].x) * i / 20, pontos[0].y + (pontos[1].y - pontos[0].y) * i / 20);
        }
        robo.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Exactly one new element counts as a finished drop.
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return timeline.getElementos().size() == antes + 1;
            }
        });
        Janela.esperaTarefas();
        // The new bar must be a different object from the tree node's user object, so each drop
        // places its own copy.
        assertTrue(timeline.getElementos().get(antes) != no.getUserObject());
        return timeline.getElementos().get(antes);
    }

    @Test
    public void arrastaDaBibliotecaParaATimelineEEditaAsBarras() throws Exception {
        escolheModelo(view, "Informativo");
        // faixa 2 (verde), 40 px depois do inicio
        final TimeElement barra = arrasta("Informativo", 70, 33 * 2 + 15);
        assertTrue(barra instanceof Aplicativo);
        assertTrue(barra.getColor() == NTimeLine.GREEN);
        // The start is (x - 30) * 0.95, truncated: (70 - 30) * 0.95 = 38.
        assertEquals((long) ((70 - 30) * .95), barra.getInicio());
        assertTrue(view.getPropriedades().getElemento() == barra);

        // move para a faixa azul, redimensiona pela borda direita
        final int x1 = 30 + (int) (barra.getInicio() / .95);
        final int x2 = x1 + (int) (barra.getDuracao() / .95);
        // The press is 5 pixels inside the left edge on row 2. The drag goes 20 pixels right and
        // down to row 4, the blue row, so the start should become (x1 + 20 - 30) * 0.95.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                mouse(MouseEvent.MOUSE_MOVED, x1 + 5, 33 * 2 + 15, 0);
                mouse(MouseEvent.MOUSE_PRESSED, x1 + 5, 33 * 2 + 15, 1);
                mouse(MouseEvent.MOUSE_DRAGGED, x1 + 25, 33 * 4 + 15, 0);
                mouse(MouseEvent.MOUSE_RELEASED, x1 + 25, 33 * 4 + 15, 1);
            }
        });
        assertTrue(barra.getColor() == NTimeLine.BLUE);
        assertEquals((long) ((x1 + 20 - 30) * .95), barra.getInicio());
        // fim is the bar's right edge. Pressing 2 pixels inside it grabs the resize border, and
        // dragging to fim + 38 makes the duration (fim + 38 - 30) * 0.95 minus the start.
        final int fim = 30 + (int) (barra.getInicio() / .95) + (int) (barra.getDuracao() / .95);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                mouse(MouseEvent.MOUSE_MOVED, fim - 2, 33 * 4 + 15, 0);
                mouse(MouseEvent.MOUSE_PRESSED, fim - 2, 33 * 4 + 15, 1);
                mouse(MouseEvent.MOUSE_DRAGGED, fim + 38, 33 * 4 + 15, 0);
                mouse(MouseEvent.MOUSE_RELEASED, fim + 38, 33 * 4 + 15, 1);
            }
        });
        assertEquals((long) ((fim + 38 - 30) * .95) - barra.getInicio(), barra.getDuracao());

        // o icone de remover apaga a barra selecionada
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // A press at (15, 10), near the top-left corner, is expected to hit the remove
                // icon. That deletes the selected bar and clears the selection.
                mouse(MouseEvent.MOUSE_PRESSED, 15, 10, 1);
            }
        });
        assertTrue(timeline.getElementos().isEmpty());
        assertNull(timeline.getSelected());
    }

    @Test
    public void audioArrastadoTemBarraQueSeSeleciona() throws Exception {
        // The mp3 is added through the library's add button and then dropped on the top row, at y
        // = 15.
        Janela.clica(Janela.acha(biblioteca, JButton.class, "jButton1"));
        Janela.escolhe(pasta.newFile("som.mp3"));
        Janela.esperaTarefas();
        final TimeElement barra = arrasta("som.mp3", 70, 15);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // The selection is cleared first, so the assertion proves that the press at x =
                // 100, inside the bar, selected it again. The move comes before the press, as with
                // a real pointer.
                timeline.setSelected(null);
                mouse(MouseEvent.MOUSE_MOVED, 100, 15, 0);
                mouse(MouseEvent.MOUSE_PRESSED, 100, 15, 1);
            }
        });
        assertTrue(timeline.getSelected() == barra);
    }

    @Test
    public void copiasDeUmAplicativoSaoEditadasSozinhas() throws Exception {
        escolheModelo(view, "Enquete");
        Aplicativo original = biblioteca.getProjeto().getAplicativos().get(0);
        // One option row is added to the original before the drags, so both copies start with it.
        GrupoAtributoAplicativo opcoes = (GrupoAtributoAplicativo) GeradoresTest.atributo(original, "opcoes");
        opcoes.getValores().add(opcoes.copyAtts());
        Aplicativo copia1 = (Aplicativo) arrasta("Enquete", 70, 33 * 2 + 15);
        Aplicativo copia2 = (Aplicativo) arrasta("Enquete", 70, 33 * 4 + 15);
        // Only copia1 is edited: a new question and "Sim" in its first option. The loop checks
        // that copia2 and the original keep the default question, one row with an empty first
        // value, and both attribute definitions.
        GeradoresTest.atributo(copia1, "pergunta").setValor("Outra?");
        ((GrupoAtributoAplicativo) GeradoresTest.atributo(copia1, "opcoes")).getValores().get(0).get(0).setValor("Sim");
        for (Aplicativo app : new Aplicativo[]{copia2, original}) {
            assertEquals("Qual a sua opinião?", GeradoresTest.atributo(app, "pergunta").getValor());
            GrupoAtributoAplicativo grupo = (GrupoAtributoAplicativo) GeradoresTest.atributo(app, "opcoes");
            assertEquals(1, grupo.getValores().size());
            assertEquals("", grupo.getValores().get(0).get(0).getValor());
            assertEquals(2, grupo.getAtt().size());
        }
    }

    @Test
    public void previewDoAplicativoApareceNoEditorDeRegiao() throws Exception {
        escolheModelo(view, "Enquete");
        Janela.seleciona(biblioteca, "Enquete");
        final EditorPainel editor = Janela.acha(view.getFrame().getContentPane(), EditorPainel.class, null);
        // The editor paints into a 246 by 138 offscreen image on the event thread, so pixels can
        // be read without capturing the screen.
        final BufferedImage tela = new BufferedImage(246, 138, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                editor.paint(tela.getGraphics());
            }
        });
        // a regiao 10%,10%,50%,60% mostra a cor de modelos/Imagens/enquete_preview.png
        assertEquals(0x466EAA, tela.getRGB(86, 55) & 0xFFFFFF);
    }

    /**
     * Events go straight to the timeline, in its own coordinates. Only drags carry
     * BUTTON1_DOWN_MASK, because a held button shows up there, and cliques becomes the event's
     * click count.
     */
    private void mouse(int tipo, int x, int y, int cliques) {
        timeline.dispatchEvent(new MouseEvent(timeline, tipo, System.currentTimeMillis(),
                tipo == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, cliques, false, MouseEvent.BUTTON1));
    }

    @Test
    public void cadaTipoDeAtributoTemSeuCampo() throws Exception {
        final Aplicativo app = mostraModelo("Informativo");
        // The first spinner and the first combo box in the panel are the editors for Informativo's
        // tempo and corfundo attributes, and the combo box starts at "blue".
        final JSpinner numero = Janela.acha(view.getPropriedades(), JSpinner.class, null);
        @SuppressWarnings("unchecked")
        final JComboBox<String> cor = Janela.acha(view.getPropriedades(), JComboBox.class, null);
        assertEquals("blue", cor.getSelectedItem());
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // Both editors write to their attributes at once, as strings: the spinner's 15 is
                // stored as "15".
                numero.setValue(15);
                cor.setSelectedItem("red");
            }
        });
        assertEquals("15", GeradoresTest.atributo(app, "tempo").getValor());
        assertEquals("red", GeradoresTest.atributo(app, "corfundo").getValor());
        // o atributo oculto nao tem linha
        assertTrue(rotulo(view.getPropriedades(), "Texto:"));
        assertTrue(!rotulo(view.getPropriedades(), "Versão:"));
    }

    @Test
    public void grupoGanhaERemoveLinhasNaTabela() throws Exception {
        final Aplicativo app = mostraModelo("Enquete");
        final GrupoAtributoAplicativo grupo = (GrupoAtributoAplicativo) GeradoresTest.atributo(app, "opcoes");
        final PainelPropriedadesGrupo painel = Janela.acha(view.getPropriedades(), PainelPropriedadesGrupo.class, null);
        final ETable tabela = painel.getETable1();
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // The group's template is filled in, then copied into a new row by the add button.
                // After "Sim" and then "Não", the second row holds "Não".
                grupo.getAtt().get(0).setValor("Sim");
                adicionar(painel).doClick();
                grupo.getAtt().get(0).setValor("Não");
                adicionar(painel).doClick();
            }
        });
        assertEquals(2, grupo.getValores().size());
        assertEquals(2, tabela.getRowCount());
        assertEquals("Não", grupo.getValores().get(1).get(0).getValor());
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                // o botao da coluna 2 remove a sua linha
                tabela.editCellAt(0, 2);
                ((JButton) tabela.getEditorComponent()).doClick();
            }
        });
        assertEquals(1, grupo.getValores().size());
        assertEquals("Não", grupo.getValores().get(0).get(0).getValor());
        assertEquals(1, tabela.getRowCount());
    }

    /**
     * A depth-first search of the component tree. It returns the first button whose text starts
     * with "Adicionar", or null when there is none.
     */
    static JButton adicionar(java.awt.Container raiz) {
        for (java.awt.Component c : raiz.getComponents()) {
            if (c instanceof JButton && ((JButton) c).getText().startsWith("Adicionar")) {
                return (JButton) c;
            }
            JButton achado = c instanceof java.awt.Container ? adicionar((java.awt.Container) c) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /**
     * A depth-first search that returns true when any label below the container has exactly this
     * text.
     */
    static boolean rotulo(java.awt.Container raiz, String texto) {
        for (java.awt.Component c : raiz.getComponents()) {
            if ((c instanceof JLabel && texto.equals(((JLabel) c).getText()))
                    || (c instanceof java.awt.Container && rotulo((java.awt.Container) c, texto))) {
                return true;
            }
        }
        return false;
    }
}
