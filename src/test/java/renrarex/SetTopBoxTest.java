/*
 * These tests run the preview dialog and the ssh.Teste program against a SetTopBox on port 22,
 * whose files live in a folder of each test. The box starts before every test and stops after it.
 * Each test points user.home at a test folder, so known_hosts is written there, and restores the
 * system properties and streams in finally blocks. The checks read the files that appear in the
 * box's folder.
 */
package renrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import caixa.SetTopBox;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Imagem;
import renrarex.view.timeline.NTimeLine;

/**
 * PreviewSTBV e ssh.Teste contra o set-top box substituto na porta 22.
 */
public class SetTopBoxTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Started and stopped around every test, so port 22 is free again before the next test binds
     * it.
     */
    private SetTopBox caixa;

    @Before
    public void ligaACaixa() throws Exception {
        // The caixa folder acts as the box's filesystem; remote paths such as
        // misc/ncl30/run/preview end up under it.
        caixa = new SetTopBox(22, pasta.newFolder("caixa"), SetTopBox.SENHAS);
        caixa.inicia();
    }

    @After
    public void desligaACaixa() throws Exception {
        caixa.para();
    }

    @Test
    public void previewEnviaEExecutaNoSetTopBox() throws Exception {
        RenraRexView view = Janela.abre();
        NTimeLine timeline = Janela.acha(view.getFrame().getContentPane(), NTimeLine.class, null);
        // The timeline is emptied, then given one image and the bundled Enquete application, both
        // in the neutral colour, so the preview sends exactly these two.
        timeline.getElementos().clear();
        Imagem imagem = new Imagem();
        imagem.setArquivo(Janela.imagem(pasta.getRoot(), "foto.png", 64, 48));
        imagem.setColor(NTimeLine.NEUTRAL);
        timeline.getElementos().add(imagem);
        Aplicativo app = new Aplicativo();
        app.setArquivo(new File("modelos/pt_BR/enquete.xml"));
        app.setColor(NTimeLine.NEUTRAL);
        timeline.getElementos().add(app);

        Janela.clica(Janela.itemDeMenu(view, "previewMenuItem"));
        final PreviewSTBV preview = Janela.dialogo(PreviewSTBV.class);
        final JTextArea console = Janela.acha(preview, JTextArea.class, "console");
        final JProgressBar progresso = Janela.acha(preview, JProgressBar.class, "progresso");
        // o known_hosts fica na pasta pessoal, aqui uma pasta do teste
        String homeAntes = System.getProperty("user.home");
        System.setProperty("user.home", pasta.newFolder("home").getPath());
        try {
            // um IP errado primeiro: so a conexao falha
            Janela.acha(preview, JTextField.class, "textIP").setText("127.0.0.1:1");
            preview.Enviar();
            assertTrue(console.getText().contains("Conectando ao IP:127.0.0.1:1"));
            assertTrue(!console.getText().contains("Executando"));
            // o usuario confere a chave nova do aparelho
            Janela.acha(preview, JTextField.class, "textIP").setText("127.0.0.1");
            // The second attempt uses the button, and Janela.responde("") answers the prompt about
            // the box's new host key.
            Janela.clica(Janela.acha(preview, JButton.class, "bEnviar"));
            Janela.responde("");
        } finally {
            System.setProperty("user.home", homeAntes);
        }
        Janela.espera(new Callable<Boolean>() {

            public Boolean call() {
                // The console is polled until both the cleanup line and the media line for
                // foto.png appear.
                return console.getText().contains("Limpando Arquivos Locaiss") && console.getText().contains("midia Media_foto.png1: foto.png");
            }
        });
        assertEquals("Concluido", progresso.getString());
        assertTrue(new File(pasta.getRoot(), "home/.ssh/known_hosts").exists());
        File remoto = new File(pasta.getRoot(), "caixa/misc/ncl30/run/preview");
        // Each generated file must exist on the box and must not be left in the local preview
        // folder.
        for (String nome : new String[]{"main.ncl", "foto.png", "0_enquete.lua", "objetos.lua", "0_objects.xml"}) {
            assertTrue(nome, new File(remoto, nome).exists());
            assertTrue(nome, !new File("preview", nome).exists());
        }
        assertTrue(console.getText().contains("Ginga-NCL: tocando /misc/ncl30/run/preview//main.ncl"));
        // o segundo Enviar manda o mesmo projeto: uma so midia de fundo
        String ncl = Files.readString(new File(remoto, "main.ncl").toPath());
        // split returns one more piece than there are matches, so 2 means exactly one whitepixel
        // background media after the second send.
        assertEquals(2, ncl.split("<media descriptor=\"Desc_whitepixel.png\"").length);
    }

    @Test
    public void testeEnviaOArquivoERodaOLancador() throws Exception {
        File home = pasta.newFolder("home");
        // A local file with the content "teste", placed under the redirected home at the relative
        // path c:/home/teste.txt. The final assertion expects that content on the box.
        File local = new File(home, "c:/home/teste.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "teste".getBytes("UTF-8"));
        new File(pasta.getRoot(), "caixa/misc").mkdirs();
        String homeAntes = System.getProperty("user.home");
        InputStream entradaAntes = System.in;
        PrintStream saidaAntes = System.out;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // ssh.host points the program at loopback, stdin answers its prompt with "Yes", and stdout
        // is caught in a buffer.
        System.setProperty("ssh.host", "127.0.0.1");
        System.setProperty("user.home", home.getPath());
        System.setIn(new ByteArrayInputStream("Yes\n".getBytes("UTF-8")));
        System.setOut(new PrintStream(saida, true));
        try {
            ssh.Teste.main(new String[0]);
        } finally {
            System.setOut(saidaAntes);
            System.setIn(entradaAntes);
            System.setProperty("user.home", homeAntes);
            System.clearProperty("ssh.host");
        }
        assertEquals("teste", Files.readString(new File(pasta.getRoot(), "caixa/misc/texte.txt").toPath()));
    }
}
