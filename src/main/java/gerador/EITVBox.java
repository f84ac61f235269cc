/*
 * Packages the first application of a project as a Ginga-NCL application in an output folder.
 * gerar checks the project's middleware and stores the project and folder. It then either shows a
 * modal dialog, whose radio buttons call setResolution and whose confirm button calls gera, or,
 * for a preview, sets HD and calls gera at once. gera turns the application's attributes into an
 * XML tree of group and object elements, recursing through appendGrupo, and copies or rescales
 * each referenced file under a numbered name; it then writes that tree as an objects file, copies
 * the application's own files and writes main.ncl from gerarNCL. The resWidth and resHeight fields
 * set by setResolution drive getArea's pixel-to-percent conversion and the image scaling, so
 * setResolution must run before gera.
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
import renrarex.componentes.Gerador;
import renrarex.componentes.GrupoAtributoAplicativo;
import renrarex.componentes.Projeto;

/**
 * Keeps per-run state in fields: gerar replaces projeto and applicationPath on each call, while
 * contAplicativos and contFiles are only ever incremented, so file name prefixes keep growing
 * across runs on the same instance.
 */
public class EITVBox implements Gerador {

    /**
     * Target screen sizes in pixels, one width and height pair per resolution code below;
     * setResolution copies one pair into resWidth and resHeight.
     */
    public final static int SDW = 640;
    public final static int SDH = 480;
    public final static int DVW = 720;
    public final static int DVH = 480;
    public final static int PALW = 768;
    public final static int PALH = 576;
    public final static int HDW = 1280;
    public final static int HDH = 720;
    public final static int FHDW = 1920;
    public final static int FHDH = 1080;
    /**
     * Resolution codes accepted by setResolution; SelectResolution maps its radio buttons to
     * these.
     */
    public final static int SD = 1;
    public final static int DV = 2;
    public final static int PAL = 3;
    public final static int HD = 4;
    public final static int FHD = 5;
    /**
     * Matched with contains against the middleware of the project and of each application file to
     * decide what belongs to this target.
     */
    public final static String middleware = "Ginga-NCL";
    public final static String imagesPath = "modelos/Imagens/";
    /**
     * Output folder for the current run, set by gerar; gera creates only its last level with
     * mkdir.
     */
    private File applicationPath;//Variavel que mostra qual  pasta esta sendo gerada
    /**
     * Numeric prefix for generated file names; gera increments it once per run after all files are
     * written, so one run uses one value throughout.
     */
    private int contAplicativos = 0;
    /**
     * Current target size in pixels; it starts at the SD pair, matching the SD button that
     * SelectResolution preselects without firing an event.
     */
    private int resWidth = 640;
    private int resHeight = 480;
    /**
     * Last code passed to setResolution; the sizing code reads only resWidth and resHeight.
     */
    private int resolution = SD;
    /**
     * Project being generated, set by gerar and read by gera, which uses only the first entry of
     * its application list.
     */
    private Projeto projeto;

    /**
     * Renders the text s with a one-pixel black outline and a white-to-light-blue gradient fill,
     * right-aligned against image, into a 23-pixel-high transparent PNG written to the path str.
     * IO errors are logged, not thrown.
     */
    public void geraImage(String s, String str, Image image) {
        try {

            // Starting canvas width; the canvas is rebuilt wider below when the text plus the
            // image do not fit.
            int imgwhidth = 189;    //length of my watermark shadow
            // TYPE_INT_ARGB keeps the background transparent around the text and image.
            BufferedImage bufferedImage = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bufferedImage.createGraphics();
            Font f = new Font("Verdana", Font.BOLD, 12);
            g.setFont(f);

            FontMetrics fm = g.getFontMetrics();
            int smgwidth = fm.stringWidth(s);
            int smgheight = fm.getAscent();



            // Example: text 150 wide and an image 50 wide need 200, more than 189, so the canvas
            // becomes 205 and the text starts at x = 205 - 50 - 150 = 5. The Graphics2D and font
            // must be set again because the old ones draw into the discarded image.
            if (smgwidth + image.getWidth(null) > imgwhidth) {
                imgwhidth = smgwidth + image.getWidth(null) + 5;
                bufferedImage = new BufferedImage(imgwhidth, 23, BufferedImage.TYPE_INT_ARGB);
                g = bufferedImage.createGraphics();
                g.setFont(f);

            }

            // The text is drawn four times, offset by one pixel diagonally, in black to form an
            // outline; the baseline sits at 11 plus a quarter of the ascent, near the middle of
            // the 23-pixel height.
            g.setColor(Color.BLACK);
            g.drawString(s, imgwhidth - image.getWidth(null) - smgwidth - 1, 11 + smgheight / 4 - 1);
            g.drawString(s, imgwhidth - image.getWidth(null) - smgwidth - 1, 11 + smgheight / 4 + 1);
            g.drawString(s, imgwhidth - image.getWidth(null) - smgwidth + 1, 11 + smgheight / 4 + 1);
            g.drawString(s, imgwhidth - image.getWidth(null) - smgwidth + 1, 11 + smgheight / 4 - 1);

            // The gradient runs from the top-left to the bottom-right corner of the whole canvas,
            // so its colors span the canvas width rather than just the text.
            g.setPaint(new GradientPaint(0f, 0f, Color.WHITE, imgwhidth, 23, new Color(170, 222, 234)));

            // The fill is drawn last and unshifted so it sits inside the black outline.
            g.drawString(s, imgwhidth - image.getWidth(null) - smgwidth, 11 + smgheight / 4);
            // The image is drawn flush with the right edge and top-aligned; any part taller than
            // 23 pixels falls outside the canvas.
            g.drawImage(image, imgwhidth - image.getWidth(null), 0, null);
            // PNG keeps the transparency; an existing file at str is replaced.
            ImageIO.write(bufferedImage, "PNG", new File(str));
        } catch (IOException ex) {
            Logger.getLogger(EITVBox.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Builds the text of main.ncl for the first application: one region from its region string, a
     * button descriptor, the application descriptor with focus index ixLua, a port to the Lua
     * media and a settings media that hands key focus to ixLua.
     */
    public String gerarNCL(Projeto projeto, File pasta) {
        // The main video slot is at index 0 only when the project has a main video, as in GingaNCL.
        if (projeto.temVideoPrincipal() && projeto.getVideos().get(0) == null) {
            projeto.getVideos().remove(0);
        }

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
                "		<causalConnector id=\"connectorStopDelay\">\n" +
                "			<simpleCondition role=\"onBegin\"/>\n" +
                "			<simpleAction delay=\"$delay\" role=\"stop\"/>\n" +
                "			<connectorParam name=\"delay\"/>\n" +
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
                "	</connectorBase>";

        String texto = "";
        String regionBase = "	<regionBase>\n";
        String descriptorBase = "	<descriptorBase>\n";
        String medias = "";
        String links = "";

        int cont = 0;
        String videoPrincipal = "";

        //Região da aplicacao
        Aplicativo aplicativo = projeto.getAplicativos().firstElement();
        // The region string is read as left,top,width,height with the values copied as written,
        // not converted by getArea; fewer than four comma-separated tokens makes nextToken throw
        // NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(aplicativo.getRegiao(), ",");
        // The region id is the application name with spaces replaced by underscores, the same form
        // the descriptor and media use, so their references line up.
        regionBase += "		<region left=\"" + tokenizer.nextToken() + "" +
                "\" top=\"" + tokenizer.nextToken() + "\" " +
                " width=\"" + tokenizer.nextToken() + "\" " +
                "height=\"" + tokenizer.nextToken() + "\" " +
                "id=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\" />\n";


        // Stays empty when no application file lists Ginga-NCL, in which case the media src
        // becomes just "0_".
        String destArqLua = "";
        //Fim da regiao

        //Descritor do botão
        descriptorBase += "		<descriptor id=\"Desc" + cont +
                "_imagem" + "\" region=\"rg" +
                aplicativo.getCorInicioString() + "Button" + "\"/>\n";
        //Fim do descritor do botão

        //Descritor da aplicação

        descriptorBase += "		<descriptor  focusIndex=\"ixLua\"  id=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") +
                "\" region=\"" + aplicativo.getNome().replaceAll(" ", "_") + "\">\n" +
                "			<descriptorParam name=\"transparency\" value=\"15%\"/>\n" +
                "		</descriptor>\n";
        //Fim do descritor da aplicação

        //Criação da mídia da aplicação
        Iterator<AtributoArquivo> itArquivos = aplicativo.getArquivosAplicacao().iterator();
        // Picks the first application file whose middleware list contains Ginga-NCL; gera's copy
        // loop makes the same choice, so both agree on the file name.
        while (itArquivos.hasNext()) {
            AtributoArquivo arquivo = itArquivos.next();
            if (arquivo.getMiddleware().contains(middleware)) {
                destArqLua = arquivo.getNome();
                break;
            }
        }
        System.out.println("1-" + destArqLua);
        // Reduces the path to its base name by cutting at the last slash of either kind, e.g.
        // "lua\app/main.lua" gives "main.lua".
        if (destArqLua.lastIndexOf("/") >= 0) {
            destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
        }
        if (destArqLua.lastIndexOf("\\") >= 0) {
            destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
        }
        System.out.println("2-" + destArqLua);
        // The port starts the Lua media when the document starts.
        medias += "	<port component=\"Media_Principal\" id=\"port\"/>\n\n";
        // The "0_" prefix comes from cont, which is always 0 here. It must match the name that
        // gera() gives the first Ginga-NCL file.
        medias += "	<media descriptor=\"Desc_" + aplicativo.getNome().replaceAll(" ", "_") +
                "\" id=\"Media_Principal\" src=\"" +
                cont + "_" +
                destArqLua + "\" type=\"application/x-ginga-NCLua\"/>\n";
        // Setting currentKeyMaster to ixLua gives key focus to the descriptor declared with
        // focusIndex ixLua, so the Lua application receives the remote-control keys.
        medias += "	<media id=\"programSettings\" type=\"application/x-ginga-settings\">\n" +
                "		<property name=\"currentKeyMaster\" value=\"ixLua\"/>\n" +
                "	</media>\n";



        regionBase += "	</regionBase>\n";
        descriptorBase += "	</descriptorBase>\n";
        // Assembles head then body; regionBase and descriptorBase were closed above, so each is
        // appended as a complete element.
        texto = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<ncl id=\"newDocument1\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ncl.org.br/NCL3.0/EDTVProfile http://www.ncl.org.br/NCL3.0/profiles/NCL30EDTV.xsd\">\n";
        texto += "\n<head>\n";
        texto += regionBase;
        texto += descriptorBase;
        texto += "</head>\n\n";
        texto += "<body>\n";
        texto += medias;
        texto += links;
        texto += "</body>\n</ncl>";
        return texto;
    }

    /**
     * Copies a file, or a directory tree recursively, to destino, creating missing parent folders.
     * With a non-blank acrecimo a single file is re-encoded from UTF-8 to ISO-8859-15 with
     * acrecimo written first; otherwise the bytes are copied unchanged.
     */
    public void copia(File origem, File destino, String acrecimo) throws Exception {
        if (origem.isDirectory()) {
            String[] arquivos = origem.list();
            // Children are copied with a null acrecimo, so a directory copy never gets a prefix or
            // re-encoding.
            for (int i = 0; i < arquivos.length; i++) {
                String nome = arquivos[i];
                File origem1 = new File(origem.getAbsolutePath() + "/" + nome);
                copia(origem1, new File(destino.getAbsolutePath() + "/" + origem1.getName()), null);
            }
        } else {
            // A blank prefix such as "  " takes the byte copy path, not the text path.
            if (acrecimo != null && !acrecimo.trim().equals("")) {
                new File(destino.getParent()).mkdirs();
                Reader in = new InputStreamReader(new FileInputStream(origem), "UTF-8");
                // Characters that ISO-8859-15 cannot encode are replaced with '?' by the writer.
                Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), "ISO-8859-15"));
                if (acrecimo != null) {
                    out.write(acrecimo);
                }
                char[] buff = new char[1024];
                int lido = 0;
                while ((lido = in.read(buff)) > 0) {
                    out.write(buff, 0, lido);//escreve somente os bytes lidos
                }
                out.flush();
                out.close();
                in.close();
            } else {
                new File(destino.getParent()).mkdirs();
                FileInputStream inFile = new FileInputStream(origem);
                FileOutputStream outFile = new FileOutputStream(destino);
                FileChannel inChannel = inFile.getChannel();
                FileChannel outChannel = outFile.getChannel();
                // A 1 MiB buffer is filled per read; flip switches it to draining and clear resets
                // it for the next fill.
                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);

                while (inChannel.read(buffer) != -1) {
                    buffer.flip();

                    // A channel write may take fewer bytes than remain, so it loops until the
                    // buffer is empty.
                    while (buffer.hasRemaining()) {
                        outChannel.write(buffer);
                    }

                    buffer.clear(); // Prepare for the next iteration
                }
                inChannel.close();
                outChannel.close();
            }
        }
    }

    /**
     * Writes texto to destino in the charset named by encode.toString(), replacing an existing
     * file and creating missing parent folders.
     */
    public void criaArquivoTexto(File destino, String texto, FileEncoding encode) throws Exception {
        new File(destino.getParent()).mkdirs();//Cria a pasta destino, se necessario
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destino), encode.toString()));
        out.write(texto);
        out.flush();
        out.close();
    }

    /*
     * Inicia a geracao da aplicacao 
     */
    @Override
    public String gerar(Projeto projeto, String pasta, boolean preview) throws Exception {
        // A project with applications but without Ginga-NCL among its middleware is rejected
        // before any field changes.
        if (projeto.getAplicativos().size() > 0 && !projeto.getMiddleware().contains(EITVBox.middleware)) {
            throw new Exception("Este projeto n\u00e3o tem aplicativos para serem gerados no padr\u00e3o " + middleware);
        }
        this.projeto = projeto;
        this.applicationPath = new File(pasta);
        // Outside preview the resolution comes from the user; the confirm button runs gera, so
        // errors from gera are shown in a message box and not thrown to this caller.
        if (!preview) {
            synchronized (this) {
                SelectResolution selecao = new SelectResolution(RenraRexApp.getApplication().getMainFrame(), this);
                selecao.pack();
                selecao.setVisible(true);
            }
        } else {
            // Preview always renders for 1280x720 without asking.
            this.setResolution(HD);
            this.gera();
        }

        // Returns an empty string on every path; the result is only the files written.
        return "";
    }

    /**
     * Runs one generation of projeto's first application into applicationPath at the current
     * resWidth and resHeight; gerar must have set projeto and applicationPath first. Any exception
     * is printed and rethrown.
     */
    public String gera() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(EITVBox.class.getName()).log(Level.SEVERE, null, ex);
        }
        DOMImplementation impl = builder.getDOMImplementation();
        try {
            // mkdir creates only the last folder; the writers below create missing parents
            // themselves.
            applicationPath.mkdir();
            Aplicativo aplicativo = projeto.getAplicativos().firstElement();//Pega o primeiro aplicativo dentro do meu vetor de aplicativos.
            // A document with no root yet; the group element appended next becomes the root of the
            // objects file.
            Document doc = impl.createDocument(null, null, null);
            Element group = doc.createElement("group");
            doc.appendChild(group);
            Vector<GrupoAtributoAplicativo> atrs = new Vector<GrupoAtributoAplicativo>();
            Iterator<AtributoAplicativo> itAtributos = aplicativo.getAtributos().iterator();
            // The transform, objects file and application file copy follow this loop, so they
            // also run for an application with no attributes.
            while (itAtributos.hasNext()) {
                AtributoAplicativo atrib = itAtributos.next();
                // Group attributes become nested group elements whose contents appendGrupo fills
                // with the same object logic as the else branch.
                if (atrib instanceof GrupoAtributoAplicativo) {
                    Element sub = doc.createElement("group");
                    group.appendChild(sub);
                    sub.setAttribute("type", atrib.getType());
                    appendGrupo(aplicativo, (GrupoAtributoAplicativo) atrib, sub, doc);

                } else {
                    // Other attributes become object elements whose attributes are the properties
                    // and whose text is the value or the generated file name.
                    Element elem = doc.createElement("object");
                    group.appendChild(elem);
                    elem.setAttribute("type", atrib.getType());

                    // These defaults never reach the scaling, because regiao turns true only in
                    // the branch that also sets w and h.
                    int w = 100;
                    int h = 100;
                    boolean regiao = false;
                    Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                    while (itp.hasNext()) {
                        Atributo prop = itp.next();
                        // Font properties keep only the name before ".ttf"; a value with no
                        // ".ttf" is kept whole.
                        if (prop.getTipo().toLowerCase().equals("fonte")) {
                            elem.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        } else {
                            // Unlike appendGrupo, non-font property names keep their case at this
                            // top level.
                            elem.setAttribute(prop.getType(), prop.getValor());
                        }

                        // A posicao property makes the object's file be scaled instead of copied;
                        // its size is a percentage of the application's region, which is itself a
                        // percentage of the screen.
                        if (prop.getTipo().toLowerCase().equals("posicao")) {



                            // When the attribute is an image, getArea can take its pixel size for
                            // a width or height that is neither a percentage nor a pixel count.
                            Image im = null;
                            if (atrib.getTipo().toLowerCase().equals("imagem")) {
                                // The path is tried as given first, then relative to the
                                // application file's folder.
                                if (new File(atrib.getValor()).exists()) {
                                    im = ImageIO.read(new File(atrib.getValor()));
                                } else {
                                    im = ImageIO.read(new File(aplicativo.getArquivo().getParent() + "/" + atrib.getValor()));
                                }
                            }
                            int apx;
                            int apy;
                            int apdx;
                            int apdy;
                            // Converts the application's region to whole percentages of the
                            // screen.
                            String apr = getArea(aplicativo.getRegiao(), null);
                            StringTokenizer tokenizer = new StringTokenizer(apr, ",");
                            String tx = tokenizer.nextToken();
                            String ty = tokenizer.nextToken();
                            String tdx = tokenizer.nextToken();
                            String tdy = tokenizer.nextToken();
                            apx = Integer.parseInt(tx);
                            apy = Integer.parseInt(ty);
                            apdx = Integer.parseInt(tdx);
                            apdy = Integer.parseInt(tdy);

                            String atr = getArea(prop.getValor(), im);
                            tokenizer = new StringTokenizer(atr, ",");
                            tx = tokenizer.nextToken();
                            ty = tokenizer.nextToken();
                            tdx = tokenizer.nextToken();
                            tdy = tokenizer.nextToken();
                            int atx = Integer.parseInt(tx);
                            int aty = Integer.parseInt(ty);
                            int atdx = Integer.parseInt(tdx);
                            int atdy = Integer.parseInt(tdy);
                            // Example at SD 640x480: an application width of 50% gives 320 pixels
                            // and an attribute width of 25% gives w = 80. A pixel width of 160
                            // first becomes 25% of the screen in getArea and then also gives w =
                            // 80, since that percentage is applied to the region. Integer division
                            // truncates each step.
                            apdx = (resWidth * apdx) / 100;
                            w = (atdx * apdx) / 100;
                            apdy = (resHeight * apdy) / 100;
                            h = (atdy * apdy) / 100;
                            regiao = true;
                        }

                    }//fim do loop de propriedades

                    // Only arquivo and imagem attributes name a file; it is looked up as given
                    // first, then relative to the application file's folder.
                    if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {
                        String nomeArq = atrib.getValor();
                        if (nomeArq.lastIndexOf("/") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                        }
                        if (nomeArq.lastIndexOf("\\") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                        }
                        String srcPath = null;
                        String dstPath = null;
                        if (new File(atrib.getValor()).exists()) {
                            srcPath = atrib.getValor();
                            // The name joins contAplicativos and contFiles as text, e.g. 0 and 3
                            // with "img/logo.png" give "03_logo.png"; the object's text content
                            // below is set to the same name.
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        } else {
                            srcPath = aplicativo.getArquivo().getParent() + "/" + atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        }

                        // With a position the file is decoded and rescaled to w by h; otherwise it
                        // is copied byte for byte.
                        if (regiao) {
                            criaImagemRedimensionada(srcPath, dstPath, w, h);
                        } else {
                            copia(new File(srcPath), new File(dstPath), null);
                        }

                        elem.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                        // contFiles is a field shared with appendGrupo, so numbering continues
                        // through nested groups and no number repeats within an instance.
                        contFiles++;
                    } else {
                        // Font values lose ".ttf" and anything after it, e.g. "Arial.ttf" becomes
                        // "Arial".
                        if (atrib.getTipo().toLowerCase().equals("fonte")) {
                            elem.setTextContent(atrib.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        } else {
                            elem.setTextContent(atrib.getValor());
                        }

                    }
                }//final do else do gupoAtributoAplicativo
            }
                //gera o XML
                DOMSource domSource = new DOMSource(doc);
                // Serializes without an XML declaration, indented by four spaces through the
                // xml.apache.org indent-amount property, and with ISO-8859-15 as the output
                // encoding, the same encoding criaArquivoTexto uses below.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-15");
                transformer.setOutputProperty(
                        "{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                transformer.transform(domSource, sr);
                String strObjects = sw.toString();
                // Named "<contAplicativos>_objects.xml", e.g. "0_objects.xml" on the first run of
                // an instance.
                String arqObjects = contAplicativos + "_objects.xml";
                criaArquivoTexto(new File(applicationPath.getAbsoluteFile() + "/" + arqObjects), strObjects, FileEncoding.ISO8859);
                // Rewritten into a Lua statement, e.g. local objects = "0_objects.xml", which
                // copia writes at the start of the main Ginga-NCL file.
                arqObjects = "local objects = \"" + arqObjects + "\"";

                //Faz a copia de todos os arquivos da aplicacao.
                boolean principal = true;
                for (int i = 0; i < aplicativo.getArquivosAplicacao().size(); i++) {
                    AtributoArquivo app = aplicativo.getArquivosAplicacao().get(i);
                    String destArqLua = app.getNome();
                    System.out.println("1-" + destArqLua);
                    if (destArqLua.lastIndexOf("/") >= 0) {
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("/") + 1);
                    }
                    if (destArqLua.lastIndexOf("\\") >= 0) {
                        destArqLua = destArqLua.substring(destArqLua.lastIndexOf("\\") + 1);
                    }
                    System.out.println("2-" + destArqLua);
                    // A file with no middleware list is copied for every target. Only the first file
                    // that targets Ginga-NCL gets the "<app index>_" prefix and the objects line,
                    // which matches the "0_" source that gerarNCL puts in main.ncl.
                    if (app.getMiddleware().size() == 0 || app.getMiddleware().contains(middleware)) {
                        if (principal && app.getMiddleware().contains(middleware)) {
                            principal = false;
                            // Application files are read relative to the folder two levels above
                            // the application file, while attribute files above resolve against
                            // its own folder.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()),
                                    new File(applicationPath.getAbsoluteFile() + "/" + contAplicativos + "_" + destArqLua),
                                    arqObjects);
                        } else {
                            // Other files keep their bare base name, so two files with the same
                            // base name end up at the same destination and the later copy replaces
                            // the earlier.
                            copia(new File(aplicativo.getArquivo().getParentFile().getParentFile() + "/" + app.getNome()),
                                    new File(applicationPath.getAbsoluteFile() + "/" + destArqLua),
                                    null);
                        }
                    }
                }

            // Incremented once per run, so the next run on this instance prefixes its files with
            // the next number.
            contAplicativos++;
            // main.ncl is written in UTF-8, the encoding its XML declaration states, and is
            // replaced on each run.
            criaArquivoTexto(new File(applicationPath.getAbsoluteFile() + "/" + "main" + ".ncl"), gerarNCL(projeto, applicationPath), FileEncoding.UTF8);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return "";
    }

    /**
     * Running count of attribute files, shared by gera and appendGrupo and never reset.
     */
    int contFiles = 0;

    /**
     * Appends the objects of a group to pai, recursing into nested groups. The group holds a list
     * of rows, each a list of attributes, and the objects of every row go into pai one after
     * another with no element marking where a row ends. Files are named, copied and scaled as in
     * gera, sharing contFiles.
     */
    public void appendGrupo(Aplicativo aplic, GrupoAtributoAplicativo grupo, Element pai, Document doc) throws Exception {
        Iterator<Vector<AtributoAplicativo>> its = grupo.getValores().iterator();
        while (its.hasNext()) {
            Vector<AtributoAplicativo> atribs = its.next();
            Iterator<AtributoAplicativo> it = atribs.iterator();
            while (it.hasNext()) {
                AtributoAplicativo atrib = it.next();
                if (atrib instanceof GrupoAtributoAplicativo) {
                    Element sub = doc.createElement("group");
                    pai.appendChild(sub);
                    sub.setAttribute("type", atrib.getType());
                    appendGrupo(aplic, (GrupoAtributoAplicativo) atrib, sub, doc);
                } else {
                    Element aux = doc.createElement("object");
                    pai.appendChild(aux);
                    aux.setAttribute("type", atrib.getType());

                    int w = 100;
                    int h = 100;
                    boolean regiao = false;
                    Iterator<Atributo> itp = atrib.getPropriedades().iterator();
                    while (itp.hasNext()) {
                        Atributo prop = itp.next();
                        if (prop.getTipo().toLowerCase().equals("fonte")) {
                            aux.setAttribute(prop.getType().toLowerCase(), prop.getValor().replaceFirst("(?i)\\.ttf.*", ""));
                        } else {
                            // Here every property name is lowercased, unlike at the top level in
                            // gera.
                            aux.setAttribute(prop.getType().toLowerCase(), prop.getValor());
                        }

                        // Same sizing as in gera: a percentage of the screen from getArea, then
                        // applied to the pixel size of the application region.
                        if (prop.getTipo().toLowerCase().equals("posicao")) {


                            Image im = null;
                            if (atrib.getTipo().toLowerCase().equals("imagem")) {
                                if (new File(atrib.getValor()).exists()) {
                                    im = ImageIO.read(new File(atrib.getValor()));
                                } else {
                                    // Relative image paths resolve against the folder of aplic's
                                    // file.
                                    im = ImageIO.read(new File(aplic.getArquivo().getParent() + "/" + atrib.getValor()));
                                }
                            }
                            int apx;
                            int apy;
                            int apdx;
                            int apdy;
                            String apr = getArea(aplic.getRegiao(), null);
                            StringTokenizer tokenizer = new StringTokenizer(apr, ",");
                            String tx = tokenizer.nextToken();
                            String ty = tokenizer.nextToken();
                            String tdx = tokenizer.nextToken();
                            String tdy = tokenizer.nextToken();
                            apx = Integer.parseInt(tx);
                            apy = Integer.parseInt(ty);
                            apdx = Integer.parseInt(tdx);
                            apdy = Integer.parseInt(tdy);

                            String atr = getArea(prop.getValor(), im);
                            tokenizer = new StringTokenizer(atr, ",");
                            tx = tokenizer.nextToken();
                            ty = tokenizer.nextToken();
                            tdx = tokenizer.nextToken();
                            tdy = tokenizer.nextToken();
                            int atx = Integer.parseInt(tx);
                            int aty = Integer.parseInt(ty);
                            int atdx = Integer.parseInt(tdx);
                            int atdy = Integer.parseInt(tdy);
                            apdx = (resWidth * apdx) / 100;
                            w = (atdx * apdx) / 100;
                            apdy = (resHeight * apdy) / 100;
                            h = (atdy * apdy) / 100;
                            regiao = true;
                        }

                    }

                    if (atrib.getTipo().toLowerCase().equals("arquivo") || atrib.getTipo().toLowerCase().equals("imagem")) {
                        String nomeArq = atrib.getValor();
                        if (nomeArq.lastIndexOf("/") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("/") + 1);
                        }
                        if (nomeArq.lastIndexOf("\\") > -1) {
                            nomeArq = nomeArq.substring(nomeArq.lastIndexOf("\\") + 1);
                        }
                        String srcPath = null;
                        String dstPath = null;
                        if (new File(atrib.getValor()).exists()) {
                            srcPath = atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        } else {
                            srcPath = aplic.getArquivo().getParent() + "/" + atrib.getValor();
                            dstPath = applicationPath.getAbsoluteFile() + "/" + contAplicativos + Integer.toString(contFiles) + "_" + nomeArq;
                        }

                        if (regiao) {
                            criaImagemRedimensionada(srcPath, dstPath, w, h);
                        } else {
                            copia(new File(srcPath), new File(dstPath), null);
                        }

                        // The object text is the generated file name, not the original path.
                        aux.setTextContent(contAplicativos + Integer.toString(contFiles) + "_" + nomeArq);
                        contFiles++;
                    } else {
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
     * Scales the source to exactly w by h, with no aspect ratio kept, and writes it in the format
     * named by the source extension, keeping an alpha channel the source has. IO errors are only
     * printed, leaving the destination missing.
     */
    private void criaImagemRedimensionada(String src, String dst, int w, int h) {
        BufferedImage imagem;
        try {
            imagem = ImageIO.read(new File(src));
            // A w or h of 0, which happens when getArea yields 0%, gives a 1 pixel image.
            BufferedImage new_img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), imagem.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = new_img.createGraphics();
            // drawImage stretches the whole source into the w by h box at the origin.
            g.drawImage(imagem, 0, 0, w, h, null);
            // The format name is the text after the last dot, e.g. "img/logo.png" gives "png";
            // ImageIO.write returns false without writing when it has no writer for that name.
            ImageIO.write(new_img, src.substring(src.lastIndexOf('.') + 1), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Modal chooser for the output resolution. Each radio button applies its resolution to parent
     * as soon as it is clicked; the confirm button closes the dialog and starts parent.gera.
     */
    class SelectResolution extends JDialog implements ActionListener {

        EITVBox parent;
        /**
         * Button labels; these fields hide the outer class's int codes of the same names, which is
         * why actionPerformed qualifies them with EITVBox.
         */
        String SD = "SD - Standard Definition - 640x480";
        String DV = "DV - Digital Video - 720x480";
        String PAL = "PAL - Phase Alternating Line - 720x576  ";
        String HD = "HD - High Definition - 1280x720";
        String FHD = "Full High Definition - 1920x1080";

        public SelectResolution(JFrame fr, EITVBox parent) {
            super(fr);
            this.setLayout(new BorderLayout());
            // Application-modal, so while it is shown the user cannot work in other windows of the
            // application.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setLocationRelativeTo(fr);
            this.parent = parent;
            JRadioButton rSD = new JRadioButton(SD);
            rSD.setActionCommand("SD");
            // SD is preselected without firing an action, relying on the size parent already
            // holds.
            rSD.setSelected(true);
            JRadioButton rDV = new JRadioButton(DV);
            rDV.setActionCommand("DV");
            JRadioButton rPAL = new JRadioButton(PAL);
            rPAL.setActionCommand("PAL");
            JRadioButton rHD = new JRadioButton(HD);
            rHD.setActionCommand("HD");
            JRadioButton rFHD = new JRadioButton(FHD);
            rFHD.setActionCommand("FHD");
            ButtonGroup group = new ButtonGroup();
            group.add(rSD);
            group.add(rDV);
            group.add(rPAL);
            group.add(rHD);
            group.add(rFHD);

            rSD.addActionListener(this);
            rDV.addActionListener(this);
            rPAL.addActionListener(this);
            rHD.addActionListener(this);
            rFHD.addActionListener(this);
            JPanel pRadios = new JPanel(new GridLayout(0, 1));
            pRadios.add(rSD);
            pRadios.add(rDV);
            pRadios.add(rPAL);
            pRadios.add(rHD);
            pRadios.add(rFHD);

            // The two empty labels push the confirm button into the right third of the row.
            JPanel pBotoes = new JPanel(new GridLayout(1, 3));
            JButton bConfirmar = new JButton("Confirmar");
            bConfirmar.setActionCommand("confirmar");
            bConfirmar.addActionListener(this);
            pBotoes.add(new JLabel(" "));
            pBotoes.add(new JLabel(" "));
            pBotoes.add(bConfirmar);

            this.add(pRadios, BorderLayout.BEFORE_LINE_BEGINS);
            this.add(pBotoes, BorderLayout.SOUTH);
            this.setLocation(getLocation().x - getWidth(), getLocation().y - getHeight());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("SD")) {
                parent.setResolution(EITVBox.SD);
            } else if (e.getActionCommand().equals("DV")) {
                parent.setResolution(EITVBox.DV);
            } else if (e.getActionCommand().equals("PAL")) {
                parent.setResolution(EITVBox.PAL);
            } else if (e.getActionCommand().equals("HD")) {
                parent.setResolution(EITVBox.HD);
            } else if (e.getActionCommand().equals("FHD")) {
                parent.setResolution(EITVBox.FHD);
            } else if (e.getActionCommand().equals("confirmar")) {
                // The dialog is closed before gera runs on the event thread; errors from gera are
                // logged and shown in a message box instead of being thrown.
                this.setVisible(false);
                this.dispose();
                try {
                    parent.gera();
                } catch (Exception ex) {
                    Logger.getLogger(EITVBox.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, "Erro na gera\u00e7\u00e3o:" + ex);
                }
            }
        }
    }

    /**
     * Stores the code and copies the matching pixel pair into resWidth and resHeight, e.g. HD
     * gives 1280x720. An unknown code is stored but leaves the previous size in place.
     */
    public void setResolution(int res) {
        resolution = res;
        switch (resolution) {
            case SD:
                resWidth = SDW;
                resHeight = SDH;
                break;
            case DV:
                resWidth = DVW;
                resHeight = DVH;
                break;
            case PAL:
                resWidth = PALW;
                resHeight = PALH;
                break;
            case HD:
                resWidth = HDW;
                resHeight = HDH;
                break;
            case FHD:
                resWidth = FHDW;
                resHeight = FHDH;
                break;

        }
    }

    /**
     * Converts an area string "x,y,width,height" to whole percentages of the screen, returned in
     * the same order. Each token may be a percentage, kept as written without the % sign, or a
     * pixel count, divided by resWidth or resHeight and truncated; any other width or height falls
     * back to the image's size, or 0 with no image.
     */
    public String getArea(String area, Image im) {
        StringTokenizer tokenizer = new StringTokenizer(area, ",");
        String rx, ry, rlargura, raltura;
        // Fewer than four comma-separated tokens makes nextToken throw NoSuchElementException.
        String tx = tokenizer.nextToken();
        String ty = tokenizer.nextToken();
        String tdx = tokenizer.nextToken();
        String tdy = tokenizer.nextToken();
        // Width and height are worked out first because the center, right and bottom positions
        // depend on them.
        if (tdx.indexOf("%") >= 0) {
            rlargura = tdx.replaceAll("%", "");
        } else if (isInteger(tdx)) {
            // Pixels to percent: 100 pixels at SD gives 100*100/640 = 15.625, truncated to 15.
            rlargura = new Integer((int) (((new Double(tdx)).doubleValue() * 100) / resWidth)).toString();
        } else if (im != null) {
            // Example: a 64-pixel-wide image at SD gives 64*100/640 = 10.
            rlargura = new Integer((int) (Integer.valueOf(im.getWidth(null)).doubleValue() * 100) / resWidth).toString();
        } else {
            rlargura = "0";
        }

        if (tdy.indexOf("%") >= 0) {
            raltura = tdy.replaceAll("%", "");
        } else if (isInteger(tdy)) {
            raltura = new Integer((int) (((new Double(tdy)).doubleValue() * 100) / resHeight)).toString();
        } else if (im != null) {
            raltura = new Integer((int) (Integer.valueOf(im.getHeight(null)).doubleValue() * 100) / resHeight).toString();
        } else {
            raltura = "0";
        }


        // Worked example at SD: "center,bottom,320,img" with a 100x48 image gives width 50, height
        // 48*100/480 = 10, x = 50 - 25 = 25 and y = 100 - 10 = 90, so "25,90,50,10". Any other
        // word, such as left, gives 0.
        if (tx.indexOf("%") >= 0) {
            rx = tx.replaceAll("%", "");
        } else if (isInteger(tx)) {
            rx = new Integer((int) (((new Double(tx)).doubleValue() * 100) / resWidth)).toString();
        } else if (tx.toLowerCase().equals("center")) {
            // Centering subtracts half the width with integer division, so a width of 25 gives 50
            // - 12 = 38.
            rx = new Integer(50 - (Integer.parseInt(rlargura) / 2)).toString();
        } else if (tx.toLowerCase().equals("right")) {
            rx = new Integer(100 - Integer.parseInt(rlargura)).toString();
        } else {
            rx = "0";
        }

        if (ty.indexOf("%") >= 0) {
            ry = ty.replaceAll("%", "");
        } else if (isInteger(ty)) {
            ry = new Integer((int) (((new Double(ty)).doubleValue() * 100) / resHeight)).toString();
        } else if (ty.toLowerCase().equals("center")) {
            ry = new Integer(50 - (Integer.parseInt(raltura) / 2)).toString();
        } else if (ty.toLowerCase().equals("bottom")) {
            // Bottom puts the far edge at 100%; values are not clamped, so a height over 100 gives
            // a negative y.
            ry = new Integer(100 - Integer.parseInt(raltura)).toString();
        } else {
            ry = "0";
        }

        return rx + "," + ry + "," + rlargura + "," + raltura;


    }

    /**
     * True when s parses as a signed 32-bit decimal int, e.g. "-5"; decimals such as "10.5",
     * values beyond the int range and null all give false.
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
