/*
 * Makes one column of an ETable show a button in every cell and react to clicks on it. The
 * constructor installs this object as both renderer and editor of that column. The renderer's
 * button is only painted, while the editor's button is the live component that receives the click.
 * On a click, actionPerformed stops editing, selects the row and forwards a new event to the
 * listener, with the table as source and the row index as text.
 */
package mhw.utils.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Desenha e edita uma coluna da tabela como botao. O clique seleciona a linha do botao e chama o
 * listener com a tabela como origem do evento.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private ETable tabela;
    private JButton renderBotao = new JButton();
    /**
     * This is the only button wired to actionPerformed; renderBotao never receives clicks.
     */
    private JButton editBotao = new JButton();
    private ActionListener listener;

    public ButtonColumn(ETable tabela, int coluna) {
        this.tabela = tabela;
        editBotao.addActionListener(this);
        TableColumn col = tabela.getColumnModel().getColumn(coluna);
        col.setCellRenderer(this);
        col.setCellEditor(this);
    }

    public void setIcon(Icon icone) {
        renderBotao.setIcon(icone);
        editBotao.setIcon(icone);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return renderBotao;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return editBotao;
    }

    public Object getCellEditorValue() {
        // Stopping the edit hands this null to the table, which passes it to setValueAt for that
        // cell.
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        // The row must be read before fireEditingStopped, because once editing stops the table
        // reports no editing row (-1).
        int linha = tabela.getEditingRow();
        fireEditingStopped();
        tabela.getSelectionModel().setSelectionInterval(linha, linha);
        if (listener != null) {
            // The row travels as the action command, for example "3" for the fourth row, so a
            // listener reads it back with Integer.parseInt.
            listener.actionPerformed(new ActionEvent(tabela, ActionEvent.ACTION_PERFORMED, "" + linha));
        }
    }
}
