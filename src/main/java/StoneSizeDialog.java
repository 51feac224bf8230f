/*
 * Dialog for choosing the stone size in pixels and the shadow size through two editable combo
 * boxes. The boxes are static fields, so the static methods work without an instance. loadValues
 * copies Solver.stoneSize and Solver.shadowSize into the boxes. applySettings parses the boxes
 * back into those fields with SgfFile.parseLimit, clears the GoBoard image caches and recomputes
 * the split-pane divider of the selected board's frame. The constructor must run before any static
 * method, and applySettings needs a GameState for the selected board id.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StoneSizeDialog extends JDialog {
    public void close() {
        setVisible(false);
    }

    /**
     * The defaults are applied at once, so pressing Defaults changes the board even if Cancel is
     * pressed afterwards.
     */
    public static void resetDefaults() {
        // The sizes the program starts with (Solver.stoneSize and Solver.shadowSize).
        stoneSizeBox.setSelectedItem("29");
        shadowSizeBox.setSelectedItem("100");
        applySettings();
    }

    public static void loadValues() {
        final GameState currentFrameState =
            (GameState)Solver.gameStates.get(new Short((short)BoardRenderer.getSelectedBoardId()));
        // stoneSize goes to stoneSizeBox and shadowSize to shadowSizeBox. applySettings writes
        // them back in the same pairing.
        stoneSizeBox.setSelectedItem(String.valueOf(Solver.stoneSize));
        shadowSizeBox.setSelectedItem(String.valueOf(Solver.shadowSize));
    }

    public static void applySettings() {
        // The selected board's state is looked up with a boxed Short key; if there is no entry,
        // the result is null and the divider update throws NullPointerException.
        final GameState currentFrameState =
              (GameState)Solver.gameStates.get(new Short((short)BoardRenderer.getSelectedBoardId()));
        Solver.stoneSize = SgfFile.parseLimit((String)stoneSizeBox.getSelectedItem());
        Solver.shadowSize = SgfFile.parseLimit((String)shadowSizeBox.getSelectedItem());
        // Caches are cleared after the new sizes are stored, so images drawn for the old sizes are
        // not reused.
        GoBoard.clearImageCaches();
        // The divider position is recomputed from the frame's state only after both sizes have
        // been set.
        currentFrameState.analysisFrame.splitPane.setDividerLocation(
            AnalysisFrame.computeDividerLocation(
                currentFrameState,
                currentFrameState.analysisFrame));
    }
    
    /**
     * Each construction replaces the static boxes and buttons, so the static methods act on the
     * boxes of the most recently built dialog.
     */
    public StoneSizeDialog(JFrame frame) {
        super(frame);
        getContentPane().setLayout(new BorderLayout());

        // Kept in a final local so that the anonymous listeners below can close this dialog.
        final StoneSizeDialog dialog = this;
        {
            {
                stoneSizeBox = new SizedComboBox(
                    new String[] {"21", "23", "25", "27", "29", "31", "33", "35", "37", "39", "41"},
                    Solver.mediumComboColumns);
                // An editable box lets the user type a size that is not in the list; parseLimit
                // turns whatever text is selected into the number.
                stoneSizeBox.setEditable(true);
            }

            {
                shadowSizeBox = new SizedComboBox(
                    new String[] {"0", "25", "50", "75", "100"},
                    Solver.mediumComboColumns);
                shadowSizeBox.setEditable(true);
            }
        }

        final JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        optionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        optionPanel.add(Box.createVerticalGlue());
        optionPanel.add(new JLabel("Board size (pixels per stone):"));
        optionPanel.add(stoneSizeBox);
        optionPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        optionPanel.add(new JLabel("Shadow size (100 is max):"));
        optionPanel.add(shadowSizeBox);
        optionPanel.add(Box.createRigidArea(new Dimension(0, 15)));
        getContentPane().add(optionPanel, BorderLayout.WEST);


        {
            defaultsButton = new JButton();
            defaultsButton.setText("Defaults");
            defaultsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Defaults both resets and applies; Cancel afterwards only hides the dialog.
                    resetDefaults();
                }
            });
        }

        {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Cancel only hides the dialog; edits made in the boxes stay there until the
                    // next loadValues or applySettings.
                    dialog.close();
                }
            });
        }

        {
            okButton = new JButton();
            okButton.setText("Ok");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Settings are applied before hiding, so the board is updated while the dialog
                    // is still open.
                    applySettings();
                    dialog.close();
                }
            });
        }
        {
            final JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(defaultsButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(okButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }

        // Runs only after both boxes exist, filling them with the current sizes.
        loadValues();
        
        // w and h are used only to centre the dialog; they do not set its size.
        final int w = 200;
        final int h = 150;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is centred only while its location is still the origin; for example, a
        // 1920x1080 screen puts it at 860,465.
        if (getLocation().x == 0 && getLocation().y == 0) {
            setLocation((int) screenSize.getWidth()/2 - w/2, (int) screenSize.getHeight()/2 - h/2);
        }
    }

    public static JComboBox stoneSizeBox;
    public static JComboBox shadowSizeBox;
    public static JButton defaultsButton;
    public static JButton cancelButton;
    public static JButton okButton;
    
    public static BoardRenderer gameHelper;
}
