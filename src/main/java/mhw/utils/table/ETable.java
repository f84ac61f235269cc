package mhw.utils.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * usado para facilitar a vida
 */
public class ETable<T> extends JTable {

    /**
     * Lista que carrega o conteudo insertido na tabela
     */
    public Vector<T> lista = new Vector();

    public Vector<T> getLista() {
        return lista;
    }

    /**
     * Metodo que seta a tabela com uma nova lista, apagando o conteúdo anterior
     * @param lista - lista dessa vez no formato Vector
     */
    public void setLista(Vector<T> lista) {
        // reset below replaces this field with a new empty Vector, so the caller's vector is only
        // read from, not kept.
        this.lista = lista;
        reset();
        insertRows(lista);
    }
    /**
     * Variavel interna do control do mouse
     */
    public int mouse = -1;

    /**
     * Seta o mouse em cima da proxima linha, caso o mouse já esteja na ultima linha, não faz nada
     */
    public void sobre() {
        // Upper clamp is getRowCount(), one past the last row index, so the highlight can move off
        // the last row.
        mouse++;
        if (mouse > getRowCount()) {
            mouse = getRowCount();
        }
        repaint();
    }

    /**
     * Sete o mouse em cima de uma linha para cima, caso o mouse já esteja na 
     * primeira linha não faz nada.
     */
    public void desce() {
        mouse--;
        if (mouse < 0) {
            mouse = 0;
        }
        repaint();
    }

    /**
     * Turns the pointer's y into a row index, e.g. y=45 with a row height of 16 gives row 2. It
     * repaints only when the row changes.
     */
    class mousemove extends MouseMotionAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {
            int linha = e.getY() / getRowHeight();
            if (mouse != linha) {
                mouse = linha;
                repaint();
            }
        }
    }

    /**
     * Override da rotina que insere o modelo da tabela, define o tipo de auto resize para
     * AUTO_RESIZE_NEXT_COLUMN e ativa o autoCreateRowSorter. Caso não queira que
     * a tabela tenha auto resize algum use setAutoResizeMode(AUTO_RESIZE_OFF);
     * @param dataModel
     */
    public void setModel(TableModel dataModel) {
        // Every model change, including the one in reset, turns AUTO_RESIZE_NEXT_COLUMN and the
        // row sorter back on. Any AUTO_RESIZE_OFF set earlier is undone.
        super.setModel(dataModel);
        super.setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
        super.setAutoCreateRowSorter(true);
    }
    
    private ETableInsertEvent evento;
    /**
     * Insere um row na tabela e na lista
     * @param objeto - objeto a ser inserido
     */
    public void insertRow(T objeto){
        // With no ETableInsertEvent set, the object is ignored and neither the list nor the model
        // changes.
        if (evento!=null){
            Vector<Object> valores = evento.insertRow(objeto);
            // List and model are appended together so row i of the model matches lista.get(i).
            lista.add(objeto);
            ((DefaultTableModel)getModel()).insertRow(getRowCount(),valores);
            
        }
        
    }
    /**
     * Rotina que reseta a tabela de visualização e a lista interna
     */
    public void reset() {
        DefaultTableModel model = (DefaultTableModel) getModel();
        // The count is taken before the loop because removing row 0 shrinks getRowCount() each
        // time.
        int cont = getRowCount();
        for (int i = 0; i < cont; i++) {
            model.removeRow(0);
        }
        lista = new Vector();
        // Re-setting the same model reapplies the resize mode and sorter from setModel.
        setModel(model);    
    }
    /**
     * Rotina que insere o conteudo de uma collection na tabela e na lista interna;
     * se a collection for nula ou vazia, reseta a tabela
     * @param collection - Collection a ser inserida
     */
    public void insertRows(Collection<T> collection) {
        // A null or empty collection clears the table instead of being a no-op.
        if (collection== null || collection.isEmpty()){
            reset();
            return;
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            T o = it.next();
            if (evento!=null){
                Vector valores = evento.insertRow(o);
                lista.add(o);
                ((DefaultTableModel)getModel()).insertRow(getRowCount(),valores);
            }

        }
    }
    /**
     * Rotina que remove linha da tabela
     * @param row
     */
    public void removeRow(int row) {
        ((DefaultTableModel) getModel()).removeRow(row);
        // The same index is used for the model and the list. It must be a model index, not a
        // sorted view index.
        lista.remove(row);
    }

    /**
     * Rotina construtora que desativa a seleção de células
     */
    public ETable() {
        super();
        setCellSelectionEnabled(false);
    }

    /**
     * Permite que seja editado uma coluna que contenha um botão
     * @param row
     * @param column
     * @return
     */
    public boolean isCellEditable(int row, int column) {
        TableColumnModel columnModel = getColumnModel();
        // Columns drawn by ButtonColumn are always editable so their button can receive clicks.
        if (columnModel.getColumn(column).getCellRenderer() instanceof ButtonColumn) {
            return true;
        }
        return super.isCellEditable(row, column);
    }

    /**
     * Rotina que define o tamanho das colunas
     *  caso seja definido o tamanho de uma ou mais colunas, 
     *  o autoResize e desligado
     * @param tamanhos
     */
    public void setColumSize(int[] tamanhos) {
        // Widths are applied by column position. tamanhos must not be longer than the column
        // count.
        setAutoResizeMode(
        JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < tamanhos.length; i++) {
            TableColumn col = getColumnModel().getColumn(i);
            int width = tamanhos[i];
            col.setPreferredWidth(width);
        }
    }

    public void setRowSize(int tamanho){
        System.out.println("TAMANHO:"+tamanho);
        
    }

    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }
    
    /**
     * Fills the area below the last row with a gradient from white to the background. It paints
     * only when the rows are shorter than the clip.
     */
    protected void paintEmptyRows(Graphics2D g) {
        int rowCount = getRowCount();
        
        // create a gradient
        Color startColor = Color.white;
        Color endColor = getBackground();
        GradientPaint gradientPaint = new GradientPaint(0, 0, startColor, getWidth(), 0, endColor);
        g.setPaint(gradientPaint);
        
        Rectangle clip = g.getClipBounds();
        
        if (rowCount * rowHeight < clip.height) {
            g.fillRect(clip.x, rowCount * rowHeight, clip.width, clip.height);
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // When the viewport is taller than the table, the table stretches to fill it, so the empty
        // space is still table area.
        if (getParent() instanceof JViewport){
            JViewport parent = (JViewport)getParent();
            return (parent.getHeight() > getPreferredSize().height);
        }
        return false;
    }

    


    protected Color colorForRow(int row) {
        // Even rows get the tinted color and odd rows the normal background, e.g. rows 0 and 2 are
        // tinted.
        if (row%2==0){
            return  new Color(204,204,255);
        }
        return getBackground();
    }

    /**
     * Define as cores de fundo e de frente da celula conforme a selecao,
     * a linha e o tipo de coluna
     * @param renderer
     * @param row
     * @param column
     * @return
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (! isCellSelected(row, column)) {
            TableColumnModel columnModel = this.getColumnModel();
            // Button columns keep the plain background so the stripes do not show behind buttons.
            if (columnModel.getColumn(column).getCellRenderer() instanceof ButtonColumn) {
                c.setBackground(getBackground());
            } else {
                c.setBackground(colorForRow(row));
            }
            c.setForeground(UIManager.getColor("Table.foreground"));
        } else {
            c.setBackground(UIManager.getColor("Table.selectionBackground"));
            c.setForeground(UIManager.getColor("Table.selectionForeground"));
        }
        return c;
    }
    ETableChangeEvent changeEvent;
    
    public void editingStopped(javax.swing.event.ChangeEvent evt) {
        // super commits the edited value first, so the listener sees the updated model.
        super.editingStopped(evt);
        if (changeEvent!=null)
            changeEvent.Change();
    }

    public ETableChangeEvent getChangeEvent() {
        return changeEvent;
    }

    public void setChangeEvent(ETableChangeEvent changeEvent) {
        this.changeEvent = changeEvent;
    }

    public ETableInsertEvent getEvento() {
        return evento;
    }

    public void setEvento(ETableInsertEvent evento) {
        this.evento = evento;
    }
    
}
