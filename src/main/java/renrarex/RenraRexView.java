/*
 * Builds the main window and links its panels together. Selecting an element in the library or on
 * the timeline passes it to mostra, which shows it in both the properties panel and the region
 * editor; a project change in the library goes to linhaTempo1. The File menu opens the model
 * chooser, a preview or exit. The Generate menu runs one of four generators on a project built
 * from the timeline, writing into a chosen folder. A TaskMonitor on the application context drives
 * the status label and progress bar. initComponents must run before any listener is added, because
 * every field stays null until it runs.
 */
package renrarex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

import gerador.EITVBox;
import gerador.EITVBoxImg;
import gerador.EiTVBox1;
import gerador.GingaNCL;
import renrarex.componentes.Gerador;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.configuracoes.Aparecia;
import renrarex.view.Biblioteca;
import renrarex.view.EditorPainel;
import renrarex.view.EventProjeto;
import renrarex.view.LinhaTempo;
import renrarex.view.Propriedades;
import renrarex.view.SeletorDeModelos;
import renrarex.view.timeline.BordaCelula;
import renrarex.view.timeline.MenuNovo;
import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.SelectEvent;
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;
import renrarex.view.timeline.event.ChangeTimeEvent;
import renrarex.view.timeline.event.TimeLineListener;

/**
 * Janela principal: biblioteca, area de trabalho, propriedades, editor de regiao, timeline e
 * linha do tempo, com a barra de status mostrando a tarefa em execucao.
 */
public class RenraRexView extends FrameView {

    /**
     * The fields below are only assigned inside initComponents, so it has to come first in the
     * constructor.
     */
    public RenraRexView(SingleFrameApplication app) {
        super(app);
        initComponents();

        // a biblioteca roda os eventos em tarefas de fundo
        biblioteca1.addEventProjeto(new EventProjeto() {

            // Swing components may only be touched on the event thread, so showing the element is
            // queued there with invokeLater; the parameter is final so the Runnable can capture
            // it.
            public void selecionado(final PropriedadesGerais elemento) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        mostra(elemento);
                    }
                });
            }

            public void alterado(Projeto projeto) {
                linhaTempo1.setProjeto(projeto);
            }
        });
        nTimeLine1.addTimeLineListener(new TimeLineListener() {

            public void onSelect(SelectEvent selectEvent) {
                // The selected object is cast to PropriedadesGerais, so the timeline must only
                // select such elements; anything else throws ClassCastException.
                mostra((PropriedadesGerais) selectEvent.getSelecionado());
            }

            // Time changes on the timeline are ignored by this window.
            public void onChangeTime(ChangeTimeEvent changeTimeEvent) {
            }

            public void onChangeTimeView(ChangeTimeEvent changeTimeEvent) {
            }
        });

        // The monitor follows the foreground task of the application context and reports it
        // through property-change events.
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("message".equals(evt.getPropertyName())) {
                    // Only "message", "started" and "done" are handled; "progress" is ignored, so
                    // the bar stays indeterminate for the whole task.
                    statusMessageLabel.setText((String) evt.getNewValue());
                } else if ("started".equals(evt.getPropertyName())) {
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(evt.getPropertyName())) {
                    progressBar.setVisible(false);
                }
            }
        });
    }

    /**
     * Both panels always receive the same element; a null element clears the properties panel.
     */
    private void mostra(PropriedadesGerais elemento) {
        propriedades1.setElemento(elemento);
        editorPainel1.setElemento(elemento);
        // The repaint is needed so the region drawing reflects the newly set element.
        editorPainel1.repaint();
    }

    public Propriedades getPropriedades() {
        return propriedades1;
    }

    public JDesktopPane getMainPanel() {
        return mainPanel;
    }

    /**
     * Abre o seletor de modelos; o modelo escolhido entra no projeto da biblioteca.
     */
    private void modelosActionPerformed(ActionEvent evt) {
        // A project is created on first use so that the chooser and the end callback below always
        // have one to add to.
        if (biblioteca1.getProjeto() == null) {
            biblioteca1.setProjeto(new Projeto());
        }
        // The third argument makes the dialog modal, so setVisible(true) below blocks until the
        // chooser is closed. The title reuses the menu item's resource text.
        JDialog dialogo = new JDialog(getFrame(), resourceMap.getString("modelosMenuItem.text"), true);
        SeletorDeModelos seletor = new SeletorDeModelos();
        seletor.add(new SeletorDeModelos.EndEvent() {

            public void end() {
                // The callback takes the last application in the project, so the chooser must have
                // appended one before calling end; an empty vector makes lastElement throw
                // NoSuchElementException. The listener makes later edits to that application
                // notify the library's listeners again.
                biblioteca1.getProjeto().getAplicativos().lastElement().add(new ChangeListener() {

                    public void onChange(ChangeEvent e) {
                        biblioteca1.notificaEventos(biblioteca1.getProjeto());
                    }
                });
                // The project is handed back to the library only after the new application's
                // listener is in place.
                biblioteca1.setProjeto(biblioteca1.getProjeto());
            }
        });
        // The chooser is filled after the end callback is registered and before the dialog is
        // shown.
        seletor.popula("all", biblioteca1.getProjeto());
        dialogo.setContentPane(seletor);
        dialogo.pack();
        dialogo.setLocationRelativeTo(getFrame());
        dialogo.setVisible(true);
    }

    /**
     * Gera o projeto da timeline com o gerador escolhido na pasta escolhida.
     */
    private void gera(Gerador gerador) {
        // Only folders can be picked; cancelling or closing the chooser returns without generating
        // anything.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // A fresh project is built from the timeline on every call, and the selected folder's
            // path is the output location.
            gerador.gerar(nTimeLine1.createProject(), chooser.getSelectedFile().getPath(), false);
        } catch (Exception ex) {
            // Any exception, including runtime ones, ends in an error dialog showing its message
            // under the resource title "erro.title".
            ex.printStackTrace();
            JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), resourceMap.getString("erro.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void previewActionPerformed(ActionEvent evt) {
        // The two-argument constructor makes a non-modal dialog, so the main window stays usable.
        // Each call opens a new preview with the timeline's project as it is at that moment.
        JDialog dialogo = new JDialog(getFrame(), resourceMap.getString("previewMenuItem.text"));
        PreviewSTBV preview = new PreviewSTBV();
        preview.setProjeto(nTimeLine1.createProject());
        dialogo.setContentPane(preview);
        dialogo.pack();
        dialogo.setLocationRelativeTo(getFrame());
        dialogo.setVisible(true);
    }

    /**
     * nome is the resource key prefix: for example, "arquivoMenu" reads "arquivoMenu.text". Menus
     * are added to menuBar in call order, so menuBar must already exist.
     */
    private JMenu criaMenu(String nome) {
        JMenu menu = new JMenu(resourceMap.getString(nome + ".text"));
        menu.setName(nome);
        menu.setUI(new MenuNovo());
        menu.setPreferredSize(new Dimension(150, 25));
        menu.setBorder(new EmptyBorder(0, 0, 0, 0));
        menuBar.add(menu);
        return menu;
    }

    /**
     * This uses the same key convention as criaMenu; items appear in the menu in the order they
     * are created.
     */
    private JMenuItem criaItem(JMenu menu, String nome, ActionListener acao) {
        JMenuItem item = new JMenuItem(resourceMap.getString(nome + ".text"));
        item.setName(nome);
        item.addActionListener(acao);
        menu.add(item);
        return item;
    }

    private void initComponents() {
        // The resource map is loaded first because every label and title below reads from it.
        resourceMap = getResourceMap();
        menuBar = new JMenuBar();
        biblioteca1 = new Biblioteca();
        propriedades1 = new Propriedades();
        editorPainel1 = new EditorPainel();
        nTimeLine1 = new NTimeLine();
        linhaTempo1 = new LinhaTempo();
        mainPanel = new JDesktopPane();
        // The single space gives the label a text height before any message arrives; an empty
        // label would collapse.
        statusMessageLabel = new JLabel(" ");
        progressBar = new JProgressBar();

        propriedades1.setName("propriedades1");
        propriedades1.setFont(resourceMap.getFont("propriedades1.font"));
        propriedades1.setTitulo(resourceMap.getString("propriedades1.title"));
        biblioteca1.setName("biblioteca1");
        biblioteca1.setFont(Aparecia.fonte);
        biblioteca1.setBorder(new BordaCelula(resourceMap.getString("biblioteca1.title")));
        editorPainel1.setName("editorPainel1");
        editorPainel1.setPreferredSize(new Dimension(250, 140));
        mainPanel.setName("mainPanel");
        mainPanel.setPreferredSize(new Dimension(300, 360));
        linhaTempo1.setName("linhaTempo1");
        linhaTempo1.setPreferredSize(new Dimension(640, 120));
        nTimeLine1.setName("nTimeLine1");

        JMenu arquivoMenu = criaMenu("arquivoMenu");
        criaItem(arquivoMenu, "modelosMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                modelosActionPerformed(evt);
            }
        });
        criaItem(arquivoMenu, "previewMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                previewActionPerformed(evt);
            }
        });
        criaItem(arquivoMenu, "sairMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                getApplication().exit(evt);
            }
        });
        JMenu gerarMenu = criaMenu("gerarMenu");
        criaItem(gerarMenu, "gingaMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gera(new GingaNCL());
            }
        });
        criaItem(gerarMenu, "eitvMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gera(new EITVBox());
            }
        });
        criaItem(gerarMenu, "eitvImgMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gera(new EITVBoxImg());
            }
        });
        criaItem(gerarMenu, "eitvEnviarMenuItem", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gera(new EiTVBox1());
            }
        });

        // Nesting: topo puts the library and region editor to the left of the work area and
        // properties; tempo puts the timeline above linhaTempo1; tudo stacks topo above tempo.
        JPanel esquerda = new JPanel(new BorderLayout());
        esquerda.add(biblioteca1, BorderLayout.CENTER);
        esquerda.add(editorPainel1, BorderLayout.SOUTH);
        JScrollPane propriedadesScroll = new JScrollPane(propriedades1);
        propriedadesScroll.setPreferredSize(new Dimension(620, 360));
        JSplitPane centro = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPanel, propriedadesScroll);
        JSplitPane topo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, esquerda, centro);
        JScrollPane timelineScroll = new JScrollPane(nTimeLine1);
        timelineScroll.setPreferredSize(new Dimension(900, 190));
        JSplitPane tempo = new JSplitPane(JSplitPane.VERTICAL_SPLIT, timelineScroll, linhaTempo1);
        JSplitPane tudo = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topo, tempo);

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setName("statusPanel");
        statusPanel.setBorder(new EmptyBorder(2, 5, 2, 5));
        statusPanel.add(statusMessageLabel, BorderLayout.CENTER);
        // The bar stays hidden until the task monitor reports "started", and is hidden again on
        // "done".
        progressBar.setVisible(false);
        statusPanel.add(progressBar, BorderLayout.EAST);

        JPanel conteudo = new JPanel(new BorderLayout());
        conteudo.setName("conteudo");
        conteudo.add(tudo, BorderLayout.CENTER);
        // FrameView places these three pieces in the frame when the application shows this view.
        setComponent(conteudo);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }
    /**
     * All of these are assigned only in initComponents.
     */
    private ResourceMap resourceMap;
    private JMenuBar menuBar;
    private Biblioteca biblioteca1;
    private Propriedades propriedades1;
    private EditorPainel editorPainel1;
    private NTimeLine nTimeLine1;
    private LinhaTempo linhaTempo1;
    private JDesktopPane mainPanel;
    private JLabel statusMessageLabel;
    private JProgressBar progressBar;
}
