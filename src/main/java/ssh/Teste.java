package ssh;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.session.SessionChannelClient;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Teste {
    
    public static void main(String[] args) {
        
        Teste s = new Teste();
        try {
            s.createConnection().disconnect();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
    }
      
    /**
     * Connects, authenticates by password, uploads a file over SFTP, then runs a launcher script
     * on the remote host.
     */
    public SshClient createConnection() throws IOException {
      
        SshClient ssh = new SshClient();
        // o set-top box vem da propriedade ssh.host (por exemplo -Dssh.host=127.0.0.1)
        ssh.connect(System.getProperty("ssh.host", "10.0.0.1"));
        
        PasswordAuthenticationClient p = new PasswordAuthenticationClient();
        p.setUsername("root");
        p.setPassword("PASSWORD_PLACEHOLDER");
        
        ssh.authenticate(p);
        SftpClient ftp= ssh.openSftpClient();
        ftp.put("c:/home/teste.txt", "/misc/texte.txt");
        ftp.quit();
        // A separate session channel runs the command after the upload on the same connection.
        SessionChannelClient session = ssh.openSessionChannel();
        session.executeCommand("/misc/launcher.sh /misc/ncl30/sample03/sample03.ncl");
        try {
            // Waits ten seconds before returning the open client so the launched command has time
            // to run; its exit code is known only then.
            Thread.sleep(10000L);
        } catch (InterruptedException ex) {
            Logger.getLogger(Teste.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println(session.getExitCode());
        session.close();
        
        // The connection stays open, and closing it is up to the caller, as main does.
        return ssh;
    }
}
