import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once through its own main, with standard input closed as the
 * README start does, and finds and presses the program's buttons on the event thread.
 */
public class Gui {
    public static BoardRenderer start() throws Exception {
        stopSearches();
        if (Solver.currentGame == null) {
            System.setIn(new ByteArrayInputStream(new byte[0]));
            BoardRenderer.main(new String[0]);
        }
        onEdt(() -> { });
        return Solver.currentGame;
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

    /** The first visible button with this text in any showing window, or null. */
    public static AbstractButton button(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                AbstractButton b = find(w, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = find((Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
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
}
