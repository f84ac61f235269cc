/*
 * STAND-IN (stubs/): faz as vezes do set-top box com Ginga-NCL para onde renrarex.PreviewSTBV e
 * ssh.Teste mandam o projeto. E um servidor SSH (Apache MINA SSHD) nesta maquina, com os
 * algoritmos antigos que o cliente j2ssh 0.2.9 usa, login por senha do root, SFTP com o "/" do
 * aparelho numa pasta sua e o comando /misc/launcher.sh, que confere o .ncl recebido em vez de
 * toca-lo: le o arquivo, verifica se e um NCL bem formado e imprime as midias que tocaria
 * (saida 0), ou imprime o erro (saida 1).
 *
 * Uso: SetTopBox [porta] [pasta] [senha...]   (padrao: 22, ./settopbox e as senhas abaixo)
 */
package caixa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SetTopBox {

    /** Senhas de root aceitas: as que PreviewSTBV e ssh.Teste enviam. */
    public static final List<String> SENHAS = Arrays.asList("SSH_PASSWORD_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
    private final SshServer sshd;
    private final File raiz;

    public SetTopBox(int porta, File raiz, final List<String> senhas) {
        this.raiz = raiz.getAbsoluteFile();
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(porta);
        sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                Collections.singletonList(BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
        sshd.setCipherFactories(Arrays.asList(BuiltinCiphers.tripledescbc, BuiltinCiphers.blowfishcbc));
        sshd.setMacFactories(Arrays.asList(BuiltinMacs.hmacsha1, BuiltinMacs.hmacmd5));
        sshd.setSignatureFactories(Arrays.asList(BuiltinSignatures.rsa));
        // a chave do aparelho fica no seu /etc, a mesma a cada inicio, como num aparelho real
        new File(this.raiz, "etc").mkdirs();
        SimpleGeneratorHostKeyProvider chave = new SimpleGeneratorHostKeyProvider(new File(this.raiz, "etc/ssh_host_rsa_key").toPath());
        chave.setAlgorithm("RSA");
        sshd.setKeyPairProvider(chave);
        sshd.setPasswordAuthenticator((usuario, senha, sessao) -> "root".equals(usuario) && senhas.contains(senha));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(this.raiz.toPath()));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setCommandFactory((canal, comando) -> new Lancador(comando));
    }

    public void inicia() throws IOException {
        raiz.mkdirs();
        sshd.start();
    }

    public void para() throws IOException {
        sshd.stop(true);
    }

    public int getPorta() {
        return sshd.getPort();
    }

    /**
     * Confere o NCL que o comando manda tocar, dentro da pasta do aparelho.
     */
    int lanca(String comando, PrintStream out) {
        Matcher m = Pattern.compile("(\\S+\\.ncl)\\b").matcher(comando);
        if (!comando.contains("/misc/launcher.sh") || !m.find()) {
            out.println("comando desconhecido: " + comando);
            return 127;
        }
        Path ncl = raiz.toPath().resolve(m.group(1).replaceFirst("^/+", ""));
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ncl.toFile());
            if (!"ncl".equals(doc.getDocumentElement().getNodeName())) {
                throw new IOException("a raiz nao e <ncl>: " + doc.getDocumentElement().getNodeName());
            }
            out.println("Ginga-NCL: tocando " + m.group(1));
            NodeList midias = doc.getElementsByTagName("media");
            for (int i = 0; i < midias.getLength(); i++) {
                org.w3c.dom.Element midia = (org.w3c.dom.Element) midias.item(i);
                String src = midia.getAttribute("src");
                boolean existe = ncl.resolveSibling(src).toFile().exists();
                out.println("  midia " + midia.getAttribute("id") + ": " + src + (existe ? "" : " (nao encontrada)"));
            }
            return 0;
        } catch (Exception ex) {
            out.println("erro no NCL " + m.group(1) + ": " + ex.getMessage());
            return 1;
        }
    }

    class Lancador implements Command {

        private final String comando;
        private OutputStream out;
        private ExitCallback saida;

        Lancador(String comando) {
            this.comando = comando;
        }

        public void setInputStream(InputStream in) {
        }

        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        public void setErrorStream(OutputStream err) {
        }

        public void setExitCallback(ExitCallback callback) {
            this.saida = callback;
        }

        public void start(ChannelSession canal, Environment env) {
            new Thread() {

                @Override
                public void run() {
                    // a saida vai de uma vez, como o cliente a le enquanto o canal esta aberto
                    ByteArrayOutputStream texto = new ByteArrayOutputStream();
                    int codigo = lanca(comando, new PrintStream(texto, true));
                    try {
                        out.write(texto.toByteArray());
                        out.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    saida.onExit(codigo);
                }
            }.start();
        }

        public void destroy(ChannelSession canal) {
        }
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 22;
        File raiz = new File(args.length > 1 ? args[1] : "settopbox");
        List<String> senhas = args.length > 2 ? Arrays.asList(args).subList(2, args.length) : SENHAS;
        SetTopBox caixa = new SetTopBox(porta, raiz, senhas);
        caixa.inicia();
        System.out.println("SetTopBox escutando em 127.0.0.1:" + caixa.getPorta() + ", / em " + caixa.raiz);
        Thread.currentThread().join();
    }
}
