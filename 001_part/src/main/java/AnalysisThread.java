import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Runs the life-and-death analysis of the current game on its own thread, then reports completion
 * in a message dialog.
 */
public class AnalysisThread extends Thread {
    public BoardRenderer owner;
    public GameState state;
    public HashMap results;
    public int count;

    private int depth = 0;
    private boolean running = true;

    public void run() {
	try {
	    GameState lel = BoardRenderer.currentGameState();
	    HashMap positions = lel.nodes;
	    SavedPosition currentPosition = (SavedPosition)lel.nodes.get(new Long(lel.currentNode));
	    HashMap newPositions = new HashMap();

	    SgfFile.createAutoDirectory(lel);

	    int bestMoveInt = -12345;
	    int bestScoreInt = -12345;

	    // Progress fields are reset before analysisState is raised to 1.
	    lel.analysisStep = 0;
	    lel.phaseStart = lel.phaseEnd;
	    lel.analysisStartMs = System.currentTimeMillis();
	    // A Stop search pressed earlier would end every search at once; the title shows analysis
	    // progress, not that of an Avoid goal search.
	    lel.stopRequested = 0;
	    lel.goalMode = 0;

	    lel.analysisState = 1;
	    // The current move and its number are taken before the search and handed to setLastMove
	    // once the search returns.
	    int actualMove = lel.capturesBlack; 
	    int actualMoveNumber = lel.capturesWhite;
	    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX" + lel.gameWidth + "X" + lel.gameHeight  + "X" + lel.gameSize);
	    Solver.printErrLine("XXXXXX" + lel.totalTime);

	    LifeDeathAnalyzer.runLifeDeathSearch(bestMoveInt, bestScoreInt, lel.currentNode, newPositions, positions, lel);
	    GoBoardLogic.setLastMove(actualMove, actualMoveNumber, lel);
		
	    // Reset to 0 on normal completion; if the search throws, the catch resets it too.
	    lel.analysisState = 0;
	    JOptionPane.showMessageDialog(owner,
	    "Analysis of " + lel.gameName + " finished.        \n\n" +
								  "Note: In each problem analyzed, the defender side           \n" +
								  "was donated an infite number of external ko-threats.        \n" +
								  "This fact should be remembered if you encounter             \n" +
								  "differences between the game analysis and the results       \n" +
								  "you get when you consult the solver on positions from       \n" +
								  "the game (cf. the menu 'Options' -->  'Ko options...'). \n" +
								  "");
	    lel.variationIndex = 0;
	    Solver.printErrLine("XXXXXX" + lel.totalTime);
	} catch (Throwable e) {
	    state.analysisState = 0;
	    BoardRenderer.showErrorDialog(e, "");
	}
    }
}
