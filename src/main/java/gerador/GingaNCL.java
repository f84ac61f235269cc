/*
 * Turns a Projeto into a playable Ginga-NCL folder: copies media files, writes one objects XML and
 * main Lua script per application, draws interactivity button images, and writes main.ncl. gerar
 * stores the project and output folder in fields, then calls gera, which copies everything and
 * finally calls gerarNCL to build the NCL text. The field projeto is read by getArea and by the
 * size arithmetic in gera and appendGrupo, so those only work after gerar has set it. The counters
 * contAplicativos and contFiles are shared by gera and appendGrupo and build the prefixed names
 * the scripts and main.ncl refer to.
 */
package gerador;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import renrarex.Resolucao;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Atributo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.AtributoArquivo;
import renrarex.componentes.Audio;
import renrarex.componentes.Gerador;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.Imagem;
import renrarex.componentes.Projeto;
import renrarex.componentes.PropriedadesGerais;
import renrarex.componentes.Video;
import renrarex.view.timeline.NTimeLine;

/**
 * Gerador de projetos no padrão interativo aberto Ginga-NCL
 * @see Gerador
 */
public class GingaNCL implements Gerador {

    /**
     * Constante para parâmetro SD
     */
    public static final int SD = 1; // constante para parâmetro SD
    /**
     * Constante para parâmetro DV
     */
    public static final int DV = 2; // constante para parâmetro DV
    /**
     * Constante para parâmetro PAL
     */
    public static final int PAL = 3; // constante para parâmetro PAL
    /**
     * Constante para parâmetro HD
     */
    public static final int HD = 4; // constante para parâmetro HD
    /**
     * Constante para parâmetro FHD
     */
    public static final int FHD = 5; // constante para parâmetro FHD
    /**
     * Constante para nome do padrão Ginga-NCL
     */
    public static final String middleware = "Ginga-NCL"; // nome do padrão de projeto Ginga-NCL
    /**
     * Constante para o caminho dos recursos de imagens
     */
    public static final String imagesPath = "modelos/Imagens/"; // caminho dos recursos de imagens
    /**
     * Output folder set by gerar; every copied, resized, drawn and written file goes under it.
     */
    private File applicationPath;
    /**
     * Index of the application being processed in gera, reset to 0 at its start. gerarNCL counts
     * applications in the same order with its own counter, so the media src "<n>_script" it writes
     * matches the "<n>_" script name copied here.
     */
    private int contAplicativos = 0;
    /**
     * Project being generated, set by gerar; getArea and the pixel size arithmetic read its
     * resolution, so they need gerar to have run first.
     */
    private Projeto projeto;
    
	 /**
	  * Per-file counter joined after contAplicativos in copied asset names, e.g. application 0 and
	  * file 12 give "012_logo.png". It is not reset by gera, so on the same instance the numbering
	  * carries on across generations and across applications.
	  */
	 int contFiles=0;

    /**
     * Método para gerar um Rectangle com imagem devido a um texto
     * @param message texto base da imagem desejada
     * @param arquivo caminho do arquivo aonde a imagem deverá ser salva
     * @param icone icone a ser desenhado na imagem
     * @return Rectangle com o tamanho da imagem
     */
    public Rectangle geraImage(String message, String arquivo,Image icone){
        // Height stays 23 pixels; width is recomputed once the text has been measured. These
        // starting values are also what is returned if an exception leaves before the width is
        // recomputed.
        int imgwidth = 100 ;
        int imgheight = 23 ;
        
        // Only IOException from ImageIO.write is caught here; a null icon throws out of the
        // method, and the callers in gerarNCL catch Exception around each call.
        try {
            // First image exists only to get a Graphics2D with the font set, so the text can be
            // measured before the real canvas size is known.
            BufferedImage bi = new BufferedImage(imgwidth,imgheight,BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig2 = bi.createGraphics();
            Font font = new Font("Verdana", Font.BOLD,12);
            ig2.setFont(font);
            FontMetrics fontMetrics = ig2.getFontMetrics();
            int stringWidth = fontMetrics.stringWidth(message);
            int stringHeight = fontMetrics.getAscent();
            // Canvas is text width plus icon width plus 5 pixels, e.g. 60 pixel text and a 20
            // pixel icon give an 85 pixel wide image.
            imgwidth = stringWidth+icone.getWidth(null)+5;

            // A new canvas is needed because a BufferedImage cannot be resized; the font and hints
            // must be set again on its fresh Graphics2D.
            bi = new BufferedImage(imgwidth,imgheight,BufferedImage.TYPE_INT_ARGB);
            ig2 = bi.createGraphics();
            ig2.setFont(font);
            ig2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
            ig2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            

            // The same text is drawn in black four times, shifted one pixel diagonally each way,
            // to form an outline behind the coloured text drawn last.
            ig2.setColor(Color.BLACK);
            // x works out to 5 in every case, since imgwidth is stringWidth plus icon width plus
            // 5; the baseline is 11 plus a quarter of the ascent, minus one for this pass.
            ig2.drawString(message,imgwidth-icone.getWidth(null)-stringWidth-1,11+(stringHeight/4)-1);
            ig2.drawString(message,imgwidth-icone.getWidth(null)-stringWidth-1,11+(stringHeight/4)+1);
            ig2.drawString(message,imgwidth-icone.getWidth(null)-stringWidth+1,11+(stringHeight/4)+1);
            ig2.drawString(message,imgwidth-icone.getWidth(null)-stringWidth+1,11+(stringHeight/4)-1);
            // Fill runs diagonally from white at the top left to a light blue at the bottom right
            // corner of the canvas.
            ig2.setPaint(new GradientPaint(0.0f, 0.0f, Color.WHITE, imgwidth,
                    imgheight, new Color(170,222,234)));
            // Final unshifted pass paints the gradient text over the black outline.
            ig2.drawString(message,imgwidth-icone.getWidth(null)-stringWidth,11+(stringHeight/4));
           
            // Icon sits flush against the right edge at y 0, just after the text; in the 85 pixel
            // example it is drawn from x 65.
            ig2.drawImage(icone,imgwidth-icone.getWidth(null),0,null);

            // Format is always PNG regardless of the extension in arquivo; an existing file at
            // that path is overwritten.
            ImageIO.write(bi,"PNG",new File(arquivo));
            // Caller uses this width and height as the pixel size of the region that shows the
            // image.
            return new Rectangle(imgwidth,imgheight);
        } catch (IOException ex) {
            // On a write error the failure is only logged; the rectangle below still carries the
            // computed size although no file was written.
            Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
        }

        return new Rectangle(imgwidth,imgheight);
    }

    /**
     * Método para gerar o conteudo do arquivo principal (main.ncl)
     * @param projeto Projeto para ser usado
     * @param pasta pasta aonde o projeto é gerado
     * @return String com o conteudo do arquivo main.ncl
     */
    public String gerarNCL(Projeto projeto, File pasta) {
        // Fixed set of causal connectors; the links built below refer to them by id, so renaming
        // one here means changing every xconnector string that uses it.
        String conectorBase = "	<connectorBase>\n" +
                "		<causalConnector id=\"connectorBegin\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<simpleAction role=\"start\"/>\n" +
                "		</causalConnector>\n" +
                "		<causalConnector id=\"connectorBeginDelay\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<simpleAction delay=\"$delay\" role=\"start\"/>\n" +
                "			<connectorParam name=\"delay\"/>\n" +
                "		</causalConnector>\n" +
                        "		<causalConnector id=\"connectorBeginDelayLUA\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<connectorParam name=\"delay\"/>\n" +
                "			<connectorParam name=\"var\"/>\n" +
                "			<connectorParam name=\"keyCode\"/>\n" +
                "			<compoundAction operator=\"seq\">\n" +
                "				<simpleAction delay=\"$delay\" role=\"start\"/>\n" +
                "				<simpleAction role=\"set\" value=\"$var\"/>\n" +
                "			</compoundAction>\n" +
                "		</causalConnector>\n" +
                        "		<causalConnector id=\"connectorBeginKeyLUA\">\n" +
                        "			<connectorParam name=\"var\"/>\n" +
                        "			<connectorParam name=\"keyCode\"/>\n" +
                        "			<simpleCondition key=\"$keyCode\" role=\"onSelection\"/>\n" +
                        "			<compoundAction operator=\"seq\">\n" +
                        "				<simpleAction role=\"start\"/>\n" +
                        "				<simpleAction role=\"set\" value=\"$var\"/>\n" +
                        "			</compoundAction>\n" +
                        "		</causalConnector>\n" +
                "		<causalConnector id=\"connectorStopDelay\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<simpleAction delay=\"$delay\" role=\"stop\"/>\n" +
                "			<connectorParam name=\"delay\"/>\n" +
                "		</causalConnector>\n" +
                "		<causalConnector id=\"onEndStopN\">\n" +
                "			<simpleCondition role=\"onEnd\"/>\n" +
                "			<simpleAction role=\"stop\"/>\n" +
                "		</causalConnector>\n" +
                "\n" +
                "		<causalConnector id=\"onKeySelectionStartNStopN\">\n" +
                "			<connectorParam name=\"keyCode\"/>\n" +
                "			<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>\n" +
                "			<compoundAction operator=\"seq\">\n" +
                "				<simpleAction role=\"start\" max=\"unbounded\"/>\n" +
                "				<simpleAction role=\"stop\" max=\"unbounded\"/>\n" +
                "			</compoundAction>\n" +
                "		</causalConnector>\n" +
                "\n" +
                "		<causalConnector id=\"onKeySelectionStopN\">\n" +
                "			<connectorParam name=\"keyCode\"/>\n" +
                "			<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>\n" +
                "			<compoundAction operator=\"seq\">\n" +
                "				<simpleAction role=\"stop\" max=\"unbounded\"/>\n" +
                "			</compoundAction>\n" +
                "		</causalConnector>\n" +
                "		<causalConnector id=\"onBeginSetN\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n" +
                "		</causalConnector>\n" +
                "\n" +
                "		<causalConnector id=\"onEndSetN\">\n" +
                "			<simpleCondition role=\"onEnd\"/>\n" +
                "			<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n" +
                "		</causalConnector>\n" +
                "\n" +
                "	</connectorBase>\n" +
                "\n";

        // The NCL is assembled as four string buffers (regions, descriptors, medias, links) that
        // are appended in head/body order at the end, so each item may add to several of them at
        // once.
        String texto = "";
        Iterator<Video> videos;
        Video video;
        String regionBase = "	<regionBase>\n";
        String descriptorBase = "	<descriptorBase>\n";
        String medias = "";
        String links = "";
        // Counts videos; 0 marks the first video, which becomes the timing anchor, and later
        // values give unique ids to launcher and close media.
        int cont = 0;
        // Media id of the first video; every delay link binds onBegin of this media, so all
        // timings are measured from when it starts.
        String videoPrincipal = "";
        
        StringTokenizer str;
        // Numbers the launcher images interativo_<n>.png and their regions across videos, images
        // and applications alike, so files from the three loops never share a name within one
        // call.
        int contLancadorInterativo = 0;
        //gerando o código para os videos
        videos = projeto.getVideos().iterator();
        // The list order decides which video is the anchor, so a project with no main video relies
        // on gera having inserted the placeholder at index 0.
        while (videos.hasNext()) {
            video = videos.next();
	   
            
            // Region strings must hold four comma separated tokens, left,top,width,height; fewer
            // makes nextToken throw NoSuchElementException and abort the whole generation.
            str=new StringTokenizer(video.getRegiao(),",");
            // Ids replace spaces with underscores so names are valid as NCL ids; two videos whose
            // names differ only by spaces or underscores get the same id.
            regionBase += "		<region left=\"" + str.nextToken() + "\" top=\"" + str.nextToken() + "\" " +
                    " width=\"" + str.nextToken() + "\" height=\"" + str.nextToken() + "\" " + "id=\"" + video.getNome().replaceAll(" ", "_") + "\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" region=\"" + video.getNome().replaceAll(" ", "_") + "\"/>\n";

            // The anchor gets the document port, so it is the media the player starts when the
            // document opens.
            if (cont == 0) { //o primeiro video é considerado sempre o principal
                  // Without a real main video the first entry is the white pixel placeholder from
                  // gera, so its type is forced to image/png instead of taken from the Video
                  // object.
                  if(!projeto.temVideoPrincipal()) {
                      videoPrincipal = "Media_" + video.getNome().replaceAll(" ", "_") + "";
                      medias += "	<port component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" id=\"port\"/>\n\n";
                      medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getArquivo().getName() + "\" type=\"image/png\">\n" +
                        "		<property name=\"soundLevel\"/>\n" +
                        "	</media>\n\n";
                  }
                  else {
                    videoPrincipal = "Media_" + video.getNome().replaceAll(" ", "_") + "";
                    medias += "	<port component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" id=\"port\"/>\n\n";
                    medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" " +
                      "id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getArquivo().getName() + "\" type=\"" + video.getType() + "\">\n" +
                      "		<property name=\"soundLevel\"/>\n" +
                      "	</media>\n\n";
                  }
            } else {
                // Later videos are only started by links, never by the port, and each exposes
                // soundLevel so links can change it.
                medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" " +
                        "id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getArquivo().getName() + "\" type=\"" + video.getType() + "\">\n" +
                        "		<property name=\"soundLevel\"/>\n" +
                        "	</media>\n\n";
                // Neutral items play on the timeline alone: started inicio seconds after the
                // anchor begins and stopped duracao seconds after their own start; inicio 12 and
                // duracao 30 give delays "12.000" and "30.000".
                if (video.getColor() == NTimeLine.NEUTRAL) {
                    links += "	<link xconnector=\"connectorBeginDelay\">\n" +
                            "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + video.getInicio() + ".000\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"connectorStopDelay\">\n" +
                            "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"stop\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + video.getDuracao() + ".000\"/>\n" +
                            "	</link>\n\n";

                } else {
                    // Interactive items get a launcher image instead: its descriptor points at
                    // region rg<COLOR><n>, which is appended further down with the same n before
                    // the counter is increased.
                    descriptorBase += "		<descriptor id=\"Desc_infoVid" + cont + "\" region=\"rg" + video.getCorInicioString() + contLancadorInterativo+"\"/>\n";
                    // Close button media reuse one descriptor DF<COLOR> per key colour, defined
                    // after all loops, so all close buttons for one colour share the same screen
                    // spot and the same fechar_<COLOR>.png file.
                    medias += "	<media id=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" src=\"interativo_" + contLancadorInterativo + ".png\" descriptor=\"Desc_infoVid" + cont + "\"/>\n"
                          + "	<media id=\"Media_infoCloseVid" + cont + "\" src=\"fechar_" + video.getCorInicioString() + ".png\" descriptor=\"DF" + video.getCorInicioString() + "\"/>\n";
                    // Link chain: the launcher appears at inicio and disappears after duracao;
                    // pressing the colour key on it starts the video and its close button and
                    // hides the launcher; pressing the key again stops both; while the video plays
                    // the anchor's soundLevel is 0, restored to 1 when it ends.
                    links += "	<link xconnector=\"connectorBeginDelay\">\n" +
                            "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"start\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + video.getInicio() + ".000\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"onKeySelectionStartNStopN\">\n" +
                            "		<bind role=\"onSelection\" component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\">\n" +
                            "			<bindParam name=\"keyCode\" value=\"" + video.getCorInicioString() + "\"/>\n" +
                            "		</bind>\n" +
                            "		<bind role=\"start\" component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\"/>\n" +
                            "		<bind role=\"start\" component=\"Media_infoCloseVid" + cont + "\"/>\n" +
                            "		<bind role=\"stop\"  component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"onKeySelectionStopN\">\n" +
                            "		<bind role=\"onSelection\" component=\"Media_infoCloseVid" + cont + "\">\n" +
                            "			<bindParam name=\"keyCode\" value=\"" + video.getCorInicioString() + "\"/>\n" +
                            "		</bind>\n" +
                            "		<bind role=\"stop\" component=\"Media_infoCloseVid" + cont + "\"/>\n" +
                            "		<bind role=\"stop\" component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"connectorStopDelay\">\n" +
                            "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"stop\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + video.getDuracao() + ".000\"/>\n" +
                            "	</link>\n\n"+
                            "	<link xconnector=\"onBeginSetN\">\n" +
                            "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\" />\n" +
                            "		<bind component=\"" + videoPrincipal + "\" interface=\"soundLevel\" role=\"set\">\n" +
                            "			<bindParam name=\"var\" value=\"0\"/>\n" +
                            "		</bind>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"onEndSetN\">\n" +
                            "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onEnd\" />\n" +
                            "		<bind component=\"" + videoPrincipal + "\" interface=\"soundLevel\" role=\"set\">\n" +
                            "			<bindParam name=\"var\" value=\"1\"/>\n" +
                            "		</bind>\n" +
                            "	</link>\n\n";

                    //gerando imagens de interatividade
                try {
                    // Icon comes from the item itself and is drawn to the right of the item name
                    // in the launcher image.
                    Image icone = video.getFileInteratividade();
                    byte[] utf8Bytes = video.getNome().getBytes("ISO-8859-1");
                    String idname = new String(utf8Bytes, "UTF-8");
                    // Image file name uses the same contLancadorInterativo value as the descriptor
                    // and media written just above, so they refer to the same file.
                    Rectangle r = geraImage(video.getNome() ,pasta.getAbsoluteFile()+"/"+"interativo_"+contLancadorInterativo+".png",icone);
                    // Top offset in percent per key colour, matching the tops of the fixed
                    // rgF<COLOR> close regions added at the end; a colour not listed keeps 3.
                    int top=3;
                    if (video.getCorInicio() == PropriedadesGerais.COR_RED)
                         top=3;
                    else if (video.getCorInicio() == PropriedadesGerais.COR_GREEN)
                         top=8;
                    else if (video.getCorInicio() == PropriedadesGerais.COR_YELLOW)
                         top=13;
                    else if (video.getCorInicio() == PropriedadesGerais.COR_BLUE)
                         top=18;
                    // Launcher region width and height come from the rendered image, so the region
                    // fits the text plus icon; it is anchored 10 pixels from the right edge.
                    regionBase += "		<region right=\"10\" top=\"" + top + "%\" " +
                            " width=\"" + r.getWidth() + "\" height=\"" + r.getHeight() + "\" " + "id=\"rg" +video.getCorInicioString()+contLancadorInterativo+ "\" />\n";
                    // Counter moves on only after the region is written; if anything above throws,
                    // the next launcher reuses this number.
                    contLancadorInterativo++;

                    // The close image is redrawn for every interactive item, so the last item with
                    // a given colour decides the icon shown on that colour's close button.
                    r = geraImage("Fechar" ,pasta.getAbsoluteFile()+"/"+"fechar_"+video.getCorInicioString()+".png",icone);

                } catch (Exception ex) {
                    Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
                }
                }
            }
            // Counted for neutral and interactive videos alike, so launcher ids stay unique per
            // video.
            cont++;
        }




        //gerando o código para os audios
        Iterator<Audio> audios = projeto.getAudios().iterator();
        // Audio items have no interactive variant and no stop link; each only starts inicio
        // seconds after the anchor begins.
        Audio audio;
        // Gives each audio start link a distinct id, linkaudio_0, linkaudio_1 and so on; the post
        // increment makes the first one 0.
        int contAudio = 0;
        while (audios.hasNext()) {
            audio = audios.next();
            
            
            str=new StringTokenizer(audio.getRegiao(),",");
            regionBase += "		<region left=\"" + str.nextToken() + "\" top=\"" + str.nextToken() + "\" " +
                    " width=\"" + str.nextToken() + "\" height=\"" + str.nextToken() + "\" " + "id=\"" + audio.getNome().replaceAll(" ", "_") + "\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_" + audio.getNome().replaceAll(" ", "_") + "\" region=\"" + audio.getNome().replaceAll(" ", "_") + "\"/>\n";
            // Type is fixed to audio/mpeg for every audio file, whatever its actual format.
            medias += "	<media descriptor=\"Desc_" + audio.getNome().replaceAll(" ", "_") + "\" " +
                    "id=\"Media_" + audio.getNome().replaceAll(" ", "_") + "\" src=\"" + audio.getArquivo().getName() + "\" type=\"audio/mpeg\"/>\n";
            links += "	<link id=\"linkaudio_" + contAudio++ + "\" xconnector=\"connectorBeginDelay\">\n" +
                    "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                    "		<bind component=\"Media_" + audio.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n" +
                    "		<linkParam name=\"delay\" value=\"" + audio.getInicio() + ".000\"/>\n" +
                    "	</link>\n";
        }

//gerando o código para as imagens
        Iterator<Imagem> imagens = projeto.getImagens().iterator();
        Imagem imagem;
        // Starts at 1 and is appended to every image id, so two images with the same name still
        // get distinct regions, descriptors and media.
        int contIm=1;
        while (imagens.hasNext()) {
            imagem = imagens.next();
            
            
            // Region id is the name plus contIm, e.g. "logo" as the second image gives region and
            // descriptor ids "logo2" and media id "Media_logo2".
            str=new StringTokenizer(imagem.getRegiao(),",");
            regionBase += "		<region left=\"" + str.nextToken() + "\" top=\"" + str.nextToken() + "\" " +
                    " width=\"" + str.nextToken() + "\" height=\"" + str.nextToken() + "\" " + "id=\"" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_" + imagem.getNome().replaceAll(" ", "_")+contIm + "\" region=\"" + imagem.getNome().replaceAll(" ", "_")+contIm + "\"/>\n";
            medias += "	<media descriptor=\"Desc_" + imagem.getNome().replaceAll(" ", "_")+contIm + "\" " +
                    "id=\"Media_" + imagem.getNome().replaceAll(" ", "_")+contIm + "\" src=\"" + imagem.getArquivo().getName() + "\" type=\""+imagem.getType()+"\"/>\n";

            // Same neutral and interactive schemes as for videos, but the ids carry contIm, and no
            // soundLevel links are added since images have no sound.
            if (imagem.getColor() == NTimeLine.NEUTRAL) {

                links += "	<link xconnector=\"connectorBeginDelay\">\n" +
                        "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                        "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") +contIm+ "\" role=\"start\"/>\n" +
                        "		<linkParam name=\"delay\" value=\"" + imagem.getInicio() + ".000\"/>\n" +
                        "	</link>\n\n" +
                        "	<link xconnector=\"connectorStopDelay\">\n" +
                        "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") +contIm+ "\" role=\"onBegin\"/>\n" +
                        "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") +contIm+ "\" role=\"stop\"/>\n" +
                        "		<linkParam name=\"delay\" value=\"" + imagem.getDuracao() + ".000\"/>\n" +
                        "	</link>\n\n";
            } else {
                // Launcher descriptor and media use the current contLancadorInterativo, shared
                // with the video loop, so the numbering goes on from where the videos left it.
                descriptorBase += "		<descriptor id=\"Desc_infoIm" + contIm + "\" region=\"rg" + imagem.getCorInicioString() + contLancadorInterativo  +"\"/>\n";
                medias += "	<media id=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" src=\"interativo_" + contLancadorInterativo + ".png\" descriptor=\"Desc_infoIm" + contIm + "\"/>\n"
                        + "	<media id=\"Media_infoCloseIm" + contIm + "\" src=\"fechar_" + imagem.getCorInicioString() + ".png\" descriptor=\"DF" + imagem.getCorInicioString() + "\"/>\n";

                 // Key selection on the launcher starts this image and its close button; selection
                 // on the close button stops both.
                 links += "	<link xconnector=\"connectorBeginDelay\">\n" +
                            "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"start\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + imagem.getInicio() + ".000\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"onKeySelectionStartNStopN\">\n" +
                            "		<bind role=\"onSelection\" component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\">\n" +
                            "			<bindParam name=\"keyCode\" value=\"" + imagem.getCorInicioString() + "\"/>\n" +
                            "		</bind>\n" +
                            "		<bind role=\"start\" component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n" +
                            "		<bind role=\"start\" component=\"Media_infoCloseIm" + contIm + "\"/>\n" +
                            "		<bind role=\"stop\"  component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"onKeySelectionStopN\">\n" +
                            "		<bind role=\"onSelection\" component=\"Media_infoCloseIm" + contIm + "\">\n" +
                            "			<bindParam name=\"keyCode\" value=\"" + imagem.getCorInicioString() + "\"/>\n" +
                            "		</bind>\n" +
                            "		<bind role=\"stop\" component=\"Media_infoCloseIm" + contIm + "\"/>\n" +
                            "		<bind role=\"stop\" component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n" +
                            "	</link>\n\n" +
                            "	<link xconnector=\"connectorStopDelay\">\n" +
                            "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"stop\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + imagem.getDuracao() + ".000\"/>\n" +
                            "	</link>\n\n";


                    //gerando imagens de interatividade
                try {
                    Image icone = imagem.getFileInteratividade();
                    // Launcher image is written into the output folder under the same
                    // interativo_<n>.png named in the media src above.
                    Rectangle r = geraImage(imagem.getNome() ,pasta.getAbsoluteFile()+"/"+"interativo_"+contLancadorInterativo+".png",icone);

                    // Same colour to top percent table as in the video loop, keeping launchers
                    // aligned with the close regions.
                    int top=3;
                    if (imagem.getCorInicio() == PropriedadesGerais.COR_RED)
                         top=3;
                    else if (imagem.getCorInicio() == PropriedadesGerais.COR_GREEN)
                         top=8;
                    else if (imagem.getCorInicio() == PropriedadesGerais.COR_YELLOW)
                         top=13;
                    else if (imagem.getCorInicio() == PropriedadesGerais.COR_BLUE)
                         top=18;
                    // Region id is rg<COLOR><n>, matching the Desc_infoIm descriptor written
                    // before the try.
                    regionBase += "		<region right=\"10\" top=\"" + top + "%\" " +
                            " width=\"" + r.getWidth() + "\" height=\"" + r.getHeight() + "\" "+ "id=\"rg" +imagem. getCorInicioString()+contLancadorInterativo+"\" />\n";
                    // Incremented only when the launcher region was written, as in the video loop.
                    contLancadorInterativo++;


                    // Overwrites fechar_<COLOR>.png drawn by any earlier item with the same
                    // colour.
                    r = geraImage("Fechar" , pasta.getAbsoluteFile() + "/" + "fechar_" + imagem.getCorInicioString() + ".png", icone);
                } catch (Exception ex) {
                    Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
   
            // Counted for every image so ids keep matching the order in the project list.
            contIm++;
        }




        //gerando o código para os aplicativos
        cont = 0;
        // Reset of cont to 0 makes it count applications in the same order gera uses for
        // contAplicativos, which is what makes the "<cont>_<script>" src match the copied script.
        Iterator<Aplicativo> aplicativos = projeto.getAplicativos().iterator();
        Aplicativo aplicativo;
        while (aplicativos.hasNext()) {
            aplicativo = aplicativos.next();
            
            // Application region gives the player area for the Lua script, from the same four
            // token format as the other items.
            str=new StringTokenizer(aplicativo.getRegiao(),",");
            regionBase += "		<region left=\"" + str.nextToken() + "\" top=\"" + str.nextToken() + "\" " +
                    " width=\"" + str.nextToken() + "\" height=\"" + str.nextToken() + "\" " + "id=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\" />\n";


            // Stays empty when no file is tagged Ginga-NCL, giving a src of just "<cont>_".
            String destArqLua="";

            // All Lua media share focusIndex ixLua, the value programSettings sets as
            // currentKeyMaster so key events reach the script; transparency is fixed at 15%.
            descriptorBase += "		<descriptor  focusIndex=\"ixLua\"  id=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") + "\" region=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\">\n" +
                    "			<descriptorParam name=\"transparency\" value=\"15%\"/>\n" +
                    "		</descriptor>\n";

            Iterator<AtributoArquivo> arquivos = aplicativo.getArquivosAplicacao().iterator();
            while (arquivos.hasNext()) {
                AtributoArquivo arquivo = arquivos.next();
                // The first file tagged Ginga-NCL is taken, the one gera copies as the main
                // script. A file with an empty middleware list is copied by gera but is not picked
                // here, and with no match the src is just "<n>_".
                if (arquivo.getMiddleware().contains(middleware)) {
                    destArqLua = arquivo.getNome();
                    break;
                }
            }
            System.out.println("1-" + destArqLua);
            // Keeps only the last path segment, trying "/" and then "\\", since the script is
            // copied under its bare name with the prefix.
            if(destArqLua.lastIndexOf("/")>=0)destArqLua=destArqLua.substring(destArqLua.lastIndexOf("/")+1);
            if(destArqLua.lastIndexOf("\\")>=0)destArqLua=destArqLua.substring(destArqLua.lastIndexOf("\\")+1);
            System.out.println("2-" + destArqLua);
            // Every application is typed application/x-ginga-NCLua, so the src must be a Lua
            // script.
            medias += "	<media descriptor=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") + "\" " +
                    "id=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" src=\"" + cont + "_" + destArqLua + "\" type=\"application/x-ginga-NCLua\"/>\n";

            // Neutral applications start inicio seconds after the anchor and stop duracao seconds
            // after their own start; the start link also hands key focus to ixLua.
            if (aplicativo.getColor() == NTimeLine.NEUTRAL) {
                // connectorBeginDelayLUA runs start and then set in sequence, so the script is
                // running before currentKeyMaster is changed.
                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "\" xconnector=\"connectorBeginDelayLUA\">\n" +
                        "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                        "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n" +
                        "		<linkParam name=\"delay\" value=\"" + aplicativo.getInicio() + ".000\"/>\n" +
                        "		<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n" +
                        "			<bindParam name=\"var\" value=\"ixLua\"/>\n" +
                        "		</bind>\n" +
                        "	</link>\n";

                // Stop link id ends in "_imagem_fim" even in the neutral case, the same suffix the
                // interactive branch uses for its launcher stop link.
                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem_fim\" xconnector=\"connectorStopDelay\">\n" +
                        "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\"/>\n" +
                        "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"stop\"/>\n" +
                        "		<linkParam name=\"delay\" value=\"" + aplicativo.getDuracao() + ".000\"/>\n" +
                        "	</link>\n";
            } else {

                    // Interactive applications get only a launcher image named
                    // Media_<cont>_imagem, with no close button, unlike videos and images.
                    medias += "	<media descriptor=\"Desc" + cont + "_imagem" +
                            "\" id=\"Media_" +cont + "_imagem" +
                            "\" src=\"interativo_"+contLancadorInterativo+".png\" type=\"image/png\"/>\n";

                    // Descriptor points at the launcher region appended in the try below, using
                    // the contLancadorInterativo value before it is increased.
                    descriptorBase += "		<descriptor id=\"Desc" +  cont + "_imagem" +
                            "\" region=\"rg" + aplicativo.getCorInicioString()+contLancadorInterativo+"\"/>\n";

                    
                    //gerando imagens de interatividade
                    try {
                        // Same launcher drawing and colour to top table as for videos and images,
                        // but no fechar image is drawn.
                        Image icone = aplicativo.getFileInteratividade();
                        Rectangle r = geraImage(aplicativo.getNome() ,pasta.getAbsoluteFile()+"/"+"interativo_"+contLancadorInterativo+".png",icone);

                        int top=3;
                        if (aplicativo.getCorInicio() == PropriedadesGerais.COR_RED)
                             top=3;
                        else if (aplicativo.getCorInicio() == PropriedadesGerais.COR_GREEN)
                             top=8;
                        else if (aplicativo.getCorInicio() == PropriedadesGerais.COR_YELLOW)
                             top=13;
                        else if (aplicativo.getCorInicio() == PropriedadesGerais.COR_BLUE)
                             top=18;
                        regionBase += "		<region right=\"10\" top=\"" + top + "%\" " +
                                " width=\"" + r.getWidth() + "\" height=\"" + r.getHeight() + "\" " + "id=\"rg" +aplicativo.getCorInicioString()+contLancadorInterativo+ "\" />\n";
                        // Incremented only after both the launcher image and its region were
                        // produced.
                        contLancadorInterativo++;

                    } catch (Exception ex) {
                        Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
                    }



                    // Pressing the colour key on the launcher starts the script and gives it key
                    // focus; the launcher stays visible until its own stop delay.
                    links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "\" xconnector=\"connectorBeginKeyLUA\">\n" +
                            "		<bind role=\"onSelection\" component=\"Media_" + cont + "_imagem" +
                            "\">\n" +
                            "			<bindParam name=\"keyCode\" value=\"" + aplicativo.getCorInicioString() + "\"/>\n" +
                            "		</bind>\n" +
                            "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n" +
                            "		<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n" +
                            "			<bindParam name=\"var\" value=\"ixLua\"/>\n" +
                            "		</bind>\n" +
                            "	</link>\n";
                    // Launcher appears inicio seconds after the anchor begins.
                    links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem" +
                            "\" xconnector=\"connectorBeginDelay\">\n" +
                            "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_" + cont + "_imagem" +
                            "\" role=\"start\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + aplicativo.getInicio() + ".000\"/>\n" +
                            "	</link>\n";

                    // Launcher is removed duracao seconds after it appears; the script itself has
                    // no stop link in this branch.
                    links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem_fim\" xconnector=\"connectorStopDelay\">\n" +
                            "		<bind component=\"Media_" + cont + "_imagem" +
                            "\" role=\"onBegin\"/>\n" +
                            "		<bind component=\"Media_" + cont + "_imagem" +
                             "\" role=\"stop\"/>\n" +
                            "		<linkParam name=\"delay\" value=\"" + aplicativo.getDuracao() + ".000\"/>\n" +
                            "	</link>\n";

            }



           
            // Counted for neutral and interactive applications alike, keeping step with
            // contAplicativos in gera.
            cont++;
        }
        // Settings node that holds currentKeyMaster; the Lua links bind its interface to move key
        // focus to ixLua, and its initial value is already ixLua.
        medias+=
                       "	<media id=\"programSettings\" type=\"application/x-ginga-settings\">\n" +
                        "		<property name=\"currentKeyMaster\" value=\"ixLua\"/>\n" +
                        "	</media>\n";

        // One close descriptor per key colour, always added, referred to by the DF<COLOR>
        // descriptors of the close button media.
        descriptorBase += "		<descriptor id=\"DFRED\" region=\"rgFRED\"/>\n";
        descriptorBase += "		<descriptor id=\"DFGREEN\" region=\"rgFGREEN\"/>\n";
        descriptorBase += "		<descriptor id=\"DFYELLOW\" region=\"rgFYELLOW\"/>\n";
        descriptorBase += "		<descriptor id=\"DFBLUE\" region=\"rgFBLUE\"/>\n";

        // Fixed close regions at 3, 8, 13 and 18 percent from the top, the same tops used for the
        // launchers of each colour; all are 72 by 23 pixels.
        regionBase += "		<region top=\"3%\" right=\"10\" width=\"72\" height=\"23\" id=\"rgFRED\" />\n";
        regionBase += "		<region top=\"8%\"  right=\"10\" width=\"72\" height=\"23\" id=\"rgFGREEN\" />\n";
        regionBase += "		<region top=\"13%\"  right=\"10\" width=\"72\" height=\"23\" id=\"rgFYELLOW\" />\n";
        regionBase += "		<region top=\"18%\"  right=\"10\" width=\"72\" height=\"23\" id=\"rgFBLUE\" />\n";

        // Base elements are closed only after all loops, since each loop adds regions and
        // descriptors.
        regionBase += "	</regionBase>\n";
        descriptorBase += "	</descriptorBase>\n";

        //montando o texto final
        texto = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<ncl id=\"newDocument1\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ncl.org.br/NCL3.0/EDTVProfile http://www.ncl.org.br/NCL3.0/profiles/NCL30EDTV.xsd\">\n" +
                "\n" +
                "<head>\n";

        // Head order is regions, then descriptors, then connectors; descriptors refer to regions
        // by id and links in the body refer to connectors.
        texto += regionBase;
        texto += descriptorBase;
        texto += conectorBase;
        texto += "</head>\n\n";

        // Body lists all media, the port included, before the links that bind them.
        texto += "<body>\n";
        texto += medias;
        texto += links;
        texto += "</body>\n</ncl>";


        // Only the text is returned; the launcher and close PNG files were already written into
        // pasta as a side effect.
        return texto;

    }

    /**
     * Método para copiar arquivo original para o destino, caso seja especificado uma String acrecimo, o arquivo será considerado como texto e a String acrecimo será adicionada no início do arquivo
     * @param origem arquivo original
     * @param destino caminho aonde o arquivo deverá ser copiado
     * @param acrecimo texto a ser adicionado no início do arquivo
     * @throws Exception em caso de erro na cópia
     */
    public void copia(File origem, File destino, String acrecimo) throws Exception {

        // A directory is copied recursively, file by file, into a directory of the same layout
        // under destino; the prefix is not passed down, so nested files are always copied byte for
        // byte.
        if (origem.isDirectory()) {
            String[] arquivos = origem.list();
            for (int i = 0; i < arquivos.length; i++) {
                String nome = arquivos[i];
                File origem1 = new File(origem.getAbsolutePath() + "/" + nome);
                // Each entry name is encoded to UTF-8 bytes and those bytes are read back as
                // ISO-8859-1 characters to form the target name; plain ASCII names come out
                // unchanged.
                byte[] utf8Bytes = origem1.getName().getBytes("UTF-8");
                String isoname = new String(utf8Bytes, "ISO-8859-1");
                copia(origem1, new File(destino.getAbsolutePath() + "/" + isoname), null);
            }
        } else {

            // A null or blank prefix selects the binary copy, so a prefix of only spaces is
            // dropped rather than written.
            if (acrecimo == null || acrecimo.trim().equals("")) {
                new File(destino.getParent()).mkdirs();
                FileInputStream inFile = new FileInputStream(origem);
                FileOutputStream outFile = new FileOutputStream(destino);

                // Binary copy goes through channels with one reused buffer; the loop ends when
                // read returns -1 at end of file.
                FileChannel inChannel = inFile.getChannel();
                FileChannel outChannel = outFile.getChannel();
                // Buffer of 1 MiB, so large media files are copied in 1 MiB blocks instead of
                // loaded whole.
                ByteBuffer buffer = (ByteBuffer.allocate(1048576));

                // flip switches the buffer from filling to draining so write sends exactly the
                // bytes just read.
                while ((inChannel.read(buffer)) != -1) {
                    buffer.flip();

                    // A channel write may take fewer bytes than remain, so it is repeated until
                    // the block is fully written.
                    while (buffer.hasRemaining()) {
                        outChannel.write(buffer);
                    }
                    // clear resets position and limit so the next read fills the buffer from the
                    // start.
                    buffer.clear();
                }

                inChannel.close();
                outChannel.close();
            } else {
                // Text mode decodes the source as UTF-8; a source in another encoding is converted
                // as if it were UTF-8.
                new File(destino.getParent()).mkdirs();
                Reader in = new InputStreamReader(new FileInputStream(origem), "UTF-8");
                Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "UTF-8"));



                if (acrecimo != null) {
                    // The prefix and the file contents are written as UTF-8, the encoding the
                    // file is read in.
                    out.write(acrecimo);
                }

                // Characters are copied in 1024 char blocks after the prefix; read returns -1 at
                // the end, which ends the loop.
                char[] buff = new char[1024];
                int lido = 0;
                while ((lido = in.read(buff)) > 0) {
                    out.write(buff, 0, lido);
                }

                // Flush before close so the buffered writer's content reaches the file.
                out.flush();
                out.close();
                in.close();
            }
        }
    }

    /**
     * Método para criar um arquivo com uma String no destino
     * @param destino arquivo destino
     * @param texto String que vai ser salva no arquivo
     * @throws Exception em caso de erro na escrita
     */
    public void cria(File destino, String texto) throws Exception {
        // Parent folders are created first; an existing file is overwritten, and the text is
        // always written as UTF-8.
        new File(destino.getParent()).mkdirs();
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "UTF-8"));
        out.write(texto);
        out.flush();
        out.close();
    }

    /**
     * Método para gerar um projeto de acordo com o projeto especificado
     * @param projeto projeto a ser gerado
     * @param pasta pasta aonde o projeto será gerado
     * @param preview parâmetro de pré-visualização (não utilizado)
     * @return String vazia
     * @throws Exception em caso de erro na geração
     */
    @Override
    public String gerar(Projeto projeto, String pasta, boolean preview) throws Exception {
        //verificando erros
        if (projeto.getAplicativos().size() > 0 && !projeto.getMiddleware().contains(middleware)) {
            // Applications are only generated for projects whose middleware list includes
            // Ginga-NCL; media-only projects pass this check with any middleware.
            throw new Exception("Este projeto não tem aplicativos para serem gerados no padrão " + middleware);
        }

        // Fields must be set before gera, which reads projeto and applicationPath, and before
        // getArea, which reads the resolution.
        this.projeto = projeto;
        applicationPath = new File(pasta);

        // Default resolution is needed because the pixel size arithmetic in gera, appendGrupo and
        // getArea divides by or multiplies with its width and height.
        if (this.projeto.getResolucao() == null) {
            projeto.setResolucao(Resolucao.SD);
        }
        // preview is ignored; generation is the same either way.
        gera();
        return "";
    }

    /**
     * Método para gerar o projeto
     * @pre a variavel this.projeto deve estar preenchida
     * @return String vazia
     * @throws Exception em caso de erro na geração
     */
    public String gera() throws Exception {

        // DOM implementation is used only to create a fresh empty Document per application for its
        // objects XML.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
        }
        DOMImplementation impl = builder.getDOMImplementation();

        try {




            // Without a main video, a white pixel image is put at position 0 so that gerarNCL
            // always has a first entry to start timing from. It is taken out again when gera ends,
            // so the same project can be generated again, as each "Enviar" of the preview does.
            if(!projeto.temVideoPrincipal()) {
                // The Video is inserted at the front of the project's own list, so the project
                // object itself is changed until the finally block removes it.
                projeto.getVideos().add(0, new Video());
                projeto.getVideos().get(0).setArquivo(new File(imagesPath + "whitepixel.png"));
            }

            //copiando arquivos de video
            applicationPath.mkdir();
            // Media files are copied flat under their bare file name, the same name gerarNCL
            // writes in the src attributes.
            Iterator<Video> videos = projeto.getVideos().iterator();
            Video video;
            while (videos.hasNext()) {
                video = videos.next();
                copia(video.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + video.getArquivo().getName()), null);
            }

            //copiando arquivos de audio
            Iterator<Audio> audios = projeto.getAudios().iterator();
            Audio audio;
            while (audios.hasNext()) {
                audio = audios.next();
                copia(audio.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + audio.getArquivo().getName()), null);
            }

            //copiando arquivos de imagem
            Iterator<Imagem> imagens = projeto.getImagens().iterator();
            Imagem imagem;
            while (imagens.hasNext()) {
                imagem = imagens.next();
                copia(imagem.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + imagem.getArquivo().getName()), null);
            }

            //copiando os objetos dos aplicativos
            contAplicativos = 0;
            // Per application: build objects XML from its attributes, write it as
            // "<n>_objects.xml", then copy its Lua files, with n taken from contAplicativos.
            Iterator<Aplicativo> aplicativos = projeto.getAplicativos().iterator();
            Aplicativo aplicativo;

            while (aplicativos.hasNext()) {
                aplicativo = aplicativos.next();

                // A new Document for each application, rooted at one <group> holding every
                // attribute as an <object> or nested <group>.
                Document doc = impl.createDocument(null, null, null);
                Element group = doc.createElement("group");
                doc.appendChild(group);

                Vector<Element>elems = new Vector<Element>();

                Iterator<AtributoAplicativo> atributos = aplicativo.getAtributos().iterator();
                AtributoAplicativo atrib;
                while (atributos.hasNext()) {
                    atrib = atributos.next();

                    // Group attributes become nested <group> elements filled by appendGrupo, which
                    // shares contAplicativos and contFiles with this loop.
                    if (atrib instanceof GrupoAtributoAplicativo) {
                        Element elem;
                        elem = doc.createElement("group");
                        group.appendChild(elem);
                        elem.setAttribute("type", atrib.getType());
                        appendGrupo(aplicativo, (GrupoAtributoAplicativo) atrib, elem, doc);
                    } else {
                        // Every non-group attribute becomes an <object> with its type as
                        // attribute, its properties as further attributes, and its value or file
                        // name as text.
                        Element elem;
                        elem = doc.createElement("object");
                        group.appendChild(elem);
                        elem.setAttribute("type", atrib.getType());

                         // Fallback size used only when the attribute has no "posicao" property,
                         // and then the file is copied rather than resized.
                         int w = 100;
                        int h = 100;
                        boolean regiao = false;

                        Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                        Atributo prop;
                        while (itp.hasNext()) {
                            prop = itp.next();
                            // Property names keep their case here, except fonte, whose name is
                            // lowercased; appendGrupo lowercases every property name.
                            if (prop.getTipo().toLowerCase().equals("fonte")) {
                                // A font value is cut at ".ttf", matched without regard to case; a
                                // value without ".ttf" is kept whole.
                                elem.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                            }
                            else{
                                elem.setAttribute(prop.getType(), prop.getValor());
                            }
                            // A "posicao" property turns the relative position into a pixel size
                            // for this object inside the application area.
                            if (prop.getTipo().toLowerCase().equals("posicao")) {
                                Image im = null;
                                // Only image attributes are read here, so getArea can use the
                                // image's natural size when the position gives a non-numeric width
                                // or height.
                                if(atrib.getTipo().toLowerCase().equals("imagem")){
                                    if (new File(atrib.getValor()).exists()) {
                                        im = ImageIO.read(new File(atrib.getValor()));
                                    } else {
                                        im = ImageIO.read(new File(aplicativo.getArquivo().getParent() + "/" + atrib.getValor()));
                                    }
                                }

                                // Application region converted to whole percents of the
                                // resolution, e.g. "0,0,50%,40%" gives "0,0,50,40".
                                String apr = getArea(aplicativo.getRegiao(), null);
                                StringTokenizer str = new StringTokenizer(apr, ",");
                                
                                String tx = str.nextToken();
                                String ty = str.nextToken();
                                String tdx = str.nextToken();
                                String tdy = str.nextToken();

                                int ax = Integer.parseInt(tx);
                                int ay = Integer.parseInt(ty);
                                int apdx = Integer.parseInt(tdx);
                                int apdy = Integer.parseInt(tdy);

                                // Object position converted to percents, which are treated as
                                // percents of the application area.
                                String atr = getArea(prop.getValor(), im);
                                str = new StringTokenizer(atr, ",");

                                tx = str.nextToken();
                                ty = str.nextToken();
                                tdx = str.nextToken();
                                tdy = str.nextToken();

                                int tx2 = Integer.parseInt(tx);
                                int ty2 = Integer.parseInt(ty);
                                int tdx2 = Integer.parseInt(tdx);
                                int tdy2 = Integer.parseInt(tdy);
                                 
                                 
                                // Application area in pixels, then the object size as a share of
                                // it. With a 720 pixel wide resolution, an application 50% wide
                                // and an object 20% wide give apdx 360 and w 72; integer division
                                // truncates each step.
                                apdx=projeto.getResolucao().getWidth() * apdx / 100;
                                w=tdx2*apdx/100;
                                apdy=projeto.getResolucao().getHeight() * apdy / 100;
                                h=tdy2*apdy/100;
                                
                                // Set even when the size works out to 0, so the file goes to
                                // criaImagemRedimensionada instead of copia.
                                regiao = true;
                            }
                        }
                        
                        
                        // File and image attributes are copied into the output folder; other
                        // attributes keep their value as the element text.
                        if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")){

                            // Only the last path segment is kept, splitting on "/" and then "\\",
                            // so either separator works.
                            String nomeArq = atrib.getValor();
                            if(nomeArq.lastIndexOf("/")>-1) nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/")+1);
                            if(nomeArq.lastIndexOf("\\")>-1) nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\")+1);

                            String srcPath;
                            String dstPath;
                            
                            // A value that exists as given is used directly; otherwise it is read
                            // relative to the application file's folder.
                            if (new File(atrib.getValor()).exists()) {
                                srcPath = atrib.getValor();
                                dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos +Integer.toString(contFiles)+"_" + nomeArq;
                            } else {
                                srcPath = aplicativo.getArquivo().getParent() + "/" + atrib.getValor();
                                dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos +Integer.toString(contFiles)+"_" + nomeArq;
                            }
                            
                            // When a "posicao" property was seen, the file is rescaled to the
                            // computed pixel size instead of being copied byte for byte; a size of
                            // 0 gives a 1 pixel image.
                            if (regiao) {
                                criaImagemRedimensionada(srcPath, dstPath, w, h);
                            }
                            else{
                                copia(new File(srcPath), new File(dstPath), null);
                            }
                            // Element text is the prefixed copy name, so the Lua script loads the
                            // file by the same name it was saved under.
                            elem.setTextContent(contAplicativos +Integer.toString(contFiles)+"_" + nomeArq);
							// Incremented after each copied file, making the next file's prefix
							// differ.
							contFiles++;
                        } else {
                            if(atrib.getTipo().toLowerCase().equals("fonte")) elem.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                            else elem.setTextContent(atrib.getValor());
                        }
                    }

                }
                //gerando arquivo objects.xml
                DOMSource domSource = new DOMSource(doc);
                // Serializes the DOM to a string with no XML declaration and four space
                // indentation; the indent-amount key is a property of the JDK's built-in Xalan
                // based transformer.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                transformer.transform(domSource, sr);
                String strObjects = sw.toString();
                //gerando o arquivo na pasta destino

                String arqObjects = contAplicativos + "_objects.xml";
                // File name is "<n>_objects.xml", e.g. "0_objects.xml" for the first application.
                cria(new File(applicationPath.getAbsoluteFile() + "/" + arqObjects), strObjects);

                // This Lua assignment is what copia writes at the start of the main script,
                // telling it which objects file to load.
                arqObjects = "local objects = \"" + arqObjects+"\"";


                //copiando arquivos de lua atribuídos ao aplicativo
                boolean principal = true;
                // Lua files are read from two folder levels above the application file plus their
                // stored relative name.
                for (int i = 0; i < aplicativo.getArquivosAplicacao().size(); i++) {
                    AtributoArquivo app = aplicativo.getArquivosAplicacao().get(i);

                    String destArqLua = app.getNome();
                    System.out.println("1-" + destArqLua);
                    if(destArqLua.lastIndexOf("/")>=0)destArqLua=destArqLua.substring(destArqLua.lastIndexOf("/")+1);
                    if(destArqLua.lastIndexOf("\\")>=0)destArqLua=destArqLua.substring(destArqLua.lastIndexOf("\\")+1);
                    System.out.println("2-" + destArqLua);

                    // Files tagged only with other middlewares are skipped; untagged files are
                    // copied under their bare name and can be shared by several applications.
                    if (app.getMiddleware().size() == 0 || app.getMiddleware().contains(middleware)) {
                        // The first file tagged with this middleware is the main script, the one
                        // gerarNCL points the media src at: it gets the "<n>_" prefix and the
                        // objects line.
                        if (principal && app.getMiddleware().contains(middleware)) { //o primeiro do Ginga-NCL e o principal
                            principal = false;
                            // Main script copy goes through the text path of copia so the objects
                            // line is prepended.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(applicationPath.getAbsoluteFile() + "/" + contAplicativos + "_" + destArqLua), arqObjects);
                        } else {
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(applicationPath.getAbsoluteFile() + "/" + destArqLua), null);
                        }
                    }
                }


                // Incremented once per application after all its files are written, so the next
                // application's objects XML and main script get the next prefix.
                contAplicativos++;
            }


            //gerando e criando o arquivo main.ncl na pasta destino
            cria(new File(applicationPath.getAbsoluteFile() + "/" + "main" + ".ncl"), gerarNCL(projeto, applicationPath));

        } catch (Exception ex) {
            // Stack trace is printed and the exception rethrown, so gerar's caller sees the
            // failure; the finally block still runs.
            ex.printStackTrace();
            throw ex;
        } finally {
            if (!projeto.temVideoPrincipal()) {
                projeto.getVideos().remove(0);
            }
        }
        return "";
    }

    /**
     * Método para gerar o appendar os sub-grupos em um aplicativo
     * @param aplic aplicativo a ser considerado
     * @param grupo grupo de atributos
     * @param pai elemento pai
     * @param doc documento XML
     * @throws Exception em caso de erro na leitura ou cópia dos arquivos
     */
    public void appendGrupo(Aplicativo aplic, GrupoAtributoAplicativo grupo, Element pai, Document doc) throws Exception {
        // Recursive counterpart of the object loop in gera: each value set of the group is walked
        // and its attributes appended as siblings under pai.
        Element aux;
        // getValores yields one Vector per repetition of the group, and their attributes all end
        // up flat under the same parent element.
        Iterator<Vector<AtributoAplicativo>> its = grupo.getValores().iterator();
        while (its.hasNext()) {
            Vector<AtributoAplicativo> atribs = its.next();
            Iterator<AtributoAplicativo> it = atribs.iterator();
            while (it.hasNext()) {
                AtributoAplicativo atrib = it.next();
                // Nested groups recurse with the new element as parent, so the XML depth follows
                // the attribute nesting.
                if (atrib instanceof GrupoAtributoAplicativo) {
                    aux = doc.createElement("group");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());
                    appendGrupo(aplic, (GrupoAtributoAplicativo) atrib, aux, doc);
                } else {
                    // Object elements follow the same rules as in gera, except that every property
                    // name is lowercased.
                    aux = doc.createElement("object");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());


                    // Default size used only when no "posicao" property is present.
                    int w = 100;
                    int h = 100;
                    boolean regiao = false;

                    Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                    Atributo prop;
                    while (itp.hasNext()) {
                        prop = itp.next();

                        //se for tipo fonte, tira o .ttf do nome dela
                        if (prop.getTipo().toLowerCase().equals("fonte")) aux.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        else aux.setAttribute(prop.getType().toLowerCase(), prop.getValor());
                        // Same pixel size arithmetic as in gera, using the application region and
                        // the project resolution from the field.
                        if (prop.getTipo().toLowerCase().equals("posicao")) {

                            Image im = null;
                            if(atrib.getTipo().toLowerCase().equals("imagem")){
                                if (new File(atrib.getValor()).exists()) {
                                    im = ImageIO.read(new File(atrib.getValor()));
                                } else {
                                    im = ImageIO.read(new File(aplic.getArquivo().getParent() + "/" + atrib.getValor()));
                                }
                            }

                            // Application region converted to whole percents of the project
                            // resolution.
                            String apr = getArea(aplic.getRegiao(), null);
                            StringTokenizer str = new StringTokenizer(apr, ",");

                            String tx = str.nextToken();
                            String ty = str.nextToken();
                            String tdx = str.nextToken();
                            String tdy = str.nextToken();

                            int ax = Integer.parseInt(tx);
                            int ay = Integer.parseInt(ty);
                            int apdx = Integer.parseInt(tdx);
                            int apdy = Integer.parseInt(tdy);

                            // Object position as percents, with the image's natural size used for
                            // non-numeric width or height.
                            String atr = getArea(prop.getValor(), im);
                            str = new StringTokenizer(atr, ",");

                            tx = str.nextToken();
                            ty = str.nextToken();
                            tdx = str.nextToken();
                            tdy = str.nextToken();

                            int tx2 = Integer.parseInt(tx);
                            int ty2 = Integer.parseInt(ty);
                            int tdx2 = Integer.parseInt(tdx);
                            int tdy2 = Integer.parseInt(tdy);

                            // Application pixels first, then the object's share: a 50% wide
                            // application at 720 pixels is 360, and a 20% object in it is 72.
                            apdx=projeto.getResolucao().getWidth() * apdx / 100;
                            w=tdx2*apdx/100;
                            apdy=projeto.getResolucao().getHeight() * apdy / 100;
                            h=tdy2*apdy/100;

                            regiao = true;

                        }
                    }

                    // Same copy or resize step as in gera, drawing on the same contAplicativos and
                    // contFiles.
                    if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {

                            String nomeArq = atrib.getValor();
                            if (nomeArq.lastIndexOf("/") > -1) {
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                            }
                            if (nomeArq.lastIndexOf("\\") > -1) {
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                            }

                            String srcPath;
                            String dstPath;

                        // Existing paths are used as given, others are taken relative to the
                        // application file's folder.
                        if (new File(atrib.getValor()).exists()) {
                            srcPath = atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos +Integer.toString(contFiles)+"_" + nomeArq;
                        } else {
                            srcPath = aplic.getArquivo().getParent() + "/" + atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos +Integer.toString(contFiles)+"_" + nomeArq;
                        }

                        if (regiao) {
                            criaImagemRedimensionada(srcPath, dstPath, w, h);
                        }
                        else{
                            copia(new File(srcPath), new File(dstPath), null);
                        }

                        // Text content is the prefixed name the file was saved under.
                        aux.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                        contFiles++;

                    } else {
                            // Font values lose ".ttf" and anything after it, case-insensitively,
                            // matching the property handling above.
                            if (atrib.getTipo().toLowerCase().equals("fonte")) {
                                aux.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                            } else {
                                aux.setTextContent(atrib.getValor());
                            }
                    }
                }
            }
        }

    }

	/**
	 * Grava em dst uma cópia da imagem src redimensionada para w x h
	 */
	private void criaImagemRedimensionada(String src, String dst, int w, int h) {
		// Read and write failures are printed and swallowed, so generation goes on without the
		// resized file.
		try {

			BufferedImage imagem = ImageIO.read(new File(src));
			// Target keeps an alpha channel only when the source colour model has one; otherwise
			// it is plain RGB.
			BufferedImage new_img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), imagem.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = new_img.createGraphics();
			// drawImage scales the whole source into w by h from the top left corner.
			g.drawImage(imagem, 0, 0, w, h, null);
			// The output format is taken from the extension of the source file; an extension that
			// ImageIO has no writer for makes write return false and save nothing. An image with
			// transparency keeps its alpha channel.
			ImageIO.write(new_img,src.substring(src.lastIndexOf('.')+1), new File(dst));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Converte uma área "x,y,largura,altura" em percentuais da resolução do projeto
     */
    public String getArea(String area, Image im) {
        // Each of the four tokens is turned into a whole percent string; width and height are done
        // first because "center", "right" and "bottom" positions are derived from them.
        StringTokenizer str = new StringTokenizer(area, ",");

        String tx = str.nextToken();
        String ty = str.nextToken();
        String tdx = str.nextToken();
        String tdy = str.nextToken();
        String rlargura, raltura, rx, ry;

        // Percent values just lose the "%" sign; a decimal such as "12.5%" stays "12.5", and that
        // would fail the later parseInt in the center and right cases.
        if (tdx.indexOf("%") >= 0) {
            rlargura = tdx.replaceAll("%", "");
        } else {
            // Whole pixel values become a truncated percent of the resolution width, e.g. 640 at
            // 1280 wide gives "50"; a decimal such as "12.5" is not an integer and falls through.
            if (isInteger(tdx)) {
                rlargura = new Integer((int) (new Double(tdx).doubleValue() * 100 / projeto.getResolucao().getWidth())).toString();
            } else {
                // Any other value, such as "auto", uses the image's natural width when an image
                // was given, otherwise 0.
                if (im != null) {
                    rlargura = new Integer((int) (new Integer(im.getWidth(null)).doubleValue() * 100 / projeto.getResolucao().getWidth())).toString();
                } else {
                    rlargura = "0";
                }
            }
        }

            // Height follows the same rules against the resolution height.
            if (tdy.indexOf("%") >= 0) {
                raltura = tdy.replaceAll("%", "");
            } else {
                if (isInteger(tdy)) {
                    raltura = new Integer((int) (new Double(tdy).doubleValue() * 100 / projeto.getResolucao().getHeight())).toString();
                } else {
                    if (im != null) {
                        raltura = new Integer((int) (new Integer(im.getHeight(null)).doubleValue() * 100 / projeto.getResolucao().getHeight())).toString();
                    } else {
                        raltura = "0";
                    }
                }
            }

            // x follows the same percent and pixel rules, plus keywords.
            if (tx.indexOf("%") >= 0) {
                rx = tx.replaceAll("%", "");
            } else {
                if (isInteger(tx)) {
                    rx = new Integer((int) (new Double(tx).doubleValue() * 100 / projeto.getResolucao().getWidth())).toString();
                } else {
                    // "center" centres the width, e.g. width 50 gives x 25; "right" puts the right
                    // edge at 100, giving 50; other words give 0.
                    if (tx.toLowerCase().equals("center")) {
                        rx = new Integer(50 - Integer.parseInt(rlargura) / 2).toString();
                    } else {
                        if (tx.toLowerCase().equals("right")) {
                            rx = new Integer(100 - Integer.parseInt(rlargura)).toString();
                        } else {
                            rx = "0";
                        }
                    }

                }
            }

            // y mirrors x with "center" and "bottom".
            if (ty.indexOf("%") >= 0) {
                ry = ty.replaceAll("%", "");
            } else {
                if (isInteger(ty)) {
                    ry = new Integer((int) (new Double(ty).doubleValue() * 100 / projeto.getResolucao().getHeight())).toString();
                } else {
                    if (ty.toLowerCase().equals("center")) {
                        ry = new Integer(50 - Integer.parseInt(raltura) / 2).toString();
                    } else {
                        if (ty.toLowerCase().equals("bottom")) {
                            ry = new Integer(100 - Integer.parseInt(raltura)).toString();
                        } else {
                            ry = "0";
                        }
                    }

                }
            }

            // Example with a 1280 by 720 resolution: "center,bottom,640,50%" gives width 50,
            // height 50, x 25, y 50, returned as "25,50,50,50".
            return rx + "," + ry + "," + rlargura + "," + raltura;

        }

    /**
     * True exactly when Integer.parseInt accepts the string: a sign is allowed, while spaces,
     * decimals, values outside int range and null all give false.
     */
    public boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    
}
