package renrarex.view.timeline.event;

/**
 * Interface que define o padrão de listener para os eventos de
 * modificação da timeline.
 */
public interface ChangeListener extends Cloneable {
    /**
     * Called on each timeline modification.
     */
    void onChange(ChangeEvent eventoMudanca);
}
