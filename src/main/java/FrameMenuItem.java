import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

// This subclassing is used to pass the internal frame that the
// menu item represents on to the action listener.

public class FrameMenuItem extends JCheckBoxMenuItem {
    public JInternalFrame getFrame() {
        return frame;
    }

    /**
     * frame must be an AnalysisFrame. The title is looked up with a boxed Short of its
     * frameId, so the key type must match the map's keys. A missing entry throws
     * NullPointerException.
     */
    public FrameMenuItem(WindowMenu menu, JInternalFrame frame) {
        super(((GameState)Solver.gameStates.get(
                new Short((short)((AnalysisFrame)frame).frameId))).fileName);
        this.menu = menu;
        this.frame = frame;
    }

    private JInternalFrame frame;
    private final WindowMenu menu;
}
