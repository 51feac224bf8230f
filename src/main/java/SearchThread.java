/*
 * Runs one goal search for a board on its own thread and applies the outcome to the board and its
 * frame. First it searches board.searchHistory for a memorized move that matches the current
 * problem, and plays it directly when allowed. Otherwise it runs Solver.searchGoals with two
 * chained SearchContexts and restores the displayed position. It may then memorize the result and
 * either report it in the frame title or play the best move and show a zone. The board's searching
 * and searchRunning flags and Solver.snapshotRequest are shared with the rest of the program. Any
 * Throwable ends up in an error dialog.
 */
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * board must be set before start, because run reads it at once. frameId selects the frame, and
 * window receives the clicks.
 */
public class SearchThread extends Thread {
/**
 * Set to the best move from the last search that does not return early; it stays -12345 when there
 * is none.
 */
public int move=-12345;
  private int depth=0;
  private boolean running=true;
  public BoardRenderer window;
  public GameState board;
  public int frameId;

  public void run() {
  	try {
		JInternalFrame frame = (JInternalFrame)Solver.frames.get(new Short((short)frameId));
		Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + frameId + "XXXXXXXXXXXX" + board.frameId + "XXXXXXXX" + board.stepLabels[1]);
		// cache is a child of pathState, which in turn is a child of board.rootContext. It is
		// cache's positionTable that gets memorized later.
		SearchContext pathState = new SearchContext(1, board.searchMaxOrder, 0, board, board.rootContext);
		SearchContext cache = new SearchContext(2, board.searchMaxOrder, 0, board, pathState);
		board.searchStartMillis = System.currentTimeMillis();
		board.lastMoveNumber=board.moveNumber;
		// The undo state is saved first so that restoreUndoState can bring the real position back
		// after the search.
		BoardRenderer.saveUndoState(board);
		// resultMode 1 takes the report branch after the search, which shows titles and returns
		// early.
		if (board.searchMode==1) board.resultMode=1;
		else board.resultMode=0;
		int depthLimit = 999;
		Solver.printErrLine("XXXXXX" + frameId + "XXXXXXXXXXXXXXXXXXXXXXXX" + board.searchMaxOrder + "XXX" + depthLimit + "XXXXXXXXXXX" + board.stepLabels[1] + "XXX");
board.searching=1;
board.pointPlayCounts=new double[441];
		if (Solver.snapshotRequest == 1) {
			board.snapshotActive = 1;
			board.snapshot = new ValueSet(board);
		}
    int memorizedLevel = -12345;
    short memorizedMove = -12345;
		// look for a memorized position that matches the current board
		nextItem:
		for (MemorizedSearch item: board.searchHistory) {
			TimeQueue memory=item.positionTable;
			int side=board.playerColor;
			int keyOffset=0;
			// keyOffset stays 0 for any side other than 1 or -1, so both inner passes then use
			// offset 0.
			if (side==1)
				keyOffset=755574;
			if (side==-1)
				keyOffset=655574;
	        // Levels 2 to 19 are tried, with two key offsets at each level.
	        for (int level = 2; level < 20; level++) {
				for (int pass=0; pass < 2; pass++) {
			          // The first pass uses offset 0 and the second uses -keyOffset; for side 1
			          // that is 0, then -755574.
			          ShortPoint goalPoint=Solver.findMemorizedMove(level, board.playerColor, memory, -pass*keyOffset, board);
			          if (goalPoint!=null && goalPoint.row != -12345) {
				          int[][] moveTable=Solver.problemKey(board);
					          if (Solver.sameProblem(item.problemKey,moveTable,board)) {
					          	memorizedLevel=level;
					          	memorizedMove=goalPoint.row;
					          	break nextItem;
					          }
			          }
			    }
			 }
		}
		String title;
		// A memorized move is used only when no snapshot is pending and searchMode is 0.
		if (memorizedLevel != -12345 && memorizedMove != -12345 && Solver.snapshotRequest == 0 && board.searchMode == 0) {
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXX" + memorizedLevel + "XXXXXXXXXXX" + memorizedMove);
			// When it is not the player's turn, handleClick(0, 0) runs with suppressHistory
			// raised. moveFlags is then set at the new moveNumber before the memorized move is
			// played for playerColor.
			if (board.turnColor != board.playerColor) {
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				board.suppressHistory=1;
				window.handleClick(0, 0);
				board.suppressHistory=0;  board.moveFlags[board.moveNumber]=1;
			}
			window.handleBoardClick(memorizedMove, board.playerColor, 1, board, -12345);
			// no search runs: StatusUpdater must not write over the title
			board.searching=0;
			frame.setTitle("Goal achieved  | move=" + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(memorizedMove, board), board) + " | (memorized move)");
			title = frame.getTitle();
		}
		else {
			board.searchRunning=1;
			ElementView[] result = null;
			Solver.mainWindow.prepareForSearch(board);
			// A null result becomes a default SearchResult with score and bestMove at -12345. Both
			// later checks then fail, so nothing is memorized and no move is played.
			SearchResult score = Solver.searchGoals(0, board.searchMaxOrder, depthLimit, 1, pathState, cache, board);
			// Show thinking left a position of the search on the board; show the real one again.
			BoardRenderer.restoreUndoState(board);
			BoardRenderer.resetAllCaches(board);
			if (score == null) {
				score = new SearchResult();
			}
			board.pointPlayCounts = new double[441];
	        // Only stored when the combined node and time count exceeds memorizeMinNodes. The list is
	        // kept newest first and capped at maxMemorizedSearches by dropping the oldest entry.
	        if (Solver.useMemory == 1 && score.flag != 1) {
	        // For example, score 1, lambdaOrder 2 and 600 + 500 nodes against a memorizeMinNodes
	        // of 1000 is stored.
	        if (score.score >= 1 && score.lambdaOrder>1 && (score.nodesVisited+score.threatNodes)>Solver.memorizeMinNodes) {
				final MemorizedSearch searchResult = new MemorizedSearch();
				searchResult.problemKey=Solver.problemKey(board);
				searchResult.positionTable=cache.positionTable;
				board.searchHistory.addFirst(searchResult);
				if (board.searchHistory.size() > Solver.maxMemorizedSearches) {
					board.searchHistory.removeLast();
				}
			}
}
			if (Solver.snapshotRequest == 1) {
				board.snapshotActive = 0;
			}
			board.searching=0;
			board.searchRunning=0;
			board.lastMoveNumber=-12345;
			// This branch returns before refreshControls and the final title reset. Status 117 or
			// 118 replaces the lambda-order title set just before it.
			if (board.resultMode == 1) {
				int bestMove=(int)score.bestMove;
				if (bestMove != -12345) {
					// This branch compares against -playerColor and plays the move for
					// turnColor, unlike the other move branches.
					if (board.turnColor != -board.playerColor) {
						Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
						board.suppressHistory=1;
						window.handleClick(0, 0);
						board.suppressHistory=0;  board.moveFlags[board.moveNumber]=1;
					}
					window.handleBoardClick(bestMove, board.turnColor, 1, board, -12345);
				}
				if (score.lambdaOrder >= 1.0F) {
					// n is shown as lambdaOrder+1, so lambdaOrder 2.0 displays n=3.
					frame.setTitle("After this move by " + BoardRenderer.getOpponentColorName(board) + ", a possible " + BoardRenderer.getPlayerColorName(board) + " win has at least lambda-order n=" + (int)(score.lambdaOrder + 1.0F));
				}
				if (score.status == 117.0F) {
					frame.setTitle(BoardRenderer.getPlayerColorName(board) + " wins after this or any other move by " + BoardRenderer.getOpponentColorName(board));
				}
				if (score.status == 118.0F) {
					frame.setTitle(BoardRenderer.getOpponentColorName(board) + " seems to win after this move (survives a goal-search of lambda-order n=" + board.searchMaxOrder + ").");
				}
				((GoBoard)Solver.boardPanels.get(new Short((short)board.frameId))).repaint();
				board.pointPlayCounts = null;
				return;
			}
				this.move = (int)score.bestMove;
				Solver.printErrLine("XXXXXX" + frameId + "XXXXXXXXXXXXXXXX" + this.move + "XXXXXXXXXX" + score.score + "X" + score.lambdaOrder + "X");
			// The snapshot is saved with both contexts, and then the request is cleared so the
			// next search takes no snapshot.
			if (Solver.snapshotRequest == 1) {
				LifeDeathAnalyzer.saveSgfFiles(2, board.markMap, board, score, board.snapshot, pathState, cache);
				JOptionPane.showMessageDialog(window, "Snapshot taken!");
				Solver.snapshotRequest = 0;
			}
			// The title read here is set again at the end, after the move is played.
			title = frame.getTitle();
			if (this.move != -12345) {
				if (board.turnColor != board.playerColor) {
					Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
					board.suppressHistory=1;
					window.handleClick(0, 0);
					board.suppressHistory=0;  board.moveFlags[board.moveNumber]=1;
				}
				window.handleBoardClick(this.move, board.playerColor, 1, board, -12345);
			}
			  int plyLimitForFirstMove=(int)score.lambdaOrder;
			  int level2=-1;
			  // The zone is computed with a ply limit of lambdaOrder+1, so lambdaOrder 2 gives 3.
			  board.cachedResult = Solver.emptyZonePoints(1000, 1, plyLimitForFirstMove+1, depthLimit, board, cache);
			  // The shown zone is always cleared, and reloaded only when showZoneAfterSearch is 1.
			  board.selectedStones.clear();
			  if (Solver.showZoneAfterSearch == 1) {
				board.selectedStones.addAll(board.cachedResult);
			  }
		}
			final GoBoard boardUI = (GoBoard)Solver.boardPanels.get(new Short((short)board.frameId));
			// The board panel is repainted only if one is registered for this frameId.
			if (boardUI != null) boardUI.repaint();
		board.pointPlayCounts = null;
		window.refreshControls(board);
		frame.setTitle(title);
		return;
	} catch (Throwable e) {
		BoardRenderer.showErrorDialog(e, "");
	}
  }
}
