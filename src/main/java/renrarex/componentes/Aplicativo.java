/*
 * Models an interactive application template that is read from an XML file and placed on the
 * timeline like other media. setArquivo must be called to fill it: it names the item after the
 * file, then a SAX handler streams the XML and writes straight into this object's preview,
 * middleware, atributos and arquivosAplicacao, and into the inherited nome, inicio, duracao,
 * regiao and tipo. Attribute groups are built on a stack inside the handler and moved into
 * atributos when they close. clone rebuilds the attribute tree so that each copy can be edited
 * apart from the original.
 */
package renrarex.componentes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class Aplicativo extends PropriedadesGerais implements java.io.Serializable, Cloneable {

    /**
     * Source XML; it is set only through setArquivo, which also parses it.
     */
    private File arquivo;
    
    /**
     * Files listed under an arquivos element, each with its own middleware list split on commas.
     */
    private Vector<AtributoArquivo> arquivosAplicacao = new Vector<AtributoArquivo>();
    /**
     * Top-level attributes and closed groups in document order; groups hold further attributes in
     * their att lists.
     */
    private Vector<AtributoAplicativo> atributos = new Vector<AtributoAplicativo>();
    /**
     * Path of the preview image, built in setArquivo from the aplicativoTVDI element; empty until
     * then.
     */
    private String preview = "";
    /**
     * Middleware types from the root element's tipo attribute, one entry per comma-separated
     * token.
     */
    private Vector<String> middleware = new Vector<String>();

    public Vector<String> getMiddleware() {
        return middleware;
    }

    public void setMiddleware(Vector<String> middleware) {
        this.middleware = middleware;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public File getArquivo() {
        return arquivo;
    }

    public Vector<AtributoArquivo> getArquivosAplicacao() {
        return arquivosAplicacao;
    }

    public void setArquivosAplicacao(Vector<AtributoArquivo> arquivosAplicacao) {
        this.arquivosAplicacao = arquivosAplicacao;
    }

    /**
     * Parsing appends to middleware, atributos and arquivosAplicacao without clearing them, so
     * each call on the same object adds to what an earlier call left.
     */
    public void setArquivo(File arquivo) throws Exception {
        this.arquivo = arquivo;
        // The file name is the default name; a nome element, if present, replaces it while
        // parsing.
        setNome(arquivo.getName());
        XMLReader p = XMLReaderFactory.createXMLReader();
        // Both external entity features are turned off so that entity references in the file do
        // not read other files or URLs during parsing.
        p.setFeature("http://xml.org/sax/features/external-general-entities", false);
        p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        ContentHandler c = new ContentHandler() {

            // Counts every element opened inside atributos, the atributos element itself included,
            // and numbers unnamed attributes: for atributos with a first child item, that item has
            // contAtributo 2 and is named "Atributo 2".
            int contAtributo = 0;
            // Name of the element whose text is being read; null after any end tag, so text
            // between elements is not taken.
            private String leitura;
            // Text gathered for the current element, reset at each start tag.
            private String lido = "";
            // True between the atributos start and end tags.
            private boolean atributos = false;
            // True while at least one itemGrupo is open, so items go into the innermost group
            // instead of atributos.
            private boolean grupo = false;

            public void setDocumentLocator(Locator locator) {
            }

            public void startDocument() throws SAXException {
            }

            public void endDocument() throws SAXException {
            }

            public void startPrefixMapping(String prefix, String uri) throws SAXException {
            }

            public void endPrefixMapping(String prefix) throws SAXException {
            }
            // Set once an arquivos element opens; after that, each arquivo element becomes an
            // AtributoArquivo.
            private boolean arquivos = false;
            // Stack of open groups with the innermost last; endElement pops it.
            private ArrayList<GrupoAtributoAplicativo> itens = new ArrayList<GrupoAtributoAplicativo>();
            // Most recent item, the one that each following propriedade attaches to.
            private AtributoAplicativo itemAtual;

            // A start tag may match several of the checks below, because they are independent ifs
            // and not an else chain.
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

                leitura = qName;
                lido = "";
                if (qName.equals("aplicativoTVDI")) {
                    // The preview is relative to the folder two levels above the XML file, as
                    // in SeletorDeModelos: ./modelos/pt_BR/a.xml and "Imagens/a.png" give
                    // ./modelos/Imagens/a.png.
                    preview = arquivo.getParentFile().getParentFile().getPath() + "/" + atts.getValue("preview");
                    // "a,b" gives the middleware entries "a" and "b"; tokens are not trimmed, so
                    // "a, b" gives " b".
                    String tipos = atts.getValue("tipo");

                    if (tipos != null && !tipos.equals("")) {
                        StringTokenizer tokenizador = new StringTokenizer(tipos, ",");
                        while (tokenizador.hasMoreTokens()) {
                            String tipo = tokenizador.nextToken();
                            getMiddleware().add(tipo);
                        }
                    }
                }

                if (qName.equals("atributos")) {
                    atributos = true;
                }
                // Every element inside atributos passes through the defaults below, whatever its
                // tag; only itemGrupo, item and propriedade use the result.
                if (atributos) {
                    contAtributo++;
                    String nome = atts.getValue("nome");
                    String valor = atts.getValue("default");
                    String tipo = atts.getValue("tipo");
                    String descricao = atts.getValue("descricao");
                    String type = atts.getValue("type");
                    String hidden = atts.getValue("hidden");
                    boolean hidd = false;

                    // Defaults: a missing nome becomes the numbered name, a missing default
                    // becomes empty, a missing tipo becomes texto, a missing descricao repeats
                    // nome and a missing type repeats tipo.
                    if (nome == null || nome.equals("")) {
                        nome = "Atributo " + contAtributo;
                    }

                    if (valor == null) {
                        valor = "";
                    }

                    if (tipo == null || tipo.equals("")) {
                        tipo = "texto";
                    }

                    // valor is never null here, so every imagem value gets the prefix: "a.png"
                    // becomes "./modelos/a.png" and an empty default becomes "./modelos/".
                    if (tipo.equals("imagem") && valor != null) {
                        valor = "./modelos/" + valor;
                    }

                    if (descricao == null || descricao.equals("")) {
                        descricao = nome;
                    }

                    if (type == null || type.equals("")) {
                        type = tipo;
                    }

                    // Only "true", in any letter case, hides the attribute; any other text leaves
                    // it visible.
                    if (hidden == null || hidden.equals("")) {
                        hidd = false;
                    } else {
                        if (hidden.toLowerCase().equals("true")) {
                            hidd = true;
                        }
                    }

                    // A group is pushed before its children are read, so items inside it find it
                    // at the top of itens.
                    if (qName.equals("itemGrupo")) {
                        grupo = true;
                        itens.add(new GrupoAtributoAplicativo(nome, "grupo", descricao, type));
                    }

                    // Outside groups an item goes to atributos; inside groups it goes to the att
                    // list of the innermost open group.
                    if (grupo == false) {
                        if (qName.equals("item")) {
                            itemAtual = new AtributoAplicativo(nome, valor, tipo, descricao, type, hidd);
                            getAtributos().add(itemAtual);
                        }
                    } else if (grupo == true) {
                        if (qName.equals("item")) {
                            itemAtual = new AtributoAplicativo(nome, valor, tipo, descricao, type, hidd);
                            itens.get(itens.size() - 1).getAtt().add(itemAtual);
                        }
                    }

                    // Needs an item read earlier, because only an item sets itemAtual.
                    if (qName.equals("propriedade")) {
                        itemAtual.getPropriedades().add(new Atributo(nome, valor, tipo, descricao, type, hidd));
                    }
                }

                if (qName.equals("arquivos")) {
                    arquivos = true;
                }

                // Each arquivo element gets its own middleware vector, split from its tipo
                // attribute and left empty when tipo is missing.
                if (arquivos && qName.equals("arquivo")) {
                    String tipos = atts.getValue("tipo");
                    Vector<String> mid = new Vector<String>();
                    if (tipos != null && !tipos.equals("")) {
                        StringTokenizer tokenizador = new StringTokenizer(tipos, ",");
                        while (tokenizador.hasMoreTokens()) {
                            String tipo = tokenizador.nextToken();
                            mid.add(tipo);
                        }
                    }

                    String nome = atts.getValue("nome");
                    getArquivosAplicacao().add(new AtributoArquivo(nome, mid));
                }

            }

            // Accessors for the arquivos flag; the handler's own methods read the field directly.
            public boolean isArquivos() {
                return arquivos;
            }

            public void setArquivos(boolean arquivos) {
                this.arquivos = arquivos;
            }

            // Clearing leitura stops characters from adding text that follows a closing tag.
            public void endElement(String uri, String localName, String qName) throws SAXException {
                leitura = null;
                if (qName.equals("atributos")) {
                    atributos = false;
                }

                // Closing a nested group moves it into its parent; closing the outermost group
                // moves it to atributos and ends group mode. For group A containing group B, B
                // ends up in A's att and A ends up in atributos.
                if (qName.equals("itemGrupo")) {
                    if (itens.size() > 1) {
                        itens.get(itens.size() - 2).getAtt().add(itens.remove(itens.size() - 1));
                    } else {
                        getAtributos().add(itens.remove(itens.size() - 1));
                        grupo = false;
                    }
                }
            }

            // The parser may deliver an element's text in several chunks, so they are joined in
            // lido until the element ends.
            public void characters(char[] ch, int start, int length) throws SAXException {
                // Each chunk re-reads the whole text so far, so the last call sets the complete
                // value; inicio or duracao text that is not a whole number throws
                // NumberFormatException out of setArquivo.
                if (leitura != null) {
                    lido += new String(ch, start, length);
                    if (leitura.equals("nome")) {
                        setNome(lido);
                    } else if (leitura.equals("inicio")) {
                        setInicio(new Integer(lido).intValue());
                    } else if (leitura.equals("duracao")) {
                        setDuracao(new Integer(lido).intValue());
                    } else if (leitura.equals("regiao")) {
                        setRegiao(lido);
                    } else if (leitura.equals("tipo")) {
                        setTipo(lido);
                    }
                }

            }

            public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            }

            public void processingInstruction(String target, String data) throws SAXException {
            }

            public void skippedEntity(String name) throws SAXException {
            }
        };

        p.setContentHandler(c);

        // The stream is closed when parsing ends, also when parsing throws.
        try (InputStream in = new FileInputStream(arquivo)) {
            InputSource source = new InputSource(in);
            p.parse(source);
        }
    }

    public Vector<AtributoAplicativo> getAtributos() {
        return atributos;
    }

    public void setAtributos(Vector<AtributoAplicativo> atributos) {
        this.atributos = atributos;
    }

    /**
     * Also copies the attributes, their sub-properties and, for groups, their template children
     * and values, so each copy placed on the timeline is edited on its own.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives the copy, whose attribute list is then replaced with a deep copy.
        Aplicativo copia = (Aplicativo) super.clone();
        // This throwaway group wraps atributos only so that copyAtts can be reused, which copies
        // the whole tree in order.
        GrupoAtributoAplicativo todos = new GrupoAtributoAplicativo(getNome(), "grupo", getNome(), "grupo");
        todos.setAtt(atributos);
        copia.setAtributos(todos.copyAtts());
        // copyAtts keeps both order and kind, so index i of the copy is the group that matches
        // index i here; copyAtts does not carry valores, so they are copied here for each
        // top-level group.
        for (int i = 0; i < atributos.size(); i++) {
            if (atributos.get(i) instanceof GrupoAtributoAplicativo) {
                ((GrupoAtributoAplicativo) copia.getAtributos().get(i)).setValores(((GrupoAtributoAplicativo) atributos.get(i)).copyValores());
            }
        }
        return copia;
    }

    public String toString() {
        return getNome();
    }
    /**
     * Set from the text of a tipo element while parsing.
     */
    private String tipo;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
