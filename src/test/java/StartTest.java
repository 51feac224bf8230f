/*
 * Starts the GUI, checks that the main window is showing with File as its first menu, then opens a
 * 9x9 board and checks that its frame, board panel and comment area are stored in Solver's maps
 * under the game's frameId.
 */
import static org.junit.Assert.*;

import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import org.junit.Test;

public class StartTest {
    @Test
    public void startsWithMenusAndNewOpensANineByNineBoardFrame() throws Exception {
        BoardRenderer app = Gui.start();
        assertTrue(app.isShowing());
        assertEquals("File", app.getJMenuBar().getMenu(0).getText());

        GameState game = Gui.newBoard(9);
        assertEquals(9, game.boardSize);
        AnalysisFrame frame = (AnalysisFrame) Solver.frames.get(new Short((short) game.frameId));
        assertTrue(frame.isShowing());
        JSplitPane split = frame.splitPane;
        assertSame(Solver.boardPanels.get(new Short((short) game.frameId)), split.getLeftComponent());
        assertTrue(Solver.commentAreas.get(new Short((short) game.frameId)) instanceof JTextArea);
    }
}
