/*
 * Loads the template descriptions found under ./modelos/<locale>/, lists the templates of one type
 * in a Swing list and adds the one a user double-clicks to a project. popula is the entry point:
 * it keeps the project, calls filtra, which loads every template through carregaTodos on first
 * use, and then fills the list from a background task. carregaTodos reads each XML file with a SAX
 * handler that stops at the first nome text, so valores gets one Modelo per file that has both a
 * preview image and a nome element. Selecting a row shows its Modelo in the right-hand view. A
 * double-click builds an Aplicativo from the template file, hides the enclosing dialog and calls
 * each registered EndEvent, so popula must have run first.
 */
package renrarex.view;

import br.ufsc.incod.celula.view.Modelo;
import br.ufsc.incod.celula.view.Modeloview;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import renrarex.RenraRexApp;
import renrarex.RenraRexView;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Projeto;

public class SeletorDeModelos extends javax.swing.JPanel {

    /**
     * Paints a vertical gradient over the whole panel, from blue-grey at y 0 to a paler tone at y
     * equal to the height. It does not call the superclass painting, so this fill replaces the
     * normal background.
     */
    @Override
    protected void paintComponent(Graphics grphcs) {
        Graphics2D g2d = (Graphics2D) grphcs;
        int w = getWidth();
        int h = getHeight();

        final GradientPaint gp = new GradientPaint(0, 0, new Color(181, 210, 226), 0, h, new Color(225, 238, 244));
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, w, h);
    }

    /**
     * Shows an undecorated 300 by 100 frame with a one-menu bar and exits the program when that
     * frame closes; it never creates a SeletorDeModelos.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame( "Adornment Example" ) {
        };

        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setUndecorated( true );
        JMenuBar menu = new JMenuBar();
        menu.add(new JMenu("TESTE"));
        frame.setJMenuBar(menu);
        frame.getRootPane().setBackground( Color.RED );
        frame.getRootPane().setSize(400,400);
        frame.setSize( 300, 100 );
        frame.setVisible( true );

    }
    /**
     * Every template loaded by carregaTodos, in directory listing order. It is only ever appended
     * to, and filtra reloads it only while it is empty, so files are not read again once any
     * template has been loaded.
     */
    private final ArrayList<Modelo> valores = new ArrayList<Modelo>();
    /**
     * Templates kept by the last filtra call, in the order of valores; popula shows these in the
     * list.
     */
    private Vector<Modelo> filtrados = new Vector<Modelo>();

    public SeletorDeModelos() {
        initComponents();
    }

    /**
     * Listeners called in the order they were added, after a double-clicked template has been
     * added to the project and the dialog hidden.
     */
    public Vector<EndEvent> eventos = new Vector<EndEvent>();

    /**
     * Project that receives the new Aplicativo; only popula sets it.
     */
    private Projeto p;
    public void add(EndEvent e) {
        eventos.add(e);
    }

    /**
     * Scans the directory for the default locale, e.g. ./modelos/pt_BR/ when Locale.getDefault()
     * prints pt_BR. Nothing happens when the directory is missing. Each non-directory file ending
     * in .xml is parsed on its own, and a failure in one file does not stop the scan.
     */
    public void carregaTodos() {
        File file = new File("./modelos/" + Locale.getDefault().toString() + "/");

        if (file.exists() && file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // preview is a field shared with the handler, so it is reset for each file;
                // otherwise one file's image would be given to the next file's template.
                preview = "";
                final File f = files[i];
                System.out.println(f.getName());
                if (!f.isDirectory()) {
                    // '.xml' must sit in the last four characters of the lowercased name; e.g.
                    // 'Quiz.XML' has length 8 and '.xml' at index 4, so it is parsed.
                    if (f.getName().toLowerCase().indexOf(".xml") == f.getName().length() - 4) {

                        try {
                            final XMLReader parser = XMLReaderFactory.createXMLReader();
                            // Não resolve entidades externas.
                            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            // The handler keeps only the first tipo and descricao texts it sees
                            // and aborts the parse at the first nome text. So tipo and descricao
                            // must come before nome in the file to be recorded with the Modelo.
                            ContentHandler handler = new ContentHandler() {

                                // tipo, temdescricao and elemento mark that the next text belongs
                                // to a tipo, descricao or nome element; tem marks that
                                // aplicativoTVDI has opened; adicionado blocks further captures
                                // once the Modelo is built.
                                boolean adicionado = false;
                                boolean autorizado = false;
                                boolean elemento = false;
                                String nomeTipo = "";
                                boolean tem = false;
                                boolean tipo = false;
                                String descricao = "";
                                boolean temdescricao = false;

                                @Override
                                public void characters(char[] ch, int start, int length) throws SAXException {
                                    // Text after a tipo start tag becomes the lowercased type,
                                    // e.g. 'Quiz' becomes 'quiz', which filtra matches against.
                                    if (tipo) {
                                        tipo = false;
                                        autorizado = true;
                                        nomeTipo = new String(ch, start, length).toLowerCase();
                                    }
                                    if (temdescricao) {
                                        descricao = new String(ch, start, length);
                                        temdescricao = false;
                                    }
                                    // The nome text completes the Modelo from the values gathered
                                    // so far. The Modelo is added to valores only when a preview
                                    // path was set; one without a preview is dropped.
                                    if (elemento) {
                                        String nome = new String(ch, start, length);
                                        Modelo temp = new Modelo();
                                        temp.arquivo = f;
                                        temp.nome = nome;
                                        temp.nomeTipo = nomeTipo;
                                        temp.desc = descricao;
                                        adicionado = true;
                                        if (!preview.equals("")) {
                                            ImageIcon tmpIcon = new ImageIcon(preview);
                                            ImageIcon thumbnail = tmpIcon;
                                            // Images taller than 35 pixels are scaled to height
                                            // 35. Width -1 keeps the aspect ratio, so a 140 by 70
                                            // preview becomes 70 by 35.
                                            if (tmpIcon.getIconHeight() > 35) {
                                                thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, 35, java.awt.Image.SCALE_DEFAULT));
                                            }

                                            temp.preview = thumbnail;

                                            if (autorizado) {
                                                valores.add(temp);
                                            }
                                        } else {
                                            temp.preview = null;
                                        }
                                        // No callbacks run after this throw, so only the first
                                        // nome of a file yields a Modelo.
                                        throw new SAXException("Fim do Parse");
                                    }
                                }

                                @Override
                                public void endDocument() throws SAXException {
                                }

                                @Override
                                public void endElement(String uri, String localName, String qName) throws SAXException {
                                    // An empty nome element gets no text callback, so its closing
                                    // tag resets elemento, and later text is not taken as the
                                    // name.
                                    if (qName.equals(("nome"))) {
                                        elemento = false;
                                    } else if (qName.equals("tipo") && adicionado) {
                                        elemento = false;
                                    }
                                }

                                @Override
                                public void endPrefixMapping(String prefix) throws SAXException {
                                }

                                @Override
                                public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
                                }

                                @Override
                                public void processingInstruction(String target, String data) throws SAXException {
                                }

                                @Override
                                public void setDocumentLocator(Locator locator) {
                                }

                                @Override
                                public void skippedEntity(String name) throws SAXException {
                                }

                                @Override
                                public void startDocument() throws SAXException {
                                }

                                @Override
                                public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                                    // aplicativoTVDI supplies the preview path, resolved against
                                    // the grandparent folder of the XML file. E.g.
                                    // ./modelos/pt_BR/a.xml with preview 'img/a.png' gives
                                    // ./modelos/img/a.png. It also sets tem, which enables capture
                                    // of tipo.
                                    if (qName.equals("aplicativoTVDI")) {
                                        if (atts.getValue("preview") != null) {
                                            preview = f.getParentFile().getParentFile().getPath() + "/" + atts.getValue("preview");
                                        }
                                        tem = true;
                                    }
                                    // autorizado is set on every start tag, including nome's, so
                                    // any file that reaches the nome text passes the check before
                                    // the add.
                                    autorizado = true;

                                    // A tipo element is read only after aplicativoTVDI has opened
                                    // and before a Modelo is built.
                                    if ((!adicionado && qName.equals("tipo")) && tem) {
                                        tipo = true;
                                    }
                                    if ((!adicionado && qName.equals("descricao"))) {
                                        temdescricao = true;
                                    }
                                    if (((!adicionado) && qName.equals("nome"))) {
                                        elemento = true;
                                    }
                                }

                                @Override
                                public void startPrefixMapping(String prefix, String uri) throws SAXException {
                                }
                            };
                            parser.setContentHandler(handler);
                            // try-with-resources closes the stream both when the parse ends
                            // normally and when the handler's exception ends it.
                            try (InputStream in = new FileInputStream(f)) {
                                InputSource source = new InputSource(in);
                                parser.parse(source);
                            }
                        } catch (SAXException ex) {
                            // O handler lança a exceção para encerrar a leitura após o nome.
                        } catch (Exception ex) {
                            // Failures other than SAX errors, such as I/O errors, are logged, and
                            // the loop goes on to the next file.
                            Logger.getLogger(RenraRexView.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
    }
    /**
     * Path of the current file's preview image. startElement writes it and characters reads it; an
     * empty string means the file has no preview.
     */
    public String preview;

    /**
     * Fills filtrados with the templates of the given type. "all", in any case, keeps every
     * template; otherwise the type must occur anywhere in nomeTipo, ignoring case. tipo must not
     * be null.
     */
    public void filtra(String tipo) {
        // Loading happens on first use and repeats on each call for as long as no template has
        // been loaded.
        if (valores.size() == 0) {
            carregaTodos();
        }
        // A fresh Vector is built instead of clearing the old one, so the list an earlier popula
        // task captured stays unchanged.
        filtrados = new Vector<Modelo>();
        for (Modelo object : valores) {
            // E.g. tipo 'Quiz' keeps a Modelo whose nomeTipo is 'quiz-enquete', while 'ALL' keeps
            // every Modelo.
            if (tipo.toLowerCase().equals("all") || object.nomeTipo.toLowerCase().indexOf(tipo.toLowerCase()) >= 0) {
                filtrados.add(object);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        modeloview1 = new Modeloview();
        jLabel1 = new JLabel();

        setName("Form"); // NOI18N

        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Placeholder strings shown until popula installs a model of Modelo objects.
        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

            public int getSize() { return strings.length; }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jList1.setName("jList1"); // NOI18N
        jList1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jList1MouseClicked(evt);
            }
        });
        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        jSplitPane1.setLeftComponent(jScrollPane1);

        modeloview1.setName("modeloview1"); // NOI18N
        jSplitPane1.setRightComponent(modeloview1);

        // The label text comes from the application's resource map for this class, under the key
        // jLabel1.text.
        ResourceMap resourceMap = Application.getInstance(renrarex.RenraRexApp.class).getContext().getResourceMap(SeletorDeModelos.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // The label sits above the split pane, with container gaps around both. The split pane's
        // maximum size is Short.MAX_VALUE, so it takes any extra space in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jList1ValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jList1ValueChanged
        // Shows the selected Modelo in the right pane. The cast expects the Modelo items that
        // popula installs, and a cleared selection passes null.
        modeloview1.setModelo((Modelo) jList1.getSelectedValue());
        modeloview1.repaint();
    }//GEN-LAST:event_jList1ValueChanged

    private void jList1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
        // Only a double-click adds the template; a single click just selects, and the selection
        // listener handles that.
        if (evt.getClickCount() == 2) {


            Aplicativo app = new Aplicativo();
            try {
                app.setArquivo(((Modelo) jList1.getSelectedValue()).arquivo);
            } catch (Exception ex) {
                // With no template selected or a failed setArquivo, nothing is added.
                Logger.getLogger(Modeloview.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
            // The app joins the project before the dialog is hidden and before the listeners run,
            // so every EndEvent sees it.
            p.getAplicativos().add(app);
            Component c = this;
            // Walks up the parent chain to the nearest JDialog. If the panel sits in no dialog, c
            // ends as null and nothing is hidden.
            while (!(c instanceof JDialog) && c != null) {
                c = c.getParent();
            }
            if (c != null) {
                c.setVisible(false);
            }
            for (EndEvent object : eventos) {
                object.end();
            }
        }
    }//GEN-LAST:event_jList1MouseClicked
    private JLabel jLabel1;
    private JList jList1;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private Modeloview modeloview1;
    // End of variables declaration//GEN-END:variables

    public void popula(final String tema, final Projeto p) {
        // The project is stored and the filter applied before the task starts, so the rows shown
        // and the project that receives a double-clicked template match this call.
        this.p = p;
        filtra(tema);
        // The list filtered now is the one shown, and the model is set on the event thread.
        final Vector<Modelo> lista = filtrados;
        // The task copies the Vector into a DefaultListModel in the background and shows
        // 'Carregando Interatividades' as its status message; succeeded then installs the copy in
        // the list.
        RenraRexApp.getApplication().getContext().getTaskService().execute(new Task(RenraRexApp.getApplication()) {

            protected Object doInBackground() throws Exception {
                setMessage("Carregando Interatividades");
                int cont = 0;
                DefaultListModel modelos = new DefaultListModel();
                for (Modelo modelo : lista) {
                    // cont keeps each Modelo at its position in filtrados, e.g. the third one gets
                    // index 2.
                    modelos.add(cont++, modelo);
                }
                return modelos;
            }

            @Override
            protected void succeeded(Object modelos) {
                jList1.setModel((DefaultListModel) modelos);
            }
        });
    }

    /**
     * Callback run once for each double-click that adds a template, after the enclosing dialog has
     * been hidden.
     */
    public interface EndEvent {

        void end();
    }
}
