/*
 * Opens the view, option, help, about and error dialogs through the same BoardRenderer calls the
 * menus use, and checks the settings and text they leave behind. press registers a one-shot
 * handler, before the dialog opens, that clicks the button whose text starts with a prefix,
 * records the text of that dialog's text area in shown, and appends the button's text to pressed.
 * zoom sets both size boxes, presses Ok and paints the board into an offscreen image in one
 * event-thread task. The static shown and pressed fields are filled by those handlers and read by
 * the test thread.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import org.junit.Test;

/** The view, option, help, about and error dialogs, opened as BoardRenderer opens them. */
public class DialogsTest {
    @Test
    public void generalOptionsToggleOnTheBoxOrSpaceAndShowInTheFrameTitle() throws Exception {
        BoardRenderer app = Gui.start();
        GameState game = Gui.newBoard(9);
        Gui.onEdt(() -> app.openGeneralOptions());
        JList list = BoardRenderer.generalOptionsDialog.optionList;
        int captures = Solver.showCaptures, ko = Solver.showKoThreats;
        // Two rounds: the first flips both options and the second flips them back, so the settings
        // end as they began and the title check covers both states.
        for (int round = 0; round < 2; round++) {
            Gui.onEdt(() -> {
                // Row 2 is clicked at x 60 (the label) and then at x 5 (the box); only the box
                // click changes the setting. Space on row 3 toggles the ko-threat option the same
                // way.
                click(list, 60, 2);   // on the label: selects only
                click(list, 5, 2);    // on the box: toggles "Show number of captured stones"
                list.setSelectedIndex(3);
                list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
                // refreshControls rebuilds the frame title from the settings, and the title text
                // is what is checked afterwards.
                app.refreshControls(game);
            });
            boolean on = round == 0;
            assertEquals(on ? 1 - captures : captures, Solver.showCaptures);
            assertEquals(on ? 1 - ko : ko, Solver.showKoThreats);
            String title = game.analysisFrame.getTitle();
            assertEquals(Solver.showCaptures == 1, title.contains("Captures B:0 W:0"));
            assertEquals(Solver.showKoThreats == 1, title.contains("Ko-threats B:"));
        }
    }

    @Test
    public void zoomOkRedrawsTheBoardAtTheNewSizeAndTheDividerFollows() throws Exception {
        BoardRenderer app = Gui.start();
        GameState game = Gui.newBoard(9);
        GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) game.frameId));
        JSplitPane split = game.analysisFrame.splitPane;
        zoom(app, "23", "0", panel);
        assertEquals(23, Solver.stoneSize);
        assertEquals(0, Solver.shadowSize);
        assertFalse(StoneSizeDialog.okButton.isShowing());
        assertEquals(21 * 23, panel.getPreferredSize().width);
        assertEquals(9 * 23, new ImageIcon(Solver.woodTextures[9]).getIconWidth());
        // The divider is placed at 11 stone widths plus the split pane's left inset, so it moves
        // with every change of stone size.
        assertEquals(11 * 23 + split.getInsets().left, split.getDividerLocation());
        // Defaults puts back the sizes the program starts with
        Gui.onEdt(() -> {
            app.openZoomDialog();
            StoneSizeDialog.defaultsButton.doClick();
            StoneSizeDialog.cancelButton.doClick();
        });
        // Defaults sets 29 and 100 at once; the Cancel that follows does not undo them.
        assertEquals(29, Solver.stoneSize);
        assertEquals(100, Solver.shadowSize);
        assertEquals(11 * 29 + split.getInsets().left, split.getDividerLocation());
    }

    @Test
    public void helpSimpleViewerShowsTheHelpPageFollowsALinkAndGoesBack() throws Exception {
        Gui.start();
        // The help page is read from a relative path, so the test must run with the repository
        // root as its working directory.
        assertTrue("runs in the repository root", new File("html/doc/index.html").exists());
        // The handler is queued before showHelpDialog so that it answers the choice of viewer.
        press(" Use simple viewer ");
        Gui.onEdt(() -> BoardRenderer.showHelpDialog("help text"));
        JEditorPane pane = Gui.find(null, JEditorPane.class, null);
        Window viewer = SwingUtilities.getWindowAncestor(pane);
        AbstractButton back = Gui.find(viewer, AbstractButton.class, "Back");
        JLabel url = Gui.find(viewer, JLabel.class, null);
        // The page loads asynchronously, so this polls for up to five seconds until the "Menus"
        // text is present.
        for (int i = 0; i < 50 && !pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Menus"); i++)
            Thread.sleep(100);
        assertTrue(pane.getPage().toString().endsWith("html/doc/index.html"));
        assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Menus"));
        assertFalse(back.isEnabled());
        URL info = new URL(pane.getPage(), "#info");
        // Following the #info link adds a history entry, which enables Back and shows the new
        // address in the label; Back returns to the first page and disables itself again.
        Gui.onEdt(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, info)));
        assertTrue(back.isEnabled());
        assertTrue(url.getText().endsWith("index.html#info"));
        Gui.onEdt(() -> back.doClick());
        assertFalse(back.isEnabled());
        assertTrue(url.getText().endsWith("index.html"));
        Gui.onEdt(() -> viewer.dispose());
    }

    @Test
    public void aboutShowsVersionJavaAndOperatingSystem() throws Exception {
        BoardRenderer app = Gui.start();
        JMenu help = app.getJMenuBar().getMenu(5);
        assertEquals("Help", help.getText());
        // OK is pressed on the about box, and press keeps its text area's text in shown for the
        // checks that follow.
        press("OK");
        Gui.onEdt(() -> help.getItem(1).doClick());
        assertTrue(shown.contains(" 1.0"));
        assertTrue(shown.contains("= " + System.getProperty("java.version") + " by " + System.getProperty("java.vendor")));
        assertTrue(shown.contains("= " + System.getProperty("os.name") + " " + System.getProperty("os.arch")
                + " " + System.getProperty("os.version")));
    }

    @Test
    public void errorDialogOkContinuesAndAbortAsksAgainWhereNoContinues() throws Exception {
        Gui.start();
        press("OK");
        Gui.onEdt(() -> BoardRenderer.showErrorDialog(new IllegalStateException("boom"), "while testing"));
        assertTrue(shown.contains("IllegalStateException: boom"));
        pressed.clear();
        // ABORT is answered first, then the dialog that asks again is answered No; pressed was
        // cleared, so index 1 holds the second answer.
        press("ABORT");
        press("No");
        Gui.onEdt(() -> BoardRenderer.showErrorDialog(new IllegalStateException("boom"), "while testing"));
        assertEquals("No", pressed.get(1));
    }

    private static void zoom(BoardRenderer app, String size, String shadow, GoBoard panel) throws Exception {
        Gui.onEdt(() -> app.openZoomDialog());
        Gui.onEdt(() -> {
            StoneSizeDialog.stoneSizeBox.setSelectedItem(size);
            StoneSizeDialog.shadowSizeBox.setSelectedItem(shadow);
            StoneSizeDialog.okButton.doClick();
            // Painting into a 1200 by 1200 offscreen image in the same task makes the panel draw
            // at the new size right away, without waiting for a repaint.
            panel.paint(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
    }

    private static void click(JList list, int x, int row) {
        // Each event is placed 5 pixels below the top of the row's cell, so it hits that row;
        // press, release and click are sent in that order.
        Rectangle r = list.getCellBounds(row, row);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            list.dispatchEvent(new MouseEvent(list, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, r.y + 5, 1, false,
                    MouseEvent.BUTTON1));
    }

    /**
     * Volatile because it is written by a press handler and read by the test thread.
     */
    private static volatile String shown;
    /**
     * A Vector, so the handlers can append while the test reads it.
     */
    private static final List<String> pressed = new Vector<>();

    /** Presses the next button whose text starts with prefix, keeping the text of its dialog's text area in shown. */
    private static void press(String prefix) {
        Gui.when(AbstractButton.class, prefix, 1, b -> {
            JTextArea a = Gui.find(SwingUtilities.getWindowAncestor(b), JTextArea.class, null);
            shown = a == null ? "" : a.getText();
            pressed.add(b.getText());
            b.doClick();
        });
    }
}
