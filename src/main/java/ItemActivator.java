import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

public class ItemActivator	implements MouseListener, KeyListener {
	public void mouseClicked(MouseEvent e) {
		// Only clicks less than 20 pixels from the list's left edge toggle the selected item.
		// Clicks further right only change the selection.
		if (e.getX() < 20) {
			activateSelected();
		}
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		if (e.getKeyChar() == ' ') {
			activateSelected();
		}
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	
	public void activateSelected() {
		int selectedIndex = list.getSelectedIndex();
		if (selectedIndex < 0) {
			// return now if there is no selected row
			// (this can happen if someone clicks within the JList
			//  component in a spot that does not contain an item)
			return;
		}
		LabeledToggle item = (LabeledToggle)(list.getModel()).getElementAt(selectedIndex);
		// Repaint so the new state shows, then let the owner apply the changed options.
		item.toggle();
		list.repaint();
		owner.applyOptions();
	}
	
	/**
	 * The list is read from the owner once. A later change to owner.optionList is not seen here.
	 */
	public ItemActivator(GeneralOptionsDialog own) {
		owner = own;
		list = owner.optionList;
	}
	public JList list;
	public GeneralOptionsDialog owner;
}
