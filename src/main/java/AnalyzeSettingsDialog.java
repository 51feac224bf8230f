/*
 * Lets the user set the analysis limits for the current board and then launch an analysis. The
 * limits are the node budget per goal, the two lambda-order caps and whether variations are
 * analyzed. loadSettings fills the boxes from Solver when the dialog is built, and saveSettings
 * parses the boxes into the current game and copies the numbers back into Solver. Defaults and
 * Analyze both go through saveSettings. Analyze then sizes the run from the current game's moves
 * and hands the game to a minimum-priority AnalysisThread before hiding the dialog.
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

public class AnalyzeSettingsDialog extends JDialog {
	/**
	 * The boxes and buttons are static and each constructor call replaces them, so the static
	 * methods act on the most recently built dialog and must not be called before any dialog
	 * exists.
	 */
	public static JComboBox maxNodesBox;
	public static JComboBox lambdaOrderSingleBox;
	public static JComboBox lambdaOrderDoubleBox;
	public static JComboBox analyzeVariationsBox;
	public static JButton defaultsButton;
	public static JButton cancelButton;
	public static JButton analyzeButton;
	/**
	 * Passed to each AnalysisThread as its owner; nothing in this class assigns it, so it holds
	 * whatever was set from outside when Analyze is pressed.
	 */
	public static BoardRenderer controller;

	/**
	 * Hides without disposing, so the dialog and the values in its boxes stay as they are until it
	 * is shown again.
	 */
	public void hideDialog() {
		setVisible(false);
	}

	/**
	 * Resets the boxes to the values the dialog recommends for fast analysis. It then saves them
	 * at once, so Defaults changes the current game and Solver without Analyze being pressed.
	 */
	public static void setDefaults() {
		maxNodesBox.setSelectedItem("50000");
		lambdaOrderSingleBox.setSelectedItem("3");
		lambdaOrderDoubleBox.setSelectedItem("2");
		analyzeVariationsBox.setSelectedItem("no");
		saveSettings();
	}

	/**
	 * Fills the boxes from Solver, not from the current game. An analyzeVariations of 1 shows
	 * "yes" and any other value shows "no". The numeric boxes are editable, so a stored value
	 * outside the option list still appears as the selection.
	 */
	public static void loadSettings() {
		BoardRenderer.currentGameState();
		maxNodesBox.setSelectedItem(String.valueOf(Solver.analyzeMaxNodes));
		lambdaOrderSingleBox.setSelectedItem(String.valueOf(Solver.analyzeMaxSingleOrder));
		lambdaOrderDoubleBox.setSelectedItem(String.valueOf(Solver.analyzeMaxDoubleOrder));
		if (Solver.analyzeVariations == 1) {
			analyzeVariationsBox.setSelectedItem("yes");
		} else {
			analyzeVariationsBox.setSelectedItem("no");
		}
	}

	/**
	 * Parses the boxes into the current game first, then copies the parsed numbers into Solver
	 * so that the next loadSettings shows them. Whatever text was typed into an editable box goes
	 * to SgfFile.parseLimit unchanged.
	 */
	public static void saveSettings() {
		GameState game = BoardRenderer.currentGameState();
		// Logs the target game's frameId before any box is read.
		Solver.printErrLine(new StringBuffer("XXXXXXXXXXXXXXXXXX").append(game.frameId).toString());
		game.maxNodes = SgfFile.parseLimit((String)maxNodesBox.getSelectedItem());
		game.maxSingleOrder = SgfFile.parseLimit((String)lambdaOrderSingleBox.getSelectedItem());
		game.maxDoubleOrder = SgfFile.parseLimit((String)lambdaOrderDoubleBox.getSelectedItem());
		game.analyzeVariations = SgfFile.parseYesNo((String)analyzeVariationsBox.getSelectedItem());
		Solver.analyzeMaxNodes = game.maxNodes;
		Solver.analyzeMaxSingleOrder = game.maxSingleOrder;
		Solver.analyzeMaxDoubleOrder = game.maxDoubleOrder;
		Solver.analyzeVariations = game.analyzeVariations;
	}

	public AnalyzeSettingsDialog(JFrame frame) {
		super(frame);
		getContentPane().setLayout(new BorderLayout());
		String[] maxNodesOptions = {"10000", "50000", "100000", "500000", "1000000"};
		maxNodesBox = new SizedComboBox(maxNodesOptions, Solver.wideComboColumns);
		maxNodesBox.setEditable(true);
		String[] singleOrderOptions = {"1", "2", "3", "4", "5", "20"};
		lambdaOrderSingleBox = new SizedComboBox(singleOrderOptions, Solver.narrowComboColumns);
		lambdaOrderSingleBox.setEditable(true);
		String[] doubleOrderOptions = {"1", "2", "3", "4", "5", "20"};
		lambdaOrderDoubleBox = new SizedComboBox(doubleOrderOptions, Solver.narrowComboColumns);
		lambdaOrderDoubleBox.setEditable(true);
		String[] yesNoOptions = {"yes", "no"};
		analyzeVariationsBox = new SizedComboBox(yesNoOptions, Solver.narrowComboColumns);
		// Not editable, so parseYesNo only ever receives "yes" or "no".
		analyzeVariationsBox.setEditable(false);
		JPanel panel = new JPanel();
		// BoxLayout.Y_AXIS stacks the rows vertically.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(Box.createVerticalGlue());
		panel.add(new JLabel("Max nodes per analyzed goal:"));
		panel.add(maxNodesBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("Max lambda-order for single-goals (normal tesuji's):"));
		panel.add(lambdaOrderSingleBox);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(new JLabel("Max lambda-order for double-goals (double-threat tesuji's):"));
		panel.add(lambdaOrderDoubleBox);
		panel.add(Box.createRigidArea(new Dimension(0, 15)));
		panel.add(new JLabel("Analyze variations:"));
		panel.add(analyzeVariationsBox);
		panel.add(Box.createRigidArea(new Dimension(0, 15)));
		panel.add(new JLabel("Recommended parameters for fast analysis: '50000' + '3' + '2' + 'no'."));
		panel.add(new JLabel("Please note that analyze does not work with extra added stones,"));
		panel.add(new JLabel("except for added stones in the starting position"));
		panel.add(new JLabel("(so handicap stones are ok)."));
		panel.add(Box.createRigidArea(new Dimension(0, 15)));
		// WEST keeps the panel at its preferred width instead of stretching it across the dialog.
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
		analyzeButton = new JButton("Analyze!");
		analyzeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// saveSettings writes the limits into this same current game, so the thread
				// started below runs with the values just chosen.
				GameState game = BoardRenderer.currentGameState();
				saveSettings();
				// analysisTotal is the denominator of the progress percentage shown in the frame
				// title; for example, a baseCount of 10 plus 40 moves to the end gives 50.
				game.analysisTotal = game.baseCount + BoardRenderer.countMovesToEnd(game.nodes, game);
				AnalysisThread analysisThread = new AnalysisThread();
				analysisThread.owner = controller;
				analysisThread.results = game.nodes;
				analysisThread.state = game;
				analysisThread.count = BoardRenderer.getSelectedBoardId();
				// Thread.MIN_PRIORITY is the lowest Java thread priority.
				analysisThread.setPriority(Thread.MIN_PRIORITY);
				// The thread is started before the dialog hides and runs on its own, so hiding the
				// dialog does not stop it.
				analysisThread.start();
				hideDialog();
			}
		});
		JPanel buttonPanel = new JPanel();
		// BoxLayout.X_AXIS puts the buttons side by side.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(defaultsButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(analyzeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Runs only after every box exists, because loadSettings writes to all four.
		loadSettings();
		// Used only to center the dialog; no size is set from them.
		int width = 250;
		int height = 200;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers only while the dialog still sits at the origin; on a 1920 by 1080 screen it goes
		// to 835, 440.
		if (getLocation().x == 0 && getLocation().y == 0) {
			setLocation((int)screenSize.getWidth() / 2 - width / 2, (int)screenSize.getHeight() / 2 - height / 2);
		}
	}
}
