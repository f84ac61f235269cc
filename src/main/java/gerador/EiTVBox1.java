/*
 * Turns a project of videos, audios, images and interactive applications into a Ginga-NCL package
 * in an output folder, then passes the folder to PostEiTV and sends it to an address the user
 * types. gerar checks the project and stores it; a normal run opens a modal resolution dialog
 * whose confirm button calls gera, while a preview sets HD and calls gera directly. gera copies
 * media, writes one XML object file per application (through appendGrupo, getArea and
 * criaImagemRedimensionada), copies the application scripts and writes main.ncl from gerarNCL,
 * which draws button labels with geraImage. The resolution fields and two file counters are shared
 * instance state.
 */
package gerador;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
 * One instance carries a whole generation run: gerar stores the project and folder, setResolution
 * fills resWidth and resHeight, and gera, appendGrupo and getArea read them later. contAplicativos
 * is reset at the start of each gera call, while contFiles starts at 0 and is only ever
 * incremented.
 */
public class EiTVBox1 implements Gerador {

    /**
     * Pixel width and height pairs, one per resolution code; setResolution copies the matching
     * pair into resWidth and resHeight, which getArea and the size math in gera and appendGrupo
     * divide or multiply by.
     */
    public static final int SDW = 640, SDH = 480;   //LARGURAS SDTV
    public static final int DVW = 720, DVH = 480;
    public static final int PALW = 768, PALH = 576; //PAL OFICIAL 
    public static final int HDW = 1280, HDH = 720;  //HD 
    public static final int FHDW = 1920, FHDH = 1080; //FULL HD 

    /**
     * Codes accepted by setResolution. Inside SelectResolution, String fields with the same names
     * hide these, so that class refers to them as EiTVBox1.SD and so on.
     */
    public static final int SD = 1, DV = 2, PAL=3, HD = 4, FHD = 5; //RESOLUÇÕES
    /**
     * Matched with contains against the project's middleware list in gerar and against each
     * application file's middleware list in gera and gerarNCL.
     */
    public static final String middleware = "Ginga-NCL";
    public static final String imagesPath = "modelos/Imagens/"; //CAMINHO IMAGENS COMPLEMENTARES DOS BOTÕES
    
    /**
     * Set by gerar from the folder string; every generated or copied file is written directly
     * under it, and its name is sent along with the package.
     */
    private File applicationPath; //PATH DE GERAÇÃO
    /**
     * Index of the application currently handled by gera. It prefixes N_objects.xml, the first
     * Ginga script N_<name> and, together with contFiles, every copied attribute file.
     */
    private int contAplicativos = 0; //NUMERO DE APPS DO GERADOR
    /**
     * Default SD size until setResolution runs; a dialog confirmed without clicking any radio
     * button keeps these values.
     */
    private int resWidth = SDW;  //RESOLUÇÃO DO PROJETO CORRENTE 
    private int resHeight = SDH;
    private int resolution = SD;
    /**
     * Kept so that gera, which runs later from the dialog's confirm button, can reach the project
     * passed to gerar.
     */
    private Projeto projeto;

    /**
     * Second part of the copied-file prefix: with contAplicativos 0 and contFiles 3, a file
     * logo.png is stored as 03_logo.png. gera and appendGrupo both read and advance it.
     */
    int contFiles = 0; //NUMERO DE ARQUIVOS DE UM APP (RESOLVER CONFLITOS)
    /**
     * Dialog created by gerar for a non-preview run; its confirm button calls back into gera on
     * this instance.
     */
    SelectResolution resolutionPainel;

    /** GERA ICONES DE ABERTURA E FECHAMENTO DE ACESSO AO ICONE INTERATIVO
     * @param message - mensagem da abertura ou fechamento
     * @param arquivo - destino do arquivo
     * @param icone - icone interativo
    **/
    public void geraImage(String message, String arquivo, Image icone) {

        // Only an IOException from writing the PNG is caught and logged here; any other failure,
        // such as a null icon, reaches the caller, which in gerarNCL catches and logs it.
        try {
            // The canvas starts at 189 by 23 pixels, with the icon against the right edge and the
            // text right-aligned to its left.
            int imgwhidth = 189;
            BufferedImage bi = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig2 = bi.createGraphics();
            Font font = new Font("Verdana", Font.BOLD, 12);
            ig2.setFont(font);
            FontMetrics fontMetrics = ig2.getFontMetrics();
            // Text width and ascent are measured with the bold 12-point font so the layout below
            // can place the text next to the icon.
            int stringWidth = fontMetrics.stringWidth(message);
            int stringHeight = fontMetrics.getAscent();

            // Widens the canvas when text plus icon exceed 189 pixels. Example: text 170 wide and
            // icon 30 wide give 200 > 189, so the width becomes 205, leaving 5 spare pixels at the
            // left. The new Graphics2D needs the font set again, or the drawn text would not match
            // the measured width.
            if (stringWidth + icone.getWidth(null) > imgwhidth) {
                imgwhidth = stringWidth + icone.getWidth(null) + 5;
                bi = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
                ig2 = bi.createGraphics();
                ig2.setFont(font);
            }
            // Four black copies offset one pixel up-left, down-left, down-right and up-right form
            // an outline around the text drawn next. The baseline is 11 plus a quarter of the
            // ascent, so an ascent of 12 puts it at y 14.
            ig2.setColor(Color.BLACK);
            ig2.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth - 1, (23 / 2) + stringHeight / 4 - 1);
            ig2.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth - 1, (23 / 2) + stringHeight / 4 + 1);
            ig2.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth + 1, (23 / 2) + stringHeight / 4 + 1);
            ig2.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth + 1, (23 / 2) + stringHeight / 4 - 1);
            // Gradient across the whole canvas, white at the top-left corner and light blue at the
            // bottom-right, fills the main text drawn over the outline.
            ig2.setPaint(new GradientPaint(0, 0, Color.WHITE, imgwhidth, 23, new Color(170, 222, 234)));
            ig2.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth, (23 / 2) + stringHeight / 4);
            // The icon is drawn at its own size from the top edge; any part taller than 23 pixels
            // falls outside the canvas.
            ig2.drawImage(icone, imgwhidth - icone.getWidth(null), 0, null);
            // Written as PNG to the given path, replacing any existing file of that name.
            ImageIO.write(bi, "PNG", new File(arquivo));

        } catch (IOException ex) {
            Logger.getLogger(EiTVBox1.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

 
    /** GERA O CÓDIGO NCL RELATIVO AO PROJETO
     * @param projeto - projeto atual
     * @param pasta - pasta de destino das imagens geradas
     * 
    **/
    public String gerarNCL(Projeto projeto, File pasta) {

        // Fixed connector definitions for the NCL head. The links built below refer to these ids
        // by name (connectorBeginDelay, connectorStopDelay, connectorBeginKeyLUA,
        // onKeySelectionStartNStopN, onKeySelectionStopN, onBeginSetN, onEndSetN), so renaming one
        // here means renaming it in those links too.
        String conectorBase = "\t<connectorBase>\n"
                + "\t\t<causalConnector id=\"connectorBegin\">\n"
                + "\t\t\t<simpleCondition role=\"onBegin\"/>\n"
                + "\t\t\t<simpleAction role=\"start\"/>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"connectorBeginDelay\">\n"
                + "\t\t\t<simpleCondition role=\"onBegin\"/>\n"
                + "\t\t\t<simpleAction delay=\"$delay\" role=\"start\"/>\n"
                + "\t\t\t<connectorParam name=\"delay\"/>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"connectorBeginDelayLUA\">\n"
                + "\t\t\t<simpleCondition role=\"onBegin\"/>\n"
                + "\t\t\t<connectorParam name=\"delay\"/>\n"
                + "\t\t\t<connectorParam name=\"var\"/>\n"
                + "\t\t\t<connectorParam name=\"keyParam\"/>\n"
                + "\t\t\t<compoundAction operator=\"seq\">\n"
                + "\t\t\t\t<simpleAction delay=\"$delay\" role=\"start\"/>\n"
                + "\t\t\t\t<simpleAction role=\"set\" value=\"$var\"/>\n"
                + "\t\t\t</compoundAction>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"connectorBeginKeyLUA\">\n"
                + "\t\t\t<connectorParam name=\"var\"/>\n"
                + "\t\t\t<connectorParam name=\"keyParam\"/>\n"
                + "\t\t\t<simpleCondition key=\"$keyParam\" role=\"onSelection\"/>\n"
                + "\t\t\t<compoundAction operator=\"seq\">\n"
                + "\t\t\t\t<simpleAction role=\"start\"/>\n"
                + "\t\t\t\t<simpleAction role=\"set\" value=\"$var\"/>\n"
                + "\t\t\t</compoundAction>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"connectorStopDelay\">\n"
                + "\t\t\t<simpleCondition role=\"onBegin\"/>\n"
                + "\t\t\t<simpleAction delay=\"$delay\" role=\"stop\"/>\n"
                + "\t\t\t<connectorParam name=\"delay\"/>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"onEndStopN\">\n"
                + "\t\t\t<simpleCondition role=\"onEnd\"/>\n"
                + "\t\t\t<simpleAction role=\"stop\"/>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"onKeySelectionStartNStopN\">\n"
                + "\t\t\t<connectorParam name=\"keyParam\"/>\n"
                + "\t\t\t<simpleCondition role=\"onSelection\" key=\"$keyParam\"/>\n"
                + "\t\t\t<compoundAction operator=\"seq\">\n"
                + "\t\t\t\t<simpleAction role=\"start\" max=\"unbounded\"/>\n"
                + "\t\t\t\t<simpleAction role=\"stop\" max=\"unbounded\"/>\n"
                + "\t\t\t</compoundAction>\n"
                + "\t\t</causalConnector>\n\n"
                + "\t\t<causalConnector id=\"onKeySelectionStopN\">\n"
                + "\t\t\t<connectorParam name=\"keyParam\"/>\n"
                + "\t\t\t<simpleCondition role=\"onSelection\" key=\"$keyParam\"/>\n"
                + "\t\t\t<compoundAction operator=\"seq\">\n"
                + "\t\t\t\t<simpleAction role=\"stop\" max=\"unbounded\"/>\n"
                + "\t\t\t</compoundAction>\n"
                + "\t\t</causalConnector>\n"
                + "\t\t<causalConnector id=\"onBeginSetN\">\n"
                + "\t\t\t<simpleCondition role=\"onBegin\"/>\n"
                + "\t\t\t<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n"
                + "\t\t</causalConnector>\n\n"
                + "\t\t<causalConnector id=\"onEndSetN\">\n"
                + "\t\t\t<simpleCondition role=\"onEnd\"/>\n"
                + "\t\t\t<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>\n"
                + "\t\t</causalConnector>\n\n"
                + "\t</connectorBase>\n\n";

        // Regions, descriptors, medias and links are collected in separate strings while the media
        // lists are walked, then joined in head and body order at the end.
        String texto = "";

        String regionBase = "\t<regionBase>\n";
        String descriptorBase = "\t<descriptorBase>\n";
        String medias = "";
        String links = "";
        // Counts videos; index 0 is treated as the main video and later videos use the count as an
        // id suffix.
        int cont = 0;
        // Stays empty until the first video is seen. gera inserts a video at index 0 before
        // calling this method, so on that path it becomes Media_Principal.
        String videoPrincipal = "";

        //VIDEOS
        for (Video object : projeto.getVideos()) {


            // Regions are written as "left,top,width,height"; each nextToken below throws
            // NoSuchElementException when fewer than four parts exist. For the first video the
            // tokenizer is created but not read.
            StringTokenizer tokenizer = new StringTokenizer(object.getRegiao(), ",");
            // The first video does not use its own file or region: it becomes a full-screen
            // whitepixel.png media with a soundLevel property, and the port makes it the
            // document's entry point that every delayed link starts from.
            if (cont == 0) {
                videoPrincipal = "Media_Principal";

                regionBase += "\t\t<region left=\"0\" top=\"0\"  width=\"1\" height=\"1\" id=\"Principal\" />\n";
                descriptorBase += "\t\t<descriptor id=\"Desc_Principal\" region=\"Principal\"/>\n";

                medias += "\t<media descriptor=\"Desc_Principal\" id=\"Media_Principal\" src=\"whitepixel.png\" type=\"image/png\">\n"
                        + "\t\t<property name=\"soundLevel\"/>\n\t</media>\n\n";

                medias += "\t<port component=\"Media_Principal\" id=\"port\"/>\n\n";
            } else {
                // Tokens are copied as they are, so values such as "10%" or "40" reach the NCL
                // unchanged.
                regionBase += "\t\t<region left=\"" + tokenizer.nextToken() + "\" top=\"" + tokenizer.nextToken() + "\" "
                        + " width=\"" + tokenizer.nextToken() + "\" height=\"" + tokenizer.nextToken() + "\" "
                        + "id=\"" + object.getNome().replaceAll(" ", "_") + "\" />\n";

                // Region, descriptor and media ids use the name with spaces turned into
                // underscores, while src keeps the original name, which is the name gera copied
                // the file under.
                descriptorBase += "\t\t<descriptor id=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" region=\"" + object.getNome().replaceAll(" ", "_") + "\"/>\n";


                medias += "\t<media descriptor=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" src=\"" + object.getNome() + "\" type=\"" + object.getType() + "\">\n"
                        + "\t\t<property name=\"soundLevel\"/>\n"
                        + "\t</media>\n\n";


                // The icon descriptor points at rg<color>Button; the regions declared near the end
                // of this method are rgREDButton, rgBLUEButton, rgGREENButton and rgYELLOWButton.
                descriptorBase += "\t\t<descriptor id=\"Desc_infoVid" + cont + "\" region=\"rg" + object.getCorInicioString() + "Button\"/>\n";


                // The open and close icons share one descriptor, so they appear in the same button
                // slot. The open icon's id joins the name and the count, for example
                // Media_infoOpenVidClip_1.
                medias += "\t<media id=\"Media_infoOpenVid" + object.getNome().replaceAll(" ", "_") + cont + "\" src=\"interativo_" + object.getNome().replaceAll(" ", "_") + ".png\" descriptor=\"Desc_infoVid" + cont + "\"/>\n";
                // The close image file name depends only on the color, so every video or image
                // with the same color writes and reads the same fechar_ file.
                medias += "\t<media id=\"Media_infoCloseVid" + cont + "\" src=\"fechar_" + object.getCorInicioString() + ".png\" descriptor=\"Desc_infoVid" + cont + "\"/>\n";


                // Five links: the open icon starts getInicio seconds after the main media (inicio
                // 12 gives delay "12.000"); its color key starts the video and the close icon
                // while stopping the open icon; the key on the close icon stops both; and while
                // the video plays, the main media's soundLevel is set to 0, going back to 1 when
                // it ends.
                links += "\t<link xconnector=\"connectorBeginDelay\">\n"
                        + "\t\t<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                        + "\t\t<bind component=\"Media_infoOpenVid" + object.getNome().replaceAll(" ", "_") + cont + "\" role=\"start\"/>\n"
                        + "\t\t<linkParam name=\"delay\" value=\"" + object.getInicio() + ".000\"/>\n"
                        + "\t</link>\n\n"
                        + "\t<link xconnector=\"onKeySelectionStartNStopN\">\n"
                        + "\t\t<bind role=\"onSelection\" component=\"Media_infoOpenVid" + object.getNome().replaceAll(" ", "_") + cont + "\">\n"
                        + "\t\t\t<bindParam name=\"keyParam\" value=\"" + object.getCorInicioString() + "\"/>\n"
                        + "\t\t</bind>\n"
                        + "\t\t<bind role=\"start\" component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\"/>\n"
                        + "\t\t<bind role=\"start\" component=\"Media_infoCloseVid" + cont + "\"/>\n"
                        + "\t\t<bind role=\"stop\"  component=\"Media_infoOpenVid" + object.getNome().replaceAll(" ", "_") + cont + "\"/>\n"
                        + "\t</link>\n\n"
                        + "\t<link xconnector=\"onKeySelectionStopN\">\n"
                        + "\t\t<bind role=\"onSelection\" component=\"Media_infoCloseVid" + cont + "\">\n"
                        + "\t\t\t<bindParam name=\"keyParam\" value=\"" + object.getCorInicioString() + "\"/>\n"
                        + "\t\t</bind>\n"
                        + "\t\t<bind role=\"stop\" component=\"Media_infoCloseVid" + cont + "\"/>\n"
                        + "\t\t<bind role=\"stop\" component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\"/>\n"
                        + "\t</link>\n\n"
                        + "\t<link xconnector=\"onBeginSetN\">\n"
                        + "\t\t<bind component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\" />\n"
                        + "\t\t<bind component=\"" + videoPrincipal + "\" interface=\"soundLevel\" role=\"set\">\n"
                        + "\t\t\t<bindParam name=\"var\" value=\"0\"/>\n"
                        + "\t\t</bind>\n"
                        + "\t</link>\n\n"
                        + "\t<link xconnector=\"onEndSetN\">\n"
                        + "\t\t<bind component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" role=\"onEnd\" />\n"
                        + "\t\t<bind component=\"" + videoPrincipal + "\" interface=\"soundLevel\" role=\"set\">\n"
                        + "\t\t\t<bindParam name=\"var\" value=\"1\"/>\n"
                        + "\t\t</bind>\n"
                        + "\t</link>\n\n";
                // A failure drawing either label is logged and the loop goes on; the media entries
                // above still name the PNG files.
                try {

                    Image icone = object.getFileInteratividade();

                    //gera Abertura
                    geraImage(object.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + object.getNome().replaceAll(" ", "_") + ".png", icone);

                    //gera fechamento
                    geraImage("Fechar", pasta.getAbsoluteFile() + "/" + "fechar_" + object.getCorInicioString() + ".png", icone);

                } catch (Exception ex) {
                    Logger.getLogger(EiTVBox1.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
            // Counted for the main video as well, so the first secondary video gets suffix 1.
            cont++;
        }

        //AUDIOS
        int contAudio = 0;
        // Audios get a region, descriptor and media of fixed type audio/mpeg, and a single link
        // that starts them getInicio seconds after the main media; no key or icon is involved.
        for (Audio object : projeto.getAudios()) {
            StringTokenizer tokenizer = new StringTokenizer(object.getRegiao(), ",");

            regionBase += "\t\t<region left=\"" + tokenizer.nextToken() + "\" top=\"" + tokenizer.nextToken() + "\" "
                    + " width=\"" + tokenizer.nextToken() + "\" height=\"" + tokenizer.nextToken() + "\" "
                    + "id=\"" + object.getNome().replaceAll(" ", "_") + "\" />\n";

            descriptorBase += "\t\t<descriptor id=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" region=\"" + object.getNome().replaceAll(" ", "_") + "\"/>\n";


            medias += "\t<media descriptor=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" src=\"" + object.getNome() + "\" type=\"audio/mpeg\"/>\n";

            // contAudio numbers the link ids linkaudio_0, linkaudio_1 and so on in list order.
            links += "\t<link id=\"linkaudio_" + contAudio++ + "\" xconnector=\"connectorBeginDelay\">\n"
                    + "\t\t<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                    + "\t\t<bind component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                    + "\t\t<linkParam name=\"delay\" value=\"" + object.getInicio() + ".000\"/>\n"
                    + "\t</link>\n";
        }

        //IMAGENS
        int contIm = 1;
        // contIm starts at 1 and is appended to region, descriptor and media ids, so two images
        // with the same name still get distinct ids, although their interativo_ label file name is
        // built from the name alone.
        for (Imagem object : projeto.getImagens()) {
            StringTokenizer tokenizer = new StringTokenizer(object.getRegiao(), ",");

            regionBase += "\t\t<region left=\"" + tokenizer.nextToken() + "\" top=\"" + tokenizer.nextToken() + "\" "
                    + " width=\"" + tokenizer.nextToken() + "\" height=\"" + tokenizer.nextToken() + "\" "
                    + "id=\"" + object.getNome().replaceAll(" ", "_") + contIm + "\" />\n";

            descriptorBase += "\t\t<descriptor id=\"Desc_" + object.getNome().replaceAll(" ", "_") + contIm + "\" region=\"" + object.getNome().replaceAll(" ", "_") + contIm + "\"/>\n";

            // Second descriptor for this image's open and close icons, placed in the button region
            // of its color.
            descriptorBase += "\t\t<descriptor id=\"Desc_infoIm" + contIm + "\" region=\"rg" + object.getCorInicioString() + "Button\"/>\n";


            medias += "\t<media id=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\" src=\"interativo_" + object.getNome().replaceAll(" ", "_") + ".png\" descriptor=\"Desc_infoIm" + contIm + "\"/>\n";
            medias += "\t<media id=\"Media_infoCloseIm" + contIm + "\" src=\"fechar_" + object.getCorInicioString() + ".png\" descriptor=\"Desc_infoIm" + contIm + "\"/>\n";



            // The image media itself; its src is the unmodified name, matching the file gera
            // copies.
            medias += "\t<media descriptor=\"Desc_" + object.getNome().replaceAll(" ", "_") + contIm + "\" id=\"Media_" + object.getNome().replaceAll(" ", "_") + contIm + "\" src=\"" + object.getNome() + "\" type=\"" + object.getType() + "\"/>\n";

            // Same open, select and close links as for videos, without the soundLevel links, plus
            // connectorStopDelay, which hides the open icon getDuracao seconds after it began.
            // With inicio 5 and duracao 10 the icon shows at 5 s and hides at 15 s unless the key
            // was pressed first.
            links += "\t<link xconnector=\"connectorBeginDelay\">\n"
                    + "\t\t<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                    + "\t\t<bind component=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\" role=\"start\"/>\n"
                    + "\t\t<linkParam name=\"delay\" value=\"" + object.getInicio() + ".000\"/>\n"
                    + "\t</link>\n\n"
                    + "\t<link xconnector=\"onKeySelectionStartNStopN\">\n"
                    + "\t\t<bind role=\"onSelection\" component=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\">\n"
                    + "\t\t\t<bindParam name=\"keyParam\" value=\"" + object.getCorInicioString() + "\"/>\n"
                    + "\t\t</bind>\n"
                    + "\t\t<bind role=\"start\" component=\"Media_" + object.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                    + "\t\t<bind role=\"start\" component=\"Media_infoCloseIm" + contIm + "\"/>\n"
                    + "\t\t<bind role=\"stop\"  component=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                    + "\t</link>\n\n"
                    + "\t<link xconnector=\"onKeySelectionStopN\">\n"
                    + "\t\t<bind role=\"onSelection\" component=\"Media_infoCloseIm" + contIm + "\">\n"
                    + "\t\t\t<bindParam name=\"keyParam\" value=\"" + object.getCorInicioString() + "\"/>\n"
                    + "\t\t</bind>\n"
                    + "\t\t<bind role=\"stop\" component=\"Media_infoCloseIm" + contIm + "\"/>\n"
                    + "\t\t<bind role=\"stop\" component=\"Media_" + object.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                    + "\t</link>\n\n"
                    + "\t<link xconnector=\"connectorStopDelay\">\n"
                    + "\t\t<bind component=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\" role=\"onBegin\"/>\n"
                    + "\t\t<bind component=\"Media_infoOpenIm" + object.getNome().replaceAll(" ", "_") + contIm + "\" role=\"stop\"/>\n"
                    + "\t\t<linkParam name=\"delay\" value=\"" + object.getDuracao() + ".000\"/>\n"
                    + "\t</link>\n\n";


            // Label images are drawn as for videos; a failure is logged and skipped.
            try {
                //pega icone de interatividade
                Image icone = object.getFileInteratividade();

                //gera Abertura
                geraImage(object.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + object.getNome().replaceAll(" ", "_") + ".png", icone);

                //gera fechamento
                geraImage("Fechar", pasta.getAbsoluteFile() + "/" + "fechar_" + object.getCorInicioString() + ".png", icone);

            } catch (Exception ex) {
                Logger.getLogger(EiTVBox1.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Advanced after every image so the next one gets a fresh suffix.
            contIm++;
        }

        //APLICATIVOS
        cont = 0;
        for (Aplicativo object : projeto.getAplicativos()) {

            // The application's region tokens are copied as they are into its region element.
            StringTokenizer tokenizer = new StringTokenizer(object.getRegiao(), ",");

            regionBase += "\t\t<region left=\"" + tokenizer.nextToken() + "\" top=\"" + tokenizer.nextToken() + "\" "
                    + " width=\"" + tokenizer.nextToken() + "\" height=\"" + tokenizer.nextToken() + "\" "
                    + "id=\"" + object.getNome().replaceAll(" ", "_") + "\" />\n";


            //pega arquivo de desenvolvimento do programa
            String destArqLua = "";


            // Descriptor for the application's open icon in its color's button slot.
            descriptorBase += "\t\t<descriptor id=\"Desc" + cont + "_imagem" + "\" region=\"rg" + object.getCorInicioString() + "Button" + "\"/>\n";

            // focusIndex ixLua ties this descriptor to the currentKeyMaster value set by the
            // programSettings media and by the start link below; the descriptor also sets 85%
            // transparency.
            descriptorBase += "\t\t<descriptor  focusIndex=\"ixLua\"  id=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" region=\"" + object.getNome().replaceAll(" ", "_") + "\">\n"
                    + "\t\t\t<descriptorParam name=\"transparency\" value=\"85%\"/>\n"
                    + "\t\t</descriptor>\n";


            // Picks the first application file whose middleware list contains Ginga-NCL. If there
            // is none, destArqLua stays empty and the script source becomes just "cont_".
            Iterator<AtributoArquivo> itArquivos = object.getArquivosAplicacao().iterator();

            while (itArquivos.hasNext()) {
                AtributoArquivo arquivoApp = itArquivos.next();
                //SE FOR ARQ PARA O GINGA ESTÁ OK 
                if (arquivoApp.getMiddleware().contains(middleware)) {
                    destArqLua = arquivoApp.getNome();
                    break;
                }

            }

            // Debug lines print the file name before and after its folder part is removed.
            System.out.println("1-" + destArqLua);

            // Keeps only the part after the last forward slash and then after the last backslash:
            // "lua/app/main.lua" and "C:\app\main.lua" both become "main.lua".
            if (destArqLua.lastIndexOf("/") >= 0) {
                destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
            }

            if (destArqLua.lastIndexOf("\\") >= 0) {
                destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
            }
            System.out.println("2-" + destArqLua);



            //criar mídia LuA
            medias += "\t<media descriptor=\"Desc_" + object.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" src=\"" + cont + "_" + destArqLua + "\" type=\"application/x-ginga-NCLua\"/>\n";


            //criar mídia imagem de abertura
            medias += "\t<media descriptor=\"Desc" + cont + "_imagem" + "\" id=\"Media_" + cont + "_imagem" + "\" src=\"interativo_" + object.getNome().replaceAll(" ", "_") + ".png\" type=\"image/png\"/>\n";

            // The open label is drawn with the application's name and icon; failures are logged
            // and skipped.
            try {
                //pega icone de interatividade
                Image icone = object.getFileInteratividade();

                //gera Abertura
                geraImage(object.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + object.getNome().replaceAll(" ", "_") + ".png", icone);

            } catch (Exception ex) {
                Logger.getLogger(EiTVBox1.class.getName()).log(Level.SEVERE, null, ex);
            }

            //criar link
            links += "\t<link id=\"linkapp_" + object.getNome().replaceAll(" ", "_") + "\" xconnector=\"connectorBeginKeyLUA\">\n"
                    + "\t\t<bind role=\"onSelection\" component=\"Media_" + cont + "_imagem" + "\">\n"
                    + "\t\t\t<bindParam name=\"keyParam\" value=\"" + object.getCorInicioString() + "\"/>\n"
                    + "\t\t</bind>\n"
                    + "\t\t<bind component=\"Media_" + object.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                    + "\t\t<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n"
                    + "\t\t\t<bindParam name=\"var\" value=\"ixLua\"/>\n"
                    + "\t\t</bind>\n"
                    + "\t</link>\n";

            //link para abriar icone
            links += "\t<link id=\"linkapp_" + object.getNome().replaceAll(" ", "_") + ("_imagem") + "\" xconnector=\"connectorBeginDelay\">\n"
                    + "\t\t<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                    + "\t\t<bind component=\"Media_" + cont + "_imagem" + "\" role=\"start\"/>\n"
                    + "\t\t<linkParam name=\"delay\" value=\"" + object.getInicio() + ".000\"/>\n"
                    + "\t</link>\n";

            //link para fechar icone 
            links += "\t<link id=\"linkapp_" + object.getNome().replaceAll(" ", "_") + "_imagem_fim" + "\" xconnector=\"connectorStopDelay\">\n"
                    + "\t\t<bind component=\"Media_" + cont + "_imagem\" role=\"onBegin\"/>\n"
                    + "\t\t<bind component=\"Media_" + cont + ("_imagem") + "\" role=\"stop\"/>\n"
                    + "\t\t<linkParam name=\"delay\" value=\"" + object.getDuracao() + ".000\"/>\n"
                    + "\t</link>\n";



            cont++;
        }

        // A single settings media, added after all applications, declares currentKeyMaster with
        // ixLua as its value; the application links set this property.
        medias += "\t<media id=\"programSettings\" type=\"application/x-ginga-settings\">\n"
                + "\t\t<property name=\"currentKeyMaster\" value=\"ixLua\"/>\n"
                + "\t</media>\n";

        //adiciona área para ícones de botões
        regionBase += "\t\t<region  width=\"29.5%\"   height=\"6.5%\" top=\"3%\"  right=\"2.4%\" id=\"rgREDButton\" />\n";
        // Four button slots stacked at the right edge with tops at 3%, 8%, 13% and 18%; each is
        // 6.5% high, so neighbouring slots overlap by 1.5%.
        regionBase += "\t\t<region  width=\"29.5%\"   height=\"6.5%\" top=\"8%\"  right=\"2.4%\" id=\"rgBLUEButton\" />\n";
        regionBase += "\t\t<region  width=\"29.5%\"   height=\"6.5%\" top=\"13%\"  right=\"2.4%\" id=\"rgGREENButton\" />\n";
        regionBase += "\t\t<region  width=\"29.5%\"   height=\"6.5%\" top=\"18%\"  right=\"2.4%\" id=\"rgYELLOWButton\" />\n";



        // The two head sections are closed only after every loop has appended its entries.
        regionBase += "\t</regionBase>\n";
        descriptorBase += "\t</descriptorBase>\n";

        // The head holds regions, then descriptors, then connectors; the body holds medias,
        // including the port and settings, then links. The document id is fixed as newDocument1.
        texto = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncl id=\"newDocument1\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ncl.org.br/NCL3.0/EDTVProfile http://www.ncl.org.br/NCL3.0/profiles/NCL30EDTV.xsd\">\n\n<head>\n";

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

    /**
     * COPIA O ARQUIVO ORIGEM PARA DESTINO. SE O ARQUIVO ACRECIMO FOR FORNECIDO
     * SERÁ INSERIDO NA CABEÇA DO ARQUIVO DE DESTINO
     */
    public void copia(File origem, File destino, String acrecimo) throws Exception {

        //se é um diretório então copia recursivamente o conteudo
        if (origem.isDirectory()) {
            // A directory is copied by recursing into each entry under the same name in the
            // destination; the prefix text is not passed down, so files inside directories are
            // copied byte for byte.
            String[] arquivos = origem.list(); //lista de diretórios do caminho origem


            // An empty directory creates nothing at the destination, because folders are made only
            // when a file is written.
            for (int i = 0; i < arquivos.length; i++) {

                String string = arquivos[i];

                File origem1 = new File(origem.getAbsolutePath() + "/" + string);



                copia(origem1, new File(destino.getAbsolutePath() + "/" + origem1.getName()), null);

            }

            return;
        }
        //se é um arquivo então copiar arquivo para destino

        if (acrecimo != null && !acrecimo.trim().equals("")) {

            // Creates the destination's parent folders before opening the file, so nested
            // destination paths work.
            new File(destino.getParent()).mkdirs();

            // The text path decodes the source as UTF-8 and writes the prefix first, so the prefix
            // ends up as the file's opening text.
            Reader in = new InputStreamReader(new FileInputStream(origem), "UTF-8");
            Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "UTF-8"));

            if (acrecimo != null) {
                out.write(acrecimo);
            }
            char[] buff = new char[1024];
            int lido = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // chars is written as read.
            while ((lido = in.read(buff)) > 0) {
                // Text mode reads the file as UTF-8 and writes it as UTF-8.
                out.write(buff, 0, lido);
            }
            // Flushing and closing the writer pushes the buffered text to disk before the reader
            // is closed.
            out.flush();
            out.close();
            in.close();
        } else {
            // Without a prefix the file is copied as raw bytes through file channels, keeping
            // binary media intact.
            new File(destino.getParent()).mkdirs();

            FileInputStream inFile = new FileInputStream(origem);
            FileOutputStream outFile = new FileOutputStream(destino);

            FileChannel inChannel = inFile.getChannel();
            FileChannel outChannel = outFile.getChannel();

            // One 1 MiB buffer is reused for every read.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);

            // flip exposes the bytes just read for writing; the inner loop repeats because a
            // channel write may take only part of them, and clear empties the buffer for the next
            // read.
            while (inChannel.read(buffer) != -1) {
                buffer.flip();

                while (buffer.hasRemaining()) {
                    outChannel.write(buffer);
                }
                buffer.clear();
            }

            inChannel.close();
            outChannel.close();
        }
    }

    /**
     * CRIA UM ARQUIVO COM CONTEUDO DE TEXTO
     */
    public void cria(File destino, String texto) throws Exception {
        // Creates parent folders and then writes the text as UTF-8, replacing any existing file.
        new File(destino.getParent()).mkdirs();
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "UTF-8"));
        out.write(texto);
        out.flush();
        out.close();
    }

    /**
     * NCL GERA UMA EXECUÇÃO DO PROGRAMA
     */
    @Override
    public String gerar(Projeto projeto, String pasta, boolean preview) throws Exception {

        // Refused only when the project has applications and its middleware list lacks Ginga-NCL;
        // projects with no applications pass whatever their middleware.
        if (projeto.getAplicativos().size() > 0 && !projeto.getMiddleware().contains(middleware)) {
            throw new Exception("Este projeto não tem aplicativos para serem gerados no padrão " + middleware);
        }

        // Stored in the instance because gera takes no arguments and may run later from the
        // dialog.
        this.projeto = projeto;

        // Only the path is recorded here; gera creates the folder itself.
        applicationPath = new File(pasta);

        //se não é preview 
        //abre painel para escolher resolução
        if (preview == false) {
            
            // The dialog is application-modal, so setVisible(true) blocks while holding this
            // instance's monitor. Its confirm button runs gera inside the event handler, so this
            // call returns only after generation has finished or failed.
            synchronized (this) {
                
               
                // The application's main frame owns the dialog, which centres it on that frame.
                resolutionPainel = new SelectResolution(RenraRexApp.getApplication().getMainFrame(), this);
                resolutionPainel.pack();
                resolutionPainel.setVisible(true);
                
            }
        } else {

            //preview pega resolução HD
            setResolution(HD);
            // A preview skips the dialog, uses 1280 by 720, and lets any exception from gera reach
            // the caller.
            gera();
        }

        // The result is an empty string on both paths.
        return "";
    }

    /**
     * GERA TODO O CÓDIGO NCL DE EXECUÇÃO DO PROJETO (PLAYER)
     */
    public String gera() throws Exception {


        //a criação do documento XML usará esse objeto DocumentBuilder
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If building the parser fails, the error is logged and builder remains null.
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(EiTVBox1.class.getName()).log(Level.SEVERE, null, ex);
        }

        //objeto que permitirá criar o arquivo XML
        DOMImplementation impl = builder.getDOMImplementation();

        // Any failure below prints a stack trace and is rethrown, so the preview caller or the
        // dialog's handler sees it.
        try {

            //poe o whitepixel no lugar do video principal, haja um ou nao, para preencher a janela principal
            if (projeto.temVideoPrincipal()) {
                // gerarNCL treats index 0 as the main video and emits whitepixel.png for it, so an
                // existing main video is dropped and a new Video on whitepixel.png is placed
                // first; the copy loop below copies it with the other videos. This changes the
                // project's own list.
                projeto.getVideos().remove(0);
            }
            projeto.getVideos().add(0, new Video());
            projeto.getVideos().get(0).setArquivo(new File(imagesPath+"whitepixel.png"));

            //CRIA PASTA DO PROJETO
            applicationPath.mkdir();

            //-----------------------------------VIDEOS------------------------------------------------------------------
            for (Video object : projeto.getVideos()) {
                // Every media file is copied byte for byte to the folder root under getNome, the
                // same name gerarNCL writes in each media src.
                copia(object.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + object.getNome()), null);
            }

            //-----------------------------------AUDIOS-------------------------------------------------------------------
            for (Audio object : projeto.getAudios()) {
                copia(object.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + object.getNome()), null);

            }

            //-----------------------------------IMAGENS-----------------------------------------------------------------
            for (Imagem object : projeto.getImagens()) {
                copia(object.getArquivo(), new File(applicationPath.getAbsoluteFile() + "/" + object.getNome()), null);

            }

            //-----------------------------------APLICATIVOS------------------------------------------------------------------
            contAplicativos = 0;

            // For each application: build an XML tree of its attributes, copy or resize the files
            // they name, write the tree as N_objects.xml, then copy the application's own files.
            Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();
            while (itAplicativos.hasNext()) {

                Aplicativo aplicativo = itAplicativos.next();

                //cria documento do arquivo objects.xml
                Document doc = impl.createDocument(null, null, null);

                //elemento raiz
                Element group = doc.createElement("group");
                doc.appendChild(group);

                Vector<Element> vectPai = new Vector<>();

                Iterator<AtributoAplicativo> itAtributos = aplicativo.getAtributos().iterator();
                while (itAtributos.hasNext()) {
                    AtributoAplicativo atrib = itAtributos.next();
                    
                    // A group attribute becomes a nested group element carrying its type, filled
                    // by appendGrupo; continue skips the object handling below.
                    if (atrib instanceof GrupoAtributoAplicativo) {
                        Element elem = doc.createElement("group");
                        group.appendChild(elem);
                        elem.setAttribute("type", atrib.getType());
                        appendGrupo(aplicativo, (GrupoAtributoAplicativo) atrib, elem, doc);
                        continue;
                    }

                    Element elem = doc.createElement("object");
                    group.appendChild(elem);


                    // getType supplies the element's type attribute; getTipo, checked below,
                    // decides how the value is treated.
                    elem.setAttribute("type", atrib.getType());
                    
                    // Target pixel size used only when a position property sets regiao; otherwise
                    // the file is copied without scaling.
                    int w = 100, h = 100;
                    boolean regiao = false;

                    Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                    while (itp.hasNext()) {
                        Atributo prop = itp.next();
                        // Each property becomes an attribute named by its getType. Font properties
                        // use a lowercased name; other names keep their case here, whereas
                        // appendGrupo lowercases every name.
                        if (prop.getTipo().toLowerCase().equals("fonte")) {
                            // Font values are written without their ".ttf" suffix, for example
                            // "Arial.ttf" becomes "Arial". A value without ".ttf" is kept whole.
                            elem.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        } else {
                            elem.setAttribute(prop.getType(), prop.getValor());
                        }
                        // A position property holds an area string; its width and height
                        // percentages, taken relative to the application's area, give the pixel
                        // size the attribute's file is scaled to.
                        if (prop.getTipo().toLowerCase().equals("posicao")) {
                            Image im = null;
                            // For an image attribute the image is loaded, so getArea can use its
                            // own pixel size when width or height are not given as numbers; an
                            // existing path is used directly, otherwise the path is resolved
                            // against the application file's folder.
                            if (atrib.getTipo().toLowerCase().equals("imagem")) {
                                if (new File(atrib.getValor()).exists()) {
                                    im = ImageIO.read(new File(atrib.getValor()));
                                } else {
                                    im = ImageIO.read(new File(aplicativo.getArquivo().getParent() + "/" + atrib.getValor()));
                                }
                            }
                            //pega area do pai
                            String apr = this.getArea(aplicativo.getRegiao(), null);
                            StringTokenizer tokenizer = new StringTokenizer(apr, ",");
                            String tx = tokenizer.nextToken();
                            String ty = tokenizer.nextToken();
                            String tdx = tokenizer.nextToken();
                            String tdy = tokenizer.nextToken();
                            int apx = Integer.parseInt(tx), apy = Integer.parseInt(ty);
                            int apdx = Integer.parseInt(tdx), apdy = Integer.parseInt(tdy);
                            //termina de pegar area do pai

                            //pega area do filho
                            String atr = this.getArea(prop.getValor(), im);
                            tokenizer = new StringTokenizer(atr, ",");
                            tx = tokenizer.nextToken();
                            ty = tokenizer.nextToken();
                            tdx = tokenizer.nextToken();
                            tdy = tokenizer.nextToken();
                            int atx = Integer.parseInt(tx), aty = Integer.parseInt(ty);
                            int atdx = Integer.parseInt(tdx), atdy = Integer.parseInt(tdy);
                            //termina de pegar area do filho								

                            apdx = resWidth * apdx / 100;
                            w = atdx * apdx / 100;
                            apdy = resHeight * apdy / 100;
                            h = atdy * apdy / 100;


                            // If an attribute has several position properties, the size from the
                            // last one is used.
                            regiao = true;
                        }

                    }

                    // For file and image attributes the value is a path; the file is placed in the
                    // folder root under a prefixed name and the element's text is set to that
                    // name.
                    if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {

                        // Keeps only the file name after the last forward slash or backslash.
                        String nomeArq = atrib.getValor();
                        if (nomeArq.lastIndexOf("/") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                        }
                        if (nomeArq.lastIndexOf("\\") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                        }

                        String srcPath, dstPath;
                        // The same destination name is used whether the source path exists as
                        // given or is taken relative to the application file's folder.
                        if (new File(atrib.getValor()).exists()) {
                            srcPath = atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        } else {
                            srcPath = aplicativo.getArquivo().getParent() + "/" + atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        }
                        
                        // With a computed size the file is redrawn at w by h; otherwise it is
                        // copied as is.
                        if (regiao) {
                            criaImagemRedimensionada(srcPath, dstPath, w, h);
                        } else {
                            copia(new File(srcPath), new File(dstPath), null);
                        }

                        //colocar dados dos atributos
                        elem.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                        // Advanced after the name is used, so the next file of any application or
                        // group gets the next number.
                        contFiles++;

                    } else {
                        // Font values drop their .ttf part; other attribute types put their value
                        // as the element text unchanged.
                        if (atrib.getTipo().toLowerCase().equals("fonte")) {
                            elem.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        } else {
                            elem.setTextContent(atrib.getValor());
                        }
                    }
                }

                // The tree is serialized without an XML declaration, as UTF-8, indented four
                // spaces; indent-amount is a property key read by the JDK's built-in transformer.
                DOMSource domSource = new DOMSource(doc);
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
                // Each application gets its own numbered objects file. Its name is injected into
                // the main application file as a "local objects" line, so that file can find its
                // data.
                String arqObjects = contAplicativos + "_objects.xml";
                // Each application's tree is written as contAplicativos_objects.xml in the folder
                // root, for example 0_objects.xml.
                cria(new File(applicationPath.getAbsoluteFile() + "/" + arqObjects), strObjects);

                // The file name becomes a Lua statement, local objects = "0_objects.xml", handed
                // to copia as the prefix of the application's first Ginga script.
                arqObjects = "local objects = \"" + arqObjects + "\"";


                //--------------ARQUIVOS DE CADA APLICAÇÃO------------------------------------------------------
                boolean principal = true;
                // Every file listed for the application is considered, in list order.
                for (int i = 0; i < aplicativo.getArquivosAplicacao().size(); i++) {
                    AtributoArquivo app = aplicativo.getArquivosAplicacao().get(i);


                    //pega nome do arquivo
                    String destArqLua = app.getNome();



                    // Debug lines print the file name before and after its folder part is removed.
                    System.out.println("1-" + destArqLua);

                    if (destArqLua.lastIndexOf("/") >= 0) {
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
                    }

                    if (destArqLua.lastIndexOf("\\") >= 0) {
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
                    }
                    System.out.println("2-" + destArqLua);

                    // Files with no middleware listed, or listing Ginga-NCL, are copied; files
                    // tied only to other middleware are skipped.
                    if (app.getMiddleware().size() == 0 || app.getMiddleware().contains(middleware)) {
                        // Only the first Ginga file gets the "N_" prefix and the objects line at its
                        // head, as gerarNCL references "cont_" plus the first Ginga file name.
                        if (principal && app.getMiddleware().contains(middleware)) {
                            principal = false;
                            // Example: application 0 with lua/main.lua is copied as text to
                            // 0_main.lua with the objects line at its head.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(applicationPath.getAbsoluteFile() + "/" + contAplicativos + "_" + (destArqLua)), arqObjects);
                        } else {
                            // Other files keep their bare name and are copied byte for byte into
                            // the folder root.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(applicationPath.getAbsoluteFile() + "/" + (destArqLua)), null);
                        }
                    }

                }


                // Advanced after each application, in step with cont in gerarNCL.
                contAplicativos++;
            }


            //GERA ARQUIVO PRINCIPAL
            cria(new File(applicationPath.getAbsoluteFile() + "/" + "main" + ".ncl"), gerarNCL(projeto, applicationPath));




            // A temporary file is created in the system temp folder and handed, with the output
            // folder, to PostEiTV.zip.
            File arquivo = File.createTempFile("aaaa", "bbbb.tar");
            PostEiTV.zip(new File(applicationPath.getPath()), arquivo);
            
            // A cancelled dialog returns null, and then nothing is sent.
            String ip = JOptionPane.showInputDialog("IP:");
            if (ip != null) {
                // The package is sent to the typed address together with the output folder's name
                // followed by a slash.
                PostEiTV.send(ip, arquivo,applicationPath.getName()+"/");
            }

            // Prints the temporary file's path.
            System.out.println("ARQUIVO:" +arquivo);

        } catch (Exception ex) {

            // Printed here and rethrown unchanged.
            ex.printStackTrace();
            throw ex;
        }


        // The result is an empty string.
        return "";
    }

    /**
     * GERA XML DE GRUPOS
     */
    public void appendGrupo(Aplicativo aplic, GrupoAtributoAplicativo grupo, Element pai, Document doc) throws Exception {
        // getValores gives a list of rows, each a vector of attributes; every row's elements are
        // appended directly under pai, with no element marking where one row ends.
        Iterator<Vector<AtributoAplicativo>> its = grupo.getValores().iterator();

        while (its.hasNext()) {
            Vector<AtributoAplicativo> atribs = its.next();
            Iterator<AtributoAplicativo> it = atribs.iterator();

            while (it.hasNext()) {

                AtributoAplicativo atrib = it.next();

                // Nested groups recurse with a new group element as parent, to any depth.
                if (atrib instanceof GrupoAtributoAplicativo) {
                    Element aux = doc.createElement("group");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());
                    appendGrupo(aplic, (GrupoAtributoAplicativo) atrib, aux, doc);
                    continue;
                }

                // Non-group attributes become object elements carrying their type, as in gera.
                Element aux = doc.createElement("object");
                pai.appendChild(aux);
                aux.setAttribute("type", atrib.getType());
                
                int w = 100, h = 100;
                boolean regiao = false;

                Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                while (itp.hasNext()) {
                    Atributo prop = itp.next();

                    // Here every property name is lowercased before it becomes an attribute.
                    if (prop.getTipo().toLowerCase().equals("fonte")) {
                        aux.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                    } else {
                        aux.setAttribute(prop.getType().toLowerCase(), prop.getValor());
                    }
                    // Same size calculation as in gera: the child's percentage of the
                    // application's pixel size, which is itself a percentage of resWidth and
                    // resHeight.
                    if (prop.getTipo().toLowerCase().equals("posicao")) {
                        Image im = null;
                        if (atrib.getTipo().toLowerCase().equals("imagem")) {
                            if (new File(atrib.getValor()).exists()) {
                                im = ImageIO.read(new File(atrib.getValor()));
                            } else {
                                im = ImageIO.read(new File(aplic.getArquivo().getParent() + "/" + atrib.getValor()));
                            }
                        }
                        //pega area do pai
                        String apr = this.getArea(aplic.getRegiao(), null);
                        StringTokenizer tokenizer = new StringTokenizer(apr, ",");
                        String tx = tokenizer.nextToken();
                        String ty = tokenizer.nextToken();
                        String tdx = tokenizer.nextToken();
                        String tdy = tokenizer.nextToken();
                        int apx = Integer.parseInt(tx), apy = Integer.parseInt(ty);
                        int apdx = Integer.parseInt(tdx), apdy = Integer.parseInt(tdy);
                        //termina de pegar area do pai

                        //pega area do filho
                        String atr = this.getArea(prop.getValor(), im);
                        tokenizer = new StringTokenizer(atr, ",");
                        tx = tokenizer.nextToken();
                        ty = tokenizer.nextToken();
                        tdx = tokenizer.nextToken();
                        tdy = tokenizer.nextToken();
                        int atx = Integer.parseInt(tx), aty = Integer.parseInt(ty);
                        int atdx = Integer.parseInt(tdx), atdy = Integer.parseInt(tdy);
                        //termina de pegar area do filho								

                        apdx = resWidth * apdx / 100;
                        w = atdx * apdx / 100;
                        apdy = resHeight * apdy / 100;
                        h = atdy * apdy / 100;

                        regiao = true;
                    }

                }

                // File and image attributes share contAplicativos and contFiles with gera, so
                // names stay distinct across group levels.
                if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {



                    String nomeArq = atrib.getValor();
                    if (nomeArq.lastIndexOf("/") > -1) {
                        nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                    }
                    if (nomeArq.lastIndexOf("\\") > -1) {
                        nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                    }
                    String srcPath, dstPath;
                    if (new File(atrib.getValor()).exists()) {
                        srcPath = atrib.getValor();
                        dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                    } else {
                        srcPath = aplic.getArquivo().getParent() + "/" + atrib.getValor();
                        dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                    }
                    
                    
                    
                    // Scaled when a position property was found, copied as is otherwise.
                    if (regiao) {
                        criaImagemRedimensionada(srcPath, dstPath, w, h);
                    } else {
                        copia(new File(srcPath), new File(dstPath), null);
                    }
                    
                    
                    // The element text is the prefixed name under which the file was written.
                    aux.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                    contFiles++;
                } else {

                    // Font values drop their .ttf part; other values are used unchanged.
                    if (atrib.getTipo().toLowerCase().equals("fonte")) {
                        aux.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                    } else {
                        aux.setTextContent(atrib.getValor());
                    }
                }

            }
        }


    }

    /**
     * Loads the source image, draws it stretched onto a new w by h canvas and writes it to dst in
     * the format named by the source file's extension.
     */
    private void criaImagemRedimensionada(String src, String dst, int w, int h) {
        try {
            // Only an IOException is caught here; it is printed and no destination file is
            // written.
            BufferedImage imagem = ImageIO.read(new File(src));
            // The canvas is at least 1 by 1, since percentage math can truncate w or h to 0; it
            // uses ARGB when the source has alpha and RGB otherwise.
            BufferedImage new_img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), imagem.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = new_img.createGraphics();
            // Scaling uses the image's own pixels stretched to w x h, keeping the source's
            // transparency.
            g.drawImage(imagem, 0, 0, w, h, null);
            // The format name is everything after the last dot of the source path, for example
            // "png" for logo.png.
            ImageIO.write(new_img, src.substring(src.lastIndexOf('.') + 1), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }       
        
        
    }

    /**
     * PEGA RESOLUÇÃO DO PROJETO
     */
    class SelectResolution extends JDialog implements ActionListener {

        /**
         * Instance whose setResolution and gera the dialog calls.
         */
        EiTVBox1 parent;
        /**
         * Radio button labels; these fields hide the outer integer codes of the same names.
         */
        String SD = "SD - Standard Definition - 640x480";
        String DV = "DV - Digital Video - 720x480";
        String PAL = "PAL - Phase Alternating Line - 720x576  ";
        String HD = "HD - High Definition - 1280x720";
        String FHD = "Full High Definition - 1920x1080";

        public SelectResolution(JFrame fr, EiTVBox1 parent) {
            super(fr);
            this.setLayout(new BorderLayout());
            // Application-modal, so the setVisible call in gerar waits until the dialog is hidden.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setLocationRelativeTo(fr);
            this.parent = parent;
            JRadioButton radioSD = new JRadioButton(SD);
            radioSD.setActionCommand("SD");
            // SD starts selected, matching the SD default of a fresh instance; selecting a button
            // from code fires no action, so the instance's fields are not changed here.
            radioSD.setSelected(true);

            JRadioButton radioDV = new JRadioButton(DV);
            radioDV.setActionCommand("DV");

            JRadioButton radioPAL = new JRadioButton(PAL);
            radioPAL.setActionCommand("PAL");

            JRadioButton radioHD = new JRadioButton(HD);
            radioHD.setActionCommand("HD");

            JRadioButton radioFHD = new JRadioButton(FHD);
            radioFHD.setActionCommand("FHD");


            // The group allows one selected radio button at a time.
            ButtonGroup group = new ButtonGroup();
            group.add(radioSD);
            group.add(radioDV);
            group.add(radioPAL);
            group.add(radioHD);
            group.add(radioFHD);
            // Each radio button reports its click at once, so resolution is set before confirm is
            // pressed.
            radioSD.addActionListener(this);
            radioDV.addActionListener(this);
            radioHD.addActionListener(this);
            radioPAL.addActionListener(this);
            radioFHD.addActionListener(this);

            JPanel radioPanel = new JPanel(new GridLayout(0, 1));
            radioPanel.add(radioSD);
            radioPanel.add(radioDV);
            radioPanel.add(radioPAL);
            radioPanel.add(radioHD);
            radioPanel.add(radioFHD);

            // One row, three columns: two blank labels push the confirm button into the right-hand
            // third.
            JPanel buttonPanel = new JPanel(new GridLayout(1, 3));

            JButton button = new JButton("Confirmar");
            button.setActionCommand("confirmar");
            button.addActionListener(this);
            buttonPanel.add(new JLabel(" "));
            buttonPanel.add(new JLabel(" "));
            buttonPanel.add(button);

            // BEFORE_LINE_BEGINS puts the radio list on the leading side of the dialog.
            this.add(radioPanel, BorderLayout.BEFORE_LINE_BEGINS);
            this.add(buttonPanel, BorderLayout.SOUTH);

            // Moves the dialog up and left by its current size; the size is whatever it has before
            // gerar calls pack.
            this.setLocation(this.getLocation().x - this.getWidth(), this.getLocation().y - this.getHeight());


        }

        /**
         * Dispatches on the action command set for each radio button and the confirm button.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            //SD / DV / PAL / HD / FHD
            if (e.getActionCommand().equals("SD")) {
                parent.setResolution(EiTVBox1.SD);
            } else if (e.getActionCommand().equals("DV")) {
                parent.setResolution(EiTVBox1.DV);
            } else if (e.getActionCommand().equals("PAL")) {
                parent.setResolution(EiTVBox1.PAL);
            } else if (e.getActionCommand().equals("HD")) {
                parent.setResolution(EiTVBox1.HD);
            } else if (e.getActionCommand().equals("FHD")) {
                parent.setResolution(EiTVBox1.FHD);
            } else if (e.getActionCommand().equals("confirmar")) {

                // The dialog is hidden and disposed first; gera then runs inside this handler, so
                // the modal wait in gerar ends only after this handler returns.
                this.setVisible(false);
                this.dispose();
                try {
                    parent.gera();
                } catch (Exception ex) {
                    Logger.getLogger(EiTVBox1.class
                            .getName()).log(Level.SEVERE, null, ex);
                    // A failed generation is logged and shown to the user with the exception text.
                    JOptionPane.showMessageDialog(this, "Erro na geração:" + ex);
                }
            }

        }
    }

    /**
     * Stores the code and copies the matching pixel pair into resWidth and resHeight; an unknown
     * code is stored while the previous width and height remain.
     */
    public void setResolution(int res) {

        this.resolution = res;
        switch (resolution) {
            case SD:
                this.resWidth = SDW;
                this.resHeight = SDH;
                break;
            case DV:
                this.resWidth = DVW;
                this.resHeight = DVH;
                break;
            case PAL:
                this.resWidth = PALW;
                this.resHeight = PALH;
                break;                
            case HD:
                this.resWidth = HDW;
                this.resHeight = HDH;
                break;
            case FHD:
                this.resWidth = FHDW;
                this.resHeight = FHDH;
                break;


        }
    }

    /**
     * DADA UMA ÁREA ENTÃO RETORNA UMA ÁREA RELATIVA AO PROJETOR
     */
    public String getArea(String area, Image im) {

        // The area string must hold four comma-separated parts in x, y, width, height order; each
        // may be a percentage, a whole pixel number, or a keyword.
        StringTokenizer tokenizer = new StringTokenizer(area, ",");
        String tx = tokenizer.nextToken();
        String ty = tokenizer.nextToken();
        String tdx = tokenizer.nextToken();
        String tdy = tokenizer.nextToken();

        String rlargura;
        // A percentage keeps its number with the percent sign removed, so "25%" gives "25".
        if (tdx.indexOf("%") >= 0) {
            rlargura = tdx.replaceAll("%", "");
        } else if (this.isInteger(tdx)) {
            rlargura = new Integer(((int) ((new Double(tdx)).doubleValue() * 100 / this.resWidth))).toString();
        } else if (im != null) {
            rlargura = new Integer((int) ((Integer) im.getWidth(null)).doubleValue() * 100 / this.resWidth).toString();
        } else {
            rlargura = "0";
        }
        String raltura;
        // Height follows the width rules against resHeight: at 480 high, 120 gives 25.
        if (tdy.indexOf("%") >= 0) {
            raltura = tdy.replaceAll("%", "");
        } else if (this.isInteger(tdy)) {
            raltura = new Integer(((int) ((new Double(tdy)).doubleValue() * 100 / this.resHeight))).toString();
        } else if (im != null) {
            raltura = new Integer((int) ((Integer) im.getHeight(null)).doubleValue() * 100 / this.resHeight).toString();
        } else {
            raltura = "0";
        }
        String rx;
        // x is computed after the width because the center and right keywords depend on it.
        if (tx.indexOf("%") >= 0) {
            rx = tx.replaceAll("%", "");
        } else if (this.isInteger(tx)) {
            rx = new Integer((((int) ((new Double(tx)).doubleValue() * 100 / this.resWidth)))).toString();
        } else if (tx.toLowerCase().equals("center")) {
            // Centers by integer math: width 25 gives 50 - 12 = 38.
            rx = new Integer(50 - Integer.parseInt(rlargura) / 2).toString();
        } else if (tx.toLowerCase().equals("right")) {
            // Right-aligns: width 25 gives 75.
            rx = new Integer(100 - Integer.parseInt(rlargura)).toString();
        } else {
            rx = "0";
        }
        String ry;
        // y follows the x rules against resHeight, with center and bottom as keywords; any other
        // text gives 0.
        if (ty.indexOf("%") >= 0) {
            ry = ty.replaceAll("%", "");
        } else if (this.isInteger(ty)) {
            ry = new Integer(((int) ((new Double(ty)).doubleValue() * 100 / this.resHeight))).toString();
        } else if (ty.toLowerCase().equals("center")) {
            ry = new Integer(50 - Integer.parseInt(raltura) / 2).toString();
        } else if (ty.toLowerCase().equals("bottom")) {
            ry = new Integer(100 - Integer.parseInt(raltura)).toString();
        } else {
            ry = "0";
        }
        // Example at SD 640x480: "320,center,160,120" returns "50,38,25,25".
        return rx + "," + ry + "," + rlargura + "," + raltura;
    }

    /**
     * True only for strings Integer.parseInt accepts, such as "40" or "-3"; "12.5", "10%", an
     * empty string or null give false.
     */
    public boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception nfe) {
            return false;
        }
    }
}
