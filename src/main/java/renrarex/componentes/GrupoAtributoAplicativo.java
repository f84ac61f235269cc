/*
 * An attribute group that holds a template of child attributes in att and filled-in rows in
 * valores, each row a Vector of attributes. copyAtts and copyValores rebuild those two structures
 * with new objects, descending into nested groups and cloning the properties of each leaf;
 * Aplicativo.clone relies on both. minimo and maximo are only stored and returned here, and
 * validate returns "correct" for any state.
 */
package renrarex.componentes;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GrupoAtributoAplicativo extends AtributoAplicativo {

    /**
     * Template children, filled by the XML handler or by setAtt.
     */
    private Vector<AtributoAplicativo> att = new Vector<AtributoAplicativo>();

    /**
     * Groups always have an empty value and are never hidden.
     */
    public GrupoAtributoAplicativo(String nome, String tipo, String descricao, String type) {
        super(nome, "", tipo, descricao, type, false);
        att = new Vector<AtributoAplicativo>();
    }

    public Vector<AtributoAplicativo> getAtt() {
        return att;
    }

    public Vector<Vector<AtributoAplicativo>> getValores() {
        return valores;
    }

    /**
     * Keeps the shape: valores of [[a, b], [c]] gives [[a', b'], [c']] made of new objects. A
     * nested group gets its valores copied but not its att; a leaf gets a new attribute with the
     * same fields and a clone of each property.
     */
    public Vector<Vector<AtributoAplicativo>> copyValores() {
        Vector<Vector<AtributoAplicativo>> nvs = new Vector<Vector<AtributoAplicativo>>();
        Iterator<Vector<AtributoAplicativo>> its = getValores().iterator();
        while (its.hasNext()) {
            Vector<AtributoAplicativo> vs = its.next();
            Vector<AtributoAplicativo> nv = new Vector<AtributoAplicativo>();
            Iterator<AtributoAplicativo> it = vs.iterator();
            while (it.hasNext()) {
                AtributoAplicativo at = it.next();
                AtributoAplicativo nat;
                if (at instanceof GrupoAtributoAplicativo) {
                    nat = new GrupoAtributoAplicativo(at.getNome(), at.getTipo(), at.getDescricao(), at.getType());
                    ((GrupoAtributoAplicativo) nat).setValores(((GrupoAtributoAplicativo) at).copyValores());
                } else {
                    nat = new AtributoAplicativo(at.getNome(), at.getValor(), at.getTipo(), at.getDescricao(), at.getType(), at.isHidden());
                    Iterator<Atributo> itt = at.getPropriedades().iterator();
                    while (itt.hasNext()) {
                        Atributo atr = itt.next();
                        try {
                            nat.getPropriedades().add(atr.clone());
                        } catch (CloneNotSupportedException ex) {
                            Logger.getLogger(GrupoAtributoAplicativo.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

                nv.add(nat);
            }
            nvs.add(nv);
        }
        return nvs;
    }

    /**
     * Copies the template tree recursively; a nested group gets its att copied but starts with
     * empty valores.
     */
    public Vector<AtributoAplicativo> copyAtts() {
        Vector<AtributoAplicativo> nvs = new Vector<AtributoAplicativo>();
        Iterator<AtributoAplicativo> it = getAtt().iterator();
        while (it.hasNext()) {
            AtributoAplicativo at = it.next();
            AtributoAplicativo nat;
            if (at instanceof GrupoAtributoAplicativo) {
                nat = new GrupoAtributoAplicativo(at.getNome(), at.getTipo(), at.getDescricao(), at.getType());
                ((GrupoAtributoAplicativo) nat).setAtt(((GrupoAtributoAplicativo) at).copyAtts());
            } else {
                nat = new AtributoAplicativo(at.getNome(), at.getValor(), at.getTipo(), at.getDescricao(), at.getType(), at.isHidden());
                Iterator<Atributo> itt = at.getPropriedades().iterator();
                while (itt.hasNext()) {
                    Atributo atr = itt.next();
                    try {
                        nat.getPropriedades().add(atr.clone());
                    } catch (CloneNotSupportedException ex) {
                        Logger.getLogger(GrupoAtributoAplicativo.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

            nvs.add(nat);
        }
        return nvs;
    }

    /**
     * Stores the given Vector itself, not a copy.
     */
    public void setAtt(Vector<AtributoAplicativo> copyAtts) {
        this.att = copyAtts;
    }

    public void setValores(Vector<Vector<AtributoAplicativo>> vs) {
        this.valores = vs;
    }
    /**
     * Rows of values, each row a Vector of attributes.
     */
    private Vector<Vector<AtributoAplicativo>> valores = new Vector<Vector<AtributoAplicativo>>();
    /**
     * Stored and returned only; nothing here checks items against these bounds.
     */
    private int minimo;
    private int maximo;

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }

    public int getMinimo() {
        return minimo;
    }

    public void setMinimo(int minimo) {
        this.minimo = minimo;
    }

    @Override
    public String toString() {
        String retorno = getNome() + ": " + getValor();

        for (Atributo atributo : getPropriedades()) {
            retorno += "\n" + atributo.getNome() + ": " + atributo.getValor();
        }
        // After the group's own line and its properties, lists every attribute of every row, so
        // the boundaries between rows are not shown.
        for (Vector<AtributoAplicativo> atributo : getValores()) {
            for (AtributoAplicativo att : atributo) {
                retorno += "\n" + att.getNome() + ": " + att.getValor();
            }
        }
        return retorno;
    }

    public String validate() {
        return "correct";
    }
}
