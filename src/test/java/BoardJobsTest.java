/*
 * Drives a real board window the way a user would and checks the game tree, the stone array and
 * the saved SGF after each job. Helpers look up the board's GoBoard panel and its nodes by frame
 * id, and they turn coordinates such as "C3" into board indexes. click and key build Swing events
 * and hand them to Gui.onEdt. props lists the current node's live properties, and saved writes the
 * game to a temp file and reads it back as text. Each test opens its own board with Gui.newBoard,
 * so no tree state carries from one test to the next.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import org.junit.Test;

/** The board jobs (play, pass, navigate, delete, comment, setup, markup, next moves, game info, windows) as a user runs them. */
public class BoardJobsTest {
    /**
     * Board panels are keyed by the frame id boxed as a Short, so an int or Integer key would not
     * find the panel.
     */
    static GoBoard panel(GameState g) {
        return (GoBoard) Solver.boardPanels.get(new Short((short) g.frameId));
    }

    static int code(String coord) {
        return SgfFile.coordinateToIndex(coord);
    }

    /**
     * Nodes are keyed by a boxed Long id; a deleted node returns null here, which
     * deleteLastMoveFromToolbarAndBackspace relies on.
     */
    static SavedPosition node(GameState g, long id) {
        return (SavedPosition) g.nodes.get(new Long(id));
    }

    /** A left press on the board at these points, one after another. */
    static void click(GameState g, String... coords) throws Exception {
        for (String c : coords) {
            // The point is turned into pixel coordinates through GoBoard itself, so the click
            // lands where the panel draws that point whatever the current stone size is; only
            // MOUSE_PRESSED is sent, which is enough to play or mark.
            Gui.onEdt(() -> panel(g).dispatchEvent(new MouseEvent(panel(g), MouseEvent.MOUSE_PRESSED, 0, 0,
                    GoBoard.indexToPixelX(code(c), g), GoBoard.indexToPixelY(code(c), g), 1, false, MouseEvent.BUTTON1)));
        }
    }

    static void key(GameState g, int keyCode, char ch) throws Exception {
        Gui.onEdt(() -> panel(g).dispatchEvent(new KeyEvent(panel(g), KeyEvent.KEY_PRESSED, 0, 0, keyCode, ch)));
    }

    /** Names and points of the live (not blanked) properties of the current node. */
    static String props(GameState g) {
        String s = "";
        // Each property is a PlayerInfo; properties whose point is -12345 are skipped, so a
        // property blanked by a later click on the same point does not appear in the string.
        for (Object o : node(g, g.currentNode).properties.values())
            if (((PlayerInfo) o).point != -12345) s += ((PlayerInfo) o).name + ((PlayerInfo) o).point + " ";
        return s;
    }

    static String saved(GameState g) throws Exception {
        File f = File.createTempFile("boardjobs", ".sgf");
        f.deleteOnExit();
        // saveFile is called with mode 1 for the given board, and the file's whole text is
        // returned so tests can search it for SGF fragments.
        Gui.onEdt(() -> Solver.mainWindow.saveFile(f.getPath(), 1, g));
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void clickPlaysCapturesRefusesSuicideAndKoAndFollowsAnExistingChild() throws Exception {
        GameState g = Gui.newBoard(9);
        // Trace: Black A1, White D1, Black B2, White C2, Black A8, White J1, Black B9, White B1,
        // and then Black C1 fills White B1's last liberty (A1, B2 and C1 are black) and removes
        // it, so B1 reads 0.
        click(g, "A1", "D1", "B2", "C2", "A8", "J1", "B9", "B1", "C1");
        assertEquals(0, g.board[code("B1")]);
        assertEquals(1, g.board[code("C1")]);
        assertEquals(9, g.moveNumber);
        long c1 = g.currentNode;
        assertEquals(code("C1"), node(g, c1).point);

        // Gui.answer is set before the click because the refusal is shown in a message dialog;
        // ko[0] receives its text. White retaking at B1 at once would capture C1 and repeat the
        // position, so it is refused as ko.
        String[] ko = Gui.answer(0);
        click(g, "B1");
        assertEquals("Illegal move: Ko.", ko[0]);
        String[] suicide = Gui.answer(0);
        // White A9 would sit between Black A8 and B9 with no liberty and no capture, so it is
        // refused as suicide; neither refusal moves the current node or changes whose turn it is.
        click(g, "A9");
        assertEquals("Illegal move: Suicide", suicide[0]);
        assertEquals(c1, g.currentNode);
        assertEquals(-1, g.turnColor);

        Gui.tool("Go back one move");
        // Replaying the move the tree already holds moves to the existing C1 node instead of
        // adding a branch, so currentNode is c1 again and childIds[0] of the parent still reads 1.
        click(g, "C1");
        assertEquals(c1, g.currentNode);
        assertEquals(1, node(g, node(g, c1).parent).childIds[0]);
        assertEquals(0, g.board[code("B1")]);
        // a pass taken back leaves the earlier positions for the ko check
        Gui.tool("Pass move");
        Gui.tool("Go back one move");
        String[] again = Gui.answer(0);
        click(g, "B1");
        assertEquals("Illegal move: Ko.", again[0]);
    }

    @Test
    public void passFromTheToolbarEntersAPassNode() throws Exception {
        GameState g = Gui.newBoard(9);
        click(g, "E5");
        Gui.tool("Pass move");
        assertEquals(0, node(g, g.currentNode).point);
        assertEquals(-1, node(g, g.currentNode).color);
        assertEquals(2, g.moveNumber);
        assertEquals(1, g.turnColor);
    }

    @Test
    public void toolbarAndKeysNavigateTheTree() throws Exception {
        GameState g = Gui.newBoard(9);
        // Twelve moves spread over the edge columns so that nothing is captured and every move
        // stays on the board.
        click(g, "A1", "A3", "A5", "A7", "A9", "C1", "C3", "C5", "C7", "C9", "E1", "E3");
        Gui.tool("Go to start of game");
        assertEquals(0, g.currentNode);
        Gui.tool("Go 10 moves forwards");
        assertEquals(10, g.moveNumber);
        Gui.tool("Go to end of game");
        assertEquals(12, g.moveNumber);
        Gui.tool("Go back 10 moves");
        // Start, forward 10, to end (12), back 10 (2) and back 1 gives move 1.
        Gui.tool("Go back one move");
        assertEquals(1, g.moveNumber);
        Gui.tool("Go one move forwards");
        long a3 = g.currentNode;
        Gui.tool("Go back one move");
        // From move 1, going back one move and then playing G7 gives the first node a second
        // child, a sibling of A3.
        click(g, "G7");
        long g7 = g.currentNode;
        // Alternate moves to a3, the sibling of G7, and rebuilds the board, so A3 is white and G7
        // is empty again.
        Gui.tool("Go to alternate to current move");
        assertEquals(a3, g.currentNode);
        assertEquals(-1, g.board[code("A3")]);
        assertEquals(0, g.board[code("G7")]);
        // Right and left arrows step between the siblings A3 and G7, matching the toolbar's
        // alternate move.
        key(g, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        assertEquals(g7, g.currentNode);
        key(g, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        assertEquals(a3, g.currentNode);

        key(g, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
        assertEquals(12, g.moveNumber);
        // Page up and up mirror "back 10" and "back one": from 12 they reach 1; page down and down
        // then run forward along the first line back to 12.
        key(g, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
        key(g, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals(1, g.moveNumber);
        key(g, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
        key(g, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertEquals(12, g.moveNumber);
        key(g, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
        assertEquals(0, g.currentNode);
        assertEquals(0, g.board[code("A1")]);
    }

    @Test
    public void deleteLastMoveFromToolbarAndBackspace() throws Exception {
        GameState g = Gui.newBoard(9);
        click(g, "C3", "G7", "E5");
        long e5 = g.currentNode;
        // The node object itself is removed from g.nodes, its parent's childIds[0] reads 0, and
        // the stone leaves the board.
        Gui.tool("Delete last move");
        assertNull(node(g, e5));
        assertEquals(0, node(g, g.currentNode).childIds[0]);
        assertEquals(0, g.board[code("E5")]);
        // Backspace deletes the next move too, leaving move 1 (C3) with G7 gone from both the tree
        // and the board.
        key(g, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals(1, g.moveNumber);
        assertEquals(0, node(g, g.currentNode).childIds[0]);
        assertEquals(0, g.board[code("G7")]);
    }

    @Test
    public void theCommentIsKeptInItsNodeAndSaved() throws Exception {
        GameState g = Gui.newBoard(9);
        JTextArea area = (JTextArea) Solver.commentAreas.get(new Short((short) g.frameId));
        click(g, "C3");
        // The text is typed into the shared comment area while C3 is current; moving to G7 clears
        // the area, and moving back shows the text again, so it is stored on the C3 node.
        Gui.onEdt(() -> area.setText("a good [move]"));
        click(g, "G7");
        assertEquals("", area.getText());
        Gui.tool("Go back one move");
        assertEquals("a good [move]", area.getText());
        // SGF counts rows from the top, so C3 on 9x9 is "cg", and the "]" inside the comment is
        // written escaped as "\]".
        assertTrue(saved(g).contains(";B[cg]C[a good [move\\]]"));
    }

    @Test
    public void setupClicksCycleEmptyBlackWhiteEmptyAndAreSaved() throws Exception {
        GameState g = Gui.newBoard(9);
        Gui.tool("Add black or white stone(s)");
        // Each setup click on a point cycles empty, black, white, empty: C3 once gives black, D4
        // twice white, E5 three times empty again (AE), A1 twice white and A2 once black.
        click(g, "C3", "D4", "D4", "E5", "E5", "E5", "A1", "A1", "A2");
        Gui.tool("Add black or white stone(s)");
        // The second tool press leaves setup mode, so B1 is played as a move; going back then
        // shows the setup node, which is the root (id 0).
        click(g, "B1");
        assertEquals(0, g.board[code("A1")]);
        Gui.tool("Go back one move");
        assertEquals(-1, g.board[code("A1")]);
        assertEquals(1, g.board[code("C3")]);
        assertEquals(-1, g.board[code("D4")]);
        assertEquals(0, g.board[code("E5")]);
        assertEquals(0, g.currentNode);
        // Only one live property is kept per point, with the final state of that point; with codes
        // of 20*row + column, A1 is 21 and A2 is 41.
        assertEquals("AB" + code("C3") + " AW" + code("D4") + " AE" + code("E5") + " AW21 AB41 ", props(g));
        assertTrue(saved(g).contains("AB[cg]AW[df]AE[ee]AW[ai]AB[ah]"));
    }

    @Test
    public void markupTogglesAreStoredRemovedBySecondClickAndSaved() throws Exception {
        GameState g = Gui.newBoard(9);
        Gui.tool("Mark triangle");
        // A second triangle click on B2 removes the mark, so only A1 (21) keeps TR.
        click(g, "A1", "B2", "B2");
        Gui.tool("Mark square");
        click(g, "C3");
        Gui.tool("Mark circle");
        click(g, "D4");
        Gui.tool("Mark cross");
        click(g, "E5");
        Gui.tool("Mark text");
        // The answer "xy" is queued before F6 is clicked, because the text mark asks for its label
        // in an "Input text" dialog.
        String[] asked = Gui.answer(0, "xy");
        click(g, "F6");
        // Pressing the same markup tool again turns markup off, which leaves markMode at 0.
        Gui.tool("Mark text");
        assertEquals("Input text", asked[0]);
        assertEquals(0, g.markMode);
        assertEquals("TR21 SQ" + code("C3") + " CR" + code("D4") + " MA" + code("E5") + " LB" + code("F6") + " ", props(g));
        assertTrue(saved(g).contains("TR[ai]SQ[cg]CR[df]MA[ee]LB[fd:xy]"));
    }

    @Test
    public void showNextMovesPutsTheChildrenOnTheBoard() throws Exception {
        GameState g = Gui.newBoard(9);
        click(g, "C3", "G7");
        Gui.tool("Go back one move");
        click(g, "D4");
        Gui.tool("Go back one move");
        // The root ends up with three children, C3, D4 and a pass; the pass has no board point, so
        // only two points are expected in moveSet.
        Gui.tool("Pass move");
        Gui.tool("Go back one move");
        java.awt.Rectangle[] repaint = new java.awt.Rectangle[1];
        Gui.onEdt(() -> {
            BoardRenderer.showNextMovesItem.doClick();
            // The dirty region is read in the same event-thread task as the click, before it is
            // painted, so a non-empty rectangle shows that a repaint was queued.
            repaint[0] = javax.swing.RepaintManager.currentManager(panel(g)).getDirtyRegion(Solver.mainWindow.desktopPane);
        });
        assertFalse(repaint[0].isEmpty());
        assertEquals(2, g.moveSet.size());
        assertTrue(g.moveSet.contains(code("G7")) && g.moveSet.contains(code("D4")));
        // A second click on the same item turns the display off and empties moveSet.
        Gui.onEdt(() -> BoardRenderer.showNextMovesItem.doClick());
        assertEquals(0, g.moveSet.size());
    }

    @Test
    public void gameInfoFromToolbarAndViewMenuIsEditedAndSaved() throws Exception {
        GameState g = Gui.newBoard(9);
        Gui.tool("Show game info");
        // The table opens with 20 rows, and row 6 shows the board size 9; row 0 holds the name
        // saved as PB.
        assertEquals(20, PropertyDialog.table.getRowCount());
        assertEquals("9", PropertyDialog.table.getValueAt(6, 1));
        Gui.onEdt(() -> {
            PropertyDialog.table.setValueAt("Alice", 0, 1);
            PropertyDialog.okButton.doClick();
        });
        assertEquals("Alice", g.gameInfoValues[0]);
        Gui.menu(Solver.mainWindow, "Show game info...");
        assertTrue(BoardRenderer.gameInfoDialog.isShowing());
        assertEquals("Alice", PropertyDialog.table.getValueAt(0, 1));
        // Cancel closes the second dialog without changing the stored value, so the name from the
        // first Ok is what gets saved.
        Gui.onEdt(() -> PropertyDialog.cancelButton.doClick());
        assertTrue(saved(g).contains("PB[Alice]"));
    }

    @Test
    public void windowMenuListsTheBoardsAndBringsTheChosenToFront() throws Exception {
        GameState first = Gui.newBoard(9);
        GameState second = Gui.newBoard(9);
        assertEquals(second.frameId, BoardRenderer.getSelectedBoardId());
        // Menu 4 of the main menu bar is the window menu; selecting it fills it with one item per
        // board, named after the board's file name, before Gui.menu clicks the first board's item.
        JMenu window = Solver.mainWindow.getJMenuBar().getMenu(4);
        Gui.onEdt(() -> window.setSelected(true));
        Gui.menu(Solver.mainWindow, first.fileName);
        Gui.onEdt(() -> window.setSelected(false));
        JInternalFrame frame = (JInternalFrame) Solver.frames.get(new Short((short) first.frameId));
        assertTrue(frame.isSelected());
        assertEquals(first.frameId, BoardRenderer.getSelectedBoardId());
    }
}
