package renrarex.view.timeline.event;

/**
 * Evento de mudanca de tempo ou de visao da timeline.
 */
public class ChangeTimeEvent {
}
