package mhw.utils.table;

import java.util.Vector;

/**
 * Maps a row object to the column values of its table row.
 */
public interface ETableInsertEvent {
    
    /**
     * metodo que recebe o objeto de um tipo generivo e devolve em um vector 
     * as informações desejadas do objeto, map, ou mais o rodape do objeto
     * @param objeto
     * @return
     */
    public abstract Vector<Object> insertRow(Object objeto);
    
}
