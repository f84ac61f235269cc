package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import caixa.CaixaEiTV;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.Audio;
import renrarex.componentes.Imagem;
import renrarex.componentes.Video;
import renrarex.view.timeline.NTimeLine;
import renrarex.view.timeline.TimeElement;

/**
 * Jobs 8 a 11: cada item do menu Gerar escreve a pasta do projeto da timeline.
 */
public class GeradoresTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private RenraRexView view;
    private NTimeLine timeline;

    @Before
    public void montaTimeline() throws Exception {
        view = Janela.abre();
        timeline = Janela.acha(view.getFrame().getContentPane(), NTimeLine.class, null);
        final List<TimeElement> elementos = timeline.getElementos();
        elementos.clear();
        Imagem imagem = new Imagem();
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
        enquete.setArquivo(new File("modelos/pt_BR/enquete.xml"));
        enquete.setColor(NTimeLine.NEUTRAL);
        atributo(enquete, "titulo").setValor("Qual o melhor time?");
        elementos.add(enquete);
        Aplicativo informativo = new Aplicativo();
        informativo.setArquivo(new File("modelos/pt_BR/informativo.xml"));
        informativo.setColor(NTimeLine.RED);
        elementos.add(informativo);
    }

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
        File destino = new File(pasta.getRoot(), "gerado");
        Janela.clica(Janela.itemDeMenu(view, item));
        Janela.escolhe(destino);
        if (resolucao) {
            final JButton confirmar = Janela.dialogo(JButton.class);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    confirmar.doClick();
                }
            });
        }
        final File ncl = new File(destino, "main.ncl");
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                return ncl.exists();
            }
        });
        Janela.esperaTarefas();
        return destino;
    }

    private static Document xml(File f) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
    }

    @Test
    public void gingaNCL() throws Exception {
        File destino = gera("gingaMenuItem", false);
        String ncl = Files.readString(new File(destino, "main.ncl").toPath());
        xml(new File(destino, "main.ncl"));
        for (String nome : new String[]{"foto.png", "filme.mpg", "musica.mp3", "whitepixel.png", "0_enquete.lua", "1_informativo.lua", "objetos.lua", "interativo_0.png"}) {
            assertTrue(nome, new File(destino, nome).exists());
        }
        assertTrue(ncl.contains("src=\"0_enquete.lua\""));
        assertTrue(ncl.contains("src=\"interativo_0.png\""));
        Document objetos = xml(new File(destino, "0_objects.xml"));
        assertEquals("Qual o melhor time?", objetos.getElementsByTagName("object").item(0).getTextContent());
        assertTrue(Files.readString(new File(destino, "0_enquete.lua").toPath()).startsWith("local objects = \"0_objects.xml\""));
    }

    @Test
    public void eitvEscreveSoOPrimeiroAplicativo() throws Exception {
        File destino = gera("eitvMenuItem", true);
        assertTrue(xml(new File(destino, "main.ncl")).getElementsByTagName("media").getLength() > 0);
        assertTrue(new File(destino, "0_enquete.lua").exists());
        assertTrue(new File(destino, "00_logotipo.png").exists());
        // o receptor EiTV le os objetos em ISO-8859-15
        String objetos = new String(Files.readAllBytes(new File(destino, "0_objects.xml").toPath()), "ISO-8859-15");
        assertTrue(objetos.contains(">Qual o melhor time?<") && objetos.contains("Qual a sua opinião?"));
        assertTrue(!new File(destino, "1_objects.xml").exists());
    }

    @Test
    public void eitvComImagens() throws Exception {
        File destino = gera("eitvImgMenuItem", true);
        String ncl = Files.readString(new File(destino, "main.ncl").toPath());
        xml(new File(destino, "main.ncl"));
        for (String nome : new String[]{"foto.png", "filme.mpg", "musica.mp3", "blackpixel.png", "0_enquete.lua", "1_informativo.lua", "1_objects.xml", "fechar_RED.png"}) {
            assertTrue(nome, new File(destino, nome).exists());
        }
        assertTrue(ncl.contains("blackpixel.png"));
        // o video da timeline abre pelo seu botao, como os outros
        assertTrue(ncl.contains("<bind role=\"start\" component=\"Media_filme.mpg\"/>"));
    }

    @Test
    public void eitvEnviaAPastaAoReceptor() throws Exception {
        CaixaEiTV caixa = new CaixaEiTV(0, pasta.newFolder("caixa"));
        caixa.inicia();
        try {
            File destino = gera("eitvEnviarMenuItem", true);
            Janela.responde("127.0.0.1:" + caixa.getPorta());
            final File recebido = new File(pasta.getRoot(), "caixa/gerado/main.ncl");
            Janela.espera(new Callable<Boolean>() {

                public Boolean call() {
                    return recebido.exists();
                }
            });
            Janela.esperaTarefas();
            for (String nome : destino.list()) {
                assertTrue(nome, new File(recebido.getParentFile(), nome).exists());
            }
            assertTrue(new File(recebido.getParentFile(), "whitepixel.png").exists());
            assertTrue(new File(recebido.getParentFile(), "filme.mpg").exists());
            assertTrue(Files.readString(recebido.toPath()).contains("src=\"filme.mpg\""));
            xml(recebido);
        } finally {
            caixa.para();
        }
    }

    @Test
    public void eitvSoComAplicativos() throws Exception {
        TimeElement enquete = timeline.getElementos().get(3);
        timeline.getElementos().clear();
        timeline.getElementos().add(enquete);
        for (String item : new String[]{"eitvMenuItem", "eitvImgMenuItem", "eitvEnviarMenuItem"}) {
            File ncl = new File(gera(item, true), "main.ncl");
            if (item.equals("eitvEnviarMenuItem")) {
                // cancelar o IP nao envia nem mostra erro
                Janela.responde(null);
                Janela.esperaTarefas();
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    assertTrue(!w.isShowing() || Janela.acha(w, javax.swing.JOptionPane.class, null) == null);
                }
            }
            assertTrue(item, xml(ncl).getElementsByTagName("media").getLength() > 0);
            ncl.delete();
        }
    }

    @Test
    public void erroDoGeradorVaiAoUsuario() throws Exception {
        Aplicativo outro = new Aplicativo();
        outro.getMiddleware().add("MHP");
        outro.setNome("Outro");
        timeline.getElementos().clear();
        timeline.getElementos().add(outro);
        Janela.clica(Janela.itemDeMenu(view, "gingaMenuItem"));
        Janela.escolhe(new File(pasta.getRoot(), "gerado"));
        assertEquals("Este projeto não tem aplicativos para serem gerados no padrão Ginga-NCL", Janela.mensagem());
    }
}
