import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells cannot be edited in the table; setValueAt still works.
 */
public class NonEditableTableModel extends DefaultTableModel {
	public NonEditableTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
