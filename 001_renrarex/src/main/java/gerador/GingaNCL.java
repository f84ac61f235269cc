package gerador;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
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
import javax.xml.transform.Source;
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
import renrarex.componentes.Video;
import renrarex.view.timeline.NTimeLine;

/**
 * Generates a Ginga-NCL project: it copies the media, writes one objects XML per application,
 * copies each application's Lua files and writes main.ncl. The counters contAplicativos and
 * contFiles build the prefixes of the generated file names, so the order of these steps matters.
 */
public class GingaNCL implements Gerador {

    /*
     * Informações da resolução de TV esperada para exibição do conteúdo gerado
     */
    public static final int SD = 1;
    public static final int DV = 2;
    public static final int PAL = 3;
    public static final int HD = 4;
    public static final int FHD = 5;
    /*
     * Nome do Middleware
     */
    public static final String middleware = "Ginga-NCL";
    public static final String imagesPath = "modelos/Imagens/";
    private File applicationPath;
    /**
     * Index of the application being generated in gera(). It is reset at the start of each run and
     * prefixes that application's objects XML, its first Lua file and its copied assets.
     */
    private int contAplicativos = 0;
    private Projeto projeto;
    /**
     * This counter is never reset, so asset prefixes keep growing across applications and across
     * runs on the same instance. It only has to keep the names distinct.
     */
    int contFiles = 0;

    /**
     * Writes a 23 px tall transparent PNG with the message right-aligned just left of the icon.
     * The icon is drawn at the right edge. The default width is 189 px.
     */
    public void geraImage(String message, String arquivo, Image icone) {

        try {
            int imgwhidth = 189;

            BufferedImage imagem = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = imagem.createGraphics();
            Font font = new Font("Verdana", Font.BOLD, 12);
            graphics.setFont(font);

            FontMetrics fontMetrics = graphics.getFontMetrics();
            int stringWidth = fontMetrics.stringWidth(message);
            // The baseline below is 11 + ascent/4. With an ascent of 12 that is 14, which roughly
            // centres the text in the 23 px height.
            int stringHeight = fontMetrics.getAscent();

            // Aumenta a imagem quando o texto e o ícone não cabem na largura padrão
            if (stringWidth + icone.getWidth(null) > imgwhidth) {
                // The canvas only grows, never shrinks, and keeps 5 px of slack. For example, 200
                // px of text and a 23 px icon give a width of 228. The image and graphics must be
                // recreated because a BufferedImage cannot be resized, and the font is set again
                // on the new context.
                imgwhidth = stringWidth + icone.getWidth(null) + 5;
                imagem = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
                graphics = imagem.createGraphics();
                graphics.setFont(font);
            }

            // Contorno preto do texto
            graphics.setColor(Color.BLACK);
            // Drawing the text at the four diagonal 1 px offsets in black makes an outline. The
            // gradient-filled copy is drawn on top at the exact position, so this order must be
            // kept.
            graphics.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth - 1, 11 + (stringHeight) / 4 - 1);
            graphics.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth - 1, 11 + (stringHeight) / 4 + 1);
            graphics.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth + 1, 11 + (stringHeight) / 4 + 1);
            graphics.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth + 1, 11 + (stringHeight) / 4 - 1);

            // The gradient runs from the top-left to the bottom-right corner of the final canvas,
            // so it must be created after any widening.
            graphics.setPaint(new GradientPaint(0, 0, Color.WHITE, imgwhidth, 23, new Color(170, 222, 234)));
            graphics.drawString(message, imgwhidth - icone.getWidth(null) - stringWidth, 11 + (stringHeight) / 4);
            graphics.drawImage(icone, imgwhidth - icone.getWidth(null), 0, null);

            // If writing fails, the error is only logged and the NCL that references this PNG is
            // still produced.
            ImageIO.write(imagem, "PNG", new File(arquivo));

        } catch (IOException ex) {
            Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /*
     * Método para gerar o documento NCL de um projeto
     *
     * @param projeto
     * Objeto com os dados de um projeto
     *
     * @param pasta
     * Objeto com a pasta destino dos arquivos gerados
     *
     * @return Texto do documento NCL gerado
     */
    public String gerarNCL(Projeto projeto, File pasta) {

        // Connector ids here are referenced by name from the link strings built below. Renaming a
        // connector means changing every matching xconnector attribute.
        String conectorBase = "	<connectorBase>"
                + "\n\t\t<causalConnector id=\"connectorBegin\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<simpleAction role=\"start\"/>"
                + "\n\t\t</causalConnector>"
                + "\n\t\t<causalConnector id=\"connectorBeginDelay\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<simpleAction delay=\"$delay\" role=\"start\"/>"
                + "\n\t\t\t<connectorParam name=\"delay\"/>"
                + "\n\t\t</causalConnector>"
                + "\n\t\t<causalConnector id=\"connectorBeginDelayLUA\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<connectorParam name=\"delay\"/>"
                + "\n\t\t\t<connectorParam name=\"var\"/>"
                + "\n\t\t\t<connectorParam name=\"keyCode\"/>"
                + "\n\t\t\t<compoundAction operator=\"seq\">"
                + "\n\t\t\t\t<simpleAction delay=\"$delay\" role=\"start\"/>"
                + "\n\t\t\t\t<simpleAction role=\"set\" value=\"$var\"/>"
                + "\n\t\t\t</compoundAction>"
                + "\n\t\t</causalConnector>"
                + "\n\t\t<causalConnector id=\"connectorBeginKeyLUA\">"
                + "\n\t\t\t<connectorParam name=\"var\"/>"
                + "\n\t\t\t<connectorParam name=\"keyCode\"/>"
                + "\n\t\t\t<simpleCondition key=\"$keyCode\" role=\"onSelection\"/>"
                + "\n\t\t\t<compoundAction operator=\"seq\">"
                + "\n\t\t\t\t<simpleAction role=\"start\"/>"
                + "\n\t\t\t\t<simpleAction role=\"set\" value=\"$var\"/>"
                + "\n\t\t\t</compoundAction>"
                + "\n\t\t</causalConnector>"
                + "\n\t\t<causalConnector id=\"connectorStopDelay\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<simpleAction delay=\"$delay\" role=\"stop\"/>"
                + "\n\t\t\t<connectorParam name=\"delay\"/>"
                + "\n\t\t</causalConnector>"
                
                + "\n\t\t<causalConnector id=\"onEndStopN\">"
                + "\n\t\t\t<simpleCondition role=\"onEnd\"/>"
                + "\n\t\t\t<simpleAction role=\"stop\"/>"
                + "\n\t\t</causalConnector>"
                + "\n\t\t<causalConnector id=\"connectorStopDelay\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<simpleAction delay=\"$delay\" role=\"stop\"/>"
                + "\n\t\t\t<connectorParam name=\"delay\"/>"
                + "\n\t\t</causalConnector>"

                + "\n\n\t\t<causalConnector id=\"onKeySelectionStartNStopN\">"
                + "\n\t\t\t<connectorParam name=\"keyCode\"/>"
                + "\n\t\t\t<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>"
                + "\n\t\t\t<compoundAction operator=\"seq\">"
                + "\n\t\t\t\t<simpleAction role=\"start\" max=\"unbounded\"/>"
                + "\n\t\t\t\t<simpleAction role=\"stop\" max=\"unbounded\"/>"
                + "\n\t\t\t</compoundAction>"
                + "\n\t\t</causalConnector>"
                
                 + "\n\n\t\t<causalConnector id=\"onKeySelectionStopN\">"
                + "\n\t\t\t<connectorParam name=\"keyCode\"/>"
                + "\n\t\t\t<simpleCondition role=\"onSelection\" key=\"$keyCode\"/>"
                + "\n\t\t\t<compoundAction operator=\"seq\">"
                + "\n\t\t\t\t<simpleAction role=\"stop\" max=\"unbounded\"/>"                 
                + "\n\t\t\t</compoundAction>"
                + "\n\t\t</causalConnector>"
             
                 
                 
                + "\n\t\t<causalConnector id=\"onBeginSetN\">"
                + "\n\t\t\t<simpleCondition role=\"onBegin\"/>"
                + "\n\t\t\t<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>"
                + "\n\t\t</causalConnector>"

                + "\n\n\t\t<causalConnector id=\"onEndSetN\">"
                + "\n\t\t\t<simpleCondition role=\"onEnd\"/>"
                + "\n\t\t\t<simpleAction role=\"set\" value=\"$var\" max=\"unbounded\" qualifier=\"par\"/>"
                + "\n\t\t</causalConnector>"

                + "\n\n	</connectorBase>\n\n";
        String texto = "";
        String regionBase = "	<regionBase>\n";
        String descriptorBase = "	<descriptorBase>\n";
        String medias = "";
        String links = "";

        // In the video loop, cont is the video's position. Position 0 is treated as the main video
        // that anchors every timed link.
        int cont = 0;
        String videoPrincipal = "";
        Iterator<Video> itVideos = projeto.getVideos().iterator();
        while (itVideos.hasNext()) {
            Video video = itVideos.next();
            // The region must be "left,top,width,height" with four comma-separated tokens, or
            // nextToken throws NoSuchElementException. The tokens are copied into the region as
            // they are.
            StringTokenizer tokens = new StringTokenizer(video.getRegiao(), ",");

            // Ids replace spaces with underscores, while src keeps the original name. This matches
            // the file copied under getNome() in gera().
            regionBase += "		<region left=\"" + tokens.nextToken() + "\" top=\"" + tokens.nextToken() + "\" " + " width=\"" + tokens.nextToken()
                    + "\" height=\"" + tokens.nextToken() + "\" " + "id=\"" + video.getNome().replaceAll(" ", "_") + "\" />\n";

            descriptorBase += "		<descriptor id=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" region=\"" + video.getNome().replaceAll(" ", "_") + "\"/>\n";

            // gera() inserts a placeholder video at index 0 when the project has no main video. So
            // the first entry is always the one exposed through the port, and every begin-delay
            // link binds to it.
            if (cont == 0) {
                if (!projeto.temVideoPrincipal()) {
                    // The placeholder is the white pixel image, so it is declared as image/png
                    // without a soundLevel property.
                    videoPrincipal = "Media_" + video.getNome().replaceAll(" ", "_") + "";

                    medias += "	<port component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" id=\"" + videoPrincipal + "\"/>\n\n";
                    medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getNome() + "\"" + " type=\"image/png\"/>\n";
                } else {
                    // A real main video gets a soundLevel property so that the set links can mute
                    // it and restore it while an interactive video plays.
                    videoPrincipal = "Media_" + video.getNome().replaceAll(" ", "_") + "";
                    medias += "	<port component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" id=\"" + videoPrincipal + "\"/>\n\n";
                    medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getNome() + "\"" + " type=\"" + video.getType() + "\">\n"
                            + "		<property name=\"soundLevel\"/>\n"
                            + "	</media>\n\n";
                }

            } else {

                medias += "	<media descriptor=\"Desc_" + video.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" src=\"" + video.getNome() + "\"" + " type=\"" + video.getType() + "\">\n"
                        + "		<property name=\"soundLevel\"/>\n"
                        + "	</media>\n\n";

                // A neutral colour means the media starts and stops on the main video's clock. Any
                // other colour means it is opened with the remote key whose name is returned by
                // getCorInicioString().
                if (video.getColor() == NTimeLine.NEUTRAL) {
                    // The delays are whole seconds with ".000" appended. A start of 5 becomes
                    // "5.000", which is relative to the main video's begin.
                    links += "	<link xconnector=\"connectorBeginDelay\">\n"
                            + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                            + "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                            + "		<linkParam name=\"delay\" value=\"" + video.getInicio() + ".000\"/>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"connectorStopDelay\">\n"
                            + "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\"/>\n"
                            + "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"stop\"/>\n"
                            + "		<linkParam name=\"delay\" value=\"" + video.getDuracao() + ".000\"/>\n"
                            + "	</link>\n\n";

                } else {
                    // The descriptor points at one of the fixed button regions rg<COLOR>Button
                    // declared at the end of regionBase. The colour string must therefore be one
                    // of those four names.
                    descriptorBase += "		<descriptor id=\"Desc_infoVid" + cont + "\" region=\"rg" + video.getCorInicioString() + "Button\"/>\n";
                    // Including cont in the media ids keeps them unique when several videos share
                    // a name or a key colour.
                    medias += "	<media id=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" src=\"interativo_" + video.getNome().replaceAll(" ", "_") + ".png\" descriptor=\"Desc_infoVid" + cont + "\"/>\n"
                            + "	<media id=\"Media_infoCloseVid" + cont + "\" src=\"fechar_" + video.getCorInicioString() + ".png\" descriptor=\"Desc_infoVid" + cont + "\"/>\n";

                    // The sequence is: show the open button at the start time, and on the key
                    // press start the video, show the close button and hide the open button.
                    // Pressing the same key on the close button stops both. The open button is
                    // hidden after the duration.
                    links += "	<link xconnector=\"connectorBeginDelay\">\n"
                            + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                            + "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"start\"/>\n"
                            + "		<linkParam name=\"delay\" value=\"" + video.getInicio() + ".000\"/>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"onKeySelectionStartNStopN\">\n"
                            + "		<bind role=\"onSelection\" component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\">\n"
                            + "			<bindParam name=\"keyCode\" value=\"" + video.getCorInicioString() + "\"/>\n"
                            + "		</bind>\n"
                            + "		<bind role=\"start\" component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\"/>\n"
                            + "		<bind role=\"start\" component=\"Media_infoCloseVid" + cont + "\"/>\n"
                            + "		<bind role=\"stop\"  component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\"/>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"onKeySelectionStopN\">\n"
                            + "		<bind role=\"onSelection\" component=\"Media_infoCloseVid" + cont + "\">\n"
                            + "			<bindParam name=\"keyCode\" value=\"" + video.getCorInicioString() + "\"/>\n"
                            + "		</bind>\n"
                            + "		<bind role=\"stop\" component=\"Media_infoCloseVid" + cont + "\"/>\n"
                            + "		<bind role=\"stop\" component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\"/>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"connectorStopDelay\">\n"
                            + "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"onBegin\"/>\n"
                            + "		<bind component=\"Media_infoOpenVid" + video.getNome().replaceAll(" ", "_") + cont + "\" role=\"stop\"/>\n"
                            + "		<linkParam name=\"delay\" value=\"" + video.getDuracao() + ".000\"/>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"connectors#onBeginSetN\">\n"
                            + "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\" />\n"
                            + "		<bind component=\"video1\" interface=\"soundLevel\" role=\"set\">\n"
                            + "			<bindParam name=\"var\" value=\"0\"/>\n"
                            + "		</bind>\n"
                            + "	</link>\n\n"
                            + "	<link xconnector=\"connectors#onEndSetN\">\n"
                            + "		<bind component=\"Media_" + video.getNome().replaceAll(" ", "_") + "\" role=\"onEnd\" />\n"
                            + "		<bind component=\"" + videoPrincipal + "\" interface=\"soundLevel\" role=\"set\">\n"
                            + "			<bindParam name=\"var\" value=\"1\"/>\n"
                            + "		</bind>\n"
                            + "	</link>\n\n";

                    // The PNG name is built from a re-encoded form of the name, while the media
                    // src above uses the plain name with underscores. Both must produce the same
                    // file name for the image to be found.
                    try {
                        Image icone = video.getFileInteratividade();
                               byte[] utf8Bytes = video.getNome().getBytes("ISO-8859-1");
                        
                        String isoname = new String(utf8Bytes, "UTF-8");
                        
                        // Both PNGs use the same icon. The close image name depends only on the
                        // colour, so media with the same colour overwrite each other's "fechar_"
                        // file.
                        geraImage(video.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + isoname.replaceAll(" ", "_") + ".png", icone);
                        geraImage("Fechar", pasta.getAbsoluteFile() + "/" + "fechar_" + video.getCorInicioString() + ".png", icone);
                    } catch (Exception ex) {
                        Logger.getLogger(GingaNCL.class
                                .getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
            cont++;

        }
        Iterator<Audio> itAudios = projeto.getAudios().iterator();
        while (itAudios.hasNext()) {
            Audio audio = itAudios.next();
            StringTokenizer tokens = new StringTokenizer(audio.getRegiao(), ",");

            regionBase += "		<region left=\"" + tokens.nextToken() + "\" top=\"" + tokens.nextToken() + "\" " + " width=\"" + tokens.nextToken()
                    + "\" height=\"" + tokens.nextToken() + "\" " + "id=\"" + audio.getNome().replaceAll(" ", "_") + "\" />\n";

            descriptorBase += "		<descriptor id=\"Desc_" + audio.getNome().replaceAll(" ", "_") + "\" region=\"" + audio.getNome().replaceAll(" ", "_") + "\"/>\n";

            medias += "	<media descriptor=\"Desc_" + audio.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + audio.getNome().replaceAll(" ", "_") + "\" src=\"" + audio.getNome() + "\"" + " type=\"audio/mpeg\"/>\n";

            // Every audio link has the same id "linkaudio_".
            links += "	<link id=\"linkaudio_\" xconnector=\"connectorBeginDelay\">\n"
                    + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                    + "		<bind component=\"Media_" + audio.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                    + "		<linkParam name=\"delay\" value=\"" + audio.getInicio() + ".000\"/>\n"
                    + "	</link>\n";

        }

        // Images start at 1, and the counter is appended to every id so that two images with the
        // same name still get distinct regions, descriptors and media.
        int contIm = 1;
        Iterator<Imagem> itImagens = projeto.getImagens().iterator();
        while (itImagens.hasNext()) {
            Imagem imagem = itImagens.next();
            StringTokenizer tokens = new StringTokenizer(imagem.getRegiao(), ",");

            regionBase += "		<region left=\"" + tokens.nextToken() + "\" top=\"" + tokens.nextToken() + "\" " + " width=\"" + tokens.nextToken()
                    + "\" height=\"" + tokens.nextToken() + "\" " + "id=\"" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" />\n";

            descriptorBase += "		<descriptor id=\"Desc_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" region=\"" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n";

            medias += "	<media descriptor=\"Desc_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" id=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" src=\"" + imagem.getNome() + "\" type=\"" + imagem.getType() + "\"/>\n";

            // This follows the same open/close button pattern as the videos, with "Im" ids
            // numbered by contIm.
            if (imagem.getColor() == NTimeLine.NEUTRAL) {

                links += "	<link xconnector=\"connectorBeginDelay\">\n"
                        + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"start\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + imagem.getInicio() + ".000\"/>\n"
                        + "	</link>\n\n"
                        + "	<link xconnector=\"connectorStopDelay\">\n"
                        + "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"stop\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + imagem.getDuracao() + ".000\"/>\n"
                        + "	</link>\n\n";

            } else {
                descriptorBase += "		<descriptor id=\"Desc_infoIm" + contIm + "\" region=\"rg" + imagem.getCorInicioString() + "Button\"/>\n";
                medias += "	<media id=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" src=\"interativo_" + imagem.getNome().replaceAll(" ", "_") + ".png\" descriptor=\"Desc_infoIm" + contIm + "\"/>\n"
                        + "	<media id=\"Media_infoCloseIm" + contIm + "\" src=\"fechar_" + imagem.getCorInicioString() + ".png\" descriptor=\"Desc_infoIm" + contIm + "\"/>\n";

                links += "	<link xconnector=\"connectorBeginDelay\">\n"
                        + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"start\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + imagem.getInicio() + ".000\"/>\n"
                        + "	</link>\n\n"
                        + "	<link xconnector=\"onKeySelectionStartNStopN\">\n"
                        + "		<bind role=\"onSelection\" component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\">\n"
                        + "			<bindParam name=\"keyCode\" value=\"" + imagem.getCorInicioString() + "\"/>\n"
                        + "		</bind>\n"
                        + "		<bind role=\"start\" component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                        + "		<bind role=\"start\" component=\"Media_infoCloseIm" + contIm + "\"/>\n"
                        + "		<bind role=\"stop\"  component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                        + "	</link>\n\n"
                        + "	<link xconnector=\"onKeySelectionStopN\">\n"
                        + "		<bind role=\"onSelection\" component=\"Media_infoCloseIm" + contIm + "\">\n"
                        + "			<bindParam name=\"keyCode\" value=\"" + imagem.getCorInicioString() + "\"/>\n"
                        + "		</bind>\n"
                        + "		<bind role=\"stop\" component=\"Media_infoCloseIm" + contIm + "\"/>\n"
                        + "		<bind role=\"stop\" component=\"Media_" + imagem.getNome().replaceAll(" ", "_") + contIm + "\"/>\n"
                        + "	</link>\n\n"
                        + "	<link xconnector=\"connectorStopDelay\">\n"
                        + "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_infoOpenIm" + imagem.getNome().replaceAll(" ", "_") + contIm + "\" role=\"stop\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + imagem.getDuracao() + ".000\"/>\n"
                        + "	</link>\n\n";

                try {

                    Image icone = imagem.getFileInteratividade();
                    geraImage(imagem.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + imagem.getNome().replaceAll(" ", "_") + ".png", icone);
                    geraImage("Fechar", pasta.getAbsoluteFile() + "/" + "fechar_" + imagem.getCorInicioString() + ".png", icone);
                } catch (Exception ex) {
                    Logger.getLogger(GingaNCL.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
            }
            contIm++;

        }

        cont = 0;
        Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();

        while (itAplicativos.hasNext()) {
            Aplicativo aplicativo = itAplicativos.next();
            StringTokenizer tokens = new StringTokenizer(aplicativo.getRegiao(), ",");
            regionBase += "		<region left=\"" + tokens.nextToken() + "\" top=\"" + tokens.nextToken() + "\" " + " width=\"" + tokens.nextToken()
                    + "\" height=\"" + tokens.nextToken() + "\" " + "id=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\" />\n";

            String destArqLua = "";

            // All application descriptors share focusIndex "ixLua", the same value that
            // programSettings and the links put into currentKeyMaster.
            descriptorBase += "		<descriptor  focusIndex=\"ixLua\"  id=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") + "\" region=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\">\n"
                    + "			<descriptorParam name=\"transparency\" value=\"15%\"/>\n"
                    + "		</descriptor>\n";

            // The first application file whose middleware list contains Ginga-NCL becomes the Lua
            // entry point. If there is none, destArqLua stays empty and the src becomes "<cont>_".
            Iterator<AtributoArquivo> itArquivos = aplicativo.getArquivosAplicacao().iterator();
            while (itArquivos.hasNext()) {
                AtributoArquivo arquivo = itArquivos.next();
                if (arquivo.getMiddleware().contains(GingaNCL.middleware)) {
                    destArqLua = arquivo.getNome();
                    break;
                }
            }
                    System.out.println("1-" + destArqLua );
                    // Only the last path component is kept. Both "/" and "\\" are stripped, so
                    // paths written on either OS work.
                    if(destArqLua.lastIndexOf("/") >= 0){
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
                    }
                    if(destArqLua.lastIndexOf("\\") >= 0){
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
                    }
                    System.out.println("2-" + destArqLua);
            medias += "	<media descriptor=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") + "\" id=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" src=\"" + cont + "_" + destArqLua + "\" type=\"application/x-ginga-NCLua\"/>\n";

            // A neutral application starts with the main video after the given delay and takes the
            // key focus. Otherwise it waits behind a coloured button image.
            if (aplicativo.getColor() == NTimeLine.NEUTRAL) {

                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "\" xconnector=\"connectorBeginDelayLUA\">\n"
                        + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + aplicativo.getInicio() + ".000\"/>\n"
                        + "		<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n"
                        + "			<bindParam name=\"var\" value=\"ixLua\"/>\n"
                        + "		</bind>\n"
                        + "	</link>\n";

                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem_fim" + "\" xconnector=\"connectorStopDelay\">\n"
                        + "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"stop\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + aplicativo.getDuracao() + ".000\"/>\n"
                        + "	</link>\n";

            } else {
                // The button image id uses only cont, so it does not depend on the application
                // name.
                medias += "	<media descriptor=\"Desc" + cont + "_imagem\" id=\"Media_" + cont + "_imagem\" src=\"interativo_" + aplicativo.getNome().replaceAll(" ", "_") + ".png\" type=\"image/png\"/>\n";
                descriptorBase += "		<descriptor id=\"Desc" + cont + "_imagem\" region=\"rg" + aplicativo.getCorInicioString() + "Button" + "\"/>\n";

                try {

                    Image icone = aplicativo.getFileInteratividade();
                    geraImage(aplicativo.getNome(), pasta.getAbsoluteFile() + "/" + "interativo_" + aplicativo.getNome().replaceAll(" ", "_") + ".png", icone);
                } catch (Exception ex) {
                    Logger.getLogger(GingaNCL.class
                            .getName()).log(Level.SEVERE, null, ex);
                }

                // When the coloured key is pressed on the button image, the Lua media starts and
                // currentKeyMaster is set to "ixLua".
                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "\" xconnector=\"connectorBeginKeyLUA\">\n"
                        + "		<bind role=\"onSelection\" component=\"Media_" + cont + "_imagem\">\n"
                        + "			<bindParam name=\"keyCode\" value=\"" + aplicativo.getCorInicioString() + "\"/>\n"
                        + "		</bind>\n"
                        + "		<bind component=\"Media_" + aplicativo.getNome().replaceAll(" ", "_") + "\" role=\"start\"/>\n"
                        + "		<bind component=\"programSettings\" interface=\"currentKeyMaster\" role=\"set\">\n"
                        + "			<bindParam name=\"var\" value=\"ixLua\"/>\n"
                        + "		</bind>\n"
                        + "	</link>\n";

                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem" + "\" xconnector=\"connectorBeginDelay\">\n"
                        + "		<bind component=\"" + videoPrincipal + "\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + cont + "_imagem" + "\" role=\"start\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + aplicativo.getInicio() + ".000\"/>\n"
                        + "	</link>\n";

                links += "	<link id=\"linkapp_" + aplicativo.getNome().replaceAll(" ", "_") + "_imagem_fim" + "\" xconnector=\"connectorStopDelay\">\n"
                        + "		<bind component=\"Media_" + cont + "_imagem\" role=\"onBegin\"/>\n"
                        + "		<bind component=\"Media_" + cont + "_imagem" + "\" role=\"stop\"/>\n"
                        + "		<linkParam name=\"delay\" value=\"" + aplicativo.getDuracao() + ".000\"/>\n"
                        + "	</link>\n";

            }

            cont++;
        }

        // This single settings node serves every link that binds programSettings. It must be
        // emitted exactly once, after the loop.
        medias += "	<media id=\"programSettings\" type=\"application/x-ginga-settings\">\n"
                + "		<property name=\"currentKeyMaster\" value=\"ixLua\"/>\n"
                + "	</media>\n";

        // These are fixed regions for the four coloured key buttons, stacked 5% apart at the top
        // right. Descriptors built from getCorInicioString() refer to them by id.
        regionBase += "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"3%\"  right=\"2.4%\" id=\"rgREDButton\" />\n";
        regionBase += "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"8%\"  right=\"2.4%\" id=\"rgBLUEButton\" />\n";
        regionBase += "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"13%\"  right=\"2.4%\" id=\"rgGREENButton\" />\n";
        regionBase += "		<region  width=\"29.5%\"   height=\"6.5%\" top=\"18%\"  right=\"2.4%\" id=\"rgYELLOWButton\" />\n";
        regionBase += "	</regionBase>\n";
        descriptorBase += "	</descriptorBase>\n";
        // The head must contain the regions, descriptors and connectors in that order before the
        // body. The medias are placed before the links.
        texto = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "\n<ncl id=\"newDocument1\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ncl.org.br/NCL3.0/EDTVProfile http://www.ncl.org.br/NCL3.0/profiles/NCL30EDTV.xsd\">\n"
                + "\n<head>\n";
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

    /*
     * Copia um arquivo para outra localização
     *
     * @param origem Arquivo origem que sera copiado
     *
     * @param destino Arquivo destino
     *
     * @param acrecimo Texto escrito no início do arquivo destino, se informado
     */
    public void copia(File origem, File destino, String acrecimo) throws Exception {
        // For a directory, each child is copied recursively under destino. The child's name is
        // re-encoded from UTF-8 bytes into ISO-8859-1 before it is used as the target name.
        if (origem.isDirectory()) {
            String[] arquivos = origem.list();
            for (int i = 0; i < arquivos.length; i++) {
                String nome = arquivos[i];
                File origemFilho = new File(origem.getAbsolutePath() + "/" + nome);
                
                byte[] utf8Bytes = origemFilho.getName().getBytes("UTF-8");
                
                String isoname = new String(utf8Bytes, "ISO-8859-1");                
                copia(origemFilho, new File(destino.getAbsolutePath() + "/" + isoname), null);

            }
        } else {
        	// When there is a header text, the file is copied as text so the header can be
        	// prepended. It is written as UTF-8, and each read chunk is decoded with the platform
        	// charset.
        	if(acrecimo != null && !acrecimo.trim().equals("")){
        		new File(destino.getParent()).mkdirs();
        		 FileInputStream in = new FileInputStream(origem);
        		 Writer out = new BufferedWriter(new OutputStreamWriter
                         (new FileOutputStream(destino), "UTF-8"));
        		 if(acrecimo != null){
        			 // This is the line "local objects = ..." that gera() passes for an
        			 // application's first Lua file.
        			 out.write(new String(acrecimo.getBytes()));
        		 }
        		 byte[] buff = new byte[1024];
        		 int lido = 0;
        		 // A chunk boundary can split a multi-byte character, because every chunk is
        		 // turned into a String on its own.
        		 while( (lido = in.read(buff)) > 0 ){
        			 out.write(new String(buff,0,lido));
        		 }
        		 out.flush();
        	     out.close();
        	     in.close(); 
        	}else{
        		// With no header, the file is copied byte for byte through channels using a 1 MB
        		// buffer.
        		new File(destino.getParent()).mkdirs();
	            FileInputStream inFile = new FileInputStream(origem);
	            FileOutputStream outFile = new FileOutputStream(destino);
	            FileChannel inChannel = inFile.getChannel();
	            FileChannel outChannel = outFile.getChannel();

	            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);

	            while (inChannel.read(buffer) != -1) {
	                // flip switches the buffer to draining what was just read. The inner loop is
	                // needed because a single write may not drain everything. clear makes the
	                // buffer ready for the next read.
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
    }

    /**
     * Writes the text as UTF-8, creating parent folders first. Any existing file is overwritten.
     */
    public void cria(File destino, String texto) throws Exception {

        new File(destino.getParent()).mkdirs();

        Writer out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(destino), "UTF-8"));
        out.write(texto);
        out.flush();
        out.close();

    }

    /*
     * Método para geração de um projeto de uma mídia
     *
     * @param projeto Objeto com os dados de um projeto
     *
     * @param pasta Pasta destino dos arquivos gerados
     *
     * @param preview Informa se esta gerando para preview ou não
     *
     * @return String vazia
     */
    @Override
    public String gerar(Projeto projeto, String pasta, boolean preview) throws Exception {

        // A project with applications can only be generated when its middleware list includes
        // Ginga-NCL. A project with no applications always passes.
        if (projeto.getAplicativos().size() > 0 && !projeto.getMiddleware().contains(GingaNCL.middleware)) {
            throw new Exception("Este projeto não tem aplicativos para serem gerados no padrão Ginga-NCL");
        } else {
            this.projeto = projeto;
        }

        this.applicationPath = new File(pasta);

        // A preview always forces HD. A normal run keeps the chosen resolution and only falls back
        // to HD when none is set. getArea and the pixel sizes depend on it.
        if (preview == false) {
            if (projeto.getResolucao() == null) {
                projeto.setResolucao(Resolucao.HD);
            }
            this.gera();
        } else {
            projeto.setResolucao(Resolucao.HD);
            this.gera();
        }
        return "";

    }

    public String gera() throws Exception {

    	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    DocumentBuilder builder = null;
    	
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			Logger.getLogger(GingaNCL.class.getName()).log(Level.SEVERE, null, ex);
		}
            
            // builder is null here if the configuration failed above.
            DOMImplementation impl = builder.getDOMImplementation();
        

            try {
                // Inserting the white pixel at index 0 makes gerarNCL treat it as the main video.
                // This changes the project's video list itself.
                if (!projeto.temVideoPrincipal()) {
                    projeto.getVideos().add(0, new Video());
                    projeto.getVideos().get(0).setArquivo(new File(GingaNCL.imagesPath + "whitepixel.png"));
                }

                this.applicationPath.mkdir();

                // Copia todos os vídeos para o diretório do projeto
                Iterator<Video> itVideos = projeto.getVideos().iterator();
                while (itVideos.hasNext()) {
                    Video video = itVideos.next();
                    // Media are copied under their bare names into the output folder. Name clashes
                    // overwrite each other.
                    this.copia(video.getArquivo(), new File(this.applicationPath.getAbsoluteFile() + "/" + video.getNome()), null);
                }

                // Copia todos os audios para o diretório do projeto
                Iterator<Audio> itAudios = projeto.getAudios().iterator();
                while (itAudios.hasNext()) {
                    Audio audio = itAudios.next();
                    this.copia(audio.getArquivo(), new File(this.applicationPath.getAbsoluteFile() + "/" + audio.getNome()), null);
                }

                // Copia todos as imagens para o diretório do projeto
                Iterator<Imagem> itImagens = projeto.getImagens().iterator();
                while (itImagens.hasNext()) {
                    Imagem imagem = itImagens.next();
                    this.copia(imagem.getArquivo(), new File(this.applicationPath.getAbsoluteFile() + "/" + imagem.getNome()), null);
                }           
                
                // Resetting here keeps the application prefixes aligned with the cont used in
                // gerarNCL.
                contAplicativos = 0;
                
                // Gera um Lua + Xml para cada aplicativo
                Iterator<Aplicativo> itAplicativos = projeto.getAplicativos().iterator();
                while (itAplicativos.hasNext()) {
                	  Aplicativo aplicativo = itAplicativos.next();
                    Document doc = impl.createDocument(null,null,null);
                       
                    // Each application gets a document whose root is "group". Group attributes
                    // become nested groups and the others become "object" elements.
                    Element group = doc.createElement("group");
                    doc.appendChild(group);
                    
                    Vector<AtributoAplicativo> atribs = new Vector<>();
                    Iterator<AtributoAplicativo> itAtributos = aplicativo.getAtributos().iterator();
                    while(itAtributos.hasNext()){
                       AtributoAplicativo atrib = itAtributos.next();
                       
                       if(atrib instanceof GrupoAtributoAplicativo){
                           Element elem = doc.createElement("group");
                           group.appendChild(elem);
                           elem.setAttribute("type",atrib.getType());
                           this.appendGrupo(aplicativo,(GrupoAtributoAplicativo) atrib, elem,doc);
                       }else{
                            Element elem = doc.createElement("object");
                            group.appendChild(elem);
                            elem.setAttribute("type",atrib.getType());
                           int w = 100;
                           int h = 100;
                           boolean regiao = false;
                            Iterator<Atributo> itPropriedades = atrib.getPropriedades().iterator();
                            while(itPropriedades.hasNext()){
                                Atributo prop = itPropriedades.next();
                               // A font value must contain ".ttf"; the attribute keeps only the
                               // part before it, matched case-insensitively. Without ".ttf",
                               // substring(0, -1) throws.
                               if(prop.getTipo().toLowerCase().equals("fonte")){
                            		   elem.setAttribute(prop.getType().toLowerCase(), prop.getValor().substring(0,prop.getValor().toLowerCase().indexOf(".ttf")));
                            	   }else{
                            		   elem.setAttribute(prop.getType(), prop.getValor());
                            	   }
                            	   
                               // Calcula o tamanho em pixels do objeto dentro da região do aplicativo
                               if(prop.getTipo().toLowerCase().equals("posicao")){
                                   String apr;
                                   String atr;
                                   StringTokenizer tokens;
                                   String tx;
                                   String ty;
                                   String tdx;
                                   String tdy;
                                   int apx;
                                   int apy;
                                   int apdx;
                                   int apdy;
                                   int atx;
                                   int aty;
                                   int atdx;
                                   int atdy;
                                   Image im = null;
                                   if(atrib.getTipo().toLowerCase().equals("imagem")){
                                       // Relative asset paths are resolved against the folder of
                                       // the application file.
                                       if(new File(atrib.getValor()).exists()){
                                           im = ImageIO.read(new File(atrib.getValor()));
                                       }else {
                                           im = ImageIO.read(new File(aplicativo.getArquivo().getParent() + "/" + atrib.getValor()));
                                       }
                                   }
                                   // Both areas are turned into percentages: the application's
                                   // area relative to the screen, and the object's area relative
                                   // to the application.
                                   apr = getArea(aplicativo.getRegiao(),null);
                                   
                                   tokens = new StringTokenizer(apr,",");
                                   tx = tokens.nextToken();
                                   ty = tokens.nextToken();
                                   tdx = tokens.nextToken();
                                   tdy = tokens.nextToken();
                                   apx = Integer.parseInt(tx);
                                   apy = Integer.parseInt(ty);
                                   apdx = Integer.parseInt(tdx);
                                   apdy = Integer.parseInt(tdy);
                                   
                                   atr = getArea(prop.getValor(),im);
                                   
                                   tokens = new StringTokenizer(atr,",");
                                   tx = tokens.nextToken();
                                   ty = tokens.nextToken();
                                   tdx = tokens.nextToken();
                                   tdy = tokens.nextToken();
                                   atx = Integer.parseInt(tx);
                                   aty = Integer.parseInt(ty);
                                   atdx = Integer.parseInt(tdx);
                                   atdy = Integer.parseInt(tdy);
                                   
                                      // The pixel size is the object percentage times the
                                      // application's pixel size. For example, on a 1280 wide
                                      // screen, an application width of 50% gives 640 px, and an
                                      // object width of 25% gives 160 px. Integer division
                                      // truncates every step.
                                      apdx = (int) projeto.getResolucao().getWidth() * apdx/100;
                                      w    = (int) atdx * apdx/100;
                                      apdy = (int) projeto.getResolucao().getHeight() * apdy/100;
                                      h    = (int) atdy * apdy/100;
                                      regiao = true;
                                 }
                               
                            }
                            if (atrib.getTipo().toLowerCase().equals("arquivo") || (atrib.getTipo().toLowerCase().equals("imagem"))) {
                                String nomeArq = atrib.getValor();
                                String srcPath;
                                String dstPath;

                                if (nomeArq.lastIndexOf("/") > -1 ) {
                                    nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                                }
                                if(nomeArq.lastIndexOf("\\") > -1 ){
                                    nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                                }
                                // If the value is not an existing path, it is resolved against the
                                // application file's folder. The destination name is the same
                                // either way.
                                if (new File(atrib.getValor()).exists()) {
                                    srcPath = atrib.getValor();
                                    dstPath = this.applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                                } else {
                                    srcPath = aplicativo.getArquivo().getParent() + "/" + atrib.getValor();
                                    dstPath = this.applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                                }
                                if(regiao){
                                    criaImagemRedimensionada(srcPath, dstPath, w, h);
                                }else{
                                    this.copia(new File(srcPath), new File(dstPath),null);
                                }
                                
                                elem.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                                // The counter is incremented only here, after the name has been
                                // used for both the copy and the element text.
                                contFiles++;

                            } else if (atrib.getTipo().toLowerCase().equals("fonte")) {
                                elem.setTextContent(atrib.getValor().substring(0,atrib.getValor().toLowerCase().indexOf(".ttf")));
                            } else {
                                elem.setTextContent(atrib.getValor());
                            }
                       }
                     
                      
                    }
                    Source domSource = new DOMSource(doc);
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();

                    // The XML declaration is omitted, and the output is UTF-8 indented by 4
                    // spaces. The result is saved as <index>_objects.xml.
                    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                    StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);

                    transformer.transform(domSource, sr);

                    String strObjects = sw.toString();
                    String arqObjects = contAplicativos + "_objects.xml";
                    
                    this.cria(new File(this.applicationPath.getAbsoluteFile() + "/" + arqObjects), strObjects);
                    // Only the first Lua file receives this line as a header, so the Lua code can
                    // find its own objects file.
                    arqObjects="local objects = \"" + arqObjects + "\"";
                    
                    //Copia os arquivos do aplicativo para o diretório do projeto	
                    
                    for (int i = 0; i < aplicativo.getArquivosAplicacao().size(); i++) {
                    	AtributoArquivo app = aplicativo.getArquivosAplicacao().get(i);
                        String destArqLua = app.getNome();
                        
                        System.out.println("1-" + destArqLua );
                        if(destArqLua.lastIndexOf("/") >= 0){
                            destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
                        }
                        if(destArqLua.lastIndexOf("\\") >= 0){
                            destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
                        }
                         System.out.println("2-" + destArqLua);
                        // Files with no middleware listed, or with Ginga-NCL listed, are copied.
                        // The path is resolved two levels above the application file.
                        if (app.getMiddleware().size() == 0 || app.getMiddleware().contains(GingaNCL.middleware)) {
                            if (i == 0) {
                                // Only the first file gets the "<index>_" prefix, and gerarNCL
                                // uses that name as the media src. The other files keep their bare
                                // names.
                                this.copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(this.applicationPath.getAbsoluteFile() + "/" + (i == 0 ? contAplicativos + "_" : "") + destArqLua), arqObjects);
                            } else {
                            this.copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()), new File(this.applicationPath.getAbsoluteFile() + "/" + (i == 0 ? contAplicativos + "_" : "") + destArqLua),null);
                            }
                        }
                    }
                    // This must be incremented after all of the application's files are copied,
                    // because they all use the current index.
                    contAplicativos++;

                }
                // main.ncl is written last, after the white pixel insertion and the copies, so the
                // NCL sees the final video list.
                this.cria(new File(this.applicationPath.getAbsoluteFile() + "/" + "main" + ".ncl"), gerarNCL(projeto, this.applicationPath));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return "";

    }
    
    /**
     * This recursively mirrors a group attribute. Each value vector is one set of child
     * attributes, all added under the same parent element.
     */
    public void appendGrupo( Aplicativo aplic, GrupoAtributoAplicativo grupo, Element pai, Document doc) throws Exception{
         Iterator<Vector<AtributoAplicativo>> itValores = grupo.getValores().iterator();
         while(itValores.hasNext()){
             Vector<AtributoAplicativo> atribs2 = itValores.next();
             Iterator<AtributoAplicativo> itAtribs =  atribs2.iterator();
             while(itAtribs.hasNext()){
                AtributoAplicativo atrib = itAtribs.next();
                if(atrib instanceof GrupoAtributoAplicativo){
                      Element aux = doc.createElement("group");
                      pai.appendChild(aux);
                      aux.setAttribute("type",atrib.getType());
                      this.appendGrupo(aplic, (GrupoAtributoAplicativo) atrib, aux, doc);
                 }else{
                      Element aux = doc.createElement("object");
                      pai.appendChild(aux);
                      aux.setAttribute("type",atrib.getType());
                       int w = 100;
                       int h = 100;
                       boolean regiao = false;
                      // Percorre as propriedades do atributo
                     Iterator<Atributo> itPropriedades = atrib.getPropriedades().iterator();
                     while(itPropriedades.hasNext()){
                         Atributo prop = itPropriedades.next();
                         if(prop.getTipo().toLowerCase().equals("fonte")){
                            	 aux.setAttribute(prop.getType().toLowerCase(), prop.getValor().substring(0,prop.getValor().toLowerCase().indexOf(".ttf")));
                         }else{
                            	 // Unlike gera(), non-font property names are lowercased here too.
                            	 aux.setAttribute(prop.getType().toLowerCase(), prop.getValor());
                         }
                            	 
                        if(prop.getTipo().toLowerCase().equals("posicao")){
                                   String apr;
                                   String atr;
                                   StringTokenizer tokens;
                                   String tx;
                                   String ty;
                                   String tdx;
                                   String tdy;
                                   int apx;
                                   int apy;
                                   int apdx;
                                   int apdy;
                                   int atx;
                                   int aty;
                                   int atdx;
                                   int atdy;
                                   Image im = null;
                                   if(atrib.getTipo().toLowerCase().equals("imagem")){
                                       if(new File(atrib.getValor()).exists()){
                                           im = ImageIO.read(new File(atrib.getValor()));
                                       }else {
                                           im = ImageIO.read(new File(aplic.getArquivo().getParent() + "/" + atrib.getValor()));
                                       }
                                   }
                                   apr = getArea(aplic.getRegiao(),null);
                                   
                                   tokens = new StringTokenizer(apr,",");
                                   tx = tokens.nextToken();
                                   ty = tokens.nextToken();
                                   tdx = tokens.nextToken();
                                   tdy = tokens.nextToken();
                                   apx = Integer.parseInt(tx);
                                   apy = Integer.parseInt(ty);
                                   apdx = Integer.parseInt(tdx);
                                   apdy = Integer.parseInt(tdy);
                                   
                                   atr = getArea(prop.getValor(),im);
                                   
                                   tokens = new StringTokenizer(atr,",");
                                   tx = tokens.nextToken();
                                   ty = tokens.nextToken();
                                   tdx = tokens.nextToken();
                                   tdy = tokens.nextToken();
                                   atx = Integer.parseInt(tx);
                                   aty = Integer.parseInt(ty);
                                   atdx = Integer.parseInt(tdx);
                                   atdy = Integer.parseInt(tdy);
                                   
                                      // This uses the same arithmetic as in gera(): pixels =
                                      // object % times application pixels / 100.
                                      apdx = (int) projeto.getResolucao().getWidth() * apdx/100;
                                      w    = (int) atdx * apdx/100;
                                      apdy = (int) projeto.getResolucao().getHeight() * apdy/100;
                                      h    = (int) atdy * apdy/100;
                                      regiao = true;
                                 }
                     }

                       if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {
                            String nomeArq = atrib.getValor();
                            String srcPath;
                            String dstPath;

                            if (nomeArq.lastIndexOf("/") > -1 ) {
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                            }
                            if(nomeArq.lastIndexOf("\\") > -1 ){
                                nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                            }
                              if (new File(atrib.getValor()).exists()) {
                                  srcPath = atrib.getValor();
                                  dstPath = this.applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                              } else {
                                  srcPath = aplic.getArquivo().getParent() + "/" + atrib.getValor();
                                  dstPath = this.applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                              }

                              if(regiao){
                                  criaImagemRedimensionada(srcPath, dstPath, w, h);
                              }else{
                                  this.copia(new File(srcPath), new File(dstPath),null);
                              }
                             
                             aux.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                     } else if (atrib.getTipo().toLowerCase().equals("fonte")) {
                         aux.setTextContent(atrib.getValor().substring(0,atrib.getValor().toLowerCase().indexOf(".ttf")));
                     } else {
                          aux.setTextContent(atrib.getValor());
                     }
                  }
             }
         }
    }
    /**
     * Stretches the image to exactly w by h pixels, without an alpha channel. The output format is
     * taken from the source extension, so "a.png" is written as PNG.
     */
    private void criaImagemRedimensionada(String src, String dst, int w, int h) {
        try {
            BufferedImage imagem;
            imagem = ImageIO.read(new File(src));
            BufferedImage novaImagem = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = novaImagem.createGraphics();
            graphics.drawImage(imagem, 0, 0, w, h, null);
            // If the source cannot be read, read returns null and drawImage receives null. I/O
            // errors are only printed.
            ImageIO.write(novaImagem, src.substring(src.lastIndexOf('.') + 1), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // Converte a área "x,y,largura,altura" para percentuais da resolução do projeto
    public String getArea(String area, Image im){
        // The input must be "x,y,width,height". Each part can be a percentage such as "50%", an
        // integer pixel value, or a keyword. The result holds whole-number percentages.
        StringTokenizer tokens = new StringTokenizer(area, ",");
        
        String tx = tokens.nextToken();
        String ty = tokens.nextToken();
        String tdx = tokens.nextToken();
        String tdy = tokens.nextToken();
        String rlargura;
        String raltura;
        String rx;
        String ry;
        
        // Width and height are computed first because the "center", "right" and "bottom" positions
        // need them.
        if (tdx.indexOf("%")>=0){
        	rlargura = tdx.replaceAll("%", "");
        }else{
        	if(isInteger(tdx)){
        	 // Pixels are converted to a percentage of the resolution and truncated. For example,
        	 // 640 on a 1280 width gives 50.
        	 rlargura = new Integer((int) ((new Double(tdx).doubleValue() * 100) /  projeto.getResolucao().getWidth())).toString();
        	}else{
        		// A non-numeric size takes the image's own size when an image is given, and 0
        		// otherwise.
        		if(im != null){
        			rlargura = new Integer((int) ((new Integer(im.getWidth(null)).doubleValue() * 100) /  projeto.getResolucao().getWidth())).toString();
        		}else{
        			rlargura = "0";
        		}
        	}
        }
        
        if (tdy.indexOf("%")>=0){
        	raltura = tdy.replaceAll("%", "");
        }else{
        	if(isInteger(tdy)){
        	raltura = new Integer((int) ((new Double(tdy).doubleValue() * 100) /  projeto.getResolucao().getHeight())).toString();
        	}else{
        		if(im != null){
        			raltura = new Integer((int) ((new Integer(im.getHeight(null)).doubleValue() * 100) /  projeto.getResolucao().getHeight())).toString();
        		}else{
        			raltura = "0";
        		}
        	}	
        }
        if (tx.indexOf("%")>=0){
        	rx = tx.replaceAll("%", "");
        }else{
        	if(isInteger(tx)){
        		rx = new Integer((int) ((new Double(tx).doubleValue() * 100) /  projeto.getResolucao().getWidth())).toString();
        	}else{
        		if(tx.toLowerCase().equals("center")){
        			// Centring subtracts half the size from 50. A width of 20% gives x = 40.
        			rx = new Integer(50 - (Integer.parseInt(rlargura)/2)).toString();
        		}else if(tx.toLowerCase().equals("right")){
        			// Right alignment gives 100 minus the width. A width of 30% gives 70.
        			rx = new Integer((100 - Integer.parseInt(rlargura))).toString();
        		}else{
        			// Any other keyword, such as "left", gives 0.
        			rx = "0";
        		}
        	}	
        }
        
        if (ty.indexOf("%")>=0){
        	ry = ty.replaceAll("%", "");
        }else{
        	if(isInteger(ty)){
        		ry = new Integer((int) ((new Double(ty).doubleValue() * 100) /  projeto.getResolucao().getHeight())).toString();
        	}else{
        		if(ty.toLowerCase().equals("center")){
        			ry = new Integer(50 - (Integer.parseInt(raltura)/2)).toString();
        		}else if(ty.toLowerCase().equals("bottom")){
        			ry = new Integer((100 - Integer.parseInt(raltura))).toString();
        		}else{
        			ry = "0";
        		}
        	}	
        }
        // A percentage token keeps any decimals it had, while computed values are always whole
        // numbers.
        return (rx + "," + ry + "," + rlargura + "," + raltura);
    }
    
    /**
     * True only for text that Integer.parseInt accepts. Decimals, null and values past the int
     * range give false.
     */
    public boolean isInteger(String s) {
    	try { 
    		Integer.parseInt(s); 
    	} catch(Exception e) { 
    		return false; 
    	}
    	// only got here if we didn't return false
   	return true; 
    }
}
