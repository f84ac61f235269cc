package renrarex.view.timeline.event;

/**
 * Evento de mudanca de valor, levado aos ChangeListener.
 */
public class ChangeEvent {

    private double valor;

    public ChangeEvent() {
    }

    public ChangeEvent(double valor) {
        this.valor = valor;
    }

    public double getValor() {
        return valor;
    }
}
