import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each LabeledToggle of the options list as a check box at the left edge with its label.
 */
public class ListRenderer extends JCheckBox implements ListCellRenderer {
	public ListRenderer() {
		// Opaque, so the selection background is painted.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		LabeledToggle toggle = (LabeledToggle)value;
		setText(toggle.getLabel());
		setSelected(toggle.isSelected());
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		return this;
	}
}
