/*
 * Drives the program's file jobs through its real toolbar, menus and dialogs on the event thread,
 * then checks board state, frames and the files written. Each dialog a job opens is answered by a
 * helper thread armed beforehand with choose or Gui.answer. The arming must come before the press,
 * because the press does not return until the modal dialog closes. The exit test runs this class's
 * own main in child JVMs, one per program start, with preferences kept in a temporary folder. It
 * reads back the state line each start prints, so one start's saved options show up in the next.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import org.junit.Test;

/** The board and SGF file jobs (new, open, problems, recent, previous/next, save, close, exit) as a user runs them. */
public class FileJobsTest {
    /** Picks f in the next file chooser; [0] gets the folder the chooser showed. */
    static File[] choose(File f) {
        // The helper thread fills this later, when the chooser appears, so the caller reads it
        // only after the job has run.
        File[] shown = new File[1];
        // Records the chooser's folder before selecting f, so callers see where the chooser opened
        // rather than f's own folder.
        Gui.when(JFileChooser.class, null, 1, c -> { shown[0] = c.getCurrentDirectory(); c.setSelectedFile(f); c.approveSelection(); });
        return shown;
    }

    static JTextArea area(GameState g) {
        // Per-board widgets are looked up by the board's frame id boxed as a Short, the key form
        // every lookup in these tests uses.
        return (JTextArea) Solver.commentAreas.get(new Short((short) g.frameId));
    }

    static JInternalFrame frame(GameState g) {
        return (JInternalFrame) Solver.frames.get(new Short((short) g.frameId));
    }

    static int stone(GameState g, String coord) {
        // Reads a point through the board logic; the checks here read 1 as black, -1 as white and
        // 0 as empty.
        return GoBoardLogic.getPointState(SgfFile.coordinateToIndex(coord), null, 0, g);
    }

    static String read(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so two reads compare equal only if every byte is
        // the same.
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    static File tmp() throws Exception {
        // A fresh folder per test keeps its files apart, which matters for the folder-listing jobs
        // and the recent-files list.
        return Files.createTempDirectory("filejobs").toFile();
    }

    @Test
    public void newFromTheToolbarOpensAnEmptyBoardOfTheTypedSizeClamped() throws Exception {
        Gui.start();
        Gui.tool("Create new game");
        Gui.onEdt(() -> {
            // 25 is above the largest size the dialog allows, and the board is expected to come
            // out clamped to 19.
            BoardSizeDialog.boardSizeBox.setSelectedItem("25");
            Gui.button("Ok").doClick();
        });
        GameState g = BoardRenderer.currentGameState();
        assertEquals(19, g.boardSize);
        assertEquals(1, g.nodes.size());
        // An unsaved board is named after its frame id, with no path.
        assertEquals("untitled" + g.frameId, g.fileName);
        assertTrue(frame(g).isShowing());
    }

    @Test
    public void openLoadsRootSetupCommentMarkupGameInfoAndANavigableTree() throws Exception {
        Gui.start();
        File f = SgfRulesTest.write(tmp(), "game.sgf", SgfRulesTest.SAMPLE);
        choose(f);
        Gui.tool("Open sgf file");
        GameState g = BoardRenderer.currentGameState();
        assertEquals(f.getPath(), g.filePath);
        assertEquals(9, g.boardSize);
        assertEquals("Alice", g.gameInfoValues[0]);
        assertEquals(1, stone(g, "C7"));
        assertEquals(-1, stone(g, "C6"));
        assertEquals("Root comment with a ] and a \\ in it", area(g).getText());
        // The loaded tree must match one parsed straight from the same file.
        assertEquals(SgfRulesTest.tree(SgfRulesTest.load(f).nodes, 0), SgfRulesTest.tree(g.nodes, 0));
        Gui.tool("Go one move forwards");
        Gui.tool("Go one move forwards");
        // Two steps forward and then the alternate move reach the node whose comment is the
        // variation's.
        Gui.tool("Go to alternate to current move");
        assertEquals("Variation", area(g).getText());
    }

    @Test
    public void openProblemsStartsInTheProblemsFolderAndLoadsTheCaptureGoal() throws Exception {
        BoardRenderer app = Gui.start();
        File problems = new File("problems").getAbsoluteFile();
        // The problems folder is resolved against the working directory, so the test expects to
        // run from the project root.
        File[] shown = choose(new File(problems, "001_capture.sgf"));
        Gui.menu(app, "Open problems...");
        // The chooser must have opened in the problems folder, not in the last folder used.
        assertEquals(problems, shown[0]);
        GameState g = BoardRenderer.currentGameState();
        assertEquals("001_capture.sgf", g.fileName);
        // Index 0 of the goal arrays holds the goal count and goals start at index 1, so this is
        // one capture goal whose stone is D5.
        assertEquals(1, g.goalTypes[0]);
        assertEquals(SgfFile.coordinateToIndex("D5"), g.goalPoints[1]);
        assertEquals(1, g.playerColor);
        // Every file shipped in the folder must be a 9x9 position whose root comment names Black's
        // task.
        for (File p : problems.listFiles()) {
            GameState q = SgfRulesTest.load(p);
            assertEquals(p.getName(), 9, q.boardSize);
            assertTrue(p.getName(), ((SavedPosition) q.nodes.get(new Long(0))).comment.startsWith("Black to "));
        }
    }

    @Test
    public void recentFilesListTheChosenFilesMostRecentFirstAndReopenThem() throws Exception {
        BoardRenderer app = Gui.start();
        File dir = tmp();
        File a = SgfRulesTest.write(dir, "a.sgf", SgfRulesTest.SAMPLE);
        File b = SgfRulesTest.write(dir, "b.sgf", SgfRulesTest.SAMPLE);
        File c = SgfRulesTest.write(dir, "c.sgf", SgfRulesTest.SAMPLE);
        // Opening a again last moves it to the front without a duplicate entry, so the order
        // becomes a, c, b.
        for (File f : new File[] {a, b, c, a}) {
            choose(f);
            Gui.menu(app, "Open...");
        }
        JMenu file = app.getJMenuBar().getMenu(0);
        // The three recent entries are taken to start five items from the end of the File menu,
        // leaving two items after them.
        int first = file.getMenuComponentCount() - 5;
        String[] expected = {a.getPath(), c.getPath(), b.getPath()};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], Solver.recentFiles[i]);
            assertEquals(expected[i], ((JMenuItem) file.getMenuComponent(first + i)).getText());
        }
        // The third entry is the oldest, b, and clicking it reopens that file.
        Gui.onEdt(() -> ((JMenuItem) file.getMenuComponent(first + 2)).doClick());
        assertEquals(b.getPath(), BoardRenderer.currentGameState().filePath);
    }

    @Test
    public void previousAndNextOpenTheNeighbourInNaturalOrderWrappingAround() throws Exception {
        BoardRenderer app = Gui.start();
        File dir = tmp();
        // notes.txt must be skipped as not an SGF file, and natural order sorts p1, p2, p10. Next
        // from p2 gives p10, next again wraps to p1, and previous wraps back to p10.
        for (String n : new String[] {"p1.sgf", "p10.sgf", "p2.sgf", "notes.txt"}) SgfRulesTest.write(dir, n, SgfRulesTest.SAMPLE);
        Gui.onEdt(() -> app.openSgf(new File(dir, "p2.sgf").getPath()));
        GameState before = BoardRenderer.currentGameState();
        String seen = "";
        for (String tip : new String[] {"Open next sgf file", "Open next sgf file", "Open previous sgf file"}) {
            Gui.tool(tip);
            seen += BoardRenderer.currentGameState().fileName + " ";
        }
        assertEquals("p10.sgf p1.sgf p10.sgf ", seen);
        // Moving to a neighbour replaces the board, so the first board's frame is no longer
        // registered.
        assertNull(Solver.frames.get(new Short((short) before.frameId)));
    }

    @Test
    public void saveAsWritesTheWholeTreeAsksBeforeOverwritingAndSaveReusesTheName() throws Exception {
        BoardRenderer app = Gui.start();
        File dir = tmp();
        File in = SgfRulesTest.write(dir, "in.sgf", SgfRulesTest.SAMPLE);
        Gui.onEdt(() -> app.openSgf(in.getPath()));
        GameState g = BoardRenderer.currentGameState();
        // The name is typed without an extension, and the file is expected as saved.sgf.
        choose(new File(dir, "saved"));
        Gui.menu(app, "Save as...");
        File saved = new File(dir, "saved.sgf");
        GameState back = SgfRulesTest.load(saved);
        assertEquals(SgfRulesTest.tree(g.nodes, 0), SgfRulesTest.tree(back.nodes, 0));
        assertEquals("Alice", back.gameInfoValues[0]);

        String written = read(saved);
        // The comment is changed so that an overwrite that went ahead anyway would change the
        // file's bytes.
        Gui.onEdt(() -> area(g).setText("edited"));
        // No refuses the overwrite; asked[0] receives the question's message.
        String[] asked = Gui.answer("No");
        choose(saved);
        Gui.menu(app, "Save as...");
        assertEquals("Press a button", asked[0]);
        assertEquals(written, read(saved));

        GameState n = Gui.newBoard(9);
        Gui.onEdt(() -> area(n).setText("first"));
        choose(new File(dir, "new.sgf"));
        Gui.tool("Save game (sgf file)");
        Gui.onEdt(() -> area(n).setText("second"));
        boolean[] asksAgain = new boolean[1];
        // A second chooser here would mean Save asked for a name again. The guard cancels it,
        // records it, and is stopped right after the press.
        Thread guard = Gui.when(JFileChooser.class, null, 1, c -> { asksAgain[0] = true; c.cancelSelection(); });
        Gui.tool("Save game (sgf file)");
        guard.interrupt();
        assertFalse(asksAgain[0]);
        // Save reused new.sgf from the earlier save and wrote the latest comment.
        assertTrue(read(new File(dir, "new.sgf")).contains("C[second]"));

        // a folder that does not exist: the error is shown, and the board keeps its file and changes
        Gui.onEdt(() -> area(n).setText("third"));
        // savedHash marks the state at the last save; a failed write must leave it, and the file
        // path, unchanged.
        long baseline = n.savedHash;
        choose(new File(dir, "missing/x.sgf"));
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        // The failed write reports its exception on standard error, so that stream is captured for
        // the checks below.
        System.setErr(new java.io.PrintStream(err, true));
        try {
            // Gui.run closes the error message box while the job waits on it.
            Gui.run(() -> Gui.menu(app, "Save as..."));
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString().contains("FileNotFoundException"));
        assertFalse(err.toString(), err.toString().contains("NullPointerException"));
        assertEquals(new File(dir, "new.sgf").getPath(), n.filePath);
        assertEquals(baseline, n.savedHash);
    }

    @Test
    public void closeBoardAsksToSaveAChangedBoardAndCancelKeepsItOpen() throws Exception {
        BoardRenderer app = Gui.start();
        File f = SgfRulesTest.write(tmp(), "close.sgf", SgfRulesTest.SAMPLE);
        Gui.onEdt(() -> app.openSgf(f.getPath()));
        GameState g = BoardRenderer.currentGameState();
        JInternalFrame frame = frame(g);
        Gui.onEdt(() -> area(g).setText("changed"));
        // Answers are armed one at a time: the first cancels the menu's save question and the
        // second cancels the one from the frame's close box.
        String[] fromMenu = Gui.answer(JOptionPane.CANCEL_OPTION);
        Gui.menu(app, "Close Board");
        String[] fromBox = Gui.answer(JOptionPane.CANCEL_OPTION);
        Gui.onEdt(() -> {
            // Finds the frame's title-bar close button by its accessible name and presses it, as a
            // user would.
            for (Component c : ((BasicInternalFrameUI) frame.getUI()).getNorthPane().getComponents())
                if (c instanceof AbstractButton && "Close".equals(c.getAccessibleContext().getAccessibleName())) ((AbstractButton) c).doClick();
        });
        assertEquals("Save changes in " + f.getPath(), fromMenu[0]);
        assertEquals(fromMenu[0], fromBox[0]);
        assertTrue(frame.isVisible() && !frame.isClosed());
        // After Cancel the same frame stays registered for the board.
        assertSame(frame, frame(g));

        // No closes the board without saving, so the file keeps its old text.
        Gui.answer(JOptionPane.NO_OPTION);
        Gui.menu(app, "Close Board");
        assertTrue(frame.isClosed());
        assertNull(Solver.gameStates.get(new Short((short) g.frameId)));
        assertFalse(read(f).contains("changed"));
    }

    @Test
    public void exitAsksForEachChangedBoardSavesOptionsForTheNextStartAndResetTakesEffectThen() throws Exception {
        File dir = tmp();
        File a = SgfRulesTest.write(dir, "a.sgf", SgfRulesTest.SAMPLE);
        File b = SgfRulesTest.write(dir, "b.sgf", SgfRulesTest.SAMPLE);
        // The first start opens both files, changes their comments, moves the window, and exits
        // answering Yes, so both files are saved.
        run(dir, "save", a.getPath(), b.getPath());
        assertTrue(read(a).contains("C[changed]"));
        assertTrue(read(b).contains("C[changed]"));
        // The second start prints the bounds and recent files saved by the first, with b first
        // because it was opened last; it then resets all options.
        assertEquals("30,40,700,500 " + b + " " + a, run(dir, "reset"));
        // The reset takes effect at the third start: default bounds and two empty recent entries.
        // This start leaves through the window's close box.
        assertEquals("100,100,600,450  ", run(dir, "close"));
    }

    /** Starts the program in a new JVM with preferences in dir, waits for it to exit and returns the state line main printed. */
    static String run(File dir, String... args) throws Exception {
        // The child gets the same class path and a preferences root inside dir, so each test's
        // saved options are kept apart.
        String[] cmd = {System.getProperty("java.home") + "/bin/java", "-Djava.util.prefs.userRoot=" + dir + "/prefs",
                "-cp", System.getProperty("java.class.path"), "FileJobsTest"};
        String[] all = java.util.Arrays.copyOf(cmd, cmd.length + args.length);
        System.arraycopy(args, 0, all, cmd.length, args.length);
        File out = new File(dir, "out.txt");
        // Standard error is dropped; standard output goes to a file read after the child ends.
        Process p = new ProcessBuilder(all).redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(out).start();
        boolean ended = p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
        // A child still running after 60 seconds is killed so it does not outlive the test, and
        // ended then fails the check.
        p.destroyForcibly();
        assertTrue(ended && p.exitValue() == 0);
        String s = read(out);
        // Returns the rest of the line that follows "STATE ".
        return s.substring(s.indexOf("STATE ") + 6, s.indexOf("\n", s.indexOf("STATE ")));
    }

    /**
     * One program start for the exit job: prints the restored bounds and recent files, then opens
     * and changes the files given after mode "save" (and moves the window), or asks for "reset",
     * and leaves through File > Exit Program (mode "close": the window's close box), answering
     * Yes / OK to every question.
     */
    public static void main(String[] a) throws Exception {
        // Answers up to 99 option panes with 0, the Yes/OK value, for the whole run.
        Gui.when(JOptionPane.class, null, 99, p -> p.setValue(0));
        BoardRenderer app = Gui.start();
        System.out.println("STATE " + app.getX() + "," + app.getY() + "," + app.getWidth() + "," + app.getHeight()
                + " " + Solver.recentFiles[0] + " " + Solver.recentFiles[1]);
        // a[0] is the mode, and the files to open follow it.
        for (int i = 1; i < a.length; i++) {
            choose(new File(a[i]));
            // openFile is called with null arguments, and its file chooser is answered by the
            // choose call above.
            Gui.onEdt(() -> app.openFile(null, null));
            Gui.onEdt(() -> area(BoardRenderer.currentGameState()).setText("changed"));
        }
        if (a[0].equals("save")) Gui.onEdt(() -> app.setBounds(30, 40, 700, 500));
        if (a[0].equals("reset")) Gui.menu(app, "Reset all options...");
        if (a[0].equals("close")) Gui.onEdt(() -> app.dispatchEvent(new java.awt.event.WindowEvent(app, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        else Gui.menu(app, "Exit Program");
    }
}
