/*
 * Runs the developer menu from the main window and checks what each job leaves behind: snapshot
 * fields, snapshot files, the thinking display and stripped source copies. awaitSearch finds the
 * running SearchThread for a board among all live threads and joins it, so assertions run only
 * after the search has ended. thinking queues the input dialog's answer before it opens the menu
 * item. position reduces a problem file to its size, its sorted A-properties and its first goal,
 * so two files can be compared without regard to property order.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.Test;

/** The developer menu "Jens" (Solver.devMode 0) as a developer runs it from the window. */
public class DeveloperMenuTest {
    /** The search SearchThread runs for g, ended within a minute. */
    static void awaitSearch(GameState g) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SearchThread && ((SearchThread) t).board == g) t.join(60000);
    }

    /** "Show thinking, choose how" with n typed into its input dialog and Ok pressed. */
    static void thinking(BoardRenderer app, String n) throws Exception {
        // The handler is registered before the menu item is clicked, so it is already waiting when
        // the input dialog appears; it types n into the dialog's text field and presses its
        // button.
        Gui.when(JOptionPane.class, null, 1, p -> {
            Gui.find(p, JTextField.class, null).setText(n);
            Gui.find(p, JButton.class, null).doClick();
        });
        Gui.menu(app, "Show thinking, choose how");
    }

    /** Board size, setup stones and capture targets of the root as SgfFile reads the file. */
    static String position(File f) {
        GameState g = SgfRulesTest.load(f);
        SavedPosition root = (SavedPosition) g.nodes.get(new Long(0));
        TreeSet<String> s = new TreeSet<String>();
        // Properties are keyed by Short ids starting at 1; blanked entries (point -12345) are
        // skipped, and the TreeSet sorts the names so the comparison ignores file order.
        for (int k = 1; k <= root.properties.size(); k++) {
            PlayerInfo property = (PlayerInfo) root.properties.get(new Short((short) k));
            if (property.point != -12345 && property.name.startsWith("A")) s.add(property.name + property.point);
        }
        return g.boardSize + " " + s + " goal " + g.goalTypes[0] + ":" + g.goalPoints[1];
    }

    @Test
    public void solveAndMakeSnapshotSearchesWithTheSnapshotRequestAndReportsIt() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open(FileJobsTest.read(new File("problems/001_capture.sgf")));
        String[] message = Gui.answer(0);
        Gui.menu(app, "Solve & make sgf snapshot");
        awaitSearch(g);
        assertEquals("Snapshot taken!", message[0]);
        assertNotNull(g.snapshot);
        assertEquals(0, g.snapshotActive);
        // After the search the request flag is back at 0 and snapshotActive is 0, while the
        // snapshot itself is kept; E4 holds the black stone the search played.
        assertEquals(0, Solver.snapshotRequest);
        assertEquals(1, FileJobsTest.stone(g, "E4"));
    }

    @Test
    public void makeSnapshotWritesTheBoardAsAProblemFileThatReadsBackAsTheSamePosition() throws Exception {
        BoardRenderer app = Gui.start();
        File problem = new File("problems/001_capture.sgf");
        GameState g = Gui.open(FileJobsTest.read(problem));
        File here = new File(".").getAbsoluteFile();
        // The directory listing taken before and after the menu job identifies the one new file
        // that "Make sgf snapshot" writes into the working directory.
        TreeSet<String> before = new TreeSet<String>(Arrays.asList(here.list()));
        Gui.menu(app, "Make sgf snapshot");
        File snapshot = null;
        for (String n : here.list())
            if (!before.contains(n)) snapshot = new File(here, n);
        try {
            assertTrue(snapshot.getName(), snapshot.getName().matches("c:\\\\jens\\\\spil\\\\go\\\\!lambda\\\\p[a-y]{8}\\.sgf"));
            assertEquals(position(problem), position(snapshot));
            GameState back = Gui.open(FileJobsTest.read(snapshot));
            assertNotSame(g, back);
            assertArrayEquals(g.board, back.board);
        } finally {
            // The snapshot file is deleted even when an assertion fails, so later runs do not pick
            // up a stale file.
            snapshot.delete();
        }
    }

    @Test
    public void thinkingModeEachSecondShowsTheSearchAndOffRestoresTheBoardOnlyWhileItRuns() throws Exception {
        BoardRenderer app = Gui.start();
        GameState g = Gui.open("(;FF[4]GM[1]SZ[9]PL[B]AB[cc][gg][dg]AW[ee][ef]LB[ee:a]C[Black to capture E5 ('a')])");
        byte[] shown = g.savedBoard.clone();
        // Mode 0 with no search running must not touch savedBoard.
        thinking(app, "0");
        assertArrayEquals(shown, g.savedBoard);
        thinking(app, "3");
        assertEquals(3, Solver.thinkingMode);
        Gui.menu(app, "Search: Obtain goal");
        // The search runs in its own thread, so this polls for up to five seconds until the shown
        // board differs from the copy.
        for (int i = 0; i < 50 && Arrays.equals(shown, g.savedBoard); i++) Thread.sleep(100);
        assertEquals(1, g.searching);
        assertFalse(Arrays.equals(shown, g.savedBoard));
        // Switching the display off while the search still runs puts the original position back at
        // once.
        thinking(app, "0");
        assertArrayEquals(shown, g.savedBoard);
        Gui.menu(app, "Stop search");
        awaitSearch(g);
        assertEquals(0, Solver.thinkingMode);
    }

    @Test
    public void removeTextWritesCopiesWithoutCommentsAndDebugWriteCallsIntoStripped() throws Exception {
        BoardRenderer app = Gui.start();
        File dir = Files.createTempDirectory("devmenu").toFile();
        // The sample holds a doc comment, a line comment, a block comment, three print calls and a
        // string literal that only looks like a call and a comment; the literal must come through
        // unchanged.
        String source = "/** Doc. */\nclass A {\n    // note\n    void f(int x) {\n"
                + "        if (x > 0) Solver.printErrLine(\"x=\" + x); else Solver.printErr(\"(none\");\n"
                + "        String s = \"Solver.printErr(\\\"kept\\\"); // no comment\";\n"
                + "        Solver.printErr(s.substring(1, 2)); x++; /* gone */ x--;\n    }\n}\n";
        SgfRulesTest.write(dir, "A.java", source);
        SgfRulesTest.write(dir, "notes.txt", source);
        FileJobsTest.choose(dir);
        String[] message = Gui.answer(0);
        Gui.menu(app, "RemoveText from source code...");
        File out = new File(dir, "stripped");
        // Only A.java is processed, so notes.txt is not written; the copy goes to a "stripped"
        // subfolder, and three calls are counted: printErrLine, printErr("(none") and
        // printErr(s.substring(1, 2)).
        assertEquals("1 files written to " + out.getPath() + ", 3 write calls removed.", message[0]);
        assertEquals(" \nclass A {\n    \n    void f(int x) {\n        if (x > 0) ; else ;\n"
                + "        String s = \"Solver.printErr(\\\"kept\\\"); // no comment\";\n"
                + "        ; x++;   x--;\n    }\n}\n\n", FileJobsTest.read(new File(out, "A.java")));
        // The source file itself is left as it was.
        assertEquals(source, FileJobsTest.read(new File(dir, "A.java")));
        assertEquals(1, out.list().length);
    }
}
