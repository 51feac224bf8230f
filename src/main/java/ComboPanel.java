/*
 * Builds a panel holding an editable combo box offering the choices 1 through 10 and hands every
 * action on that box to GoalDialog.saveToBoard.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ComboPanel extends JPanel {
	public JComboBox comboBox = null;

	public ComboPanel() {
		String[] labels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", };

		comboBox = new SizedComboBox(labels, Solver.narrowComboColumns);
		comboBox.setEditable(true);
		// The first choice is selected before the listener is attached, so this initial selection
		// does not call saveToBoard.
		comboBox.setSelectedIndex(0);
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GoalDialog.saveToBoard();
			}
		});

		setLayout(new BorderLayout());
		add(BorderLayout.WEST, comboBox);
	}
}
