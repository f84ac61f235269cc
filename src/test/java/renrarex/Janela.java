package renrarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ajuda dos testes: abre o programa pelo seu main uma vez e procura componentes nas janelas.
 */
public final class Janela {

    private static RenraRexView view;

    public static synchronized RenraRexView abre() throws Exception {
        if (view == null) {
            RenraRexApp.main(new String[0]);
            espera(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                        }
                    });
                    return RenraRexApp.getApplication().getMainFrame().isShowing();
                }
            });
            view = (RenraRexView) RenraRexApp.getApplication().getMainView();
        }
        return view;
    }

    public static void espera(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Espera as tarefas de fundo do programa terminarem e a fila de eventos esvaziar.
     */
    public static void esperaTarefas() throws Exception {
        // uma tarefa pode criar outras: espera a fila ficar vazia por varias voltas seguidas
        int vazias = 0;
        long fim = System.currentTimeMillis() + 20000;
        while (vazias < 5) {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                }
            });
            vazias = RenraRexApp.getApplication().getContext().getTaskService().getTasks().isEmpty() ? vazias + 1 : 0;
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            Thread.sleep(40);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T acha(Container raiz, Class<T> tipo, String nome) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c) && (nome == null || nome.equals(c.getName()))) {
                return (T) c;
            }
            if (c instanceof Container) {
                T achado = acha((Container) c, tipo, nome);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /**
     * O item de menu da janela principal com o nome dado, em qualquer menu.
     */
    public static javax.swing.JMenuItem itemDeMenu(RenraRexView view, String nome) {
        for (int i = 0; i < view.getMenuBar().getMenuCount(); i++) {
            javax.swing.JMenuItem item = acha(view.getMenuBar().getMenu(i).getPopupMenu(), javax.swing.JMenuItem.class, nome);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * O no da arvore da biblioteca com o texto dado, ou null.
     */
    public static javax.swing.tree.DefaultMutableTreeNode no(renrarex.view.Biblioteca biblioteca, String nome) {
        java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) biblioteca.getJTree1().getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
            if (n.toString().equals(nome)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Seleciona na arvore da biblioteca o no com o texto dado e devolve o seu item.
     */
    public static renrarex.componentes.PropriedadesGerais seleciona(final renrarex.view.Biblioteca biblioteca, String nome) throws Exception {
        final javax.swing.tree.DefaultMutableTreeNode n = no(biblioteca, nome);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                biblioteca.getJTree1().setSelectionPath(new javax.swing.tree.TreePath(n.getPath()));
            }
        });
        esperaTarefas();
        return (renrarex.componentes.PropriedadesGerais) n.getUserObject();
    }

    /**
     * Espera um dialogo visivel que contenha um componente do tipo pedido.
     */
    public static <T extends Component> T dialogo(final Class<T> tipo) throws Exception {
        final Object[] achado = new Object[1];
        espera(new Callable<Boolean>() {

            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        achado[0] = acha((JDialog) w, tipo, null);
                        if (achado[0] != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return tipo.cast(achado[0]);
    }

    /**
     * Clica no botao fora da thread de eventos, pois ele pode abrir um dialogo modal.
     */
    public static void clica(final javax.swing.AbstractButton botao) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                botao.doClick();
            }
        });
    }

    /**
     * Escolhe os arquivos no seletor que o programa abriu.
     */
    public static void escolhe(final File... arquivos) throws Exception {
        final JFileChooser chooser = dialogo(JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                if (chooser.isMultiSelectionEnabled()) {
                    chooser.setSelectedFiles(arquivos);
                } else {
                    chooser.setSelectedFile(arquivos[0]);
                }
                chooser.approveSelection();
            }
        });
    }

    /**
     * Fecha a mensagem aberta pelo programa e devolve o seu texto.
     */
    public static String mensagem() throws Exception {
        final JOptionPane painel = dialogo(JOptionPane.class);
        String texto = String.valueOf(painel.getMessage());
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                SwingUtilities.getWindowAncestor(painel).dispose();
            }
        });
        return texto;
    }

    /**
     * Responde com o texto a pergunta aberta pelo programa; com null, cancela.
     */
    public static void responde(final String texto) throws Exception {
        final JOptionPane painel = dialogo(JOptionPane.class);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                if (texto != null) {
                    painel.setInputValue(texto);
                }
                painel.setValue(texto != null ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
            }
        });
    }

    public static File imagem(File pasta, String nome, int largura, int altura) throws Exception {
        File f = new File(pasta, nome);
        ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private Janela() {
    }
}
