import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * The window of one board: the board panel on the left and the comment area on the right. frameId
 * holds the board id (GameState.frameId), the Short key of the Solver maps the panel and the
 * comment area were registered in before the frame is built.
 */
public class AnalysisFrame extends JInternalFrame {
	public int frameId;
	public JSplitPane splitPane;

	/**
	 * The divider sits right of the board and its coordinate margin, which take boardSize + 2
	 * cells of stoneSize pixels.
	 */
	public static int computeDividerLocation(GameState state, AnalysisFrame frame) {
		return (state.boardSize + 2) * Solver.stoneSize + frame.splitPane.getInsets().left;
	}

	/**
	 * Closing is left to the FrameListener, which asks to save changes first.
	 */
	public AnalysisFrame(BoardRenderer owner, GameState game) {
		super(game.fileName, true, true, true, true);
		frameId = game.frameId;
		Short key = new Short((short)frameId);
		GoBoard panel = (GoBoard)Solver.boardPanels.get(key);
		JTextArea area = (JTextArea)Solver.commentAreas.get(key);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, new JScrollPane(area));
		getContentPane().add(splitPane);
		splitPane.setDividerLocation(computeDividerLocation(game, this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		FrameListener.controller = owner;
		addInternalFrameListener(new FrameListener());
		setSize(panel.getPreferredSize().width + 200, panel.getPreferredSize().height + 40);
	}
}
