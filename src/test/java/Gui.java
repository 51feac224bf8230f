import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once through its own main, with standard input closed as the
 * README start does, opens boards, and finds and presses the program's buttons, menu items and
 * dialogs on the event thread.
 */
public class Gui {
    public static BoardRenderer start() throws Exception {
        stopSearches();
        if (Solver.mainWindow == null) {
            System.setIn(new ByteArrayInputStream(new byte[0]));
            BoardRenderer.main(new String[0]);
        }
        onEdt(() -> { });
        return Solver.mainWindow;
    }

    /** Ends the searches and analyses an earlier test left running on any board. */
    public static void stopSearches() throws InterruptedException {
        for (Object g : Solver.gameStates.values())
            if (g != null) ((GameState) g).stopRequested = 1;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SearchThread || t instanceof AnalysisThread) t.join(20000);
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static final java.util.Map<Window, Long> firstShown = new java.util.WeakHashMap<Window, Long>();

    /**
     * True once w has been showing for 200 ms. A modal dialog closed before its modal loop runs
     * leaves its caller waiting, so the tests' helper threads answer only settled dialogs.
     */
    public static synchronized boolean settled(Window w) {
        if (!w.isShowing()) {
            firstShown.remove(w);
            return false;
        }
        Long t = firstShown.get(w);
        if (t == null) firstShown.put(w, t = System.currentTimeMillis());
        return System.currentTimeMillis() - t >= 200;
    }

    /** The first button in any showing window whose text starts with text, or null. */
    public static AbstractButton button(String text) {
        return find(null, AbstractButton.class, text);
    }

    /**
     * The first component of the type in c (or in any showing window when c is null), and for a
     * button one whose text starts with prefix.
     */
    public static <T extends Component> T find(Container c, Class<T> type, String prefix) {
        Component[] children = c != null ? c.getComponents() : Window.getWindows();
        for (Component child : children) {
            if (c == null && !child.isShowing()) continue;
            if (type.isInstance(child) && (prefix == null || String.valueOf(((AbstractButton) child).getText()).startsWith(prefix)))
                return type.cast(child);
            T f = child instanceof Container ? find((Container) child, type, prefix) : null;
            if (f != null) return f;
        }
        return null;
    }

    /**
     * From a helper thread, hands each new component of this type (a button: with text starting
     * with prefix) found in a settled dialog to act on the event thread, up to times.
     */
    public static <T extends Component> Thread when(Class<T> type, String prefix, int times, Consumer<T> act) {
        Thread t = new Thread(() -> {
            Object last = null;
            for (int i = 0, n = 0; n < times && i < 1200; i++) {
                for (Window w : Window.getWindows()) {
                    T c = w instanceof JDialog && settled(w) ? find(w, type, prefix) : null;
                    if (c != null && c != last) {
                        last = c;
                        n++;
                        SwingUtilities.invokeLater(() -> act.accept(c));
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Answers the next option pane with this value, typing input first if given; [0] gets its message. */
    public static String[] answer(Object value, String... input) {
        String[] message = new String[1];
        when(JOptionPane.class, null, 1, p -> {
            message[0] = String.valueOf(p.getMessage());
            if (input.length > 0) p.setInputValue(input[0]);
            p.setValue(value);
        });
        return message;
    }

    /** Presses the item with this text in the menu bar's menus. */
    public static void menu(BoardRenderer app, String text) throws Exception {
        onEdt(() -> {
            for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++)
                for (Component c : app.getJMenuBar().getMenu(m).getMenuComponents())
                    if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
        });
    }

    /** Presses the toolbar button with this tooltip. */
    public static void tool(String tip) throws Exception {
        onEdt(() -> {
            for (Component c : BoardRenderer.toolBar.getComponents())
                if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())) ((AbstractButton) c).doClick();
        });
    }

    /** Opens an empty board of the given size through File > New... and its dialog's Ok. */
    public static GameState newBoard(int size) throws Exception {
        BoardRenderer app = start();
        onEdt(() -> app.showNewGameDialog());
        onEdt(() -> {
            BoardSizeDialog.boardSizeBox.setSelectedItem(String.valueOf(size));
            button("Ok").doClick();
        });
        return BoardRenderer.currentGameState();
    }

    /** Opens this SGF text from a file as File > Open does. */
    public static GameState open(String sgf) throws Exception {
        File f = File.createTempFile("board", ".sgf");
        f.deleteOnExit();
        Files.write(f.toPath(), sgf.getBytes("ISO-8859-1"));
        BoardRenderer app = start();
        onEdt(() -> app.openSgf(f.getPath()));
        return BoardRenderer.currentGameState();
    }

    interface Step {
        void run() throws Exception;
    }

    static volatile boolean done;

    /**
     * Runs s, then waits for the searches and analyses it starts while a helper thread closes the
     * program's modal messages; returns their texts.
     */
    public static String run(Step s) throws Exception {
        done = false;
        StringBuffer shown = new StringBuffer();
        Thread closer = new Thread(() -> {
            while (!done) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && ((JDialog) w).isModal() && settled(w)
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        shown.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        w.dispose();
                    }
                try { Thread.sleep(20); } catch (InterruptedException e) { }
            }
        });
        closer.start();
        s.run();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SearchThread || t instanceof AnalysisThread) t.join(30000);
        done = true;
        closer.join();
        return shown.toString();
    }
}
