/*
 * A table model that lets users edit only the second column (index 1); each constructor just
 * passes its arguments on to DefaultTableModel.
 */
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class EditableTableModel extends DefaultTableModel {
	public boolean isCellEditable(int row, int col) {
		if (col == 1)
			return true;
		/* Other columns are not editable */
		return false;
	}

	public EditableTableModel() {
		super();
	}

	public EditableTableModel(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	public EditableTableModel(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	public EditableTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}
}
