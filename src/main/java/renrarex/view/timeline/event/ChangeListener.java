package renrarex.view.timeline.event;

/**
 * Interface que define o padrão de listener para os eventos de
 * modificação da timeline.
 */
public interface ChangeListener extends Cloneable {
    /**
     * Called on each timeline modification; the parameter named date carries a ChangeEvent, not a
     * date value.
     */
    void onChange(ChangeEvent date);
}
