/*
 * Lets the user pick a board size from an editable combo box offering 9, 13 and 19. Ok runs
 * applySettings, which parses and clamps the choice into Solver.newBoardSize and asks gameHelper
 * to build a new board, then hides the dialog, while Cancel only hides it. The box and buttons are
 * static fields, so each new dialog replaces them and the static methods act on the most recently
 * built one.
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

public class BoardSizeDialog extends JDialog {
    /**
     * Hides without disposing, so the same dialog can be shown again with its components intact.
     */
    public void close() {
        setVisible(false);
    }

    public static void resetDefaults() {
    }

    public static void loadValues() {
    }

    /**
     * Clamps the parsed value to 2..19 before the new board is built. "25" gives 19 and "1" gives
     * 2. gameHelper must be set before Ok is pressed.
     */
    public static void applySettings() {
        // The cast holds because both the preset items and text typed into an editable box come
        // back as Strings.
        Solver.newBoardSize = SgfFile.parseLimit((String)boardSizeBox.getSelectedItem());
        if (Solver.newBoardSize > 19) {
            Solver.newBoardSize = 19;
        }
        if (Solver.newBoardSize < 2) {
            Solver.newBoardSize = 2;
        }
        // Runs after the clamp, so Solver.newBoardSize already holds a value in 2..19 at this
        // point.
        gameHelper.createNewBoard();
    }
    
    public BoardSizeDialog(JFrame frame) {
        super(frame);
        getContentPane().setLayout(new BorderLayout());

        // The listeners need this reference, because inside them "this" is the listener.
        final BoardSizeDialog dialog = this;
        {
            {
                // The box width comes from Solver.narrowComboColumns, shared with other dialogs.
                boardSizeBox = new SizedComboBox(
                    new String[] {"9", "13", "19"},
                    Solver.narrowComboColumns);
                boardSizeBox.setEditable(true);
                // Always preselects 19, whatever the current board uses.
                boardSizeBox.setSelectedItem(String.valueOf(19));
            }
            getContentPane().add(new JLabel("Board size:"));
            // A component has only one parent. Adding boardSizeBox to optionPanel below moves it
            // there, so only optionPanel shows it.
            getContentPane().add(boardSizeBox);
        }
        {
            final JPanel optionPanel = new JPanel();
            optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
            optionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // The glue above the label takes any spare height, pushing the label and box toward
            // the bottom of the panel.
            optionPanel.add(Box.createVerticalGlue());
            optionPanel.add(new JLabel("Board size:"));
            optionPanel.add(boardSizeBox);
            optionPanel.add(Box.createRigidArea(new Dimension(0, 15)));
            getContentPane().add(optionPanel, BorderLayout.WEST);
        }

        {
            defaultsButton = new JButton();
            defaultsButton.setText("Defaults");
            defaultsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    resetDefaults();
                }
            });
        }

        {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    dialog.close();
                }
            });
        }

        {
            okButton = new JButton();
            okButton.setText("Ok");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Settings are applied before hiding. If applySettings throws, close is
                    // skipped and the dialog stays open.
                    applySettings();
                    dialog.close();
                }
            });
        }
        {
            final JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            // The glue takes the spare width, so Cancel and Ok sit at the right edge with a 10
            // pixel gap between them.
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(okButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }

        // Runs last, after every component it could fill already exists.
        loadValues();
        
        final int w = 200;
        final int h = 150;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres only a dialog still at the origin, using the fixed 200x150. On a 1920x1080
        // screen it goes to (860, 465).
        if (getLocation().x == 0 && getLocation().y == 0) {
            setLocation((int) screenSize.getWidth()/2 - w/2, (int) screenSize.getHeight()/2 - h/2);
        }
    }

    /**
     * The box is static and replaced by each new dialog. applySettings reads the most recent one.
     */
    public static JComboBox boardSizeBox;
    public static JButton defaultsButton;
    public static JButton cancelButton;
    public static JButton okButton;
    
    /**
     * Static and set from outside. applySettings calls createNewBoard on it, so it must be
     * non-null before Ok is pressed.
     */
    public static BoardRenderer gameHelper;
}
