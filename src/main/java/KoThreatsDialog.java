/*
 * Sets how many external ko threats Black and White have on the current board. The boxes and
 * buttons are static and replaced by each new dialog, so the static methods use the latest one.
 * loadSettings shows the current game's counts. saveSettings, reached by Ok and Defaults, parses
 * the boxes back into the game, hands the counts to GoBoardLogic and clears memorized moves.
 * Cancel only hides the dialog.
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

public class KoThreatsDialog extends JDialog {
	public static JComboBox blackKoBox;
	public static JComboBox whiteKoBox;
	public static JButton defaultsButton;
	public static JButton cancelButton;
	public static JButton okButton;
	public static BoardRenderer controller;

	public void hideDialog() {
		setVisible(false);
	}

	/**
	 * Saves at once, so zero threats apply to the current game, and its memorized moves are
	 * cleared, even if Cancel is pressed next.
	 */
	public static void setDefaults() {
		blackKoBox.setSelectedItem("0");
		whiteKoBox.setSelectedItem("0");
		saveSettings();
	}

	/**
	 * Counts come from the current game, so each board shows its own; a stored 999 appears as
	 * "999", not as "infinite".
	 */
	public static void loadSettings() {
		GameState game = BoardRenderer.currentGameState();
		blackKoBox.setSelectedItem(String.valueOf(game.koThreatsBlack));
		whiteKoBox.setSelectedItem(String.valueOf(game.koThreatsWhite));
	}

	/**
	 * Stores both counts in the current game, passes them to GoBoardLogic.setKoThreats, then clears
	 * the game's memorized moves.
	 */
	public static void saveSettings() {
		GameState game = BoardRenderer.currentGameState();
		Solver.printErrLine(new StringBuffer("XXXXXXXXXXXXXXXXXX").append(game.frameId).toString());
		String blackValue = (String)blackKoBox.getSelectedItem();
		String whiteValue = (String)whiteKoBox.getSelectedItem();
		// Only the exact word "infinite" is mapped to 999 before parsing; any other text typed
		// into the editable box goes to parseLimit unchanged.
		if (blackValue.equals("infinite")) {
			blackValue = "999";
		}
		if (whiteValue.equals("infinite")) {
			whiteValue = "999";
		}
		game.koThreatsBlack = SgfFile.parseLimit(blackValue);
		game.koThreatsWhite = SgfFile.parseLimit(whiteValue);
		GoBoardLogic.setKoThreats(game.koThreatsBlack, game.koThreatsWhite, game);
		// Runs on every save, even when both counts are unchanged.
		BoardRenderer.clearMemorizedMoves(game);
	}

	public KoThreatsDialog(JFrame frame) {
		super(frame);
		getContentPane().setLayout(new BorderLayout());
		String[] blackOptions = {"0", "1", "2", "3", "4", "5", "infinite"};
		blackKoBox = new SizedComboBox(blackOptions, Solver.narrowComboColumns);
		// Editable, so counts beyond the listed choices can be typed.
		blackKoBox.setEditable(true);
		String[] whiteOptions = {"0", "1", "2", "3", "4", "5", "infinite"};
		whiteKoBox = new SizedComboBox(whiteOptions, Solver.narrowComboColumns);
		whiteKoBox.setEditable(true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(Box.createVerticalGlue());
		panel.add(new JLabel("Black external ko threats:"));
		panel.add(blackKoBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("White external ko threats:"));
		panel.add(whiteKoBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("Note: If one side is 'komaster', the problem will solve faster"));
		panel.add(new JLabel("if the number of ko threats is set to 'infinite' rather than,"));
		panel.add(new JLabel("say, 10. (MadLab translates 'infinite' to 999 internally)."));
		panel.add(new JLabel("It should also be noted that MadLab uses the super ko rule."));
		panel.add(Box.createRigidArea(new Dimension(0, 15)));
		getContentPane().add(panel, BorderLayout.WEST);
		defaultsButton = new JButton("Defaults");
		defaultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setDefaults();
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				hideDialog();
			}
		});
		okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				BoardRenderer.currentGameState();
				saveSettings();
				hideDialog();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(defaultsButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		loadSettings();
		int width = 250;
		// Used only for centering; on a 1920 by 1080 screen the dialog goes to 835, 390.
		int height = 300;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (getLocation().x == 0 && getLocation().y == 0) {
			setLocation((int)screenSize.getWidth() / 2 - width / 2, (int)screenSize.getHeight() / 2 - height / 2);
		}
	}
}
