/*
 * Edits two search limits through editable combo boxes. loadFromOptions copies Solver.maxPositions
 * and the current game's maxLambdaOrder into the boxes, and saveOptions parses the box text back
 * into those fields. Ok saves and then hides the dialog, while Cancel only hides it. The
 * constructor builds the widgets but fills in no values, so loadFromOptions must run before the
 * dialog is shown for the boxes to reflect the current settings.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Memory & search options: the max number of positions a search keeps in memory
 * (Solver.maxPositions, the size of each SearchContext's position table) and the current game's
 * max lambda-order, which startSearch requires to be set. The widgets are static, as in
 * KoThreatsDialog.
 */
public class OptionsDialog extends JDialog {
	/**
	 * Each constructor call replaces these fields, so the static load and save methods act on the
	 * boxes of the most recently built dialog. A dialog must be built before either method is
	 * called.
	 */
	public static JComboBox positionsBox;
	public static JComboBox lambdaOrderBox;
	public static JButton cancelButton;
	public static JButton okButton;
	public static BoardRenderer app;

	public void hideDialog() {
		setVisible(false);
	}

	/**
	 * A game without a lambda-order (-12345) shows 20, which Ok then stores.
	 */
	public static void loadFromOptions() {
		GameState game = BoardRenderer.currentGameState();
		// Integer.MAX_VALUE matches the "no limit" entry. Any other value not in the list, such as
		// 750000, is still shown, because an editable combo box accepts an item that is not in its
		// list.
		if (Solver.maxPositions == Integer.MAX_VALUE) {
			positionsBox.setSelectedItem("no limit");
		} else {
			positionsBox.setSelectedItem(String.valueOf(Solver.maxPositions));
		}
		if (game.maxLambdaOrder == -12345) {
			lambdaOrderBox.setSelectedItem("20");
		} else {
			lambdaOrderBox.setSelectedItem(String.valueOf(game.maxLambdaOrder));
		}
	}

	/**
	 * "no limit" becomes Integer.MAX_VALUE through parseLimit. The new limit applies to searches
	 * started afterwards. The goals dialog is reloaded so it shows the new lambda-order.
	 */
	public static void saveOptions() {
		GameState game = BoardRenderer.currentGameState();
		Solver.maxPositions = SgfFile.parseLimit((String)positionsBox.getSelectedItem());
		// Reads the current game again instead of reusing the game read at load time, so the value
		// goes to whichever board is current when Ok is pressed.
		game.maxLambdaOrder = SgfFile.parseLimit((String)lambdaOrderBox.getSelectedItem());
		GoalDialog.loadFromBoard();
	}

	public OptionsDialog(JFrame frame) {
		super(frame);
		setTitle("Memory & search options");
		getContentPane().setLayout(new BorderLayout());
		String[] positionsOptions = {"100000", "500000", "1000000", "2000000", "5000000", "no limit"};
		positionsBox = new SizedComboBox(positionsOptions, Solver.wideComboColumns);
		positionsBox.setEditable(true);
		String[] orderOptions = {"1", "2", "3", "4", "5", "20"};
		lambdaOrderBox = new SizedComboBox(orderOptions, Solver.narrowComboColumns);
		lambdaOrderBox.setEditable(true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(Box.createVerticalGlue());
		panel.add(new JLabel("Max number of positions in memory during search:"));
		panel.add(positionsBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("Max lambda-order (n) for this board:"));
		panel.add(lambdaOrderBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("If MadLab runs out of memory, set the max number of positions"));
		panel.add(new JLabel("to about 90% of the figure shown in the error message."));
		panel.add(Box.createRigidArea(new Dimension(0, 15)));
		getContentPane().add(panel, BorderLayout.WEST);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Edits left in the boxes are kept until the next loadFromOptions overwrites them.
				hideDialog();
			}
		});
		okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Saving runs before hiding, so the goals dialog is already refreshed when this
				// dialog closes.
				saveOptions();
				hideDialog();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		int width = 250;
		int height = 200;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses a fixed 250x200 size rather than the dialog's measured size. On a
		// 1920x1080 screen this puts the dialog at (835, 440).
		if (getLocation().x == 0 && getLocation().y == 0) {
			setLocation((int)screenSize.getWidth() / 2 - width / 2, (int)screenSize.getHeight() / 2 - height / 2);
		}
	}
}
