/*
 * Shows six display and solving options as LabeledToggle entries in a JList and keeps them in step
 * with six int flags on Solver. The constructor fills the static optionNames and optionValues
 * arrays from those flags and builds one toggle per name. It then registers an ItemActivator for
 * mouse and key input and ends by calling applyOptions. applyOptions copies each toggle's
 * selection back to the Solver flag whose option matches the toggle's label text.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog with six on/off display options. Each toggle maps to one Solver field that is set to 1
 * or 0.
 */
public class GeneralOptionsDialog extends JDialog {

    /**
     * The model holds LabeledToggle objects, and applyOptions casts every element back to that
     * type.
     */
    public JList optionList;
    public JLabel statusLabel;

    /**
     * Static, so all instances share these arrays, and each new dialog replaces them.
     */
    public static String[] optionNames;
    public static boolean[] optionValues;

    /**
     * Writes the state of every toggle back into Solver and clears the status label.
     */
    public void applyOptions() {
	BoardRenderer.currentGameState();
	int flags = 0;

	ListModel model = this.optionList.getModel();

	for (int i=0; i<model.getSize(); i++) {
	    LabeledToggle toggle = ((LabeledToggle)model.getElementAt(i));
	    if (toggle.isSelected()) {
		flags += toggle.getCount(); 
	    }
	
	    for (int j=0; j<this.optionNames.length; j++) {	
		// Labels are compared with equals, so each string here must match its constructor string
		// exactly. A mismatch falls through to the final else, which logs a line and shows an
		// error dialog.
		if (toggle.getLabel().equals("Show zone after search")) {
		    if (toggle.isSelected()){
			Solver.showZoneAfterSearch = 1;
		    }
		    else {
			Solver.showZoneAfterSearch = 0;
		    }
		} else 		if (toggle.getLabel().equals("Show players & result")){
		    if (toggle.isSelected()){
			Solver.showPlayers = 1;
		    }
		    else {
			Solver.showPlayers = 0;
		    }
		} else if (toggle.getLabel().equals("Show number of captured stones")) {
		    if (toggle.isSelected()){
			Solver.showCaptures = 1;
		    }
		    else {
			Solver.showCaptures = 0;
		    }}
		else if (toggle.getLabel().equals("Show location in game tree")) {
		    if (toggle.isSelected()){
			Solver.showVariation = 1;
		    }
		    else {
			Solver.showVariation = 0;
		    }
		} else if (toggle.getLabel().equals("Show ko threats")) {
		    if (toggle.isSelected()){
			Solver.showKoThreats = 1;
		    }
		    else {
			Solver.showKoThreats = 0;
		    } }
		else if (toggle.getLabel().equals("Memorize moves when solving problems")) {
		    if (toggle.isSelected()){
			Solver.useMemory = 1;
		    }
		    else {
			Solver.useMemory = 0;
		    }
		} else {
		    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		    JOptionPane.showMessageDialog(Solver.mainWindow, "Error in setting options.");
		} // else
	    } // for
	} // for 
	statusLabel.setText("");
    }
    
    public GeneralOptionsDialog() {

	super(Solver.mainWindow);

	int idx = 0;

	GeneralOptionsDialog.optionNames = new String[6];
	GeneralOptionsDialog.optionValues = new boolean[6];

	GeneralOptionsDialog.optionNames[idx] = "Show zone after search";
	// A flag of 1 shows as selected, and any other value, such as 2, shows as cleared.
	GeneralOptionsDialog.optionValues[idx] = (Solver.showZoneAfterSearch == 1);
	idx++;

    GeneralOptionsDialog.optionNames[idx] = "Show players & result";
	GeneralOptionsDialog.optionValues[idx] = (Solver.showPlayers == 1);
	idx++;

	GeneralOptionsDialog.optionNames[idx] = "Show number of captured stones";
	GeneralOptionsDialog.optionValues[idx] = (Solver.showCaptures == 1);
    idx++;

	// This order differs from the branch order in applyOptions. That does no harm because options
	// are matched by label, not by position.
	GeneralOptionsDialog.optionNames[idx] = "Show ko threats";
	GeneralOptionsDialog.optionValues[idx] = Solver.showKoThreats == 1;
	idx++;

	GeneralOptionsDialog.optionNames[idx] = "Show location in game tree";
	GeneralOptionsDialog.optionValues[idx] = (Solver.showVariation == 1);
	idx++;

	GeneralOptionsDialog.optionNames[idx] = "Memorize moves when solving problems";
	GeneralOptionsDialog.optionValues[idx] = (Solver.useMemory == 1);
    idx++;

	// idx counts the six assignments above. A seventh option needs the arrays created at the start
	// enlarged as well, or its assignment throws ArrayIndexOutOfBoundsException before this check
	// runs.
	if (idx > 0) {
	    if (idx != GeneralOptionsDialog.optionNames.length) {
		Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		JOptionPane.showMessageDialog(Solver.mainWindow, "Error in setting options.");
	    }
	}
	this.setSize(260, 240);
	this.getContentPane().setLayout(new FlowLayout());

	// Each toggle starts from the current Solver value, so the list shows the settings as they
	// were when the dialog was built.
	LabeledToggle[] choices = new LabeledToggle[GeneralOptionsDialog.optionNames.length];
	for (int i = 0; i < GeneralOptionsDialog.optionNames.length; i++) {
	    choices[i] = new LabeledToggle(GeneralOptionsDialog.optionNames[i], GeneralOptionsDialog.optionValues[i]);
	}

	this.optionList = new JList(choices);
	ListRenderer renderer = new ListRenderer();
	this.optionList.setCellRenderer(renderer);
	this.optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// One ItemActivator, given this dialog, handles both mouse and key events on the list.
	ItemActivator activator = new ItemActivator(this);

	optionList.addMouseListener(activator);
	optionList.addKeyListener(activator);
    
	JScrollPane scrollPane = new JScrollPane();
	scrollPane.getViewport().add(optionList);
	this.statusLabel = new JLabel("");
       
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	panel.add(scrollPane, BorderLayout.CENTER);
	panel.add(this.statusLabel, BorderLayout.SOUTH);
	panel.setBorder(new TitledBorder(new EtchedBorder(), "Please select options:"));
    
	this.getContentPane().add(panel);

	// Only the centering uses these sizes, not the 260 by 240 set earlier. On a 1920 by 1080
	// screen, the dialog is placed at (1920/2 - 125, 1080/2 - 150) = (835, 390).
	int frameWidth = 250; 
	int frameHeight = 300;
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// center window on screen
	if ((this.getLocation().x == 0) && (this.getLocation().y == 0)) {
	    this.setLocation(((int) d.getWidth()) / 2 - frameWidth / 2,
			     ((int) d.getHeight()) / 2 - frameHeight / 2);
	}

	// Runs once at construction, writing the initial toggle states back to Solver. A field that
	// held 1 stays 1, and any other value becomes 0.
	applyOptions();
    }
}
