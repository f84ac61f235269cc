/*
 * STAND-IN (stubs/): faz as vezes do receptor EiTV, um aparelho que nao se tem aqui. Escuta nesta
 * maquina por HTTP, recebe o tar que gerador.PostEiTV.send envia por POST (com o nome da pasta em
 * "nome"), o desempacota numa pasta sua e lista os arquivos recebidos.
 *
 * Uso: CaixaEiTV [porta] [pasta]   (padrao: 8080 e ./caixa-eitv)
 */
package caixa;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CaixaEiTV {

    private final HttpServer servidor;
    private final File raiz;

    public CaixaEiTV(int porta, File raiz) throws IOException {
        this.raiz = raiz;
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", new HttpHandler() {

            public void handle(HttpExchange troca) throws IOException {
                int codigo = 200;
                String resposta = "OK\n";
                try {
                    if (!"POST".equals(troca.getRequestMethod())) {
                        throw new IOException("so POST");
                    }
                    String consulta = troca.getRequestURI().getRawQuery();
                    if (consulta == null || !consulta.startsWith("nome=")) {
                        throw new IOException("falta o nome da pasta");
                    }
                    recebe(URLDecoder.decode(consulta.substring(5), "UTF-8"), troca.getRequestBody());
                } catch (IOException ex) {
                    codigo = 400;
                    resposta = ex.getMessage() + "\n";
                }
                byte[] corpo = resposta.getBytes("UTF-8");
                troca.sendResponseHeaders(codigo, corpo.length);
                OutputStream out = troca.getResponseBody();
                out.write(corpo);
                out.close();
            }
        });
    }

    private void recebe(String nome, InputStream corpo) throws IOException {
        File pasta = new File(raiz, nome);
        TarArchiveInputStream tar = new TarArchiveInputStream(corpo);
        TarArchiveEntry entrada;
        while ((entrada = tar.getNextTarEntry()) != null) {
            File destino = new File(pasta, entrada.getName());
            if (entrada.isDirectory()) {
                destino.mkdirs();
                continue;
            }
            destino.getParentFile().mkdirs();
            Files.copy(tar, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("CaixaEiTV recebeu: " + nome + entrada.getName() + " (" + destino.length() + " bytes)");
        }
    }

    public int getPorta() {
        return servidor.getAddress().getPort();
    }

    public void inicia() {
        servidor.start();
    }

    public void para() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File raiz = new File(args.length > 1 ? args[1] : "caixa-eitv");
        raiz.mkdirs();
        CaixaEiTV caixa = new CaixaEiTV(porta, raiz);
        caixa.inicia();
        System.out.println("CaixaEiTV escutando em 127.0.0.1:" + caixa.getPorta() + ", pasta " + raiz.getAbsolutePath());
    }
}
