/*
 * A Swing panel shows a project's media as a tree and lets the user add and remove media files.
 * The root carries the project name, with four category nodes (Vídeos, Áudios, Imagens,
 * Aplicativos) holding one leaf per element. setProjeto and atualiza rebuild the whole tree in a
 * background task and install the new model on the event thread. Registered EventProjeto listeners
 * are called, also from tasks, with the project when it changes and with the element a user
 * selects. The add button files chosen media into the project's lists by extension, and the remove
 * button takes the selected element out of its list.
 */
package renrarex.view;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import renrarex.RenraRexApp;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Audio;
import renrarex.componentes.Imagem;
import renrarex.componentes.MediaTransfer;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.componentes.TreeNode;
import renrarex.componentes.Video;
import renrarex.view.timeline.event.ChangeEvent;
import renrarex.view.timeline.event.ChangeListener;

/**
 * The project's four lists are the only source of the tree: every change rebuilds the tree from
 * them rather than editing nodes in place, so tree and lists stay in step only if changes end with
 * atualiza or setProjeto.
 */
public class Biblioteca extends javax.swing.JPanel {

    /**
     * Listeners are kept in registration order and each gets both kinds of notification; there is
     * no way to remove one, and a listener added twice is called twice.
     */
    private Vector<EventProjeto> eventos = new Vector<EventProjeto>();
    /**
     * Null until setProjeto runs or the add button creates a project; atualiza reads it without a
     * null check, so it must be set before any rebuild.
     */
    private Projeto projeto;

    public JTree getJTree1() {
        return jTree1;
    }

    /**
     * Only the field changes: the transfer handler, drag setting, selection listener and renderer
     * set up in the constructor stay on the previous tree, while later rebuilds and the remove
     * button use this one.
     */
    public void setJTree1(JTree jTree1) {
        this.jTree1 = jTree1;
    }

    /**
     * Queues a task on the application's task service and returns at once, so listeners see the
     * project after the caller has moved on; inside the task each listener's alterado runs in
     * registration order.
     */
    public void notificaEventos(final Projeto pro) {

        RenraRexApp.getApplication().getContext().getTaskService().execute(new Task(RenraRexApp.getApplication()) {

            protected Object doInBackground() throws Exception {
                Iterator<EventProjeto> it = eventos.iterator();
                while (it.hasNext()) {
                    EventProjeto eventChangeProjeto = it.next();
                    eventChangeProjeto.alterado(pro);
                }
                return null;
            }
        });

    }

    /**
     * The selection counterpart of the overload above; the remove button calls it with a cast
     * null, which is how listeners learn that nothing is selected any more.
     */
    public void notificaEventos(final PropriedadesGerais elem) {
        RenraRexApp.getApplication().getContext().getTaskService().execute(new Task(RenraRexApp.getApplication()) {

            protected Object doInBackground() throws Exception {
                Iterator<EventProjeto> it = eventos.iterator();
                while (it.hasNext()) {
                    EventProjeto eventChangeProjeto = it.next();
                    eventChangeProjeto.selecionado(elem);
                }
                return null;
            }
        });
    }

    public void addEventProjeto(EventProjeto e) {
        eventos.add(e);
    }

    public Projeto getProjeto() {
        return projeto;
    }

    /**
     * Stores the project, then queues two tasks, one rebuilding the tree and one notifying
     * listeners; the method returns before either has run.
     */
    public void setProjeto(Projeto projeto) {
        this.projeto = projeto;
        atualiza();
        notificaEventos(projeto);
    }

    /**
     * Builds a fresh node hierarchy off the event thread, with each leaf holding the project's own
     * element object; the selection listener and remove button read that object back. Example: a
     * project with two videos and one audio gives a root with four category nodes, two leaves
     * under Vídeos, one under Áudios and none under the other two.
     */
    public void atualiza() {
        RenraRexApp.getApplication().getContext().getTaskService().execute(new Task(RenraRexApp.getApplication()) {

            protected Object doInBackground() throws Exception {
                TreeNode nodoProjeto;
                TreeNode nodoAudio;
                TreeNode nodoVideos;
                TreeNode nodoAplicativos;
                TreeNode nodoImagens;
                // The category labels below must match the strings the cell renderer compares
                // against, accents included, or the colors are lost.
                nodoProjeto = new TreeNode(projeto.getNome());
                nodoAudio = new TreeNode("Áudios");
                nodoVideos = new TreeNode("Vídeos");
                nodoAplicativos = new TreeNode("Aplicativos");
                nodoImagens = new TreeNode("Imagens");
                // One raw iterator is reused for all four lists, so each element is taken as a
                // plain Object and wrapped without any type check.
                Iterator it = projeto.getVideos().iterator();
                while (it.hasNext()) {
                    Object object = it.next();
                    nodoVideos.add(new TreeNode(object));
                }

                it = projeto.getAudios().iterator();
                while (it.hasNext()) {
                    Object object = it.next();
                    nodoAudio.add(new TreeNode(object));
                }
                it = projeto.getImagens().iterator();
                while (it.hasNext()) {
                    Object object = it.next();
                    nodoImagens.add(new TreeNode(object));
                }
                it = projeto.getAplicativos().iterator();
                while (it.hasNext()) {
                    Object object = it.next();
                    nodoAplicativos.add(new TreeNode(object));
                }

                // This call order fixes the order the categories show in the tree, which differs
                // from the order the lists are read above.
                nodoProjeto.add(nodoVideos);
                nodoProjeto.add(nodoAudio);
                nodoProjeto.add(nodoImagens);
                nodoProjeto.add(nodoAplicativos);

                // A new model replaces the old one on every rebuild, so the tree forgets which
                // paths were expanded. It is set in succeeded, on the event thread.
                return new DefaultTreeModel(nodoProjeto);
            }

            // The value handed in here is the model returned from doInBackground, so the cast
            // holds as long as that return stays a DefaultTreeModel.
            @Override
            protected void succeeded(Object modelo) {
                jTree1.setModel((DefaultTreeModel) modelo);
            }
        });

    }

    /**
     * The form's widgets, all created in initComponents; jButton1 adds media and jButton2 removes
     * the selected element.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JScrollPane jScrollPane1;
    private JTree jTree1;

    public Biblioteca() {
        // Must come first, since it creates jTree1, which every following line configures.
        initComponents();
        // The shared handler from MediaTransfer supplies what a drag out of the tree carries.
        jTree1.setTransferHandler(MediaTransfer.getMediaTransfer());
        // Dizemos que a arvore aceitara o recurso. Sem esta linha o arrasto
        // nao seria iniciado.
        jTree1.setDragEnabled(true);

        // Forwards a selection only when the selected node's user object is a PropriedadesGerais;
        // other nodes send nothing, and no event is sent when the selection becomes empty.
        jTree1.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                if (jTree1.getLastSelectedPathComponent() == null) {
                    return;
                }

                // The selected node is read again here instead of from the event, so it reflects
                // the tree's selection at the time the listener runs.
                if (PropriedadesGerais.class.isInstance(((DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent()).getUserObject())) {
                    notificaEventos((PropriedadesGerais) ((DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent()).getUserObject());
                }
            }
        });
        // Colors category nodes and their items with the timeline colors.
        jTree1.setCellRenderer(new DefaultTreeCellRenderer() {

            // A new plain JLabel is returned for every cell, so sel and hasFocus have no visible
            // effect. A node is colored when it is a category node or a child of one, matched by
            // label text. If several checks match, the last one applied wins. The root has no
            // parent, so every check skips it and it keeps the label's default color.
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

                JLabel label = new JLabel(value.toString());
                label.setFont(tree.getFont());
                label.setText(value.toString());
                // Example: an image leaf has parent "Imagens", so the first check sets corImagem;
                // the "Imagens" node itself matches through its own text. The TreeNode cast is
                // only evaluated when the parent exists and its text does not match.
                if (((DefaultMutableTreeNode) value).getParent() != null && (((DefaultMutableTreeNode) value).getParent().toString().equals("Imagens") || ((TreeNode) value).toString().equals("Imagens"))) {

                    label.setForeground(LinhaTempo.corImagem);
                }
                // Same rule for the video category and its leaves.
                if (((DefaultMutableTreeNode) value).getParent() != null && (((DefaultMutableTreeNode) value).getParent().toString().equals("Vídeos") || ((TreeNode) value).toString().equals("Vídeos"))) {

                    label.setForeground(LinhaTempo.corVideo);
                }
                // Same rule for the application category and its leaves.
                if (((DefaultMutableTreeNode) value).getParent() != null && (((DefaultMutableTreeNode) value).getParent().toString().equals("Aplicativos") || ((TreeNode) value).toString().equals("Aplicativos"))) {

                    label.setForeground(LinhaTempo.corApp);
                }


                // Checked last, so the audio color overrides any earlier match for the same node.
                if (((DefaultMutableTreeNode) value).getParent() != null && (((DefaultMutableTreeNode) value).getParent().toString().equals("Áudios") || ((TreeNode) value).toString().equals("Áudios")
                        )) {

                    label.setForeground(LinhaTempo.corAudio);
                }
                return label;
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
    	jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // A placeholder root, shown until the first atualiza replaces the model.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("Sem Projeto");
        jTree1.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jTree1.setName("jTree1"); // NOI18N
        jScrollPane1.setViewportView(jTree1);

        // Loaded from the classpath, so a missing resource fails here when the panel is built.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/add.png"))); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = Application.getInstance(RenraRexApp.class).getContext().getResourceMap(Biblioteca.class);
        jButton1.setText(resourceMap.getString("jButton1.text", new Object[0])); // NOI18N
        jButton1.setToolTipText(resourceMap.getString("jButton1.toolTipText", new Object[0])); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Unlike the add button, the icon, text and tooltip all come from the Biblioteca resource
        // map.
        jButton2.setIcon(resourceMap.getIcon("jButton2.icon")); // NOI18N
        jButton2.setText(resourceMap.getString("jButton2.text", new Object[0])); // NOI18N
        jButton2.setToolTipText(resourceMap.getString("jButton2.toolTipText", new Object[0])); // NOI18N
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // The scroll pane takes all the stretch in both directions, while the two buttons keep
        // their preferred sizes in a row beneath it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addGap(83, 83, 83))
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)))
        );
    }//GEN-END:initComponents

    /**
     * After each approved selection it takes the parent folder of the first chosen file, so the
     * next dialog starts in that folder.
     */
    public String ultimoDiretorio = "";
    /**
     * Makes sure a project exists, then opens a modal chooser with five filters and multiple
     * selection. On approval, a background task sorts each chosen file into a project list by its
     * name, hooks a change listener to each new element, and calls setProjeto once at the end to
     * rebuild the tree and notify listeners.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed

        if (getProjeto() == null) {
            // setProjeto queues its own rebuild and notification, so an empty project appears in
            // the tree even if the dialog is cancelled.
            setProjeto(new Projeto());
        }

        final JFileChooser chose = new JFileChooser(ultimoDiretorio);
        // The previewer is given the chooser it is attached to as its accessory panel.
        FilePreviewer previewer = new FilePreviewer(chose);

        chose.setAccessory(previewer);
        // Directories must pass every filter, or the user could not browse into folders.
        // Extensions are matched anywhere in the lowercased name, not only at the end, so
        // "foto.JPG" and "foto.jpg.txt" both pass.
        chose.addChoosableFileFilter(new FileFilter() {

            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                // Convert the file name to lowercase.
                // This is a good practice to avoid case-based comparison errors.

                String name = f.getName().toLowerCase();

                // Figure out the extension (if any) and see if it is an image
                // extension (defined by a dot).
                if (name.indexOf(".jpg") >= 0 || name.indexOf(".png") >= 0 || name.indexOf(".bmp") >= 0 || name.indexOf(".gif") >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Imagem"; // This description will be displayed in the dialog,
                // so it need not be as succinct as a two letter abbreviation.
            }
        });
        // Accepts an XML file only when parsing it finds an aplicativoTVDI element. preview is a
        // field of this filter object and is reset before each parse, so a value from an earlier
        // file cannot leak into the result.
        chose.addChoosableFileFilter(new FileFilter() {

            String preview;

            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                // Convert the file name to lowercase.
                // This is a good practice to avoid case-based comparison errors.


                String name = f.getName().toLowerCase();

                // Only application descriptors (XML with a preview) are accepted.
                if (name.indexOf(".xml") >= 0) {
                    preview = null;
                    try {

                        XMLReader parser = XMLReaderFactory.createXMLReader();
                        // Turning off external general and parameter entities keeps the parser
                        // from reading other files or URLs that a listed document refers to.
                        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        if (f == null) {

                            return false;
                        }
                        ContentHandler handler = new ContentHandler() {

                            public void setDocumentLocator(Locator locator) {
                            }

                            public void startDocument() throws SAXException {
                            }

                            public void endDocument() throws SAXException {
                            }

                            public void startPrefixMapping(String prefix, String uri) throws SAXException {
                            }

                            public void endPrefixMapping(String prefix) throws SAXException {
                            }

                            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                                if (qName.equals("aplicativoTVDI")) {
                                    // The preview path is the XML file's folder plus the
                                    // attribute. Example: /media/app.xml with preview="p.png"
                                    // gives /media/p.png. If the element appears more than once,
                                    // the last one wins.
                                    preview = f.getParentFile().getPath() + "/" + atts.getValue("preview");
                                }
                            }

                            public void endElement(String uri, String localName, String qName) throws SAXException {
                            }

                            public void characters(char[] ch, int start, int length) throws SAXException {
                            }

                            public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
                            }

                            public void processingInstruction(String target, String data) throws SAXException {
                            }

                            public void skippedEntity(String name) throws SAXException {
                            }
                        };

                        parser.setContentHandler(handler);
                        // try-with-resources closes the stream even when parse throws, which
                        // matters because this filter runs on every XML file the dialog lists.
                        try (InputStream in = new FileInputStream(f)) {
                            InputSource source = new InputSource(in);
                            parser.parse(source);
                        }

                        // A file is accepted only if the handler saw the element during the parse.
                        if (preview != null) {
                            if (preview.equals("")) {
                                return false;
                            }
                            return true;
                        }
                        return false;
                    } catch (SAXException ex) {
                        return false;
                    } catch (Exception ex) {
                        Logger.getLogger(Biblioteca.class.getName()).log(Level.SEVERE, null, ex);
                        return false;
                    }


                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Applicativo"; // This description will be displayed in the dialog,
                // so it need not be as succinct as a two letter abbreviation.
            }
        });
        // Covers .avi, .vob, .ogg, .mpg and .mp4, using the same substring match as the image
        // filter.
        chose.addChoosableFileFilter(new FileFilter() {

            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                // Convert the file name to lowercase.
                // This is a good practice to avoid case-based comparison errors.

                String name = f.getName().toLowerCase();

                // Figure out the extension (if any) and see if it is a video
                // extension (defined by a dot).
                if (name.indexOf(".avi") >= 0 || name.indexOf(".vob") >= 0 || name.indexOf(".ogg") >= 0 || name.indexOf(".mpg") >= 0 || name.indexOf(".mp4") >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Video"; // This description will be displayed in the dialog,
                // so it need not be as succinct as a two letter abbreviation.
            }
        });
        // Covers .wav and .mp3 only.
        chose.addChoosableFileFilter(new FileFilter() {

            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                // Convert the file name to lowercase.
                // This is a good practice to avoid case-based comparison errors.

                String name = f.getName().toLowerCase();

                // Figure out the extension (if any) and see if it is an audio
                // extension (defined by a dot).
                if (name.indexOf(".wav") >= 0 || name.indexOf(".mp3") >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Audio"; // This description will be displayed in the dialog,
                // so it need not be as succinct as a two letter abbreviation.
            }
        });
        // Added last, and addChoosableFileFilter also makes the added filter current, so this
        // combined filter is the one selected when the dialog opens.
        chose.addChoosableFileFilter(new FileFilter() {

            String preview = null;

            public boolean accept(File f) {


                if (f.isDirectory()) {
                    return true;
                }
                // Convert the file name to lowercase.
                // This is a good practice to avoid case-based comparison errors.

                String name = f.getName().toLowerCase();
                // XML files are settled inside this branch by their content alone and never reach
                // the extension tests below; for example, "clip.mp4.xml" is accepted only if it
                // holds aplicativoTVDI.
                if (name.indexOf(".xml") >= 0) {
                    preview = null;
                    try {

                        XMLReader parser = XMLReaderFactory.createXMLReader();
                        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        if (f == null) {

                            return false;
                        }
                        ContentHandler handler = new ContentHandler() {

                            public void setDocumentLocator(Locator locator) {
                            }

                            public void startDocument() throws SAXException {
                            }

                            public void endDocument() throws SAXException {
                            }

                            public void startPrefixMapping(String prefix, String uri) throws SAXException {
                            }

                            public void endPrefixMapping(String prefix) throws SAXException {
                            }

                            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                                if (qName.equals("aplicativoTVDI")) {
                                    preview = f.getParentFile().getPath() + "/" + atts.getValue("preview");
                                }
                            }

                            public void endElement(String uri, String localName, String qName) throws SAXException {
                            }

                            public void characters(char[] ch, int start, int length) throws SAXException {
                            }

                            public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
                            }

                            public void processingInstruction(String target, String data) throws SAXException {
                            }

                            public void skippedEntity(String name) throws SAXException {
                            }
                        };

                        parser.setContentHandler(handler);
                        try (InputStream in = new FileInputStream(f)) {
                            InputSource source = new InputSource(in);
                            parser.parse(source);
                        }

                        if (preview != null) {
                            if (preview.equals("")) {
                                return false;
                            }
                            return true;
                        }
                        return false;
                    } catch (SAXException ex) {
                        return false;
                    } catch (Exception ex) {
                        Logger.getLogger(Biblioteca.class.getName()).log(Level.SEVERE, null, ex);
                        return false;
                    }
                }

                if (name.indexOf(".wav") >= 0 || name.indexOf(".mp3") >= 0) {
                    return true;
                } else if (name.indexOf(".jpg") >= 0 || name.indexOf(".png") >= 0 || name.indexOf(".bmp") >= 0 || name.indexOf(".gif") >= 0) {
                    // Only images record their own absolute path in preview; audio and video leave
                    // whatever value an earlier call stored.
                    preview = f.getAbsolutePath();
                    return true;
                } else if (name.indexOf(".avi") >= 0 || name.indexOf(".vob") >= 0 || name.indexOf(".ogg") >= 0 || name.indexOf(".mpg") >= 0 || name.indexOf(".mp4") >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Audio/Video/Imagem/Aplicativo"; // This description will be displayed in the dialog,
                // so it need not be as succinct as a two letter abbreviation.
            }
        });

        // showOpenDialog blocks until the dialog closes; files are only read after it returns.
        chose.setMultiSelectionEnabled(true);
        int retorno = chose.showOpenDialog(this);
        // Taken before the task starts and never null here, since a project was created above if
        // one was missing.
        final Projeto p = getProjeto();
        if (retorno == JFileChooser.APPROVE_OPTION) {
            RenraRexApp.getApplication().getContext().getTaskService().execute(new Task(RenraRexApp.getApplication()) {

                protected Object doInBackground() throws Exception {

                    File[] f = chose.getSelectedFiles();
                    ultimoDiretorio = f[0].getParent();
                    for (int i = 0; i < f.length; i++) {
                        // Files are sorted in a fixed order: video, then image, then audio, then
                        // XML application, else a warning. The first match decides, so "a.mp3.avi"
                        // becomes a video. This video test also accepts .wmv, which no filter in
                        // the chooser lists.
                        if (!(f[i].getName().toLowerCase().indexOf(".avi") < 0 && f[i].getName().toLowerCase().indexOf(".wmv") < 0 && f[i].getName().toLowerCase().indexOf(".vob") < 0 && f[i].getName().toLowerCase().indexOf(".mpg") < 0 && f[i].getName().toLowerCase().indexOf(".mp4") < 0 && f[i].getName().toLowerCase().indexOf(".ogg") < 0)) {
                            try {
                                renrarex.componentes.Video video = new renrarex.componentes.Video();
                                // If setArquivo throws, the element is never added to the list,
                                // the error is shown in a dialog, and the loop goes on with the
                                // next file.
                                video.setArquivo(f[i]);
                                p.getVideos().add(video);
                                // Any later change to the element makes every project listener
                                // hear about the whole project again.
                                video.add(new ChangeListener() {

                                    public void onChange(ChangeEvent e) {
                                        notificaEventos(getProjeto());
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                JOptionPane.showMessageDialog(Biblioteca.this, ex);
                            }
                        } else if (f[i].getName().toLowerCase().indexOf(".jpg") < 0 && f[i].getName().toLowerCase().indexOf(".png") < 0 && f[i].getName().toLowerCase().indexOf(".bmp") < 0 && f[i].getName().toLowerCase().indexOf(".gif") < 0) {

                            if (f[i].getName().toLowerCase().indexOf(".wav") < 0 && f[i].getName().toLowerCase().indexOf(".mp3") < 0) {

                                // Application descriptors are added without the XML check the
                                // filters apply, so any chosen .xml file becomes an Aplicativo
                                // here.
                                if (f[i].getName().toLowerCase().indexOf(".xml") >= 0) {
                                    try {
                                        renrarex.componentes.Aplicativo aplicativo = new renrarex.componentes.Aplicativo();
                                        aplicativo.setArquivo(f[i]);
                                        p.getAplicativos().add(aplicativo);
                                        aplicativo.add(new ChangeListener() {

                                            public void onChange(ChangeEvent e) {
                                                notificaEventos(getProjeto());
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        JOptionPane.showMessageDialog(Biblioteca.this, ex);
                                    }
                                } else {
                                    // An unrecognized file is reported and skipped; the other
                                    // chosen files are still processed.
                                    JOptionPane.showMessageDialog(Biblioteca.this, "Tipo de mídia não reconhecida");
                                }


                            } else {
                                try {
                                    // Audio takes the same steps as video: set the file, add it to
                                    // the list, then attach the listener.
                                    renrarex.componentes.Audio audio = new renrarex.componentes.Audio();
                                    audio.setArquivo(f[i]);
                                    p.getAudios().add(audio);
                                    audio.add(new ChangeListener() {

                                        public void onChange(ChangeEvent e) {
                                            notificaEventos(getProjeto());
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(Biblioteca.this, ex);
                                }
                            }

                        } else {
                            try {
                                // Images take the same steps, into the image list.
                                renrarex.componentes.Imagem imagem = new renrarex.componentes.Imagem();
                                imagem.setArquivo(f[i]);
                                p.getImagens().add(imagem);
                                imagem.add(new ChangeListener() {

                                    public void onChange(ChangeEvent e) {
                                        notificaEventos(getProjeto());
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                JOptionPane.showMessageDialog(Biblioteca.this, ex);
                            }
                        }
                    }
                    // p is the project already stored, so this call only triggers one rebuild and
                    // one notification for the whole batch instead of one per file.
                    setProjeto(p);
                    return null;
                }
            });


        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Removes the selected element from the list that matches its runtime type, checked in the
     * order Aplicativo, Video, Imagem, Audio. It then rebuilds the tree, which clears the
     * selection, and notifies listeners of the changed project and of an empty selection.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        if (jTree1.getLastSelectedPathComponent() == null) {
            return;
        }
        // Category and root nodes fail this test, so pressing remove with one of them selected
        // does nothing.
        if (PropriedadesGerais.class.isInstance(((DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent()).getUserObject())) {
            PropriedadesGerais elem = (PropriedadesGerais) ((DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent()).getUserObject();
            if (elem instanceof Aplicativo) {
                getProjeto().getAplicativos().remove(elem);
            } else if (elem instanceof Video) {
                getProjeto().getVideos().remove(elem);
            } else if (elem instanceof Imagem) {
                getProjeto().getImagens().remove(elem);
            } else if (elem instanceof Audio) {
                getProjeto().getAudios().remove(elem);
            }
            atualiza();
            notificaEventos(getProjeto());
            // The cast picks the PropriedadesGerais overload, so listeners get selecionado(null)
            // and can drop the element that was just removed.
            notificaEventos((PropriedadesGerais) null);
        }
    }//GEN-LAST:event_jButton2ActionPerformed
}
