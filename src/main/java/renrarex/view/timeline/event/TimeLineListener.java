package renrarex.view.timeline.event;

import renrarex.view.timeline.SelectEvent;

/**
 * Interface que define o padrão de listener para os eventos de
 * seleção, mudança de tempo e mudanca de view da timeline.
 */
public interface TimeLineListener {
    void onSelect(SelectEvent selectEvent);
    /**
     * Time change events; view changes arrive separately through onChangeTimeView with the same
     * event type.
     */
    void onChangeTime(ChangeTimeEvent changeTimeEvent);
    void onChangeTimeView(ChangeTimeEvent changeTimeEvent);
}
