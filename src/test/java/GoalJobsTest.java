/*
 * Sets goals through the goal dialog, the board's right-click menu and capture hints in comments,
 * then checks the pending goal arrays (editedGoal...) and the goal arrays a search copies from
 * them. Mouse input is replayed as press, release and click at the pixel the board maps a point
 * code to. Searches are started inside Gui.run, which waits for them and collects the message
 * boxes they show, so messages and refusals can be checked.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import org.junit.Test;

/** Goals from the goal dialog, the board's right-click menu and a problem's capture hint, ko and memory options, and the goal checks of startSearch. */
public class GoalJobsTest {
    // 9x9: black D5, E6, F5 around white E5; white C7. Board codes are 20*row + col.
    static final String POSITION = "(;GM[1]FF[4]SZ[9]PL[B]AB[de][fe][ed]AW[ee][cc])\n";
    /**
     * A1 is 20*1+1 and D5 is 20*5+4, so column letters count from 1.
     */
    static final int A1 = 21, D5 = 104, E5 = 105, F5 = 106, C7 = 143;

    @Test
    public void goalDialogPicksStonesOnTheBoardAndTheNextSearchUsesItsGoals() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(POSITION);
        Gui.onEdt(() -> app.onSetGoalsButton(null));
        Gui.onEdt(() -> {
            // Two goal rows: clicking a row's kind cell selects that goal, and later stone clicks
            // fill it.
            GoalDialog.goalCountPanel.comboBox.setSelectedItem("2");
            clickCell(0, 1);
            click(g, E5, 1);
            // Goal 2's kind cell is clicked twice, giving kind 2 where goal 1's single click gave
            // kind 1.
            clickCell(1, 1);
            clickCell(1, 1);
            click(g, D5, 1);
            click(g, F5, 1);
            GoalDialog.lambdaOrderPanel.comboBox.setSelectedItem("3");
        });
        assertEquals("Connect", GoalDialog.table.getValueAt(1, 1));
        assertEquals("D5-F5", GoalDialog.table.getValueAt(1, 2));
        // Element 0 is the goal count of 2, then goal 1 has kind 1 and goal 2 has kind 2.
        assertArrayEquals(new int[] {2, 1, 2}, Arrays.copyOf(g.editedGoalTypes, 3));
        assertEquals(3, g.maxLambdaOrder);
        // the picked stone must not be taken for the root's missing parent
        Gui.onEdt(() -> app.refreshControls(g));

        // Obtaining the goal copies the pending goals into the search's arrays and starts the
        // search; Gui.run waits for it to end.
        Gui.run(() -> Gui.onEdt(() -> app.onObtainGoalButton(null)));
        assertArrayEquals(new int[] {2, 1, 2}, Arrays.copyOf(g.goalTypes, 3));
        assertArrayEquals(new int[] {E5, D5}, Arrays.copyOfRange(g.goalPoints, 1, 3));
        // A two-stone goal keeps its first stone in goalPoints and its second in goalSecond.
        assertEquals(F5, g.goalSecond[2]);
        assertEquals(3, g.searchMaxOrder);
        assertEquals(1, g.playerColor);

        // Reset leaves one goal of no kind, and reloading the dialog shows it empty
        Gui.onEdt(() -> GoalDialog.resetButton.doClick());
        // Reset leaves a count of 1 and a kind of 0.
        assertArrayEquals(new int[] {1, 0}, Arrays.copyOf(g.editedGoalTypes, 2));
        Gui.onEdt(() -> GoalDialog.loadFromBoard());
        assertEquals("", GoalDialog.table.getValueAt(0, 1));
    }

    @Test
    public void rightClickItemsSetTheGoalDrawTheLineAndStartTheSearch() throws Exception {
        GameState g = Gui.open(POSITION);
        GoBoard gb = (GoBoard) Solver.boardPanels.get(new Short((short) g.frameId));
        Gui.onEdt(() -> click(g, E5, 3));
        Gui.onEdt(() -> Gui.button(" Capture 1 of 2...").doClick());
        // After the item is chosen, moving to (10,12) draws the hint line from E5 to the pointer.
        Gui.onEdt(() -> gb.dispatchEvent(new MouseEvent(gb, MouseEvent.MOUSE_MOVED, 0, 0, 10, 12, 0, false)));
        assertEquals(GoBoard.indexToPixelX(E5, g), gb.hintStartX, 0);
        assertEquals(12, gb.hintEndY, 0);
        // The next left click on C7 adds the second capture target and starts the search.
        Gui.run(() -> Gui.onEdt(() -> click(g, C7, 1)));
        assertArrayEquals(new int[] {2, 1, 1}, Arrays.copyOf(g.goalTypes, 3));
        assertArrayEquals(new int[] {E5, C7}, Arrays.copyOfRange(g.goalPoints, 1, 3));
        assertEquals(1, g.playerColor);
        assertEquals(0, g.searchMode);
        assertEquals(20, g.searchMaxOrder);

        GameState h = Gui.open(POSITION);
        Gui.onEdt(() -> click(h, D5, 3));
        Gui.onEdt(() -> Gui.button(" Disconnect...").doClick());
        Gui.run(() -> {
            Gui.onEdt(() -> click(h, F5, 1));
            // The stop flag is set right after the click so the long search ends inside Gui.run.
            h.stopRequested = 1;  // the disconnection search is long
        });
        assertArrayEquals(new int[] {1, 2}, Arrays.copyOf(h.goalTypes, 2));
        assertEquals(D5, h.goalPoints[1]);
        assertEquals(F5, h.goalSecond[1]);
        assertEquals(1, h.playerColor);
        // Disconnect gives kind 2 like connect, and searchMode 1 tells it apart.
        assertEquals(1, h.searchMode);
    }

    @Test
    public void problemWithCaptureHintLoadsReadyToSolve() throws Exception {
        BoardRenderer app = Gui.start();
        // The capture hint is read from the root comment while the file loads.
        GameState g = Gui.open(POSITION.replace(")\n", "C[Black to capture E5 ('a')])\n"));
        assertEquals(20, g.maxLambdaOrder);
        assertArrayEquals(new int[] {1, 1}, Arrays.copyOf(g.editedGoalTypes, 2));
        assertEquals(E5, g.editedGoalPoints[1]);
        String shown = Gui.run(() -> Gui.onEdt(() -> app.onObtainGoalButton(null)));
        // No message asking for anything shows that the hint left the goals and search options
        // complete.
        assertFalse(shown, shown.contains("Please"));
        assertEquals(E5, g.goalPoints[1]);
        assertEquals(1, g.playerColor);
    }

    @Test
    public void koOptionsAreTheThreatsTheBoardCountsAndBans() throws Exception {
        BoardRenderer app = Gui.start();
        // black to play E5 into white's ko shape D5, E6, E4 inside black F6, G5, F4
        GameState g = Gui.open("(;GM[1]FF[4]SZ[9]AW[ed][de][ef]AB[fd][ge][ff])\n");
        Gui.onEdt(() -> app.openKoOptions());
        Gui.onEdt(() -> {
            KoThreatsDialog.blackKoBox.setSelectedItem("infinite");
            KoThreatsDialog.okButton.doClick();
        });
        // "infinite" is stored as 999.
        assertEquals(999, g.koThreatsBlack);
        // Black E5 inside the white shape has F5 as its only liberty.
        Gui.run(() -> Gui.onEdt(() -> app.handleBoardClick(E5, 0, 1, g, -12345)));
        // White F5 would capture E5 as a ko, but with Black holding infinite threats the capture
        // is banned and F5 stays empty.
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.handleBoardClick(F5, 0, 1, g, -12345)))
                .contains("Banned because Black has infinite ko-threats"));
        assertEquals(0, g.board[F5]);

        Gui.onEdt(() -> app.openKoOptions());
        assertEquals("999", KoThreatsDialog.blackKoBox.getSelectedItem());
        Gui.onEdt(() -> {
            KoThreatsDialog.blackKoBox.setSelectedItem("1");
            KoThreatsDialog.okButton.doClick();
        });
        // With Black down to one threat, White's F5 capture is allowed; Black's retake at E5 then
        // spends that threat.
        Gui.run(() -> Gui.onEdt(() -> app.handleBoardClick(F5, 0, 1, g, -12345)));
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.handleBoardClick(E5, 0, 1, g, -12345)))
                .contains("Black uses 1 out of 1 remaining external ko threats"));
        assertEquals(1, g.board[E5]);
        assertEquals(0, g.koThreatsBlack);
    }

    @Test
    public void memoryOptionsSetThePositionTableLimitAndTheBoardsLambdaOrder() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.newBoard(9);
        Gui.onEdt(() -> app.openMemoryOptions());
        assertEquals("20", OptionsDialog.lambdaOrderBox.getSelectedItem());
        Gui.onEdt(() -> {
            OptionsDialog.positionsBox.setSelectedItem("no limit");
            OptionsDialog.lambdaOrderBox.setSelectedItem("5");
            OptionsDialog.okButton.doClick();
        });
        // "no limit" is stored as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, Solver.maxPositions);
        assertEquals(5, g.maxLambdaOrder);
        Gui.onEdt(() -> app.openMemoryOptions());
        Gui.onEdt(() -> {
            OptionsDialog.positionsBox.setSelectedItem("100000");
            // Cancel discards the 100000 choice, so the limit stays unlimited.
            OptionsDialog.cancelButton.doClick();
        });
        assertEquals(Integer.MAX_VALUE, Solver.maxPositions);
        Gui.onEdt(() -> app.openMemoryOptions());
        Gui.onEdt(() -> {
            OptionsDialog.positionsBox.setSelectedItem("1000000");
            OptionsDialog.okButton.doClick();
        });
        // the search's position table, built as SearchThread builds it
        assertEquals(1000000, new SearchContext(1, 20, 0, g, null).positionTable.threshold, 0);
    }

    @Test
    public void startSearchRefusesBadGoalsWithItsMessages() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(POSITION);
        g.maxLambdaOrder = 20;
        // A goal count of 0 is refused before any stone is examined.
        g.editedGoalTypes[0] = 0;
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.startSearch(0))).contains("There must be at least 1 goal"));
        goals(g, 1, A1, -12345);
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.startSearch(0))).contains("Goal #1: there is no stone at A1"));
        goals(g, 2, D5, E5);
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.startSearch(0)))
                .contains("Goal #1: stones at D5 and E5 have different colors"));
        // Capturing white E5 makes Black the seeker, while goal 2's kind on white C7 makes White
        // the seeker.
        goals(g, 1, E5, -12345, 3, C7, -12345);
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.startSearch(0)))
                .contains("Goal-seeker color is black for goal #1 and white for goal #2"));
        goals(g, 1, E5, -12345);
        // -12345 as the lambda order leaves search options unset, and the search asks for them.
        g.maxLambdaOrder = -12345;
        assertTrue(Gui.run(() -> Gui.onEdt(() -> app.startSearch(0))).contains("Please set search options"));
    }

    @Test
    public void captureHintsGiveGoalsAsBoardCodes() throws Exception {
        GameState g = Gui.newBoard(9);
        hint(g, "Black to capture E5 ('a')");
        assertArrayEquals(new int[] {1, 1}, Arrays.copyOf(g.editedGoalTypes, 2));
        assertEquals(E5, g.editedGoalPoints[1]);
        // -12345 means a goal with no second stone.
        assertEquals(-12345, g.editedGoalSecond[1]);
        assertEquals(20, g.maxLambdaOrder);
        // Two targets give two capture goals, in the order written.
        hint(g, "Black to capture D5 ('a') or E5 ('b')");
        assertArrayEquals(new int[] {2, 1, 1}, Arrays.copyOf(g.editedGoalTypes, 3));
        assertArrayEquals(new int[] {D5, E5}, Arrays.copyOfRange(g.editedGoalPoints, 1, 3));
    }

    static void hint(GameState g, String comment) {
        // The comment is wrapped as a C property; 1 is the index of its opening bracket in the
        // array.
        SgfFile.readBracketText(1, ("C[" + comment + "])\n").toCharArray(), g);
    }

    /** Pending goals as (kind, stone, second stone) triples. */
    static void goals(GameState g, int... t) {
        // Element 0 takes the goal count, and the triples fill goals from index 1.
        g.editedGoalTypes[0] = t.length / 3;
        for (int i = 0; i < t.length / 3; i++) {
            g.editedGoalTypes[i + 1] = t[3 * i];
            g.editedGoalPoints[i + 1] = t[3 * i + 1];
            g.editedGoalSecond[i + 1] = t[3 * i + 2];
        }
    }

    static void click(GameState g, int code, int button) {
        click((Component) Solver.boardPanels.get(new Short((short) g.frameId)),
                GoBoard.indexToPixelX(code, g), GoBoard.indexToPixelY(code, g), button);
    }

    static void clickCell(int row, int col) {
        Rectangle r = GoalDialog.table.getCellRect(row, col, true);
        // Two pixels into the cell keeps the click off its border.
        click(GoalDialog.table, r.x + 2, r.y + 2, 1);
    }

    static void click(Component c, int x, int y, int button) {
        // Press, release and click are sent in that order, each with the mask and button of a left
        // or right click.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                    button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK,
                    x, y, 1, false, button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }
}
