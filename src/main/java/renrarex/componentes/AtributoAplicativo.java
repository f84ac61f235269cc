/*
 * An attribute that can carry its own list of sub-properties; toString prints one "name: value"
 * per line.
 */
package renrarex.componentes;

import java.io.Serializable;
import java.util.Vector;

public class AtributoAplicativo extends Atributo implements Serializable, Cloneable {

    private Vector<Atributo> propriedades = new Vector<Atributo>();

    public AtributoAplicativo(String nome, String valor, String tipo, String descricao, String type, boolean hiddden) {
        super(nome, valor, tipo, descricao, type, hiddden);
    }

    public Vector<Atributo> getPropriedades() {
        return propriedades;
    }

    @Override
    public String toString() {
        // For example, a "cor" of "azul" with the property "borda" of "1" prints "cor: azul", then
        // "borda: 1" on the next line.
        String retorno = getNome() + ": " + getValor();

        for (Atributo atributo : propriedades) {
            retorno += "\n" + atributo.getNome() + ": " + atributo.getValor();

        }
        return retorno;
    }
}
