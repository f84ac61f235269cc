/*
 * Generates an NCL preview of the stored project into a local preview folder and uploads it over
 * SFTP to the box at the address typed in the panel. It then launches the preview there and
 * streams the remote output into the console tab. Enviar does all of this in one pass, using the
 * project set through setProjeto, and the send button runs it on a fresh thread. The steps share
 * the progress bar, the console text and the static host string, which outlives each panel and
 * prefills the address field of the next one.
 */
package renrarex;

import com.sshtools.j2ssh.FileTransferProgress;
import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.session.SessionChannelClient;
import com.sshtools.j2ssh.transport.ConsoleKnownHostsKeyVerification;
import com.sshtools.j2ssh.transport.InvalidHostFileException;
import com.sshtools.j2ssh.transport.publickey.SshPublicKey;

import gerador.GingaNCL;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JOptionPane;

import renrarex.componentes.Projeto;

public class PreviewSTBV extends javax.swing.JPanel {
     /**
      * RenraRexView's resource map, read only for the shared font. initComponents reads its texts
      * from a local map of this class instead.
      */
     org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RenraRexApp.class).getContext().getResourceMap(RenraRexView.class);
     /**
      * Static, so a panel created later shows the address last used by any panel. Enviar sets it
      * from the text field just before connecting.
      */
     private static String host;
     private Projeto projeto;
    public Projeto getProjeto(){
        return this.projeto;
    }

    public void setProjeto(Projeto p){
        this.projeto=p;
    }

    
    
    public PreviewSTBV() {        
        // Must run before the font calls, because it creates every component that receives the
        // font.
        initComponents();
        setFont(resourceMap.getFont("propriedades1.font"));
        bEnviar.setFont(getFont());
        bExecutar.setFont(getFont());
        bParar.setFont(getFont());
        console.setFont(getFont());
        labelIP.setFont(getFont());
        labelLog.setFont(getFont());
        tab.setFont(getFont());
        textIP.setFont(getFont());
        // Replaces the resource default in the address field with the host kept from the previous
        // send.
        textIP.setText(PreviewSTBV.host);
    }
    /**
     * Bytes of the files already fully uploaded in the current send. It is reset before the
     * upload, grows by each file's length once its put returns, and is added to the running file's
     * progress.
     */
    private long enviado=0;
    public void Enviar(){
        try{
            GingaNCL gerador=new GingaNCL();
            String nomeprojeto="preview";
            // Spaces become underscores, so the local folder, the remote folder and the launch
            // path all use a name without spaces.
            gerador.gerar(projeto,"./"+nomeprojeto.replace(' ', '_'), true);
            String pastaEnvio=nomeprojeto.replace(' ', '_')+"/";
            // Used as a stack of folders still to visit. It is seeded with the relative folder
            // preview/, which resolves against the working directory the generator wrote into.
            Vector<String> dados=new Vector<String>();
            dados.add(pastaEnvio);
            Vector<File> arquivos=new Vector<File>();
            long totalBytes=0;
            String base="/misc/ncl30/run/";
            console.setText(console.getText()+"\nCalculando Tamanho dos Arquivos");
            // walk the generated directory tree, collecting files and their total size
             while(dados.size() >0){
                    // Taking from the end makes the walk depth-first. The upload loop later pops
                    // arquivos from the end as well, so files go out in reverse of the order they
                    // were found.
                    String a=dados.remove(dados.size()-1);
                    File pastaAtual = new File(a);
                    // list() gives null when the path is not a readable folder, and such an entry
                    // is then simply skipped.
                    String dirlist[] = pastaAtual.list();
                    if (dirlist != null) {
                         for (int i = 0; i < dirlist.length; i++)
                         {
                              File f = new File(pastaAtual, dirlist[i]);
                              // Subfolders are pushed to be visited later. Only plain files count
                              // toward the total and join the upload list.
                              if (f.isDirectory())
                              {
                                   String filePath = f.getPath();
                                   dados.add(filePath);
                                   continue;
                              }
                              totalBytes+=f.length();
                              arquivos.add(f);
                         }
                    }
             }
            enviado=0;
             console.setText(console.getText()+"\nTamanho dos Arquivos:"+totalBytes/8);
            // The bar counts in units of eight bytes: files totalling 4096 + 1000 bytes give a
            // maximum of 5096/8 = 637.
            progresso.setMaximum((int)(totalBytes/8));
            progresso.setValue(0);
            host=textIP.getText();
             console.setText(console.getText()+"\nConectando ao IP:"+host);
             final SshClient ssh = new SshClient();
             // Resource map of this class, supplying the dialog and console texts for host key
             // checks.
             final org.jdesktop.application.ResourceMap textos = org.jdesktop.application.Application.getInstance(RenraRexApp.class).getContext().getResourceMap(PreviewSTBV.class);
            // a chave do aparelho e conferida no known_hosts da pasta pessoal, como no ssh.Teste;
            // uma chave nova e aceita pelo usuario e uma chave diferente e recusada
            ssh.connect(host, new ConsoleKnownHostsKeyVerification() {
                public void onUnknownHost(String aparelho, SshPublicKey chave) {
                    // The host name and fingerprint fill the message text. The key is passed to
                    // allowHost only when the user answers Yes.
                    if (JOptionPane.showConfirmDialog(PreviewSTBV.this, textos.getString("chaveNova.text", aparelho, chave.getFingerprint()), textos.getString("chave.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        try {
                            allowHost(aparelho, chave, true);
                        } catch (InvalidHostFileException ex) {
                            // A failure to record the key is written to the console and not
                            // rethrown, so the connect call carries on.
                            console.setText(console.getText() + "\n" + ex.getMessage());
                        }
                    }
                }

                public void onHostKeyMismatch(String aparelho, SshPublicKey permitida, SshPublicKey atual) {
                    // Writes to the console the fingerprint of the key the box presented, together
                    // with the host name.
                    console.setText(console.getText() + "\n" + textos.getString("chaveDiferente.text", aparelho, atual.getFingerprint()));
                }
            });
             // Password authentication with a fixed user name and password, done before any
             // channel is opened.
             PasswordAuthenticationClient autenticacao = new PasswordAuthenticationClient();
             autenticacao.setUsername("root");
             autenticacao.setPassword("SSH_PASSWORD_PLACEHOLDER");
             ssh.authenticate(autenticacao);
             SftpClient ftp=ssh.openSftpClient();
             // Both the SFTP client and the session channel share the one connection. The session
             // is opened now, but its command is sent only after the upload.
             SessionChannelClient sessao=ssh.openSessionChannel();
             console.setText(console.getText()+"\nLimpando pasta:"+base+nomeprojeto);
             // Anything thrown while removing the previous remote copy is swallowed, so the upload
             // goes ahead either way.
             try{
			ftp.rm("/misc/ncl30/run/"+nomeprojeto,true,true);
             }catch(Exception e){
                 
             }
             console.setText(console.getText()+"\nIniciando Envio de Arquivos:");
             progresso.setStringPainted(true);
             // Each remote path mirrors the local relative path under base: preview/img/a.png is
             // sent to /misc/ncl30/run/preview/img/a.png.
             while(arquivos.size() >0){
                 File f=arquivos.remove(arquivos.size()-1);
                 // Creates the remote folder chain before put, so files in new subfolders have
                 // somewhere to land.
                 ftp.mkdirs(base+f.getParent());
                 ftp.put(f.getCanonicalPath(), base+f.getParent()+"/"+f.getName(),new FileTransferProgress(){
                     String tamanho="";
                     String nome="";
                     // formats a byte count with a B/KB/MB/GB/TB unit
                     public String formata(long l){
                         int t=0;
                         while(l>1024){
                         l=l/1024;
                         t++;
                     }
                         String tipo="";
                         switch(t){
                             case 0:
                                 tipo=" B";
                                 break;
                             case 1:
                                 tipo=" KB";
                                 break;
                             case 2:
                                 tipo=" MB";
                                 break;
                             case 3:
                                 tipo=" GB";
                                 break;
                             case 4:
                                 tipo=" TB";
                                 break;
                         }
                         return l+tipo;
                     }
                // Keeps the formatted total and the file name, which every later progress string
                // reuses.
                public void started(long bytesTotal, String nome2)
                {
                    this.tamanho=formata(bytesTotal);
                    this.nome=nome2;
                    progresso.setString(nome+": 0 Bytes/"+tamanho);
                }
                public boolean isCancelled()
                {
                    // Always false, so a transfer is never cancelled from here.
                    return(false);                 
                }
                public void progressed(long bytesSoFar)
                {
                    progresso.setString(nome+": "+formata(bytesSoFar)+" / "+tamanho);
                    // Adds the finished files and the current file, both in eight-byte units. With
                    // enviado 4096 and bytesSoFar 800, the value is 512 + 100 = 612.
                    progresso.setValue((int)((enviado/8)+(bytesSoFar/8)));
                }
                public void completed()
                {
                }
                 });
                 // Counted only after put returns, so the next file's progress starts from this
                 // file's end.
                 enviado+=f.length();
        // Shown after each file and replaced when the next file's started callback runs.
        progresso.setString("Concluido");
             }
             ftp.quit();
             console.setText(console.getText()+"\nExecutando...\n\n");

            // The reader is attached before the command is sent, so the thread below can catch
            // output from the start of the run.
            final InputStreamReader leitor = new InputStreamReader(sessao.getInputStream());
            // mirror the remote session output into the console
            new Thread()
            {
                  public void run()
                  {
                        try
                        {   
                            // read blocks until data arrives. A negative count means end of stream
                            // and stops the loop, and each chunk of up to 10000 chars is appended
                            // as it comes. Leaving the loop disconnects the whole SSH connection.
                            while(sessao.isOpen()){
                               char cbuf[]=new char[10000];
                               int nch=leitor.read(cbuf);
                               if(nch<0)break;
                               console.setText(console.getText()+ new String(cbuf,0,nch));
                            }
                            ssh.disconnect();
                        }
                        catch(IOException ex)
                        {
                            console.setText(console.getText()+"\n"+ex);
                        }
                  }
            }.start();

             // Runs the box's launcher script on main.ncl inside the uploaded folder, with the
             // listed library folders on LD_LIBRARY_PATH. Output arrives through the reader thread
             // started above.
             sessao.executeCommand("LD_LIBRARY_PATH=/usr/local/lib/lua/5.1/socket:/usr/local/lib/ginga:/usr/local/lib/ginga/adapters:/usr/local/lib/ginga/cm:/usr/local/lib/ginga/converters:/usr/local/lib/ginga/ic:/usr/local/lib/ginga/iocontents:/usr/local/lib/ginga/players:/usr/local/lib/ginga/dp:/usr/local/lib64:/usr/local/lib:/usr/lib64:/usr/lib:/lib64:/lib:/usr/kerberos/lib /misc/launcher.sh /misc/ncl30/run/"+pastaEnvio+"/main.ncl");
             System.out.println(sessao.getExitCode());
             // dados is empty after the first walk, so seeding it again with the preview folder
             // repeats the same traversal, this time deleting.
             dados.add(pastaEnvio);
		 console.setText(console.getText()+"\nLimpando Arquivos Locaiss");
		 // delete the generated local files (directories are left in place)
		 while(dados.size() >0){
				String a=dados.remove(dados.size()-1);
				File pastaAtual = new File(a);
				String dirlist[] = pastaAtual.list();
				if (dirlist != null) {
					 for (int i = 0; i < dirlist.length; i++)
					 {						
						  File f = new File(pastaAtual, dirlist[i]);
						  if (f.isDirectory())                              {
							   String filePath = f.getPath();
							   dados.add(filePath);
							   continue;
						  }
						  f.delete();
					 }
					}
			}
        }catch(Exception ex){
            // Any exception ends the send at the failing step: later steps, including local
            // cleanup, are skipped, and the message goes to the console and the trace to stderr.
            console.setText(console.getText()+"\n"+ex.getMessage());
            ex.printStackTrace();
        }
    }
     @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();

        // Vertical gradient from a deeper blue at the top to a paler blue at the bottom, filling
        // the whole panel.
        GradientPaint gp = new GradientPaint(0, 0, new Color(181, 210, 226), 0, h, new Color(225, 238, 244));
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, w, h);
    }
    @SuppressWarnings("unchecked")
    private void initComponents() {

        labelIP = new javax.swing.JLabel();
        textIP = new javax.swing.JTextField();
        bEnviar = new javax.swing.JButton();
        bExecutar = new javax.swing.JButton();
        bParar = new javax.swing.JButton();
        progresso = new javax.swing.JProgressBar();
        labelLog = new javax.swing.JLabel();
        tab = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        console = new javax.swing.JTextArea();

        setName("Form");

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(renrarex.RenraRexApp.class).getContext().getResourceMap(PreviewSTBV.class);
        labelIP.setText(resourceMap.getString("labelIP.text"));
        labelIP.setName("labelIP");

        textIP.setText(resourceMap.getString("textIP.text"));
        textIP.setName("textIP");

        bEnviar.setText(resourceMap.getString("bEnviar.text"));
        bEnviar.setName("bEnviar");
        // Only the send button gets a listener here.
        bEnviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bEnviarActionPerformed(evt);
            }
        });

        bExecutar.setText(resourceMap.getString("bExecutar.text"));
        bExecutar.setName("bExecutar");

        bParar.setText(resourceMap.getString("bParar.text"));
        bParar.setName("bParar");

        progresso.setName("progresso");

        labelLog.setText(resourceMap.getString("labelLog.text"));
        labelLog.setName("labelLog");

        tab.setName("tab");

        jPanel1.setName("jPanel1");

        jScrollPane1.setName("jScrollPane1");

        console.setColumns(20);
        console.setRows(5);
        console.setName("console");
        // The console scrolls inside its pane, which fills the tab's single panel.
        jScrollPane1.setViewportView(console);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
        );

        tab.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // Horizontally, the address field, progress bar and tab share one stretchable column, and
        // the three buttons sit in a row indented beneath the address label.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelIP)
                        .addGap(186, 186, 186))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(bEnviar)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(bExecutar)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(bParar))
                            .addComponent(textIP, javax.swing.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addComponent(labelLog)
                            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addComponent(progresso, javax.swing.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // The progress bar has a fixed height of 32, and only the console tab grows vertically.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelIP)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textIP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(bEnviar)
                    .addComponent(bExecutar)
                    .addComponent(bParar))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progresso, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelLog)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Runs Enviar on its own thread so generating, uploading and launching do not block the event
     * thread. Each click starts another independent send.
     */
    private void bEnviarActionPerformed(java.awt.event.ActionEvent evt) {
        new Thread(){
            @Override
            public void run() {
                Enviar();
        }}.start();
    }


    private javax.swing.JButton bEnviar;
    private javax.swing.JButton bExecutar;
    private javax.swing.JButton bParar;
    private javax.swing.JTextArea console;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelIP;
    private javax.swing.JLabel labelLog;
    private javax.swing.JProgressBar progresso;
    private javax.swing.JTabbedPane tab;
    private javax.swing.JTextField textIP;

}
