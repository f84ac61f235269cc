package renrarex.view.timeline;

public class SelectEvent {

    /**
     * The chosen element, or null when the selection was cleared.
     */
    private Object selecionado;

    public SelectEvent(Object selecionado){
        this.selecionado = selecionado;
    }

    /**
     * @return the selecionado
     */
    public Object getSelecionado() {
        return selecionado;
    }

    /**
     * @param selecionado the selecionado to set
     */
    public void setSelecionado(Object selecionado) {
        this.selecionado = selecionado;
    }

}
