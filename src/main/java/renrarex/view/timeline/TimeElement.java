/*
 * TimeElement is the base type for anything placed on the timeline. Subclasses supply the start,
 * duration and name, while the color, stored here, picks the row the timeline draws the item in.
 * createTest builds a plain instance that keeps its values in fields.
 */
package renrarex.view.timeline;

import java.awt.Color;

public abstract class TimeElement implements Cloneable{

    private Color color;
    private int corInicio;

    public abstract long getInicio();
    public abstract long getDuracao();

    public abstract void setInicio(long inicio);
    public abstract void setDuracao(long duracao);
    
    /**
     * This is final, and the timeline compares the returned object by reference against its five
     * color constants to find the row.
     */
    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

    public abstract String getNome();
    
    /**
     * Returns an anonymous subclass whose setters simply store the values without checks. The int
     * arguments widen to long.
     */
    public static TimeElement createTest(final int inicioInicial, final int duracaoInicial, Color c,
            final String nomeInicial){
        TimeElement t = new TimeElement(){

            private long inicio = inicioInicial;
            private long duracao = duracaoInicial;
            private String nome = nomeInicial;

            @Override
            public long getDuracao() {
                return duracao;
            }

            @Override
            public long getInicio() {
                return inicio;
            }

            @Override
            public void setDuracao(long duracao) {
                this.duracao = duracao;
            }

            @Override
            public void setInicio(long inicio) {
                this.inicio = inicio;
            }

            @Override
            public String getNome() {
                return nome;
            }

        };
        t.setColor(c);
        return t;
    }
}
