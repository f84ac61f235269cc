/*
 * Packs a directory tree into a tar file and uploads that file as the body of an HTTP POST. zip
 * walks the directory through the recursive adiciona and writes each regular file as an entry
 * named by its path relative to the root, with '/' between levels. send streams the finished file
 * with a fixed Content-Length and turns any reply other than 200 into an IOException. The two
 * methods share no state, so a caller runs zip first to produce the file that send then uploads.
 */
package gerador;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * Empacota a pasta gerada num arquivo tar e o envia ao receptor EiTV por HTTP POST.
 */
public final class PostEiTV {

    /**
     * Only static methods exist here, so no instance is ever created.
     */
    private PostEiTV() {
    }

    /**
     * Escreve em arquivo um tar com todos os arquivos da pasta, com caminhos relativos a ela.
     */
    public static void zip(File pasta, File arquivo) throws IOException {
        TarArchiveOutputStream tar = new TarArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(arquivo)));
        // In POSIX mode, entry names longer than 100 characters are stored in PAX headers instead
        // of making putArchiveEntry fail.
        tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
        try {
            adiciona(tar, pasta, "");
        } finally {
            // Closing writes the end-of-archive records and closes the file stream underneath; the
            // finally releases the file handle even when adding an entry throws.
            tar.close();
        }
    }

    private static void adiciona(TarArchiveOutputStream tar, File pasta, String prefixo) throws IOException {
        // listFiles returns null when the path is not a readable directory, so that case becomes
        // an IOException. Directories get no entry of their own, so an empty subfolder leaves
        // nothing in the tar.
        File[] arquivos = pasta.listFiles();
        if (arquivos == null) {
            throw new IOException("Pasta não encontrada: " + pasta);
        }
        for (File f : arquivos) {
            if (f.isDirectory()) {
                adiciona(tar, f, prefixo + f.getName() + "/");
            } else {
                // The entry takes its size from the file, and the copy below must write exactly
                // that many bytes. For example, pasta/img/a.png is stored as "img/a.png".
                tar.putArchiveEntry(new TarArchiveEntry(f, prefixo + f.getName()));
                Files.copy(f.toPath(), tar);
                tar.closeArchiveEntry();
            }
        }
    }

    /**
     * Envia o tar ao receptor no endereco ip (host ou host:porta), com o nome da pasta.
     */
    public static void send(String ip, File arquivo, String nome) throws IOException {
        URL url = new URL("http://" + ip + "/?nome=" + URLEncoder.encode(nome, "UTF-8"));
        HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);
        conexao.setRequestProperty("Content-Type", "application/x-tar");
        // Fixed-length mode sends Content-Length equal to the file size and streams the body
        // without holding it all in memory.
        conexao.setFixedLengthStreamingMode(arquivo.length());
        OutputStream out = conexao.getOutputStream();
        try {
            Files.copy(arquivo.toPath(), out);
        } finally {
            out.close();
        }
        int codigo = conexao.getResponseCode();
        // getResponseCode completes the request. getInputStream throws for codes 400 and above, so
        // the error stream is used there instead; it may be null, and either stream is closed
        // unread.
        InputStream in = codigo < 400 ? conexao.getInputStream() : conexao.getErrorStream();
        if (in != null) {
            in.close();
        }
        // Only 200 counts as success, so a 201 or 204 also raises the exception.
        if (codigo != HttpURLConnection.HTTP_OK) {
            throw new IOException("Receptor respondeu " + codigo + " " + conexao.getResponseMessage());
        }
    }
}
