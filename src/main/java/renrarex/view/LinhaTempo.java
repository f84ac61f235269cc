/*
 * Draws a project's timeline into an off-screen image and shows it. The image holds a time axis
 * with ticks and mm:ss labels, one colored bar per video, audio, image and app item on its own
 * row, and a dashed cursor at the clicked second. desenha builds the image on a background Task,
 * sets fim from the longest video, then calls desenhaLinhaTempo and desenhaLinha; paint only
 * copies buff. setProjeto and mouse presses both trigger desenha. The pixels-per-second scale
 * derived from fim is shared by the drawing and by the click-to-time conversion.
 */
package renrarex.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskService;

import renrarex.RenraRexApp;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Audio;
import renrarex.componentes.Imagem;
import renrarex.componentes.Projeto;
import renrarex.componentes.Video;

public class LinhaTempo extends JPanel {

    /**
     * Cores para a linha do tempo
     */
    
    public static Color corVideo = new Color(0.0f, 0.0f, 1.0f, 0.5f);
    public static Color corImagem = new Color(0.0f, 1.0f, 0.0f, 0.5f);
    public static Color corAudio = new Color(1.0f, 0.0f, 0.0f, 0.5f);
    public static Color corApp = new Color(1.0f, 0.0f, 1.0f, 0.5f);
    /**
     * Written by the background task once the image is fully drawn and read by paint on the event
     * thread; volatile makes the new reference visible there.
     */
    public volatile BufferedImage buff;
    /**
     * Seconds the axis spans; 60 until desenha finds a positive video duration. Every x-to-seconds
     * scale divides the drawable width by it.
     */
    private volatile long fim = 60;
    /**
     * Vertical distance in pixels between item rows: row n's bar sits n * 20 px below the axis
     * bar.
     */
    private long alturaLinha = 20;
    /**
     * Second chosen by the last mouse press, marked by the dashed cursor.
     */
    private long tempoAtual = 0;

    /**
     * Formats seconds as zero-padded minutes:seconds, e.g. 75 gives 01:15 and 5 gives 00:05;
     * minutes past 99 print with more digits.
     */
    private String hora(long segundos) {
        return (segundos / 60 < 10 ? "0" + segundos / 60 : segundos / 60) + ":" + (segundos % 60 < 10 ? "0" + segundos % 60 : segundos % 60);
    }
    /**
     * Margin in pixels around the drawing, also used as the baseline of the tick labels.
     */
    private double borda = 10;
    /**
     * Height in pixels of each tick mark.
     */
    private double altura = 11;

    private void desenhaLinhaTempo(Graphics2D g) {
        // Pixels per second: with width 639 and fim 60, (639 - 20) / 60 ≈ 10.3.
        double seg = (getWidth() - (borda * 2)) / fim;
        double cont = 0;
        // fim is a long, so this divides as integers before widening: fim 125 gives 20, not 20.83.
        double intervalo = fim / 6;
        // A tick every 10 seconds, labeled in red when it reaches the next multiple of intervalo,
        // so about six labels span the axis. With fim 125, labels fall at 0, 20, 40 … 120 and the
        // ticks at 10, 30 … stay plain.
        for (int i = 0; i <= fim; i += 10) {
            if (cont * intervalo <= i) {
                g.setColor(Color.RED);
                g.drawLine((int) ((seg * i) + borda),
                        (int) (borda),
                        (int) ((seg * i) + borda),
                        (int) ((borda + altura)));
                g.setColor(Color.BLACK);
                g.drawString(hora(i), (int) ((seg * i) + borda), (int) (borda));
                cont++;
            } else {
                g.drawLine((int) ((seg * i) + borda),
                        (int) (borda),
                        (int) ((seg * i) + borda),
                        (int) ((borda + altura)));
            }
        }
        // Half-transparent axis bar, 5 px high, drawn across the ticks.
        g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.5f));
        g.fillRect((int) (borda),
                (int) ((borda + ((altura / 2) - 2))),
                (int) (getWidth() - (borda * 2)), 5);
        // Dashed cursor at tempoAtual, from the top margin down to the height minus twice the
        // margin; the dashed stroke stays set on g for the item drawing that follows.
        Stroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{2, 2}, 0);
        g.setStroke(stroke);
        g.drawLine((int) ((seg * tempoAtual) + borda),
                (int) (borda),
                (int) ((seg * tempoAtual) + borda),
                (int) ((getHeight() - (borda * 2))));
    }

    public void desenhaLinha(Graphics2D g, long iniItem, long fimItem, Color cor, int linha) {
        // Same scale as the axis, so bar ends line up with the ticks.
        double seg = (getWidth() - (borda * 2)) / fim;
        g.setColor(cor);
        // Bar width is the item's duration in pixels; the y offset stacks rows alturaLinha apart
        // below the axis bar.
        g.fillRect((int) ((seg * iniItem) + borda),
                (int) ((borda + ((altura / 2) - 2)) + (linha * alturaLinha)),
                (int) (seg * (fimItem - iniItem)), 5);
        Stroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{2, 2}, 0);
        g.setStroke(stroke);
        // Dashed connector in the item's color, running from the bar's start back up to the axis
        // bar, which ties the bar to its start time.
        g.drawLine((int) ((seg * (iniItem)) + borda),
                (int) ((borda + ((altura / 2) - 2)) + (linha * alturaLinha)),
                (int) ((seg * (iniItem)) + borda),
                (int) ((borda + ((altura / 2) - 2))));
    }

    public void desenha() {
        ApplicationContext context = RenraRexApp.getApplication().getContext();
        TaskService service = context.getTaskService();
        // Drawing runs on the application's TaskService so the event thread is not blocked;
        // setMessage reports progress to the task's listeners.
        service.execute(new Task(RenraRexApp.getApplication()) {

            @Override
            protected Object doInBackground() throws Exception {
                setMessage("Atualizando Linha do tempo");
                try {
                    // fim is rebuilt from the videos on each redraw. Only video durations count,
                    // not their start times. The new fim and image are only published once ready,
                    // so paint and clicks on the event thread keep using the previous ones.
                    long novoFim = 0;
                    // The image takes the panel's current size. A zero width or height makes this
                    // constructor throw; the catch below prints the error and buff keeps the
                    // previous image.
                    BufferedImage novaImagem = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = (Graphics2D) novaImagem.getGraphics();
                    g.setBackground(Color.WHITE);
                    g.setColor(Color.BLACK);
                    g.clearRect(0, 0, getWidth(), getHeight());
                    int cont = 0;
                    // The counter only switches the progress message on the first video.
                    Iterator<Video> itVideos = projeto.getVideos().iterator();
                    while (itVideos.hasNext()) {
                        Video video = itVideos.next();
                        novoFim = Math.max(video.getDuracao(), novoFim);
                        if (cont == 0) {
                            setMessage("Gerando preview de vídeo principal");
                        }
                        cont++;
                    }
                    // An empty project, or only zero durations, falls back to 60 seconds so the
                    // scale never divides by zero.
                    if (novoFim <= 0) {
                        novoFim = 60;
                    }
                    fim = novoFim;
                    setMessage("Desenhando gráfico");
                    desenhaLinhaTempo(g);
                    // Row 0 is the axis; items fill consecutive rows in the order videos, audios,
                    // images, apps, with one row each.
                    int linha = 1;
                    Iterator<Video> itVideosLinhas = projeto.getVideos().iterator();
                    while (itVideosLinhas.hasNext()) {
                        Video video = itVideosLinhas.next();
                        desenhaLinha(g, video.getInicio(), video.getInicio() + video.getDuracao(), corVideo, linha++);
                    }

                    Iterator<Audio> itAudios = projeto.getAudios().iterator();
                    while (itAudios.hasNext()) {
                        Audio audio = itAudios.next();
                        desenhaLinha(g, audio.getInicio(), audio.getInicio() + audio.getDuracao(), corAudio, linha++);
                    }

                    Iterator<Imagem> itImagens = projeto.getImagens().iterator();
                    while (itImagens.hasNext()) {
                        Imagem imagem = itImagens.next();
                        desenhaLinha(g, imagem.getInicio(), imagem.getInicio() + imagem.getDuracao(), corImagem, linha++);
                    }

                    Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();
                    while (itAplicativos.hasNext()) {
                        Aplicativo aplicativo = itAplicativos.next();
                        desenhaLinha(g, aplicativo.getInicio(), aplicativo.getInicio() + aplicativo.getDuracao(), corApp, linha++);
                    }
                    g.dispose();
                    buff = novaImagem;
                    // The repaint is queued only after buff is swapped in.
                    LinhaTempo.this.repaint();
                    setMessage("Linha do tempo atualizada");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Projeto atualmente editado
     */
    protected Projeto projeto;

    public Projeto getProjeto() {
        return projeto;
    }

    public void setProjeto(Projeto projeto) {
        this.projeto = projeto;
        desenha();
    }

    @Override
    public void paint(Graphics g) {
        // Only copies the last finished image, so changes appear after desenha completes.
        g.drawImage(buff, 0, 0, this);
    }

    public LinhaTempo() {
        initComponents();
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Inverts the drawing scale: with width 639 and fim 60, a click at x 319 gives
                // (319 - 10) / 10.32 ≈ 29.9, truncated to 29 seconds. Clicks inside the left
                // margin truncate toward zero or go negative.
                double seg = (getWidth() - (borda * 2)) / fim;
                double x = e.getX() - borda;
                double segundos = x / seg;
                tempoAtual = (long) segundos;
                desenha();
            }
        });
    }

    /**
     * Sets a preferred size of 639 by 286 through an empty GroupLayout.
     */
    private void initComponents() {
        setName("Form"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 639, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 286, Short.MAX_VALUE));
    }
}
