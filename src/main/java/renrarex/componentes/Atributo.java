package renrarex.componentes;

import java.io.Serializable;

/**
 * Atributo de um aplicativo: nome, valor, tipo de edicao (texto, cor, imagem...), descricao, tipo
 * no objeto gerado e se fica oculto na tela de propriedades.
 */
public class Atributo implements Serializable, Cloneable {

    private String nome;
    private String valor;
    private String tipo;
    private String descricao;
    private String type;
    private boolean hidden;

    public Atributo(String nome, String valor, String tipo, String descricao, String type, boolean hidden) {
        this.nome = nome;
        this.valor = valor;
        this.tipo = tipo;
        this.descricao = descricao;
        this.type = type;
        this.hidden = hidden;
    }

    public String getNome() {
        return nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Atributo clone() throws CloneNotSupportedException {
        return (Atributo) super.clone();
    }
}
