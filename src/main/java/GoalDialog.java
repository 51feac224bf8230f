/*
 * Shows and edits the goal list and the maximum lambda-order of the game that BoardRenderer
 * reports as current, using a 100-row table and two combo panels. loadFromBoard copies the game's
 * editedGoalTypes, editedGoalPoints and editedGoalSecond into the table as kind names and
 * coordinates. While it does so it holds Solver.goalTableLoading at 1, so the selection changes it
 * makes do not write back. saveToBoard parses the table back into those arrays and the
 * lambda-order. Clicking a numbered row cycles its goal kind and puts a click prompt in its stone
 * cell, telling BoardRenderer how many board clicks to expect.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Edits the goals of the current game. Table row i maps to slot i+1 of editedGoalTypes,
 * editedGoalPoints and editedGoalSecond, and editedGoalTypes[0] holds the goal count. The widgets
 * are static, so building a second dialog replaces them for all callers.
 */
public class GoalDialog extends JDialog {
	
	/**
	 * Column 0 holds the row number as "n:", column 1 the kind name, and column 2 one coordinate,
	 * or two coordinates joined by "-" for Connect.
	 */
	public static String[] columnNames = {"#","Type","Stone(s)"};
	/**
	 * 100 rows by 3 strings backing the table model; each constructor builds a new one.
	 */
	public static Object[][] data;
	public static JScrollPane scrollPane;
	public static JTable table;
	public static ComboPanel goalCountPanel;
	public static ComboPanel lambdaOrderPanel;		
	public static JButton okButton;
	public static JButton resetButton;
	public static JButton closeButton;	
	/**
	 * This is an instance field whose initializer runs right after super(frame), so it is already
	 * true when the constructor tests it.
	 */
	private boolean listenTable = true;
	
	// When reset button is pressed
    public static void resetTable() {
		 // The reset values are goal count 1 and lambda-order 20.
		 goalCountPanel.comboBox.setSelectedItem("1");
		 lambdaOrderPanel.comboBox.setSelectedItem("20");

	    	for(int i=0; i<table.getColumnCount();i++) {
	    	  	table.setValueAt("",i,1);
	    		table.setValueAt("",i,2);
	    	}
	    	// Row 0 keeps its number but gets an empty kind, so the first click on its kind cell
	    	// gives Capture.
	    	table.setValueAt("1:",0,0);
	    	table.setValueAt("",0,1);
	    	table.setValueAt("",0,2);
	    	// When called from inside loadFromBoard, goalTableLoading is still 1, so this save returns
	    	// without writing.
	    	saveToBoard();
    }
	
    // Fill the table with the goals of the current game
    public static void loadFromBoard() {
    	
    	// goalTableLoading stays 1 while the table is filled, so saveToBoard returns without writing.
    	// Every return path sets it back to 0.
    	Solver.goalTableLoading=1;
    	
        // When the selected board id is -12345, nothing is loaded and the table keeps its
        // contents.
        if(BoardRenderer.getSelectedBoardId()==-12345) {
        	Solver.goalTableLoading=0;
        	return;
        }
        
        GameState currGame = BoardRenderer.currentGameState();    	
    	Solver.printErrLine("XXXXXXXXXXXXXXXXX"+currGame.frameId);    	
    	logBoard(currGame);
    	
    	// goalCountPanel is null until a dialog has been built; the constructor calls this method
    	// only after creating the table and both combo panels.
    	if (goalCountPanel == null) 
    	{
    		Solver.goalTableLoading=0;
    		return;
    	}
    	
    	// A maxLambdaOrder of -12345 is handled as no stored goals, and the reset table is shown
    	// instead.
    	if (currGame.maxLambdaOrder == -12345)
		{
			resetTable();
			Solver.goalTableLoading=0;
			return;
		}    	    	    
        
        // Changing the selection fires the goalCountPanel listener, which numbers rows 0..n-1 and
        // blanks the rest.
        goalCountPanel.comboBox.setSelectedItem(String.valueOf(currGame.editedGoalTypes[0]));
        lambdaOrderPanel.comboBox.setSelectedItem(String.valueOf(currGame.maxLambdaOrder));
           
	    	// goal kinds: 1 capture, 2 connect, 3 one eye, 4 two eyes
	    	for(int i=0; i<currGame.editedGoalTypes[0];i++) {
	    	  Solver.printErrLine("XX"+i);
	    		// Row i shows goal i+1, so the numbers are written again here even though the
	    		// count listener has already set them.
	    		table.setValueAt((i+1)+":",i,0);
		 			if(currGame.editedGoalTypes[i+1]==1) {
		 				table.setValueAt("Capture", i, 1);
 		 				table.setValueAt(SgfFile.indexToCoordinate(currGame.editedGoalPoints[i+1],currGame), i, 2);
				 			Solver.printErrLine("XXXX"+SgfFile.indexToCoordinate(currGame.editedGoalPoints[i+1],currGame));
		 			}
		 			if(currGame.editedGoalTypes[i+1]==2) {
		 				table.setValueAt("Connect", i, 1);
						// The two points are joined by "-", which is the form saveToBoard splits
						// at the first dash.
						table.setValueAt(SgfFile.indexToCoordinate(currGame.editedGoalPoints[i+1],currGame)+"-"+SgfFile.indexToCoordinate(currGame.editedGoalSecond[i+1],currGame), i, 2);
		 			}
		 			if(currGame.editedGoalTypes[i+1]==3) {
		 				table.setValueAt("1 eye", i, 1);
		 				table.setValueAt(SgfFile.indexToCoordinate(currGame.editedGoalPoints[i+1],currGame), i, 2);
		 			}
		 			if(currGame.editedGoalTypes[i+1]==4) {
		 				table.setValueAt("2 eyes", i, 1);
		 				table.setValueAt(SgfFile.indexToCoordinate(currGame.editedGoalPoints[i+1],currGame), i, 2);
		 			}
	 		}
	    	
	    	// Rows from the goal count up to 99 are blanked in all three columns. The count must
	    	// not exceed 100, the table's row count.
	    	for(int i=currGame.editedGoalTypes[0]; i < 100;i++) {
		 			table.setValueAt("", i, 0);
	 		    table.setValueAt("", i, 1);
					table.setValueAt("", i, 2);
	 		}
	    	// This point is reached only after the whole table is filled.
	    	Solver.goalTableLoading=0;
 	}
    
    // Close dialog
    public void close(){
    	// Only hides the dialog. The widgets are static, so loadFromBoard and saveToBoard keep
    	// working on them.
    	setVisible(false);
    }
    
    // Log the goal data of a game
    public static void logBoard(GameState currGame){    	
    	Solver.printErrLine("");
    	Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+currGame.frameId+"XXXXXXXXXXX");
    	Solver.printErrLine("XXXXXXX"+currGame.maxLambdaOrder);
        Solver.printErrLine("XXXXXXXXX"+currGame.editedGoalTypes[0]);
        // Goals are printed for slots 1 to the count in editedGoalTypes[0].
        for(int i=1; i < currGame.editedGoalTypes[0]+1; i++){
            Solver.printErrLine(i+"XXXXXXXXX"+currGame.editedGoalTypes[i]);
            Solver.printErrLine(i+"XXXXXXXXX"+currGame.editedGoalPoints[i]);
            Solver.printErrLine(i+"XXXXXXXXX"+currGame.editedGoalSecond[i]);
        }
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXX"+currGame.turnColor);
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXX"+currGame.stateVersion);
        Solver.printErrLine("");
        
    }
        
    // Store the goals of the table in the current game
    public static void saveToBoard(){    	    
        if(Solver.goalTableLoading==1) return;      
    	
    	Solver.flagBA=-1;
    	GameState currGame = BoardRenderer.currentGameState();

    	Solver.printErrLine("XXXXXXXXXXXXXXXXXX"+currGame.frameId);
    	    	    	   
        logBoard(currGame);

        // The count and lambda-order are stored first, so the row loop below runs over the newly
        // chosen count.
        currGame.editedGoalTypes[0]=SgfFile.parseLimit((String) goalCountPanel.comboBox.getSelectedItem());
        currGame.maxLambdaOrder=SgfFile.parseLimit((String) lambdaOrderPanel.comboBox.getSelectedItem());        	

        GameState currGame2 = currGame;
	    
		int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();
        
		TableModel model;
		    	    
		model = table.getModel();
 		    	    
		System.out.println("Value of data: ");

    	// Rows 0 to count-1 go to slots 1 to count; slots above the count keep their old values
    	// but lie outside it.
    	for(int i=0; i<currGame.editedGoalTypes[0];i++) {
    	              
          if(model.getValueAt(i, 1)=="Capture") currGame.editedGoalTypes[i+1]=1;
          if(model.getValueAt(i, 1)=="Connect") currGame.editedGoalTypes[i+1]=2;
          if(model.getValueAt(i, 1)=="1 eye") currGame.editedGoalTypes[i+1]=3;
          if(model.getValueAt(i, 1)=="2 eyes") currGame.editedGoalTypes[i+1]=4;
          // An empty type, as Reset leaves row 0, stores no kind (0), so no older goal stays.
          if(model.getValueAt(i, 1)=="") currGame.editedGoalTypes[i+1]=0;
          
          // An empty stone cell, or a prompt such as "<click stone>" still waiting for a board
          // click, leaves that slot's points unchanged; only its kind is updated.
          if(((String) model.getValueAt(i, 2)).equals("")) continue;
          if(((String) model.getValueAt(i, 2)).substring(0, 1).equals("<")) continue;
          if(currGame.editedGoalTypes[i+1]==1) {
        	  currGame.editedGoalPoints[i+1]=SgfFile.coordinateToIndex((String) model.getValueAt(i, 2));
        	  // -12345 marks that a single-stone kind has no second point.
        	  currGame.editedGoalSecond[i+1]=-12345;
          }
          if(currGame.editedGoalTypes[i+1]==2) {
        	  String connect=(String) model.getValueAt(i, 2);
        	  // The text before the first "-" is the first stone and the rest is the second.
        	  int dashIdx=connect.indexOf ("-");
        	  String leftCoord=connect.substring(0, dashIdx);    	  
        	  String rightCoord=connect.substring(dashIdx+1);          	  
        	  Solver.printErrLine(leftCoord+"X"+rightCoord);
        	  Solver.printErrLine(leftCoord.length()+"X"+rightCoord.length());
        	  currGame.editedGoalPoints[i+1]=SgfFile.coordinateToIndex(leftCoord);
        	  currGame.editedGoalSecond[i+1]=SgfFile.coordinateToIndex(rightCoord);
          }
          if(currGame.editedGoalTypes[i+1]==3) {
        	  currGame.editedGoalPoints[i+1]=SgfFile.coordinateToIndex((String) model.getValueAt(i, 2));
        	  currGame.editedGoalSecond[i+1]=-12345;
          }
          if(currGame.editedGoalTypes[i+1]==4) {
        	  currGame.editedGoalPoints[i+1]=SgfFile.coordinateToIndex((String) model.getValueAt(i, 2));
        	  currGame.editedGoalSecond[i+1]=-12345;
          }
    	}
    }
    
    // When the table is clicked
    private void onTableClick(JTable table){
    	// The selection is read from the static table, which is the same table the mouse listener
    	// passes in.
    	int row = this.table.getSelectedRow();
    	int col = this.table.getSelectedColumn();
    	
    	Solver.printErrLine("XXXXXXXXXXXXXXXXXX"+row+"X"+col);
    	
    	// Rows with no number, those beyond the goal count, ignore clicks.
    	if(((String) table.getValueAt(row,0)).equals("")) return;
	   	// Clicking the kind cell cycles empty or Capture, then Connect, then 1 eye, then 2 eyes,
	   	// then back to Capture.
	   	if(col==1){
			if(((String) table.getValueAt(row,col)).equals("")) table.setValueAt("Capture", row, 1);
			else if(((String) table.getValueAt(row,col)).equals("Capture")) table.setValueAt("Connect", row, 1);
			else if(((String) table.getValueAt(row,col)).equals("Connect")) table.setValueAt("1 eye", row, 1);
			else if(((String) table.getValueAt(row,col)).equals("1 eye")) table.setValueAt("2 eyes", row, 1);
			else if(((String) table.getValueAt(row,col)).equals("2 eyes")) table.setValueAt("Capture", row, 1);
		}
	   	// pendingGoalClicks is 2 only for Connect and 1 for the other kinds, matching the one or two
	   	// coordinates the stone cell holds.
	   	if(table.getValueAt(row, 1)=="Capture") BoardRenderer.pendingGoalClicks=1;
    	if(table.getValueAt(row, 1)=="Connect") BoardRenderer.pendingGoalClicks=2;
    	if(table.getValueAt(row, 1)=="1 eye") BoardRenderer.pendingGoalClicks=1;
    	if(table.getValueAt(row, 1)=="2 eyes") BoardRenderer.pendingGoalClicks=1;
    	
    	BoardRenderer.noValue=-12345;
	    // The prompt is written whichever column was clicked, so clicking a row's number or stone
	    // cell also replaces its coordinates until the board is clicked. If the kind is empty,
	    // nothing matches and the cell is left as it is.
	    if(table.getValueAt(row, 1)=="Capture") this.table.setValueAt("<click stone>", row, 2);
	    if(table.getValueAt(row, 1)=="Connect") this.table.setValueAt("<click 1. stone>", row, 2);
	    if(table.getValueAt(row, 1)=="1 eye") this.table.setValueAt("<click stone>", row, 2);
	    if(table.getValueAt(row, 1)=="2 eyes") this.table.setValueAt("<click stone>", row, 2);
    }   
    	

    // Initialize dialog
    public GoalDialog(JFrame frame){

        super(frame);
        
        getContentPane().setLayout(new BorderLayout());
        
    	//Create a table with data
    	data=new String[100][3];
    	// All 100 rows start as Capture with an empty number cell, so they ignore clicks until
    	// goalCountPanel numbers them.
    	for(int i=0; i<100;i++) {
    	  	data[i][0]="";
    	  	data[i][1]="Capture";
    	  	data[i][2]="";
    	}
        
    	NonEditableTableModel tableModel = new NonEditableTableModel(data, columnNames);
        table = new JTable(tableModel);
	    table.setRowSelectionAllowed(false);
	    // The viewport is 160 by 70 pixels, so only a few of the 100 rows show at once and the
	    // rest scroll.
	    table.setPreferredScrollableViewportSize(new Dimension(160, 70));
	    table.getColumnModel().getColumn(0).setPreferredWidth(20);
	    table.getColumnModel().getColumn(1).setPreferredWidth(50);
	    table.getColumnModel().getColumn(2).setPreferredWidth(90);
	    //Listen to mouse events on the table
        if(listenTable) {
        	// Clicks go through the static dispatchTableClick to this dialog's private handler.
        	table.addMouseListener(new MouseAdapter() {
        		 public void mouseClicked(MouseEvent e) {
        		   dispatchTableClick(GoalDialog.this, table);
        		}
        	});
        }
	  	scrollPane = new JScrollPane(table);

	  	//Add a dropdown box that allows user to choose the number of goals
  	    goalCountPanel=new ComboPanel();
	    // Example: selecting 3 numbers rows 0 to 2 as "1:" to "3:" and keeps their kinds and
	    // stones. It blanks every cell of rows 3 to 99, kind included, so a row that is later
	    // numbered again starts from an empty kind.
	    goalCountPanel.comboBox.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    		      	Solver.printErrLine("XXXXXXXXXX");
    		        int rowCount = table.getRowCount();
    		        int columnCount = table.getColumnCount();
    		        // SgfFile.parseLimit turns the selected string into the goal count.
    		        int goalCount=SgfFile.parseLimit((String)goalCountPanel.comboBox.getSelectedItem());
    		        for(int j=goalCount; j < rowCount; j++){
    		        	for(int k=0;k<columnCount;k++){
    		        		table.setValueAt("", j, k);
    		        	}
    		        }
    		        for(int j=0;j<goalCount;j++){
    		        	table.setValueAt((j+1)+":", j, 0);
    		        }
    		    	
    		}
    	});

	    //Add a dropdown box that allows user to choose a max lamda order
	    lambdaOrderPanel=new ComboPanel();
  	    
	    JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	    panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    
        //Set position of panel to center vertically
	    panel.add(Box.createVerticalGlue());

	    //Add components on the top
	    panel.add(new JLabel("Number of goals:"));
	    panel.add(goalCountPanel);
	    panel.add(Box.createRigidArea(new Dimension(0,5)));
	    panel.add(new JLabel("Goal parameters:"));	
	    panel.add(scrollPane);
	    panel.add(Box.createRigidArea(new Dimension(0,5)));
	    panel.add(new JLabel("Max lambda-order (n):"));
	    panel.add(lambdaOrderPanel);    
	    //Add 15 pixels of vertical space
	    panel.add(Box.createRigidArea(new Dimension(0,15)));
	    
	    //Add panel to content pane
    	getContentPane().add(panel, BorderLayout.WEST);

    	//Add buttons	    
	    resetButton=new JButton("Reset");
	    closeButton=new JButton("Close");

        resetButton.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    		    resetTable();
                }
            });
	    
	    closeButton.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    		      	close();
    		}
    	});

        getRootPane().setDefaultButton(GoalDialog.okButton);	    
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(resetButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(closeButton);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        
        //Load board
        loadFromBoard();
        
        //Center on the screen
        int frameWidth=220;
        int frameHeight=300;
        Dimension screenSize=java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        
        // Example: with a 1920 by 1080 screen and the 220 by 300 frame size, the top-left corner
        // goes to (850, 390). This happens only while the dialog is still at (0, 0).
        if ((getLocation().x == 0) && (getLocation().y == 0)) { // not explicitly placed                       
            setLocation((int) screenSize.getWidth()/2 - frameWidth/2,             
            (int) screenSize.getHeight()/2 - frameHeight/2);        
        }
    }
    


	/**
	 * Static entry point that the table's mouse listener calls; it forwards to the given dialog's
	 * private click handler.
	 */
	public static void dispatchTableClick(GoalDialog dialog, JTable clickedTable) {
		dialog.onTableClick(clickedTable);
	}
    


}
