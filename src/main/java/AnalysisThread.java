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
	    GameState game = BoardRenderer.currentGameState();
	    HashMap positions = game.nodes;
	    SavedPosition currentPosition = (SavedPosition)game.nodes.get(new Long(game.currentNode));
	    HashMap newPositions = new HashMap();

	    SgfFile.createAutoDirectory(game);

	    int bestMoveInt = -12345;
	    int bestScoreInt = -12345;

	    // Progress fields are reset before analysisState is raised to 1.
	    game.analysisStep = 0;
	    game.phaseStart = game.phaseEnd;
	    game.analysisStartMs = System.currentTimeMillis();
	    // A Stop search pressed earlier would end every search at once; the title shows analysis
	    // progress, not that of an Avoid goal search.
	    game.stopRequested = 0;
	    game.goalMode = 0;

	    game.analysisState = 1;
	    // The remaining external ko threats of both sides are taken before the search and handed
	    // back to setKoThreats once the search returns.
	    int koThreatsBlack = game.koThreatsBlack; 
	    int koThreatsWhite = game.koThreatsWhite;
	    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX" + game.boardRed + "X" + game.boardGreen  + "X" + game.gameSize);
	    Solver.printErrLine("XXXXXX" + game.totalTime);

	    LifeDeathAnalyzer.runLifeDeathSearch(bestMoveInt, bestScoreInt, game.currentNode, newPositions, positions, game);
	    GoBoardLogic.setKoThreats(koThreatsBlack, koThreatsWhite, game);
		
	    // Reset to 0 on normal completion; if the search throws, the catch resets it too.
	    game.analysisState = 0;
	    JOptionPane.showMessageDialog(owner,
	    "Analysis of " + game.gameName + " finished.        \n\n" +
								  "Note: In each problem analyzed, the defender side           \n" +
								  "was donated an infite number of external ko-threats.        \n" +
								  "This fact should be remembered if you encounter             \n" +
								  "differences between the game analysis and the results       \n" +
								  "you get when you consult the solver on positions from       \n" +
								  "the game (cf. the menu 'Options' -->  'Ko options...'). \n" +
								  "");
	    game.variationIndex = 0;
	    Solver.printErrLine("XXXXXX" + game.totalTime);
	} catch (Throwable e) {
	    state.analysisState = 0;
	    BoardRenderer.showErrorDialog(e, "");
	}
    }
}
