import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import javax.swing.JList;
import org.junit.Test;

/**
 * Play mode, memorized moves, game analysis, search status and the zone after a search, and the
 * analysis rules they rest on. Board codes are 20*row + column.
 */
public class AnalysisJobsTest {
    // black D5, F5, E6 around white E5: black captures at E4 (85)
    static final String CAPTURE = "(;FF[4]GM[1]SZ[9]AB[de][fe][ed]AW[ee]C[Black to capture E5 ('a')])";
    // white A2-D2, D1 in the corner under a black wall, a straight three: B1 (22) kills at order 2
    static final String CORNER = "(;FF[4]GM[1]SZ[9]AW[ah][bh][ch][dh][di]AB[ag][bg][cg][dg][eg][eh][ei]";

    @Test
    public void playModeGoalAvoiderAnswersTheUsersMove() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(CAPTURE + ")");
        g.maxLambdaOrder = 1;
        try {
            Gui.onEdt(() -> BoardRenderer.computerSeekerItem.doClick());
            Gui.onEdt(() -> BoardRenderer.computerAvoiderItem.doClick());
            assertEquals("Computer plays goal-avoider (White)", BoardRenderer.computerAvoiderItem.getText());
            assertEquals(0, Solver.computerSeeker);
            Gui.run(() -> Gui.onEdt(() -> app.handleBoardClick(181, 0, 1, g, -12345)));  // Black A9
            assertEquals(-1, g.board[85]);  // the only defence
            assertEquals(1, g.searchMode);
            assertEquals(1, g.turnColor);
        } finally {
            Solver.computerAvoider = 0;
        }
    }

    @Test
    public void solvedPositionIsAnsweredFromMemoryUntilCleared() throws Exception {
        BoardRenderer app = Gui.start();
        // with White E2 and Black F3, F2, F1 in place of E2, E1, Black B1 needs order 3 and some
        // 19000 nodes: enough to be kept
        GameState g = Gui.open(CORNER.replace("[di]", "[di][eh]").replace("[eh][ei]", "[fg][fh][fi]")
                + "C[Black to capture A2 ('a')])");
        for (int i = 0; i < 3; i++) {
            Gui.run(() -> Gui.menu(app, "Search: Obtain goal"));
            assertEquals(1, g.board[22]);
            assertEquals(0, g.searching);
            assertEquals(i == 1, title(g).equals("Goal achieved  | move=B1 | (memorized move)"));
            Gui.tool("Go back one move");
            if (i == 1) {
                Gui.menu(app, "Clear memorized moves");
                assertEquals(0, g.searchHistory.size());
            }
        }
        assertEquals(1, g.searchHistory.size());
    }

    @Test
    public void analyzeGameFromItsDialogWritesTheFindingsTheBoardDraws() throws Exception {
        BoardRenderer app = Gui.start();
        // white D5 and E4 each escape alone, but black E5 ataris both; then White plays A9
        GameState g = Gui.open("(;FF[4]GM[1]SZ[9]AW[de][ef]AB[dd][df][ff];W[aa])");
        Gui.menu(app, "Analyze game ...");
        String shown = Gui.run(() -> Gui.onEdt(() -> {
            AnalyzeSettingsDialog.defaultsButton.doClick();
            AnalyzeSettingsDialog.maxNodesBox.setSelectedItem("10000");
            AnalyzeSettingsDialog.analyzeButton.doClick();
        }));
        assertTrue(shown, shown.startsWith("Analysis of "));
        assertEquals(10000, Solver.analyzeMaxNodes);
        assertEquals(3, g.maxSingleOrder);
        assertEquals(2, g.maxDoubleOrder);
        SavedPosition root = (SavedPosition) g.nodes.get(new Long(g.currentNode));
        assertEquals("=== MadLab analysis start\nE4 or D5 capturable by B E5 (n=1)\n=== MadLab analysis end", root.comment);
        assertEquals(root.comment, FileJobsTest.area(g).getText());
        assertEquals(2, root.pairMarks[0]);  // both stones labelled "?2"
        GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) g.frameId));
        assertEquals(1, panel.previewFromX[0]);  // and joined by a line
        assertEquals(1, g.analysisStep);
        assertEquals(1, g.analysisTotal);
        assertEquals(0, g.analysisState);
    }

    @Test
    public void statusTitleAndShowThinkingDuringASearchThenTheRealBoardAgain() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(CORNER + ")");
        byte[] shown = g.savedBoard.clone();
        g.editedGoalTypes[0] = 1;
        g.editedGoalTypes[1] = 1;
        g.editedGoalPoints[1] = 65;  // White to capture the wall at E3: a long search
        g.maxLambdaOrder = 20;
        Gui.menu(app, "Show thinking");
        assertEquals(3, Solver.thinkingMode);
        try {
            Gui.menu(app, "Search: Obtain goal");
            Thread.sleep(2200);
            assertTrue(title(g), title(g).matches("n=\\d+ \\| kN=\\d+ .*\\| pos in mem=\\d+ "));
            assertFalse(Arrays.equals(shown, g.savedBoard));
            Gui.run(() -> Gui.menu(app, "Stop search"));
            assertArrayEquals(shown, g.savedBoard);
        } finally {
            Gui.menu(app, "Show thinking");
        }
        assertEquals(0, Solver.thinkingMode);
    }

    @Test
    public void showZoneAfterSearchMarksThePointsTheWinRestsOn() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(CAPTURE + ")");
        Gui.onEdt(() -> app.openGeneralOptions());
        JList list = BoardRenderer.generalOptionsDialog.optionList;
        Runnable toggle = () -> {
            list.setSelectedIndex(0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        };
        Gui.onEdt(toggle);
        try {
            assertEquals(1, Solver.showZoneAfterSearch);
            Gui.run(() -> Gui.menu(app, "Search: Obtain goal"));
            assertEquals(1, g.board[85]);
            int[] zone = new int[g.selectedStones.size()];
            for (int i = 0; i < zone.length; i++) zone[i] = g.selectedStones.get(i + 1);
            Arrays.sort(zone);
            assertArrayEquals(new int[] {65, 84, 86, 105}, zone);  // E3, D4, F4 and the captured E5
            Gui.tool("Go back one move");
        } finally {
            Gui.onEdt(toggle);
            BoardRenderer.generalOptionsDialog.setVisible(false);
        }
        assertEquals(0, Solver.showZoneAfterSearch);
        Gui.run(() -> Gui.menu(app, "Search: Obtain goal"));
        assertEquals(0, g.selectedStones.size());
    }

    /** The corner: the white group dies by B1 but its own B1 saves it; the wall is safe; no pairs. */
    @Test
    public void analysisOfTheCornerFindsTheWhiteGroupCapturableOnly() throws Exception {
        GameState g = Gui.open(CORNER + ")");
        g.maxNodes = 50000;
        g.maxSingleOrder = 3;
        g.maxDoubleOrder = 2;
        byte[] board = g.board.clone();
        HashMap states = new HashMap();
        LifeDeathAnalyzer.runLifeDeathSearch(-12345, -12345, g.currentNode, states, g.nodes, g);
        assertEquals(2, states.size());
        assertEquals(1, ((LifeDeathResult) states.get(24L)).stateType);
        assertEquals(0, ((LifeDeathResult) states.get(25L)).stateType);
        assertTrue(((SavedPosition) g.nodes.get(new Long(g.currentNode))).comment.contains("\nD1 capurable by B B1 (n=2)\n"));
        assertArrayEquals(board, g.board);
    }

    @Test
    public void stopSearchEndsAnAnalysisWithBoardAndTreeAsBeforeAndTheNextOneStillSearches() throws Exception {
        BoardRenderer app = Gui.start();
        // the corner and, top right, the capture position with white G6 added: long searches there
        GameState g = Gui.open(CORNER + "AB[fc][hc][gb]AW[gc][gd];B[aa])");
        byte[] board = g.board.clone();
        long node = g.currentNode, key = g.zobristHash;
        int nodes = g.nodes.size();
        g.goalMode = 1;  // as an Avoid goal search leaves it
        Gui.menu(app, "Analyze game ...");
        Gui.onEdt(() -> {
            AnalyzeSettingsDialog.maxNodesBox.setSelectedItem("1000000");
            AnalyzeSettingsDialog.lambdaOrderSingleBox.setSelectedItem("5");
            AnalyzeSettingsDialog.analyzeButton.doClick();
        });
        Thread.sleep(1500);
        assertEquals("Analyzing move #0 of 1 (0%)", title(g).replaceAll(" \\(\\d+ kN/s\\) $", ""));
        assertTrue(Gui.run(() -> Gui.menu(app, "Stop search")).startsWith("Analysis of "));
        assertArrayEquals(board, g.board);
        assertEquals(key, g.zobristHash);
        assertEquals(node, g.currentNode);
        assertEquals(nodes, g.nodes.size());
        assertEquals(0, g.analysisState);

        Gui.menu(app, "Analyze game ...");
        Gui.run(() -> Gui.onEdt(() -> {
            AnalyzeSettingsDialog.defaultsButton.doClick();
            AnalyzeSettingsDialog.maxNodesBox.setSelectedItem("10000");
            AnalyzeSettingsDialog.analyzeButton.doClick();
        }));
        String root = ((SavedPosition) g.nodes.get(node)).comment;
        assertTrue(root, root.substring(root.lastIndexOf("start")).contains("\nD1 capurable by B B1 (n=2)\n"));
    }

    static String title(GameState g) {
        return g.analysisFrame.getTitle();
    }
}
