/*
 * Pairs a file name from an application's arquivos list with the middleware types that the file
 * applies to.
 */
package renrarex.componentes;

import java.io.Serializable;
import java.util.Vector;

public class AtributoArquivo implements Serializable, Cloneable{

    private Vector<String> middleware = new Vector<String>();
    private String nome = "";

    public AtributoArquivo(String nome, Vector<String> middleware) {
        // Keeps the given Vector itself, so later changes made by the caller show here.
        this.nome = nome;
        this.middleware = middleware;
    }

    public Vector<String> getMiddleware() {
        return middleware;
    }

    public void setMiddleware(Vector<String> middleware) {
        this.middleware = middleware;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
    
    
}
