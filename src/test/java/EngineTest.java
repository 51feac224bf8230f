import static org.junit.Assert.*;

import javax.swing.JInternalFrame;
import org.junit.Test;

/**
 * The solver engine: the Search menu's jobs through startSearch and SearchThread, and the
 * lambda-search's answers on small 9x9 problems (codes are 20*row + column, A1 = 21).
 */
public class EngineTest {
    static final int[] CAPTURE_B = {104, 106, 125}, CAPTURE_W = {105};  // White E5 one move from capture

    /** A new 9x9 board with the stones set up in edit mode, as from the window. */
    static GameState position(int[] black, int[] white) throws Exception {
        GameState g = Gui.newBoard(9);
        BoardRenderer app = Solver.mainWindow;
        Gui.onEdt(() -> {
            app.toggleEditMode();
            for (int p : black) app.handleBoardClick(p, 0, 1, g, -12345);
            for (int p : white) {
                app.handleBoardClick(p, 0, 1, g, -12345);
                app.handleBoardClick(p, 0, 1, g, -12345);
            }
            app.toggleEditMode();
        });
        return g;
    }

    /** Goals as GoalDialog leaves them, then startSearch from the event thread; returns the running search. */
    static Thread start(GameState g, int kind, int a, int order, int mode) throws Exception {
        GoalJobsTest.goals(g, kind, a, -12345);
        g.maxLambdaOrder = order;
        return start(g, mode);
    }

    static Thread start(GameState g, int mode) throws Exception {
        Gui.onEdt(() -> Solver.mainWindow.startSearch(mode));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SearchThread && ((SearchThread)t).board == g) return t;
        }
        return new Thread();  // already done
    }

    /** The engine called as SearchThread calls it; the board must be as before afterwards. */
    static SearchResult solve(GameState g, int kind, int a, int b, int seeker, int mode, int order) {
        g.goalTypes[0] = 1;
        g.goalTypes[1] = kind;
        g.goalPoints[1] = a;
        g.goalSecond[1] = b;
        g.playerColor = seeker;
        g.searchMode = mode;
        g.searchMaxOrder = order;
        byte[] board = g.board.clone();
        long key = g.zobristHash;
        SearchContext path = new SearchContext(1, order, 0, g, g.rootContext);
        SearchContext cache = new SearchContext(2, order, 0, g, path);
        Solver.mainWindow.prepareForSearch(g);
        SearchResult r = Solver.searchGoals(0, order, 999, 1, path, cache, g);
        assertArrayEquals(board, g.board);
        assertEquals(key, g.zobristHash);
        return r;
    }

    static String title(GameState g) {
        return ((JInternalFrame)Solver.frames.get(new Short((short)g.frameId))).getTitle();
    }

    @Test
    public void obtainGoalPlaysTheCapture() throws Exception {
        GameState g = position(CAPTURE_B, CAPTURE_W);
        start(g, 1, 105, 1, 0).join(10000);
        assertEquals(1, g.board[85]);
        assertEquals(0, g.board[105]);
        assertEquals(-1, g.turnColor);
    }

    @Test
    public void avoidGoalPlaysTheDefenceAndSaysItSurvives() throws Exception {
        GameState g = position(CAPTURE_B, CAPTURE_W);
        start(g, 1, 105, 1, 1).join(10000);
        assertEquals(-1, g.board[85]);
        assertEquals("White seems to win after this move (survives a goal-search of lambda-order n=1).", title(g));
    }

    @Test
    public void stopSearchEndsItWithBoardTreeAndKoHistoryAsBefore() throws Exception {
        GameState g = position(new int[0], CAPTURE_W);
        byte[] board = g.board.clone();
        long node = g.currentNode, key = g.zobristHash;
        String keys = koKeys(g);
        Thread t = start(g, 1, 105, 20, 0);
        Thread.sleep(500);
        assertTrue(t.isAlive());
        Gui.onEdt(() -> BoardRenderer.stopSearch());
        t.join(2000);
        assertFalse(t.isAlive());
        assertArrayEquals(board, g.board);
        assertEquals(node, g.currentNode);
        assertEquals(key, g.zobristHash);
        assertEquals(keys, koKeys(g));
    }

    static String koKeys(GameState g) {
        StringBuilder b = new StringBuilder();
        for (LongDeque d : g.hashTables) {
            for (int i = d.size(); i > 0; i--) {
                long k = d.removeLast();
                d.addFirst(k);
                b.append(k).append(' ');
            }
            b.append('|');
        }
        return b.toString();
    }

    @Test
    public void captureInOneMoveAndLadders() throws Exception {
        SearchResult r = solve(position(CAPTURE_B, CAPTURE_W), 1, 105, -12345, 1, 0, 1);
        assertEquals(85, (int)r.bestMove);
        assertEquals(0, (int)r.lambdaOrder);
        // ladder: E4 drives it away from the breaker at G2; D5 would run into it
        GameState ladder = position(new int[] {83, 64, 105}, new int[] {84, 47});
        r = solve(ladder, 1, 84, -12345, 1, 0, 3);
        assertEquals(85, (int)r.bestMove);
        assertEquals(1, (int)r.lambdaOrder);
        // a node budget as the game analysis passes it stops the search unproven
        ladder.maxNodes = 10;
        ladder.colorToMove = 1;
        assertEquals(1, Solver.search(0, 3, 999, 1, null, new SearchContext(2, 3, 0, ladder, null), ladder).flag);
        // a second breaker at B7: no capture within lambda-order 1, so nothing to play
        r = solve(position(new int[] {83, 64, 105}, new int[] {84, 47, 142}), 1, 84, -12345, 1, 0, 1);
        assertTrue(r.score < 1);
        assertEquals(-12345, (int)r.bestMove);
    }

    @Test
    public void theDefenceThatCapturesAStoneNextToTheGoalIsTried() throws Exception {
        // after Black F5 White C5 takes D5 and E5 has two liberties again: no capture at order 1
        int[] black = {125, 104, 83, 64, 65, 86}, white = {105, 84, 124};
        SearchResult r = solve(position(black, white), 1, 105, -12345, 1, 0, 1);
        assertTrue(r.score < 1);
        assertEquals(-12345, (int)r.bestMove);
        // after Black E6 White E7 takes it
        r = solve(position(new int[] {104, 106, 84, 86, 65}, new int[] {105, 124, 126}), 1, 105, -12345, 1, 0, 1);
        assertEquals(-12345, (int)r.bestMove);
        // with Black F5 on the board the engine, for White, answers the threat at E4 with C5
        r = solve(position(new int[] {125, 104, 83, 64, 65, 86, 106}, white), 1, 105, -12345, 1, 1, 1);
        assertEquals(103, (int)r.bestMove);
        assertEquals(118, (int)r.status);
    }

    @Test
    public void goalRowsLeftUnsetAreNeverReached() throws Exception {
        // the goal dialog leaves a row without a stone as kind 0 at point 0
        GameState g = position(CAPTURE_B, CAPTURE_W);
        g.maxLambdaOrder = 1;
        GoalJobsTest.goals(g, 0, 0, -12345, 1, 105, -12345);
        start(g, 0).join(10000);
        assertEquals(1, g.board[85]);
        // unset last: startSearch leaves no seeker colour, nothing is played and the board is free
        g = position(CAPTURE_B, CAPTURE_W);
        g.maxLambdaOrder = 1;
        GoalJobsTest.goals(g, 1, 105, -12345, 0, 0, -12345);
        start(g, 0).join(10000);
        assertEquals(0, g.board[85]);
        assertEquals(0, g.searchRunning);
    }

    @Test
    public void cornerStraightThreeLivesOrDiesAtTheVitalPoint() throws Exception {
        GameState g = position(new int[] {61, 62, 63, 64, 65, 45, 25}, new int[] {41, 42, 43, 44, 24});
        SearchResult r = solve(g, 4, 41, -12345, -1, 0, 2);
        assertEquals(22, (int)r.bestMove);
        assertEquals(0, (int)r.lambdaOrder);
        r = solve(g, 4, 41, -12345, -1, 1, 2);
        assertEquals(22, (int)r.bestMove);
        assertEquals(118, (int)r.status);
        r = solve(g, 1, 41, -12345, 1, 0, 3);
        assertEquals(22, (int)r.bestMove);
        assertEquals(2, (int)r.lambdaOrder);
        assertTrue(solve(g, 1, 41, -12345, 1, 0, 1).score < 1);
    }

    @Test
    public void connectionAndDisconnection() throws Exception {
        GameState g = position(new int[] {105, 65}, new int[] {84, 86});
        SearchResult r = solve(g, 2, 84, 86, -1, 0, 2);
        assertEquals(85, (int)r.bestMove);
        assertEquals(0, (int)r.lambdaOrder);
        r = solve(g, 2, 84, 86, -1, 1, 2);
        assertEquals(85, (int)r.bestMove);
        assertEquals(118, (int)r.status);
    }

    @Test
    public void avoidWhenEveryMoveLosesPlaysTheLongestDelay() throws Exception {
        SearchResult r = solve(position(new int[] {104, 106, 125, 65}, CAPTURE_W), 1, 105, -12345, 1, 1, 1);
        assertEquals(117, (int)r.status);
        assertEquals(85, (int)r.bestMove);
        assertEquals(0, (int)r.lambdaOrder);
    }
}
