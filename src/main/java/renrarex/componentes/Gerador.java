/*
 * Contract for producing a String result from a Projeto, a name and a usarTotal flag.
 */
package renrarex.componentes;

public interface Gerador {
    public String gerar(Projeto p, String nome, boolean usarTotal)throws Exception;
}
