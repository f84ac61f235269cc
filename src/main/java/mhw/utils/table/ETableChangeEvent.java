/*
 * Callback that ETable invokes through Change whenever a cell edit stops.
 */
package mhw.utils.table;

public interface ETableChangeEvent {
    void Change();
}
