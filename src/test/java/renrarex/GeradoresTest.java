/*
 * Drives each item of the main window's Gerar menu end to end and inspects the project folder it
 * writes. The window is opened once per JVM through Janela, so @Before empties the shared timeline
 * and refills it with an image, videos, audios and two applications. gera clicks a menu item,
 * picks the folder in the file chooser, confirms the resolution dialog for the EiTV items, then
 * waits for main.ncl and for background tasks before the test reads any file. coerente parses
 * main.ncl with DOM and checks unique ids, connector placement and link and bind targets. One test
 * runs a local CaixaEiTV receiver so that the upload can be checked on disk.
 */
package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import caixa.CaixaEiTV;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.Audio;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.Imagem;
import renrarex.componentes.Video;
import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.TimeElement;

/**
 * Cada item do menu Gerar escreve a pasta do projeto da timeline.
 */
public class GeradoresTest {

    /**
     * Each test gets a fresh root that JUnit deletes afterwards, so the folder "gerado" does not
     * exist when a test starts.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Janela.abre returns the same view for every test, so elements left by one test would leak
     * into the next without the clear below.
     */
    private RenraRexView view;
    private NTimeLine timeline;

    @Before
    public void montaTimeline() throws Exception {
        view = Janela.abre();
        timeline = Janela.acha(view.getFrame().getContentPane(), NTimeLine.class, null);
        // The list is edited in place; the tests rely on it being the timeline's own list, as
        // eitvSoComAplicativos reads it back by index.
        final List<TimeElement> elementos = timeline.getElementos();
        elementos.clear();
        Imagem imagem = new Imagem();
        // Janela.imagem writes a 64x48 RGB PNG and returns its file.
        imagem.setArquivo(Janela.imagem(pasta.getRoot(), "foto.png", 64, 48));
        imagem.setColor(NTimeLine.NEUTRAL);
        elementos.add(imagem);
        Video video = new Video();
        video.setArquivo(pasta.newFile("filme.mpg"));
        video.setColor(NTimeLine.NEUTRAL);
        elementos.add(video);
        Audio audio = new Audio();
        audio.setArquivo(pasta.newFile("musica.mp3"));
        audio.setColor(NTimeLine.NEUTRAL);
        elementos.add(audio);
        Aplicativo enquete = new Aplicativo();
        // The template is read from modelos/pt_BR relative to the working directory.
        enquete.setArquivo(new File("modelos/pt_BR/enquete.xml"));
        enquete.setColor(NTimeLine.NEUTRAL);
        // This is index 3 of the list, which eitvSoComAplicativos picks; its titulo becomes the
        // first object of 0_objects.xml.
        atributo(enquete, "titulo").setValor("Qual o melhor time?");
        elementos.add(enquete);
        Aplicativo informativo = new Aplicativo();
        informativo.setArquivo(new File("modelos/pt_BR/informativo.xml"));
        // The second application, so its generated files carry the 1_ prefix; eitvComImagens
        // expects a fechar_RED.png in the output.
        informativo.setColor(NTimeLine.RED);
        elementos.add(informativo);
        // um segundo audio e um video que abre pela tecla verde
        Audio vinheta = new Audio();
        vinheta.setArquivo(pasta.newFile("vinheta.mp3"));
        vinheta.setColor(NTimeLine.NEUTRAL);
        elementos.add(vinheta);
        Video clipe = new Video();
        clipe.setArquivo(pasta.newFile("clipe.mpg"));
        clipe.setColor(NTimeLine.GREEN);
        elementos.add(clipe);
    }

    /**
     * Linear search by type; it returns null when no attribute matches, so a wrong type gives a
     * NullPointerException at the caller.
     */
    static AtributoAplicativo atributo(Aplicativo app, String type) {
        for (AtributoAplicativo a : app.getAtributos()) {
            if (a.getType().equals(type)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Gera pelo item do menu Gerar, escolhendo a pasta no seletor.
     */
    private File gera(String item, boolean resolucao) throws Exception {
        // Every call in a test uses the same folder name, so a second call writes over what the
        // first left there.
        File destino = new File(pasta.getRoot(), "gerado");
        // The click is only queued, so the chooser is waited for next rather than being open when
        // this returns.
        Janela.clica(Janela.itemDeMenu(view, item));
        Janela.escolhe(destino);
        if (resolucao) {
            // Janela.dialogo returns the first JButton found depth-first in a showing JDialog,
            // which the test treats as the confirm button.
            final JButton confirmar = Janela.dialogo(JButton.class);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    confirmar.doClick();
                }
            });
        }
        final File ncl = new File(destino, "main.ncl");
        // main.ncl appearing only shows that writing has begun; esperaTarefas then waits until the
        // task list is empty for five rounds in a row.
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return ncl.exists();
            }
        });
        Janela.esperaTarefas();
        return destino;
    }

    /**
     * Default factory: no validation, and getElementsByTagName matches plain tag names.
     */
    private static Document xml(File f) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
    }

    /**
     * O main.ncl e coerente: ids unicos, conectores na connectorBase e binds em midias dele.
     */
    private static void coerente(File ncl) throws Exception {
        Document doc = xml(ncl);
        Set<String> ids = new HashSet<String>();
        NodeList todos = doc.getElementsByTagName("*");
        for (int i = 0; i < todos.getLength(); i++) {
            Element e = (Element) todos.item(i);
            // ids.add returns false for a repeat, so the assertion fails naming that id; elements
            // without an id are skipped.
            assertTrue("id repetido: " + e.getAttribute("id"), !e.hasAttribute("id") || ids.add(e.getAttribute("id")));
        }
        Set<String> conectores = new HashSet<String>();
        NodeList lista = doc.getElementsByTagName("causalConnector");
        for (int i = 0; i < lista.getLength(); i++) {
            // Every causalConnector must be a direct child of connectorBase.
            assertEquals("connectorBase", lista.item(i).getParentNode().getNodeName());
            conectores.add(((Element) lista.item(i)).getAttribute("id"));
        }
        Set<String> midias = new HashSet<String>();
        lista = doc.getElementsByTagName("media");
        for (int i = 0; i < lista.getLength(); i++) {
            midias.add(((Element) lista.item(i)).getAttribute("id"));
        }
        lista = doc.getElementsByTagName("link");
        for (int i = 0; i < lista.getLength(); i++) {
            // Each link's xconnector must name a declared connector; the message is the offending
            // value.
            assertTrue(((Element) lista.item(i)).getAttribute("xconnector"), conectores.contains(((Element) lista.item(i)).getAttribute("xconnector")));
        }
        lista = doc.getElementsByTagName("bind");
        for (int i = 0; i < lista.getLength(); i++) {
            // Each bind's component must be the id of a media element, such as
            // Media_whitepixel.png.
            assertTrue(((Element) lista.item(i)).getAttribute("component"), midias.contains(((Element) lista.item(i)).getAttribute("component")));
        }
    }

    @Test
    public void gingaNCL() throws Exception {
        File destino = gera("gingaMenuItem", false);
        // Files.readString decodes as UTF-8.
        String ncl = Files.readString(new File(destino, "main.ncl").toPath());
        coerente(new File(destino, "main.ncl"));
        // o video da tecla verde tira o som do video principal
        assertTrue(ncl.contains("<bind component=\"Media_whitepixel.png\" interface=\"soundLevel\" role=\"set\">\n\t\t\t<bindParam name=\"var\" value=\"0\"/>"));
        // Media keep their names, while applications get 0_ and 1_ prefixes in timeline order.
        for (String nome : new String[]{"foto.png", "filme.mpg", "musica.mp3", "whitepixel.png", "0_enquete.lua", "1_informativo.lua", "objetos.lua", "interativo_0.png"}) {
            assertTrue(nome, new File(destino, nome).exists());
        }
        assertTrue(ncl.contains("src=\"0_enquete.lua\""));
        assertTrue(ncl.contains("src=\"interativo_0.png\""));
        Document objetos = xml(new File(destino, "0_objects.xml"));
        assertEquals("Qual o melhor time?", objetos.getElementsByTagName("object").item(0).getTextContent());
        // The Lua script starts with a line that points it to its objects file.
        assertTrue(Files.readString(new File(destino, "0_enquete.lua").toPath()).startsWith("local objects = \"0_objects.xml\""));
    }

    @Test
    public void eitvEscreveSoOPrimeiroAplicativo() throws Exception {
        // true because the EiTV items open a resolution dialog before writing.
        File destino = gera("eitvMenuItem", true);
        assertTrue(xml(new File(destino, "main.ncl")).getElementsByTagName("media").getLength() > 0);
        coerente(new File(destino, "main.ncl"));
        assertTrue(new File(destino, "0_enquete.lua").exists());
        assertTrue(new File(destino, "00_logotipo.png").exists());
        // o receptor EiTV le os objetos em ISO-8859-15
        String objetos = new String(Files.readAllBytes(new File(destino, "0_objects.xml").toPath()), "ISO-8859-15");
        // ã decodes correctly only if the file was written in ISO-8859-15.
        assertTrue(objetos.contains(">Qual o melhor time?<") && objetos.contains("Qual a sua opinião?"));
        // Only the first application gets an objects file.
        assertTrue(!new File(destino, "1_objects.xml").exists());
    }

    @Test
    public void eitvComImagens() throws Exception {
        File destino = gera("eitvImgMenuItem", true);
        String ncl = Files.readString(new File(destino, "main.ncl").toPath());
        coerente(new File(destino, "main.ncl"));
        // Unlike eitvMenuItem, this item writes the second application's 1_objects.xml too.
        for (String nome : new String[]{"foto.png", "filme.mpg", "musica.mp3", "blackpixel.png", "0_enquete.lua", "1_informativo.lua", "1_objects.xml", "fechar_RED.png"}) {
            assertTrue(nome, new File(destino, nome).exists());
        }
        assertTrue(ncl.contains("blackpixel.png"));
        // o video da timeline abre pelo seu botao, como os outros
        assertTrue(ncl.contains("<bind role=\"start\" component=\"Media_filme.mpg\"/>"));
    }

    @Test
    public void eitvEnviaAPastaAoReceptor() throws Exception {
        // The receiver stores under the folder caixa and is stopped in finally so that a failed
        // assertion does not leave it running.
        CaixaEiTV caixa = new CaixaEiTV(0, pasta.newFolder("caixa"));
        caixa.inicia();
        try {
            File destino = gera("eitvEnviarMenuItem", true);
            // The address prompt is answered as host:port with the receiver's actual port.
            Janela.responde("127.0.0.1:" + caixa.getPorta());
            // The receiver is expected to keep the folder name, so files land under caixa/gerado.
            final File recebido = new File(pasta.getRoot(), "caixa/gerado/main.ncl");
            Janela.espera(new Callable<Boolean>() {

                public Boolean call() {
                    return recebido.exists();
                }
            });
            // Waiting for the tasks too ensures every file has arrived before the listing is
            // compared.
            Janela.esperaTarefas();
            for (String nome : destino.list()) {
                assertTrue(nome, new File(recebido.getParentFile(), nome).exists());
            }
            assertTrue(new File(recebido.getParentFile(), "whitepixel.png").exists());
            assertTrue(new File(recebido.getParentFile(), "filme.mpg").exists());
            assertTrue(Files.readString(recebido.toPath()).contains("src=\"filme.mpg\""));
            coerente(recebido);
        } finally {
            caixa.para();
        }
    }

    @Test
    public void eitvSoComAplicativos() throws Exception {
        // Index 3 is the enquete added in montaTimeline; the timeline is cut to this single
        // application.
        TimeElement enquete = timeline.getElementos().get(3);
        timeline.getElementos().clear();
        timeline.getElementos().add(enquete);
        for (String item : new String[]{"eitvMenuItem", "eitvImgMenuItem", "eitvEnviarMenuItem"}) {
            // Each item writes to the same folder; deleting main.ncl at the end of the loop makes
            // the next gera wait for a fresh one, since the other files remain.
            File ncl = new File(gera(item, true), "main.ncl");
            if (item.equals("eitvEnviarMenuItem")) {
                // cancelar o IP nao envia nem mostra erro
                Janela.responde(null);
                Janela.esperaTarefas();
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    // Windows that are not showing pass, so disposed dialogs from earlier steps
                    // are ignored.
                    assertTrue(!w.isShowing() || Janela.acha(w, javax.swing.JOptionPane.class, null) == null);
                }
            }
            assertTrue(item, xml(ncl).getElementsByTagName("media").getLength() > 0);
            ncl.delete();
        }
    }

    /**
     * Um modelo com o principal depois de um arquivo sem middleware, com um caractere de dois bytes
     * na divisa dos blocos de 1024 bytes, fonte sem ".ttf", imagem transparente, posicao de largura
     * 0% e um grupo com duas fotos de mesmo nome, gerado por cada item do menu Gerar.
     */
    @Test
    public void modeloDeArquivosEObjetosEmCadaGerador() throws Exception {
        // A private template tree is built with Lua and pt_BR subfolders, like the modelos folder
        // in the working directory.
        File raiz = pasta.newFolder("modelos");
        new File(raiz, "Lua").mkdirs();
        Files.copy(new File("modelos/Lua/objetos.lua").toPath(), new File(raiz, "Lua/objetos.lua").toPath());
        // "-- " plus 1020 a's is 1023 bytes, so the two UTF-8 bytes of ç fall at offsets 1023 and
        // 1024, across the 1024-byte block boundary.
        String lua = "-- " + "a".repeat(1020) + "ção\n";
        Files.writeString(new File(raiz, "Lua/galeria.lua").toPath(), lua);
        File modelo = new File(pasta.newFolder("modelos", "pt_BR"), "galeria.xml");
        // The fonte default has no .ttf, the marca position has a 0% field, and the main script
        // galeria.lua is listed after objetos.lua, which has no tipo.
        Files.writeString(modelo.toPath(), "<aplicativoTVDI tipo=\"Ginga-NCL\"><nome>Galeria</nome><inicio>0</inicio><duracao>10</duracao><regiao>0%,0%,50%,50%</regiao><atributos>"
                + "<item nome=\"Fonte\" tipo=\"fonte\" default=\"Tiresias\" type=\"fonte\"/>"
                + "<item nome=\"Marca\" tipo=\"imagem\" default=\"Imagens/logotipo.png\" type=\"marca\"><propriedade nome=\"P\" tipo=\"posicao\" default=\"0%,0%,0%,10%\" type=\"posicao\"/></item>"
                + "<item nome=\"Logo\" tipo=\"imagem\" default=\"\" type=\"logo\"><propriedade nome=\"P\" tipo=\"posicao\" default=\"0%,0%,50%,50%\" type=\"posicao\"/></item>"
                + "<itemGrupo nome=\"Fotos\" type=\"fotos\"><item nome=\"Foto\" tipo=\"imagem\" default=\"\" type=\"foto\"/></itemGrupo>"
                + "</atributos><arquivos><arquivo nome=\"Lua/objetos.lua\"/><arquivo nome=\"Lua/galeria.lua\" tipo=\"Ginga-NCL\"/></arquivos></aplicativoTVDI>");
        Aplicativo galeria = new Aplicativo();
        galeria.setArquivo(modelo);
        galeria.setColor(NTimeLine.NEUTRAL);
        File logo = new File(pasta.getRoot(), "logo.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", logo);
        atributo(galeria, "logo").setValor(logo.getPath());
        // Two photos both named foto.png, in folders a and b, with heights 10 and 20.
        for (String nome : new String[]{"a", "b"}) {
            Vector<AtributoAplicativo> linha = new Vector<AtributoAplicativo>();
            linha.add(new AtributoAplicativo("Foto", Janela.imagem(pasta.newFolder(nome), "foto.png", 10, nome.equals("a") ? 10 : 20).getPath(), "imagem", "Foto", "foto", false));
            ((GrupoAtributoAplicativo) atributo(galeria, "fotos")).getValores().add(linha);
        }
        timeline.getElementos().clear();
        timeline.getElementos().add(galeria);
        // Each row pairs a menu item with the charset 0_galeria.lua is expected in: ISO-8859-15
        // for the local EiTV items, UTF-8 for Ginga and for sending.
        String[][] geradores = {{"gingaMenuItem", "UTF-8"}, {"eitvMenuItem", "ISO-8859-15"}, {"eitvImgMenuItem", "ISO-8859-15"}, {"eitvEnviarMenuItem", "UTF-8"}};
        for (String[] gerador : geradores) {
            File destino = gera(gerador[0], !gerador[0].equals("gingaMenuItem"));
            if (gerador[0].equals("eitvEnviarMenuItem")) {
                // Cancelling the address prompt leaves the output local and unsent.
                Janela.responde(null);
                Janela.esperaTarefas();
            }
            assertTrue(gerador[0], Files.readString(new File(destino, "main.ncl").toPath()).contains("src=\"0_galeria.lua\""));
            // The header is joined to the original first line with no newline, and the decoded
            // text must match exactly, so a ç split at the block boundary would fail here.
            assertEquals(gerador[0], "local objects = \"0_objects.xml\"" + lua, new String(Files.readAllBytes(new File(destino, "0_galeria.lua").toPath()), gerador[1]));
            assertTrue(gerador[0], new File(destino, "objetos.lua").exists());
            NodeList objetos = xml(new File(destino, "0_objects.xml")).getElementsByTagName("object");
            Set<Integer> fotos = new HashSet<Integer>();
            for (int i = 0; i < objetos.getLength(); i++) {
                Element objeto = (Element) objetos.item(i);
                if (objeto.getAttribute("type").equals("foto")) {
                    // If one foto.png overwrote the other, both objects would read the same height
                    // and the set would hold 1 instead of 2.
                    fotos.add(ImageIO.read(new File(destino, objeto.getTextContent())).getHeight());
                }
                if (objeto.getAttribute("type").equals("logo")) {
                    assertTrue(gerador[0], ImageIO.read(new File(destino, objeto.getTextContent())).getColorModel().hasAlpha());
                }
                if (objeto.getAttribute("type").equals("fonte")) {
                    assertEquals("Tiresias", objeto.getTextContent());
                }
            }
            assertEquals(gerador[0], 2, fotos.size());
            // The folder is removed so the next generator starts with no leftover files.
            apaga(destino);
        }
        // sem atributos, o EiTV ainda escreve os objetos e o script principal
        galeria.getAtributos().clear();
        File destino = gera("eitvMenuItem", true);
        assertTrue(new File(destino, "0_objects.xml").exists());
        assertTrue(new File(destino, "0_galeria.lua").exists());
    }

    /**
     * Deletes only the files directly inside, then the folder itself.
     */
    private static void apaga(File pasta) throws Exception {
        for (File f : pasta.listFiles()) {
            f.delete();
        }
        pasta.delete();
    }

    @Test
    public void erroDoGeradorVaiAoUsuario() throws Exception {
        // Its only middleware is MHP, so the project has no Ginga-NCL application to generate.
        Aplicativo outro = new Aplicativo();
        outro.getMiddleware().add("MHP");
        outro.setNome("Outro");
        timeline.getElementos().clear();
        timeline.getElementos().add(outro);
        Janela.clica(Janela.itemDeMenu(view, "gingaMenuItem"));
        Janela.escolhe(new File(pasta.getRoot(), "gerado"));
        // The message is shown after the folder is chosen; Janela.mensagem reads it and closes its
        // window.
        assertEquals("Este projeto não tem aplicativos para serem gerados no padrão Ginga-NCL", Janela.mensagem());
    }
}
