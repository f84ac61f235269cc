/*
 * Builds a Ginga-NCL application package from a project in an output folder. It copies the
 * project's media files, writes an objects XML file and Lua scripts for each application, renders
 * button label PNGs, and writes main.ncl. gerar stores the project and folder, then calls gera
 * directly in preview mode (at HD) or through a modal dialog whose confirm button runs gera after
 * the user picks a resolution. gera copies files and builds the objects XML (appendGrupo handles
 * nested groups), resizing images against resWidth/resHeight, then calls gerarNCL, which builds
 * the NCL text and calls geraImage for the buttons. Because projeto, applicationPath and the
 * resolution are shared fields, gerar and setResolution must run before gera.
 */
package gerador;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import renrarex.RenraRexApp;
import renrarex.componentes.Aplicativo;
import renrarex.componentes.Atributo;
import renrarex.componentes.AtributoAplicativo;
import renrarex.componentes.AtributoArquivo;
import renrarex.componentes.Audio;
import renrarex.componentes.Gerador;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.Imagem;
import renrarex.componentes.Projeto;
import renrarex.componentes.Video;

/**
 * Implements Gerador for the Ginga-NCL target. Each instance keeps the project, the output folder,
 * the chosen resolution and the file counters as fields, so one instance holds the state of one
 * generation at a time.
 */
public class EITVBoxImg implements Gerador {
    /* constantes */
    public static final int SDW = 640;  public static final int SDH = 480;
    /**
     * Pixel width and height pairs, one pair per resolution code below. setResolution copies one
     * pair into resWidth and resHeight, and getArea and the resize code use them to convert
     * between pixels and percentages.
     */
    public static final int DVW = 720;  public static final int DVH = 480;
    public static final int PALW = 768; public static final int PALH = 576;
    public static final int HDW = 1280; public static final int HDH = 720;
    public static final int FHDW = 1920;public static final int FHDH = 1080;
    /**
     * Resolution codes accepted by setResolution. The dialog's five radio buttons map one to one
     * onto these codes.
     */
    public static final int SD = 1;
    public static final int DV = 2;
    public static final int PAL = 3;
    public static final int HD = 4;
    public static final int FHD = 5;
    /**
     * Matched with contains() against the project's middleware list and each script file's list.
     * Only scripts tagged with this name become the NCLua media of an application.
     */
    public static final String middleware = "Ginga-NCL";
    public static final String imagesPath ="modelos/Imagens/";
    /**
     * Output folder set by gerar. Every generated and copied file is written directly into it,
     * with no subfolders.
     */
    private File applicationPath;
    /**
     * Index of the application being processed in gera. It prefixes the application's objects
     * file, its main script and its copied resources, and gerarNCL reproduces the same numbering
     * with its own counter.
     */
    private int contAplicativos=0;
    
    /**
     * These hold SD values until setResolution is called. getArea and the resize code read them at
     * the time they run, so the resolution must be set before gera.
     */
    private int resWidth = SDW;
    private int resHeight = SDH;
    private int resolution = SD;
    
    /**
     * Stored by gerar and read later by gera. When gera runs from the dialog's confirm handler,
     * this field is the only link back to the project.
     */
    private Projeto projeto;
    
    /**
     * Renders str right-aligned just left of img on a transparent 23-pixel-high PNG at the path
     * full. The image is 189 pixels wide unless the text plus the icon need more. The text is
     * drawn four times in black at one-pixel diagonal offsets to make an outline, then once on top
     * with a white to light blue gradient. The icon is drawn last at its natural size against the
     * right edge.
     */
    public void geraImage(String str, String full, Image img) {
        BufferedImage bi;
        // Minimum image width. It grows below when the measured text plus the icon width exceed
        // it.
        int imgwhidth = 189;
        try {
                bi = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
                Graphics2D ig2 = bi.createGraphics();
                Font font = new Font("Verdana", Font.BOLD, 12);
                ig2.setFont(font);
                FontMetrics fontMetrics = ig2.getFontMetrics();
                int stringWidth = fontMetrics.stringWidth(str);
                // The baseline is placed at 11 + ascent/4. For example, an ascent of 12 puts the
                // text baseline at y = 14 in the 23-pixel image.
                int stringHeight = fontMetrics.getAscent();
                // A BufferedImage cannot be resized, so a wider one is created and the font is set
                // again on its new Graphics2D. Example: 200-pixel text and a 23-pixel icon give
                // 223 > 189, so the width becomes 228.
                if (stringWidth + img.getWidth(null) > imgwhidth) {
                    imgwhidth = stringWidth + img.getWidth(null) + 5;
                    bi = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
                    ig2 = bi.createGraphics();
                    ig2.setFont(font);
                }
                // The four black copies at (±1, ±1) around the final text position form the
                // outline drawn under the gradient text.
                ig2.setColor(Color.BLACK);
                ig2.drawString(str, imgwhidth - img.getWidth(null) - stringWidth - 1, 11 + stringHeight/4-1);
                ig2.drawString(str, imgwhidth - img.getWidth(null) - stringWidth - 1, 11 + stringHeight/4 +1);
                ig2.drawString(str, imgwhidth - img.getWidth(null) - stringWidth + 1, 11+stringHeight/4+1);
                ig2.drawString(str, imgwhidth - img.getWidth(null) - stringWidth + 1, 11+stringHeight/4 - 1);
                // The gradient runs from the top-left corner to the bottom-right corner of the
                // whole image, not just the text, so its colours depend on the final width.
                ig2.setPaint(new GradientPaint(0, 0, Color.WHITE, imgwhidth, 23, new Color(170, 222, 234)));
                ig2.drawString(str, imgwhidth - img.getWidth(null) - stringWidth, 11+stringHeight/4);
                // The icon is not scaled, so any part of it taller than 23 pixels falls outside
                // the image.
                ig2.drawImage(img, imgwhidth - img.getWidth(null), 0, null);
                ImageIO.write(bi, "PNG", new File(full));
            } catch (IOException ex) {
            // Write failures are only logged, so callers continue and the NCL still refers to a
            // PNG that may not exist.
            Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    
    /*gerando o arquivo ncl*/
    public String gerarNCL(Projeto projeto, File pasta) {
        // A null first video is dropped before iteration, because every loop below dereferences
        // each video. The main video slot is at index 0 only when the project has a main video.
        if(projeto.temVideoPrincipal() && projeto.getVideos().get(0) == null){
            projeto.getVideos().remove(0);
        }
        
        // Fixed connector base. The links built below refer to connectorBeginDelay,
        // connectorStopDelay, onKeySelectionStartNStopN, onKeySelectionStopN, onBeginSetN,
        // onEndSetN and connectorBeginKeyLUA by their ids, so renaming a connector here requires
        // renaming the matching xconnector value.
        String conectorBase =
                "	<connectorBase>\n"+
                "		<causalConnector id=\"connectorBegin\">\n"+
                "			<simpleCondition role=\"onBegin\"/>\n"+
                "			<simpleAction role=\"start\"/>\n"+
                "		</causalConnector>\n"+
                "		<causalConnector id=\"connectorBeginDelay\">\n"+
                "			<simpleCondition role=\"onBegin\"/>\n"+
                "			<simpleAction delay=\"$delay\" role=\"start\"/>\n"+
                "			<connectorParam name=\"delay\"/>\n"+
                "		</causalConnector>\n"+
                "		<causalConnector id=\"connectorBeginDelayLUA\">\n"+
                "			<simpleCondition role=\"onBegin\"/>\n"+
                "			<connectorParam name=\"delay\"/>\n"+
                "			<connectorParam name=\"var\"/>\n"+
                "			<connectorParam name=\"keyCode\"/>\n"+
                "			<compoundAction operator=\"seq\">\n"+
                "				<simpleAction delay=\"$delay\" role=\"start\"/>\n"+
                "				<simpleAction role=\"set\" value=\"$var\"/>\n"+
                "			</compoundAction>\n"+
                "		</causalConnector>\n"+
                "		<causalConnector id=\"connectorBeginKeyLUA\">\n"+
                "			<connectorParam name=\"var\"/>\n"+
                "			<connectorParam name=\"keyCode\"/>\n"+
                "			<simpleCondition key=\"$keyCode\" role=\"onSelection\"/>\n"+
                "			<compoundAction operator=\"seq\">\n"+
                "				<simpleAction role=\"start\"/>\n"+
                "				<simpleAction role=\"set\" value=\"$var\"/>\n"+
                "			</compoundAction>\n"+
                "		</causalConnector>\n"+
                "		<causalConnector id=\"connectorStopDelay\">\n"+
                "			<simpleCondition role=\"onBegin\"/>\n"+
                "			<simpleAction delay=\"$delay\" role=\"stop\"/>\n"+
                "			<connectorParam name=\"delay\"/>\n"+
                "		</causalConnector>\n"+
                "		<causalConnector id=\"onEndStopN\">\n"+
                "			<simpleCondition role=\"onEnd\"/>\n"+
                "			<simpleAction role=\"stop\"/>\n"+
                "		</causalConnector>\n"+
                "\n"+
                "		<causalConnector id=\"onKeySelectionStartNStopN\">\n"+
                "			<connectorParam name=\"keyCode\"/>\n"+
                "			<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>\n"+
                "			<compoundAction operator=\"seq\">\n"+
                "				<simpleAction role=\"start\" max=\"unbounded\"/>\n"+
                "				<simpleAction role=\"stop\" max=\"unbounded\"/>\n"+
                "			</compoundAction>\n"+
                "		</causalConnector>\n"+
                "\n"+
                "		<causalConnector id=\"onKeySelectionStopN\">\n"+
                "			<connectorParam name=\"keyCode\"/>\n"+
                "			<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>\n"+
                "			<compoundAction operator=\"seq\">\n"+
                "				<simpleAction role=\"stop\" max=\"unbounded\"/>\n"+
                "			</compoundAction>\n"+
                "		</causalConnector>\n"+
                "\n"+
                "	<causalConnector id=\"onBeginSetN\">\n"+
                "		<simpleCondition role=\"onBegin\"/>\n"+
                "		<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n"+
                "	</causalConnector>\n"+
                "\n"+
                "	<causalConnector id=\"onEndSetN\">\n"+
                "		<simpleCondition role=\"onEnd\"/>\n"+
                "		<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n"+
                "	</causalConnector>\n"+
                "	</connectorBase>\n"+
                "\n";

        // The final document is assembled at the end in a fixed order: the head (regions, then
        // descriptors, then connectors) and then the body (medias, then links). Each part is built
        // separately while the loops run.
        String texto="";

        // These accumulate with their opening tags only. The fixed button regions and the closing
        // tags are appended after all media loops.
        String regionBase = "	<regionBase>\n";
        String descriptorBase = "	<descriptorBase>\n";

        String medias = "";
        String links = "";
        // Counts videos in the first loop, where index 0 is the main video when the project has
        // one. It is reset later and reused as the application index.
        int cont= 0;
        // Target of the soundLevel links. It stays the black-pixel media when there is no main
        // video, so the mute links still refer to an existing media.
        String videoPrincipal = "Media_Principal";

        // Media_Principal is the entry port, with the main video when there is one. Every timed
        // start below is bound to its onBegin; the other videos mute and unmute the main one.
        medias += "	<media descriptor=\"Desc_Principal\" id=\"Media_Principal\" src=\"blackpixel.png\" type=\"image/png\">\n"+
                "		<property name=\"soundLevel\"/>\n"+
                "	</media>\n";
        medias += "	<port component=\"Media_Principal\" id=\"port\"/>\n\n";
        // A full-screen region for Media_Principal, declared first so it comes before every media
        // region.
        regionBase += "		<region left=\"0\" top=\"0\"  width=\"100%\" height=\"100%\" id=\"RPrincipal\" />\n";
        descriptorBase += "		<descriptor id=\"Desc_Principal\" region=\"RPrincipal\"/>\n";

        Iterator<Video> itVideos = projeto.getVideos().iterator();
        while(itVideos.hasNext()){
            Video video = itVideos.next();
            // A region string is "left,top,width,height" separated by commas. Each part is copied
            // verbatim into the region attributes, and a string with fewer than four parts makes
            // nextToken throw.
            StringTokenizer tokens = new StringTokenizer(video.getRegiao(), ",");
            regionBase += "		<region left=\""+tokens.nextToken()+"\" top=\""+tokens.nextToken()+"\" "+
                        " width=\""+tokens.nextToken()+"\" height=\""+tokens.nextToken()+"\" "+
                        "id=\""+video.getNome().replaceAll(" ", "_")+"\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_"+video.getNome().replaceAll(" ", "_")+"\" region=\""+video.getNome().replaceAll(" ", "_")+"\"/>\n";
            medias += "	<media descriptor=\"Desc_"+video.getNome().replaceAll(" ", "_")+"\" id=\"Media_"+video.getNome().replaceAll(" ", "_")+"\" src=\""+video.getNome()+"\" type=\""+video.getType()+"\">\n"+
                    "		<property name=\"soundLevel\"/>\n"+
                    "	</media>\n\n";
            // The first video is the main one, when the project has one, and gets no button or
            // links. Every other video gets an open/close button pair, keyed by its colour, that
            // shows the video and hides it again.
            if(cont==0 && projeto.temVideoPrincipal()){
                // Later videos' soundLevel links now point at this media. The second port starts
                // the main video together with the document.
                videoPrincipal = "Media_"+video.getNome().replaceAll(" ", "_")+"";
                medias += "	<port component=\""+videoPrincipal+"\" id=\"portPrincipal\"/>\n\n";
            }else{
                // The button descriptor uses the region rg<colour>Button, and the same colour
                // string is also the key code. A video whose colour is RED therefore shows its
                // button in rgREDButton and reacts to the RED key. Only RED, BLUE, GREEN and
                // YELLOW regions are declared below.
                descriptorBase +=
                        "		<descriptor id=\"Desc_infoVid"+cont+"\" region=\"rg"+video.getCorInicioString()+"Button\"/>\n";
                medias +=
                        "	<media id=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\" src=\"interativo_"+video.getNome().replaceAll(" ", "_")+".png\" descriptor=\"Desc_infoVid"+cont+"\"/>\n"+
                        "	<media id=\"Media_infoCloseVid"+cont+"\" src=\"fechar_"+video.getCorInicioString()+".png\" descriptor=\"Desc_infoVid"+cont+"\"/>\n";
                // Per-video behaviour. The open button starts inicio seconds after Media_Principal
                // begins and stops itself duracao seconds later. The colour key on the open button
                // starts the video and the close button and stops the open button. The same key on
                // the close button stops both. The video's begin sets the main media's soundLevel
                // to 0, and its end sets it back to 1. Example: inicio 30, duracao 10 shows the
                // button from 30.000 s to 40.000 s.
                links +=
                        "	<link xconnector=\"connectorBeginDelay\">\n"+
                        "		<bind component=\"Media_Principal\" role=\"onBegin\"/>\n"+
                        "		<bind component=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\" role=\"start\"/>\n"+
                        "		<linkParam name=\"delay\" value=\""+video.getInicio()+".000\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onKeySelectionStartNStopN\">\n"+
                        "		<bind role=\"onSelection\" component=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\">\n"+
                        "			<bindParam name=\"keyCode\" value=\""+video.getCorInicioString()+"\"/>\n"+
                        "		</bind>\n"+
                        "		<bind role=\"start\" component=\"Media_"+video.getNome().replaceAll(" ", "_")+"\"/>\n"+
                        "		<bind role=\"start\" component=\"Media_infoCloseVid"+cont+"\"/>\n"+
                        "		<bind role=\"stop\"  component=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onKeySelectionStopN\">\n"+
                        "		<bind role=\"onSelection\" component=\"Media_infoCloseVid"+cont+"\">\n"+
                        "			<bindParam name=\"keyCode\" value=\""+video.getCorInicioString()+"\"/>\n"+
                        "		</bind>\n"+
                        "		<bind role=\"stop\" component=\"Media_infoCloseVid"+cont+"\"/>\n"+
                        "		<bind role=\"stop\" component=\"Media_"+video.getNome().replaceAll(" ", "_")+"\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"connectorStopDelay\">\n"+
                        "		<bind component=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\" role=\"onBegin\"/>\n"+
                        "		<bind component=\"Media_infoOpenVid"+video.getNome().replaceAll(" ", "_")+cont+"\" role=\"stop\"/>\n"+
                        "		<linkParam name=\"delay\" value=\""+video.getDuracao()+".000\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onBeginSetN\">\n"+
                        "		<bind component=\"Media_"+video.getNome().replaceAll(" ", "_")+"\" role=\"onBegin\" />\n"+
                        "		<bind component=\""+videoPrincipal+"\" interface=\"soundLevel\" role=\"set\">\n"+
                        "			<bindParam name=\"var\" value=\"0\"/>\n"+
                        "		</bind>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onEndSetN\">\n"+
                        "		<bind component=\"Media_"+video.getNome().replaceAll(" ", "_")+"\" role=\"onEnd\" />\n"+
                        "		<bind component=\""+videoPrincipal+"\" interface=\"soundLevel\" role=\"set\">\n"+
                        "			<bindParam name=\"var\" value=\"1\"/>\n"+
                        "		</bind>\n"+
                        "	</link>\n\n";
                // Both PNGs use the item's icon. The close image is named only by colour, so items
                // sharing a colour write the same fechar file. Failures are logged so that the NCL
                // text is still returned.
                try {
                    Image icone =video.getFileInteratividade();
                    geraImage(video.getNome(), pasta.getAbsoluteFile()+"/"+"interativo_"+video.getNome().replaceAll(" ", "_")+".png",icone);
                    geraImage("Fechar", pasta.getAbsoluteFile()+"/"+"fechar_"+video.getCorInicioString()+".png",icone);
                } catch (Exception ex) {
                    Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // The counter also advances past the main video, so with a main video the button media
            // of the other videos are numbered from 1.
            cont++;
        }

        // Audios get a region, a descriptor and an audio/mpeg media, and start inicio seconds
        // after Media_Principal begins. They have no button, no stop link and no sound handling.
        Iterator<Audio> itAudios = projeto.getAudios().iterator();
        int contAudio = 0;
        while(itAudios.hasNext()){
            Audio audio = itAudios.next();
            StringTokenizer tokens = new StringTokenizer(audio.getRegiao(), ",");
            regionBase += "		<region left=\""+tokens.nextToken()+"\" top=\""+tokens.nextToken()+"\" "+
                        " width=\""+tokens.nextToken()+"\" height=\""+tokens.nextToken()+"\" "+
                        "id=\""+audio.getNome().replaceAll(" ", "_")+"\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_"+audio.getNome().replaceAll(" ", "_")+"\" region=\""+audio.getNome().replaceAll(" ", "_")+"\"/>\n";
            medias += "	<media descriptor=\"Desc_"+audio.getNome().replaceAll(" ", "_")+"\" id=\"Media_"+audio.getNome().replaceAll(" ", "_")+"\" src=\""+audio.getNome()+"\" type=\"audio/mpeg\"/>\n";
            
            links +=
                        "	<link id=\"linkaudio_"+contAudio+++"\" xconnector=\"connectorBeginDelay\">\n"+
                        "		<bind component=\"Media_Principal\" role=\"onBegin\"/>\n"+
                        "		<bind component=\"Media_"+audio.getNome().replaceAll(" ", "_")+"\" role=\"start\"/>\n"+
                        "		<linkParam name=\"delay\" value=\""+audio.getInicio()+".000\"/>\n"+
                        "	</link>\n";
        }

        // Images are numbered from 1, and the number is appended to their region, descriptor and
        // media ids. The same image file listed twice therefore still gets distinct ids.
        int contIm=1;
        Iterator<Imagem> itImagens = projeto.getImagens().iterator();
        while(itImagens.hasNext()){
            Imagem imagem = itImagens.next();
            StringTokenizer tokens = new StringTokenizer(imagem.getRegiao(), ",");
            regionBase += "		<region left=\""+tokens.nextToken()+"\" top=\""+tokens.nextToken()+"\" "+
                        " width=\""+tokens.nextToken()+"\" height=\""+tokens.nextToken()+"\" "+
                        "id=\""+imagem.getNome().replaceAll(" ", "_")+contIm+"\" />\n";
            descriptorBase += "		<descriptor id=\"Desc_"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" region=\""+imagem.getNome().replaceAll(" ", "_")+contIm+"\"/>\n";
            descriptorBase += "		<descriptor id=\"Desc_infoIm"+contIm+"\" region=\"rg"+imagem.getCorInicioString()+"Button\"/>\n";
            medias +=           "	<media id=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" src=\"interativo_"+imagem.getNome().replaceAll(" ", "_")+".png\" descriptor=\"Desc_infoIm"+contIm+"\"/>\n"+
                                "	<media id=\"Media_infoCloseIm"+contIm+"\" src=\"fechar_"+imagem.getCorInicioString()+".png\" descriptor=\"Desc_infoIm"+contIm+"\"/>\n";
            medias += "	<media descriptor=\"Desc_"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" id=\"Media_"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" src=\""+imagem.getNome()+"\" type=\""+imagem.getType()+"\"/>\n";
            
            // Same open, close and timeout link scheme as the secondary videos, without the
            // soundLevel links because images have no audio.
            links +=
                        "	<link xconnector=\"connectorBeginDelay\">\n"+
                        "		<bind component=\"Media_Principal\" role=\"onBegin\"/>\n"+
                        "		<bind component=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" role=\"start\"/>\n"+
                        "		<linkParam name=\"delay\" value=\""+imagem.getInicio()+".000\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onKeySelectionStartNStopN\">\n"+
                        "		<bind role=\"onSelection\" component=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\">\n"+
                        "			<bindParam name=\"keyCode\" value=\""+imagem.getCorInicioString()+"\"/>\n"+
                        "		</bind>\n"+
                        "		<bind role=\"start\" component=\"Media_"+imagem.getNome().replaceAll(" ", "_")+contIm+"\"/>\n"+
                        "		<bind role=\"start\" component=\"Media_infoCloseIm"+contIm+"\"/>\n"+
                        "		<bind role=\"stop\"  component=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"onKeySelectionStopN\">\n"+
                        "		<bind role=\"onSelection\" component=\"Media_infoCloseIm"+contIm+"\">\n"+
                        "			<bindParam name=\"keyCode\" value=\""+imagem.getCorInicioString()+"\"/>\n"+
                        "		</bind>\n"+
                        "		<bind role=\"stop\" component=\"Media_infoCloseIm"+contIm+"\"/>\n"+
                        "		<bind role=\"stop\" component=\"Media_"+imagem.getNome().replaceAll(" ", "_")+contIm+"\"/>\n"+
                        "	</link>\n\n"+
                        "	<link xconnector=\"connectorStopDelay\">\n"+
                        "		<bind component=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" role=\"onBegin\"/>\n"+
                        "		<bind component=\"Media_infoOpenIm"+imagem.getNome().replaceAll(" ", "_")+contIm+"\" role=\"stop\"/>\n"+
                        "		<linkParam name=\"delay\" value=\""+imagem.getDuracao()+".000\"/>\n"+
                        "	</link>\n\n";
            try {
                Image icone =imagem.getFileInteratividade();
                geraImage(imagem.getNome(), pasta.getAbsoluteFile()+"/"+"interativo_"+imagem.getNome().replaceAll(" ", "_")+".png",icone);
                geraImage("Fechar", pasta.getAbsoluteFile()+"/"+"fechar_"+imagem.getCorInicioString()+".png",icone);
            } catch (Exception ex) {
                Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
            }
            contIm++;
        }


        // Restarts at 0 as the application index. The NCLua src "<cont>_<script>" only matches the
        // file gera copied if this count follows the same order and start as contAplicativos. Both
        // loops iterate getAplicativos() from 0.
        cont=0;
        Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();
        while(itAplicativos.hasNext()){
            Aplicativo aplicativo = itAplicativos.next();
            StringTokenizer tokens = new StringTokenizer(aplicativo.getRegiao(), ",");
            /* escrever código do NCL para o aplicativo... */
            regionBase +="		<region left=\""+tokens.nextToken()+"\" top=\""+tokens.nextToken()+"\" "+
                        " width=\""+tokens.nextToken()+"\" height=\""+tokens.nextToken()+"\" "+
                        "id=\""+aplicativo.getNome().replaceAll(" ", "_")+"\" />\n";
            String destArqLua="";
            // Two descriptors per application: one for its button image in the colour region, and
            // one for the Lua media. The Lua descriptor has focusIndex ixLua, the value the key
            // link below stores in currentKeyMaster, and 15% transparency.
            descriptorBase +=
                    "		<descriptor id=\"Desc"+cont+"_imagem\" region=\"rg"+aplicativo.getCorInicioString()+"Button"+"\"/>\n";
            descriptorBase +=
                    "		<descriptor  focusIndex=\"ixLua\"  id=\"Desc_"+aplicativo.getNome().replaceAll(" ", "_")+"\" region=\""+aplicativo.getNome().replaceAll(" ", "_")+"\">\n"+
                    "			<descriptorParam name=\"transparency\" value=\"15%\"/>\n"+
                    "		</descriptor>\n";

            // Takes the first application file whose middleware list contains Ginga-NCL. If none
            // matches, destArqLua stays empty and the media src becomes just "<cont>_".
            Iterator<AtributoArquivo> itArquivo = aplicativo.getArquivosAplicacao().iterator();
            while(itArquivo.hasNext()){
                AtributoArquivo arquivo = itArquivo.next();
                if(arquivo.getMiddleware().contains(middleware)){
                    destArqLua = arquivo.getNome();
                    break;
                }
            }
            System.out.println("1-"+destArqLua);
            // Strips any directory part with either separator, so "lua/main.lua" or
            // "lua\\main.lua" both become "main.lua", the name gera gives the copied script.
            if(destArqLua.lastIndexOf("/") >=0){
                destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/")+1);
            }
            if(destArqLua.lastIndexOf("\\") >=0){
                destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\")+1);
            }
            System.out.println("2-"+destArqLua);

            medias += "	<media descriptor=\"Desc_"+aplicativo.getNome().replaceAll(" ", "_")+"\" id=\"Media_"+aplicativo.getNome().replaceAll(" ", "_")+"\" src=\""+cont+"_"+destArqLua+"\" type=\"application/x-ginga-NCLua\"/>\n";
            medias +=
                        "	<media descriptor=\"Desc"+cont+"_imagem"+  "\" id=\"Media_"+cont+"_imagem"+  "\" src=\"interativo_"+aplicativo.getNome().replaceAll(" ", "_")+".png\" type=\"image/png\"/>\n";
             // Applications get only an open-button image. There is no close image, because the
             // Lua application handles its own keys once it has focus.
             try {
                Image icone =aplicativo.getFileInteratividade();
                geraImage(aplicativo.getNome(), pasta.getAbsoluteFile()+"/"+"interativo_"+aplicativo.getNome().replaceAll(" ", "_")+".png",icone);
            } catch (Exception ex) {
                Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The colour key on the button image starts the Lua media and sets currentKeyMaster to
            // ixLua, handing key input to the application's focus index.
            links +=
                    "	<link id=\"linkapp_"+aplicativo.getNome().replaceAll(" ", "_")+"\" xconnector=\"connectorBeginKeyLUA\">\n"+
                    "		<bind role=\"onSelection\" component=\"Media_"+cont+"_imagem"+"\">\n"+
                    "			<bindParam name=\"keyCode\" value=\""+aplicativo.getCorInicioString()+"\"/>\n"+
                    "		</bind>\n"+
                    "		<bind component=\"Media_"+aplicativo.getNome().replaceAll(" ", "_")+"\" role=\"start\"/>\n"+
                    "		<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n"+
                    "			<bindParam name=\"var\" value=\"ixLua\"/>\n"+
                    "		</bind>\n"+
                    "	</link>\n";

            // The button image appears inicio seconds after Media_Principal begins and is stopped
            // duracao seconds after its own begin. Example: inicio 5, duracao 20 shows it from
            // 5.000 s to 25.000 s.
            links +=
                    "	<link id=\"linkapp_"+aplicativo.getNome().replaceAll(" ", "_")+"_"+"imagem"+  "\" xconnector=\"connectorBeginDelay\">\n"+
                    "		<bind component=\"Media_Principal\" role=\"onBegin\"/>\n"+
                    "		<bind component=\"Media_"+cont+"_imagem"+"\" role=\"start\"/>\n"+
                    "		<linkParam name=\"delay\" value=\""+aplicativo.getInicio()+".000\"/>\n"+
                    "	</link>\n";
            links +=
                    "	<link id=\"linkapp_"+aplicativo.getNome().replaceAll(" ", "_")+"_"+"imagem"+  "_"+"fim"+"\" xconnector=\"connectorStopDelay\">\n"+
                    "		<bind component=\"Media_"+cont+"_imagem"+"\" role=\"onBegin\"/>\n"+
                    "		<bind component=\"Media_"+cont+"_imagem"+"\" role=\"stop\"/>\n"+
                    "		<linkParam name=\"delay\" value=\""+aplicativo.getDuracao()+".000\"/>\n"+
                    "	</link>\n";
            cont++;
        }
        
        // Settings node written by each application's key link. Its initial currentKeyMaster value
        // is ixLua.
        medias +=
                "	<media id=\"programSettings\" type=\"application/x-ginga-settings\">\n"+
                "		<property name=\"currentKeyMaster\" value=\"ixLua\"/>\n"+
                "	</media>\n";

        // Four fixed button regions stacked down the right edge, 5% apart: RED at 3%, BLUE at 8%,
        // GREEN at 13% and YELLOW at 18%. Each is 29.5% wide and 6.5% tall, and items with the
        // same colour share one region.
        regionBase +=
                "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"3%\"  right=\"2.4%\" id=\"rgREDButton\" />\n";
        regionBase +=
                "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"8%\"  right=\"2.4%\" id=\"rgBLUEButton\" />\n";
        regionBase +=
                "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"13%\"  right=\"2.4%\" id=\"rgGREENButton\" />\n";
        regionBase +=
                "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"18%\"  right=\"2.4%\" id=\"rgYELLOWButton\" />\n";

        regionBase += "	</regionBase>\n";

        descriptorBase += "	</descriptorBase>\n";

        // The declared ISO-8859-15 encoding matches the charset cria uses when gera writes this
        // text to main.ncl.
        texto += "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>\n"+
                    "<ncl id=\"newDocument1\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ncl.org.br/NCL3.0/EDTVProfile http://www.ncl.org.br/NCL3.0/profiles/NCL30EDTV.xsd\">\n\n"+
                    "<head>\n";
        texto += regionBase;
        texto += descriptorBase;
        texto += conectorBase;
        texto += "</head>\n\n";
        texto += "<body>\n";
        texto += medias;
        texto += links;
        texto += "</body>\n</ncl>";

        return texto;
    }
    
    //clas utilitário para copiar arquivos ou pastas
    public void copia(File origem, File destino, String acrecimo) throws Exception{
        if(origem.isDirectory()){
            String[] arquivos = origem.list();
            for (int i = 0; i < arquivos.length; i++) {
                            String string = arquivos[i];
                            File origem1 = new File(origem.getAbsolutePath()+"/"+string);
                            // The prefix is not passed down, so every file inside a copied
                            // directory is copied byte for byte.
                            copia(origem1, new File(destino.getAbsolutePath()+"/"+origem1.getName()),null);
            }
        }else{
            // With non-blank prefix text, the file is treated as text. The prefix is written
            // first, then the content, read as UTF-8 and re-encoded as ISO-8859-15.
            if(acrecimo!=null && !acrecimo.trim().equals("")){
                new File(destino.getParent()).mkdirs();
                Reader in = new InputStreamReader(new FileInputStream(origem), "UTF-8");
                Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "ISO-8859-15"));
                if(acrecimo!=null){
                    out.write(acrecimo);   
                }
                char buff[] = new char[1024];
                int lido = 0;
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
                // characters is written as it is read.
                while((lido = in.read(buff)) > 0){
                    out.write(buff, 0, lido);    
                }
                out.flush();
                out.close();
                in.close();
            }else{
                new File(destino.getParent()).mkdirs();
                // Binary copy through file channels with a 1 MiB buffer. flip prepares the buffer
                // for writing, the inner loop repeats because a write may take fewer bytes than
                // remain, and clear readies the buffer for the next read.
                FileInputStream inFile = new FileInputStream(origem);
                FileOutputStream outFile = new FileOutputStream(destino);
                FileChannel inChannel = inFile.getChannel();
                FileChannel outChannel = outFile.getChannel();
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);

                    while (inChannel.read(buffer) != -1) {
                        buffer.flip();
                        while (buffer.hasRemaining()) {
                            outChannel.write(buffer);
                        }
                        buffer.clear();
                    }
                // Closing the channels also closes the streams they came from.
                inChannel.close();
                outChannel.close();
            }
        }
    }

    //cria o arquivo texto recebido em texto no caminho conforme destino
    public void cria(File destino, String texto) throws Exception{
        // Creates the parent folders and writes the text in ISO-8859-15. OutputStreamWriter
        // replaces any character that charset cannot encode with a substitute byte.
        new File(destino.getParent()).mkdirs();
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "ISO-8859-15"));
        out.write(texto);
        out.flush();
        out.close();

    }


    /**
     * Método principal:
     * gera objetos conforme middleware
     * gera arquivo principal
     * gera arquivos de midias
     * @param projeto
     * @param pasta
     * @param preview
     */
    @Override
    public String gerar(Projeto projeto, String pasta, boolean preview) throws Exception {
        // A project with applications is rejected unless its middleware list contains Ginga-NCL.
        // Projects with only media pass this check whatever their list holds.
        if(projeto.getAplicativos().size() > 0 &&
                !projeto.getMiddleware().contains(middleware)){
            throw new Exception("Este projeto não tem aplicativos para serem gerados no padrão "+middleware);
        }
        
        // Both fields must be set before gera runs, because in the non-preview path gera is called
        // later from the dialog's handler with no arguments.
        this.projeto = projeto;
        applicationPath = new File(pasta);
        if(!preview){
            // The dialog is application-modal, so setVisible blocks here until the dialog is
            // disposed. Confirm runs gera inside the handler, and its errors are shown in a
            // message box rather than thrown from here. Closing the dialog any other way returns
            // without generating anything.
            synchronized(this){
                SelectResolution resolution = new SelectResolution(RenraRexApp.getApplication().getMainFrame(),this);
                resolution.pack();
                resolution.setVisible(true);
            }
        }else{
            /*
             * em preview, usa geração em HD
             */
            setResolution(HD);
            gera();
        }
        
        // Both paths return an empty string. Results are only the files written to the folder.
        return "";
    }
    
    
    /**
     * Gera o documento NCL
     */
    
    int contFiles=0;
    /**
     * Runs one generation into applicationPath. It copies the black pixel and every media file
     * under its name, then for each application writes its objects XML and copies its scripts. It
     * builds main.ncl last. It needs projeto, applicationPath and the resolution already set, and
     * any exception is printed and rethrown.
     */
    public String gera()  throws Exception{
        DocumentBuilderFactory factory =
	                  DocumentBuilderFactory.newInstance();
       DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
        }
       DOMImplementation impl =
                          builder.getDOMImplementation();
        
        try {
            // The black pixel is read from the class path, so it is found inside a jar as well.
            applicationPath.mkdir();
            try (InputStream pixel = getClass().getResourceAsStream("/images/blackpixel.png")) {
                Files.copy(pixel, new File(applicationPath.getAbsoluteFile()+"/blackpixel.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            
            System.out.println("videos: "+projeto.getVideos().size());
            Iterator<Video> itVideos = projeto.getVideos().iterator();
            while(itVideos.hasNext()){
                Video video = itVideos.next();
                // A null first video slot is skipped here. gerarNCL removes it from the list
                // before its own loop.
                if(video != null){
                    copia(video.getArquivo(), new File(applicationPath.getAbsoluteFile()+"/"+video.getNome()),null);
                }
            }
            Iterator<Audio> itAudios = projeto.getAudios().iterator();
            while(itAudios.hasNext()){
                Audio audio = itAudios.next();
                copia(audio.getArquivo(), new File(applicationPath.getAbsoluteFile()+"/"+audio.getNome()),null);
            }
            
            Iterator<Imagem> itImagens = projeto.getImagens().iterator();
            while(itImagens.hasNext()){
                Imagem imagem = itImagens.next();
                copia(imagem.getArquivo(), new File(applicationPath.getAbsoluteFile()+"/"+imagem.getNome()),null);
            }
            // Reset per run so the first application's files start with prefix 0, matching
            // gerarNCL's counter.
            contAplicativos = 0;
            Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();
            while(itAplicativos.hasNext()){
                Aplicativo aplicativo = itAplicativos.next();
                
                //gera xml para objects
                Document doc = impl.createDocument(null,
                                                null, null);

                Element group = doc.createElement( "group" );
                doc.appendChild( group );
                
                Vector<String> images = new Vector<String>();
                Iterator<AtributoAplicativo> itAtrib = aplicativo.getAtributos().iterator();
                while(itAtrib.hasNext()){
                    AtributoAplicativo atrib = itAtrib.next();
                    // Group attributes become nested group elements filled by appendGrupo. All
                    // others become object elements with their properties as attributes.
                    if(atrib instanceof GrupoAtributoAplicativo){
                        Element elem = doc.createElement( "group" );
                        group.appendChild(elem);
                        elem.setAttribute("type", atrib.getType());
                        appendGrupo(aplicativo,(GrupoAtributoAplicativo)atrib, elem, doc);

                        }else{
                        Element elem = doc.createElement( "object" );
                        group.appendChild(elem);
                        elem.setAttribute("type", atrib.getType());
                        
                        // w and h are used only when a posicao property sets regiao. They are then
                        // the pixel size the object's image is resized to.
                        int w=100;
                        int h=100;
                        boolean regiao = false;
                        Iterator<Atributo> itPropriedades = atrib.getPropriedades().iterator();
                        while(itPropriedades.hasNext()){
                            Atributo prop = itPropriedades.next();
                            
                            //Se for fonte, remove a extensão 
                            if(prop.getTipo().toLowerCase().equals("fonte")){
                                elem.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                            }else{
                                elem.setAttribute(prop.getType(), prop.getValor());
                            }
                            
                            // Computes the pixel size for a positioned object. The application's
                            // region and the property value are both turned into percentages by
                            // getArea. Example at HD 1280x720: application "0,0,50%,50%" gives a
                            // 640x360 area, and property "10,10,25%,20%" gives w = 25*640/100 =
                            // 160 and h = 20*360/100 = 72. Image objects are read first so getArea
                            // can fall back to their natural size.
                            if(prop.getTipo().toLowerCase().equals("posicao")){
                                Image im=null;
                                if(atrib.getTipo().toLowerCase().equals("imagem")){
                                    if(new File(atrib.getValor()).exists()){
                                        im = ImageIO.read(new File(atrib.getValor()));
                                    }else{
                                        // A value that is not an existing path is resolved against
                                        // the folder of the application's file.
                                        im = ImageIO.read(new File(aplicativo.getArquivo().getParent()+"/"+atrib.getValor()));
                                    }
                                    
                                }
                                String apr = getArea(aplicativo.getRegiao(), null);
                                StringTokenizer tokens = new StringTokenizer(apr,",");
                                String tx = tokens.nextToken();
                                String ty = tokens.nextToken();
                                String tdx = tokens.nextToken();
                                String tdy = tokens.nextToken();
                                int px = Integer.parseInt(tx);
                                int py = Integer.parseInt(ty);
                                int apdx = Integer.parseInt(tdx);
                                int apdy = Integer.parseInt(tdy);
                                
                                String atr = getArea(prop.getValor(), im);
                                tokens = new StringTokenizer(atr,",");
                                tx = tokens.nextToken();
                                ty = tokens.nextToken();
                                tdx = tokens.nextToken();
                                tdy = tokens.nextToken();
                                int sx = Integer.parseInt(tx);
                                int sy = Integer.parseInt(ty);
                                int atdx = Integer.parseInt(tdx);
                                int atdy = Integer.parseInt(tdy);
                                apdx = resWidth*apdx/100;
                                w =atdx*apdx/100;
                                apdy = resHeight*apdy/100;
                                h =atdy*apdy/100;
                                regiao = true;
                            }
                        }
                        
                        
                        // File and image objects are copied, or resized when positioned, to
                        // "<contAplicativos><contFiles>_<name>". For example, application 0 with
                        // file counter 3 and "logo.png" gives "03_logo.png". The element text is
                        // set to that name, so the objects file points at the copy.
                        if(atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")){
                            //caminho absoluto à partir do aplicativo
                            String nomeArq = atrib.getValor();
                            if(nomeArq.lastIndexOf("/")>-1){
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/")+1);
                            }
                            if(nomeArq.lastIndexOf("\\")>-1){
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\")+1);
                            }
                            
                            String srcPath;
                            String dstPath;

                            // An existing absolute or working-directory path is used as is.
                            // Anything else is treated as relative to the application's file
                            // folder. Both cases write to the same destination name.
                            if(new File(atrib.getValor()).exists()){
                                srcPath = atrib.getValor();
                                dstPath = applicationPath.getAbsoluteFile()+"/"+contAplicativos+Integer.toString(contFiles)+"_"+nomeArq;
                            }else{
                                srcPath =  aplicativo.getArquivo().getParent()+"/"+atrib.getValor();
                                dstPath = applicationPath.getAbsoluteFile()+"/"+contAplicativos+Integer.toString(contFiles)+"_"+nomeArq;
                            }

                            if(regiao){
                                criaImagemRedimensionada(srcPath, dstPath, w, h);
                            }else{
                                copia(new File(srcPath), new File(dstPath),null);
                            }
                            
                            elem.setTextContent(contAplicativos+Integer.toString(contFiles)+"_"+nomeArq);
                            // contFiles is shared with appendGrupo and is never reset in gera, so
                            // numbering continues through nested groups and across applications.
                            contFiles++;
                        }else
                            if(atrib.getTipo().toLowerCase().equals("fonte")){
                                // Font objects get the same ".ttf" stripping as font properties,
                                // for example "Verdana.ttf" becomes "Verdana".
                                elem.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                            }else{
                                elem.setTextContent(atrib.getValor());
                            }
                        }
                }
                
                // Serialized without an XML declaration, in ISO-8859-15, indented by four spaces.
                // The indent-amount key is a property read by the JDK's built-in transformer.
                DOMSource domSource = new DOMSource(doc);
                javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                
                
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                transformer.transform(domSource, sr);
                String strObjects = sw.toString();
                
                String arqObjects;
                // Named "<n>_objects.xml", so application 0 writes "0_objects.xml".
                arqObjects = contAplicativos +"_objects.xml";
                cria(new File(applicationPath.getAbsoluteFile()+"/"+arqObjects),strObjects);
                // This Lua line is prepended to the main script so that it can find its objects
                // file.
                arqObjects = "local objects = \""+arqObjects+"\"";
                // Becomes false after the first Ginga-NCL script, so only that script gets the
                // prefix and the numbered name.
                boolean principal = true;
                for(int i=0; i<aplicativo.getArquivosAplicacao().size(); i++){
                    AtributoArquivo app =aplicativo.getArquivosAplicacao().get(i);
                    String destArqLua = app.getNome();
                    
                    System.out.println("1-"+destArqLua);
                    if(destArqLua.lastIndexOf("/") >=0){
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/")+1);
                    }
                    if(destArqLua.lastIndexOf("\\") >=0){
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\")+1);
                    }
                    System.out.println("2-"+destArqLua);
                    // Files with an empty middleware list or one containing Ginga-NCL are copied,
                    // and others are skipped. Source paths are resolved from the folder two levels
                    // above the application's file.
                    if(app.getMiddleware().size() == 0 || app.getMiddleware().contains(middleware)){
                        // Only the first script that targets Ginga-NCL gets the "<n>_" prefix and the
                        // objects line, matching the src written in gerarNCL.
                        if(principal && app.getMiddleware().contains(middleware)){
                            principal = false;
                            // Example: application 0 with main script "lua/main.lua" is written as
                            // "0_main.lua", with the text local objects = "0_objects.xml" written
                            // before the script's content.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() +"/"+app.getNome()),new File(applicationPath.getAbsoluteFile()+"/"+contAplicativos+"_"+destArqLua),arqObjects);
                        }else{
                            // Other scripts keep their plain file name in the output folder,
                            // without any application prefix.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() +"/"+app.getNome()),new File(applicationPath.getAbsoluteFile()+"/"+destArqLua),null);
                        }
                    }
                }
                // Advanced after each application so the next one's prefix matches the next value
                // of gerarNCL's counter.
                contAplicativos++;
            }

            // The NCL is built last, after every file is in place. gerarNCL also writes the button
            // PNGs into this same folder.
            cria(new File(applicationPath.getAbsoluteFile()+"/"+"main"+".ncl"),gerarNCL(projeto,applicationPath));
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return "";
    }

    /**
     * Appends each value row of a group, each a Vector of attributes, under pai. Nested groups
     * recurse and other attributes become object elements. The rules are the same as gera's loop,
     * except that every property attribute name is lowercased. It shares contAplicativos and
     * contFiles with gera, so copied file names continue gera's numbering.
     */
    public void appendGrupo(Aplicativo aplic,GrupoAtributoAplicativo grupo, Element pai, Document doc) throws Exception{
        // Each entry is one row of the group's values. Objects from every row are appended side by
        // side under the same parent element.
        Iterator<Vector<AtributoAplicativo>> itValores = grupo.getValores().iterator();
        while(itValores.hasNext()){
            Vector<AtributoAplicativo> atribs = itValores.next();
            Iterator<AtributoAplicativo> it = atribs.iterator();
            while(it.hasNext()){
                AtributoAplicativo atrib = it.next();
                if(atrib instanceof GrupoAtributoAplicativo){
                    Element aux = doc.createElement("group");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());
                    appendGrupo(aplic, (GrupoAtributoAplicativo) atrib, aux, doc);
                }else{
                    //se não for grupo
                    Element aux = doc.createElement("object");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());
                    //colocar propriedades
                    
                    int w=100;
                    int h=100;
                    boolean regiao = false;
                    Iterator<Atributo> itPropriedades = atrib.getPropriedades().iterator();
                    while(itPropriedades.hasNext()){
                        Atributo prop = itPropriedades.next();
                        if(prop.getTipo().toLowerCase().equals("fonte")){
                            aux.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        }else{
                            aux.setAttribute(prop.getType().toLowerCase(), prop.getValor());
                        }
                        
                        // Same size computation as in gera. Example at SD 640x480: application
                        // "0,0,100%,100%" and property "0,0,320,240" give 320*100/640 = 50%, then
                        // 50*640/100 = 320 px wide. Pixel values therefore round-trip through the
                        // percentages.
                        if(prop.getTipo().toLowerCase().equals("posicao")){
                            Image im=null;
                            if(atrib.getTipo().toLowerCase().equals("imagem")){
                                if(new File(atrib.getValor()).exists()){
                                    im = ImageIO.read(new File(atrib.getValor()));
                                }else{
                                    im = ImageIO.read(new File(aplic.getArquivo().getParent()+"/"+atrib.getValor()));
                                }
                            }
                            
                            String apr = getArea(aplic.getRegiao(), null);
                            StringTokenizer tokens = new StringTokenizer(apr,",");
                            String tx = tokens.nextToken();
                            String ty = tokens.nextToken();
                            String tdx = tokens.nextToken();
                            String tdy = tokens.nextToken();
                            int px = Integer.parseInt(tx);
                            int py = Integer.parseInt(ty);
                            int apdx = Integer.parseInt(tdx);
                            int apdy = Integer.parseInt(tdy);

                            String atr = getArea(prop.getValor(), im);
                            tokens = new StringTokenizer(atr,",");
                            tx = tokens.nextToken();
                            ty = tokens.nextToken();
                            tdx = tokens.nextToken();
                            tdy = tokens.nextToken();
                            int sx = Integer.parseInt(tx);
                            int sy = Integer.parseInt(ty);
                            int atdx = Integer.parseInt(tdx);
                            int atdy = Integer.parseInt(tdy);
                            apdx = resWidth*apdx/100;
                            w =atdx*apdx/100;
                            apdy = resHeight*apdy/100;
                            h =atdy*apdy/100;
                            regiao = true;
                        }

                    }
                    if(atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")){
                        //caminho absoluto à partir do aplicativo
                        String nomeArq = atrib.getValor();
                        if(nomeArq.lastIndexOf("/")>-1){
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/")+1);
                        }
                        if(nomeArq.lastIndexOf("\\")>-1){
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\")+1);
                        }
                    
                        String srcPath;
                        String dstPath;

                        if(new File(atrib.getValor()).exists()){
                            srcPath = atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile()+"/"+contAplicativos+Integer.toString(contFiles)+"_"+nomeArq;
                        }else{
                            srcPath =  aplic.getArquivo().getParent()+"/"+atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile()+"/"+contAplicativos+Integer.toString(contFiles)+"_"+nomeArq;
                        }

                        if(regiao){
                            criaImagemRedimensionada(srcPath, dstPath, w, h);
                        }else{
                            copia(new File(srcPath), new File(dstPath),null);
                        }
                        // The counter advances after use, so the next file in any group or in
                        // gera's loop gets a new name.
                        aux.setTextContent(contAplicativos+Integer.toString(contFiles)+"_"+nomeArq);
                        contFiles++;
                    }else{
                        if(atrib.getTipo().toLowerCase().equals("fonte")){
                            aux.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        }else{
                            aux.setTextContent(atrib.getValor());
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales src to w by h, keeping an alpha channel the source has; a size of 0 gives 1 pixel.
     * The format comes from the source's extension.
     */
    private void criaImagemRedimensionada(String src, String dst, int w, int h){
       try {
            BufferedImage imagem = ImageIO.read(new File(src));
            BufferedImage new_img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), imagem.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = new_img.createGraphics();
            // drawImage scales the source to w by h. A zero size draws nothing and leaves the
            // single pixel blank.
            g.drawImage(imagem, 0, 0, w, h, null);
            // The format name is everything after the last dot of the source path, so "x/logo.png"
            // is written as "png".
            ImageIO.write(new_img, src.substring(src.lastIndexOf('.')+1), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unknown codes are still stored in resolution, but leave resWidth and resHeight at their
     * previous values.
     */
    public void setResolution(int res){
        resolution = res;
        switch(resolution){
            case SD:{
                resWidth = SDW;
                resHeight = SDH;
                break;
            }
            case DV:{
                resWidth = DVW;
                resHeight = DVH;
                break;
            }
            case PAL:{
                resWidth = PALW;
                resHeight = PALH;
                break;
            }
            case HD:{
                resWidth = HDW;
                resHeight = HDH;
                break;
            }
            case FHD:{
                resWidth = FHDW;
                resHeight = FHDH;
                break;
            }
        }
    }
    
    /**
     * Converts "x,y,w,h" into integer percentages "x,y,w,h" of resWidth/resHeight. Values with "%"
     * lose the sign. Integer pixels become value*100/resolution, truncated. Other sizes use the
     * image's natural size, or 0. Positions "center" become 50 - size/2, "right" or "bottom"
     * become 100 - size, and anything else becomes 0. Sizes are computed first because positions
     * use them. Example at HD: "center,bottom,640,144" returns "25,80,50,20".
     */
    public  String getArea(String area, Image im){
        StringTokenizer tokens = new StringTokenizer(area,",");
                                
        String tx = tokens.nextToken();
        String ty = tokens.nextToken();
        String tdx = tokens.nextToken();
        String tdy = tokens.nextToken();
        String rx, ry, rlargura,raltura;
        // The value is passed through as written once the "%" is removed, so "50%" becomes "50".
        if(tdx.indexOf("%")>=0){
            rlargura =tdx.replaceAll("%", ""); 
        }else{
            if(isInteger(tdx)){
                // Truncated integer percentage. At SD, "100" gives 100*100/640 = 15.625, stored as
                // "15".
                rlargura = (new Integer((int)(new Double(tdx)*100/resWidth))).toString();
            }else{
                if(im!=null){
                    // A non-numeric size uses the image's own width. A 320-pixel-wide image at SD
                    // gives 320*100/640 = 50.
                    rlargura = (new Integer((int)Integer.valueOf(im.getWidth(null))*100/resWidth)).toString();
                }else{
                    rlargura = "0";
                }
            }
        }

        if(tdy.indexOf("%")>=0){
            raltura =tdy.replaceAll("%", ""); 
        }else{
            if(isInteger(tdy)){
                raltura = (new Integer((int)(new Double(tdy)*100/resHeight))).toString();
            }else{
                if(im!=null){
                    raltura = (new Integer((int)Integer.valueOf(im.getHeight(null))*100/resHeight)).toString();
                }else{
                    raltura = "0";
                }
            }
        }

        if(tx.indexOf("%")>=0){
            rx =tx.replaceAll("%", ""); 
        }else{
            if(isInteger(tx)){
                rx = (new Integer((int)(new Double(tx)*100/resWidth))).toString();
            }else{
                if(tx.toLowerCase().equals("center")){
                    // Centres the box using the width computed above. A width of 30 gives 50 - 15
                    // = 35.
                    rx = (new Integer(50-Integer.parseInt(rlargura)/2)).toString();
                }else{
                    if(tx.toLowerCase().equals("right")){
                        rx = (new Integer(100-Integer.parseInt(rlargura))).toString();
                    }else{
                        // "left" and any other word not handled above both give 0.
                        rx = "0";
                    }
                }
            }
        }

        if(ty.indexOf("%")>=0){
            ry =ty.replaceAll("%", ""); 
        }else{
            if(isInteger(ty)){
                ry = (new Integer((int)(new Double(ty)*100/resHeight))).toString();
            }else{
                if(ty.toLowerCase().equals("center")){
                    // Vertical centring uses the height computed above. A height of 20 gives 50 -
                    // 10 = 40.
                    ry = (new Integer(50-Integer.parseInt(raltura)/2)).toString();
                }else{
                    if(ty.toLowerCase().equals("bottom")){
                        ry = (new Integer(100-Integer.parseInt(raltura))).toString();
                    }else{
                        // "top" and any other word not handled above both give 0.
                        ry = "0";
                    }
                }
            }
        }


        return rx+","+ry+","+rlargura+","+raltura;
    }

    /**
     * True only when parseInt succeeds. "12.5", "10%", "" and null all return false, because the
     * exception is caught.
     */
    public boolean isInteger( String input ){
       try{
          Integer.parseInt( input );
          return true;
       }
       catch(Exception e){
          return false;
       }
    }
    

    /**
     * Modal resolution chooser. Each radio button applies its resolution immediately through
     * setResolution. Confirm hides and disposes the dialog, then runs gera while holding the
     * parent's monitor, showing any error in a message box. The string fields reuse the outer
     * constant names, so the handler must qualify the codes as EITVBoxImg.SD and so on.
     */
    class SelectResolution extends javax.swing.JDialog implements ActionListener{
        EITVBoxImg parent;
        String SD = "SD - Standard Definition - 640x480";
        String DV = "DV - Digital Video - 720x480";
        String PAL = "PAL - Phase Alternating Line - 720x576  ";
        String HD = "HD - High Definition - 1280x720";
        String FHD = "Full High Definition - 1920x1080";
        
        public SelectResolution(javax.swing.JFrame fr, EITVBoxImg parent){
            super(fr);
            setLayout(new BorderLayout());
            // Application-modal, so the setVisible call in gerar blocks until confirm disposes the
            // dialog.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(fr);
            this.parent = parent;
            JRadioButton radioSD = new JRadioButton(SD);
            radioSD.setActionCommand("SD");
            // SD is preselected without firing an action, so the resolution stays what the
            // instance already holds. For a new instance that is SD, matching this label.
            radioSD.setSelected(true);
            
            JRadioButton radioDV = new JRadioButton(DV);
            radioDV.setActionCommand("DV");
            
            JRadioButton radioPAL = new JRadioButton(PAL);
            radioPAL.setActionCommand("PAL");
            
            JRadioButton radioHD = new JRadioButton(HD);
            radioHD.setActionCommand("HD");
            
            JRadioButton radioFHD = new JRadioButton(FHD);
            radioFHD.setActionCommand("FHD");
            
            ButtonGroup group = new ButtonGroup();
            group.add(radioSD);
            group.add(radioDV);
            group.add(radioPAL);
            group.add(radioHD);
            group.add(radioFHD);
            
            radioSD.addActionListener(this);
            radioDV.addActionListener(this);
            radioPAL.addActionListener(this);
            radioHD.addActionListener(this);
            radioFHD.addActionListener(this);
            
            JPanel radioPanel = new JPanel(new GridLayout(0, 1));
            radioPanel.add(radioSD);
            radioPanel.add(radioDV);
            radioPanel.add(radioPAL);
            radioPanel.add(radioHD);
            radioPanel.add(radioFHD);
            
            JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
            
            JButton button = new JButton("Confirmar");
            button.setActionCommand("confirmar");
            button.addActionListener(this);
            buttonPanel.add(new JLabel(" "));
            buttonPanel.add(new JLabel(" "));
            buttonPanel.add(button);
            this.add(radioPanel, BorderLayout.BEFORE_LINE_BEGINS);
            this.add(buttonPanel, BorderLayout.SOUTH);
            this.setLocation(this.getLocation().x-this.getWidth(), this.getLocation().y-this.getHeight());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Radio commands map one to one onto the resolution codes. Any other command falls
            // through to the confirm check, and unknown commands are ignored.
            if(e.getActionCommand().equals("SD")){
                parent.setResolution(EITVBoxImg.SD);
            }else{
                if(e.getActionCommand().equals("DV")){
                    parent.setResolution(EITVBoxImg.DV);
                }else{
                    if(e.getActionCommand().equals("PAL")){
                        parent.setResolution(EITVBoxImg.PAL);
                    }else{
                        if(e.getActionCommand().equals("HD")){
                            parent.setResolution(EITVBoxImg.HD);
                        }else{
                            if(e.getActionCommand().equals("FHD")){
                                parent.setResolution(EITVBoxImg.FHD);
                            }else{
                                if(e.getActionCommand().equals("confirmar")){
                                    // The dialog is closed before generating, so the blocked
                                    // setVisible call in gerar can return once this handler
                                    // finishes.
                                    this.setVisible(false);
                                    this.dispose();
                                    synchronized(parent){
                                        try {
                                            parent.gera();
                                        } catch (Exception ex) {    
                                            Logger.getLogger(EITVBoxImg.class.getName()).log(Level.SEVERE, null, ex);
                                            // Generation errors are logged and shown to the user
                                            // instead of propagating out of the event handler.
                                            JOptionPane.showMessageDialog(this, "Erro na geração:"+ex);
                                        } 
                                        // Called whether gera succeeds or fails, waking any thread
                                        // waiting on the parent's monitor.
                                        parent.notifyAll();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
    }
}
