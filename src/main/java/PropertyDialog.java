import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog that lists the game's comment properties as rows of label, value and key, and writes the
 * edited values back into the current game state on Ok.
 */
public class PropertyDialog extends JDialog {

    /**
     * fillTable and saveTable address columns by position, so this order has to stay Property,
     * Value, Code.
     */
    public static String[] columnNames = new String [] {"Property", "Value", "Code"};

    /**
     * These fields are static, so each new dialog replaces them and fillTable and saveTable always
     * act on the most recently built table.
     */
    public static Object[][] tableData;
    public static JScrollPane tableScroll;
    public static JTable table;
    public static JButton defaultButton;
    public static JButton cancelButton;
    public static JButton okButton;


    public void close() {
	setVisible(false);
    }

   private boolean initialized = true;

    /**
     * Row i takes index i of the three comment arrays. The table must have at least
     * gameInfoKeys.length rows or setValueAt throws.
     */
    public static void fillTable() {
	GameState game = BoardRenderer.currentGameState();
	for (int i=0; i<game.gameInfoKeys.length; i++) {
	    table.setValueAt(game.gameInfoLabels[i], i, 0);
	    table.setValueAt(game.gameInfoValues[i], i, 1);
	    table.setValueAt(game.gameInfoKeys[i], i, 2);
	}
    }

    /**
     * Only the Value column is read back; labels and keys in the game state are never changed
     * here. Each cell in column 1 must hold a String for the cast to succeed.
     */
    public static void saveTable() {
	GameState game = BoardRenderer.currentGameState();
	for (int i=0; i<game.gameInfoKeys.length; i++) {
	    game.gameInfoValues[i] = (String)(table.getValueAt(i, 1));
	    Solver.printErrLine("XXXXXXX" + i + "XXX" + game.gameInfoValues[i]);
	}
    }
    
    public PropertyDialog() {
	super(Solver.mainWindow);

	// Create a model of the data.
	tableData = new String[BoardRenderer.currentGameState().gameInfoKeys.length][3];
	// The model was sized from gameInfoKeys, so row i lines up with index i of gameInfoLabels,
	// gameInfoValues and gameInfoKeys.
	EditableTableModel dataModel = new EditableTableModel(tableData, columnNames);

	// Create the table
	table = new JTable(dataModel);
	table.setRowSelectionAllowed(false);
	table.setPreferredScrollableViewportSize(new Dimension(300, 150)); // 150 pixel high
	// Column widths 100 + 170 + 30 add up to the 300 pixel viewport width.
	table.getColumnModel().getColumn(0).setPreferredWidth(100);
	table.getColumnModel().getColumn(1).setPreferredWidth(170);
	table.getColumnModel().getColumn(2).setPreferredWidth(30);


	// Create a scroll pane and add the table to it. 
	tableScroll = new JScrollPane(table);
	
        // Set up the content pane
	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	getContentPane().add(tableScroll);


	    // Cancel button
	    this.cancelButton = new JButton("Cancel");
	    this.cancelButton.addActionListener(new ActionListener() {
		    private final PropertyDialog owner;
		    {
			owner = (PropertyDialog.this);
			attachOwner(PropertyDialog.this);
		    }
		    public void actionPerformed(ActionEvent e) {
			owner.close();
		    }
		    private final void attachOwner(final PropertyDialog ownerDialog) {
		    }
		});

	    // Ok button
	    this.okButton = new JButton("Ok");
	    this.okButton.addActionListener(new ActionListener() {
		    private final PropertyDialog owner;
		    {
			owner = (PropertyDialog.this);
			attachOwner(PropertyDialog.this);
		    }
		    public void actionPerformed(ActionEvent e) {
			// Values are saved before the dialog hides. Cancel only hides, so the game state keeps
			// its old values.
			PropertyDialog.saveTable();
			owner.close();
		    }
		    private final void attachOwner(final PropertyDialog ownerDialog) {
		    }
				    });

        //Set up the button panel:
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));

       	// This is the default button!
       	this.getRootPane().setDefaultButton(this.okButton);
	
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(this.okButton);
	
	getContentPane().add(buttonPanel);

	// Filled after the table and model exist; calling it earlier would hit a null table.
	fillTable();

	int frameWidth = 300; 
	int frameHeight = 250;
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// center window on screen
	if ((this.getLocation().x == 0) && (this.getLocation().y == 0)) {
	    // Centers only when no location has been set. With a 1920x1080 screen the 300x250 box is
	    // placed at (810, 415).
	    this.setLocation(((int) d.getWidth()) / 2 - frameWidth / 2,
			     ((int) d.getHeight()) / 2 - frameHeight / 2);
	}
    }
    
    
}
