/*
 * Runs the main window of a Go problem tool on Swing: a frame with a toolbar, a menu bar and a
 * desktop pane holding one internal frame per board. Per-board objects sit in static Solver maps
 * keyed by frame id, and getSelectedBoardId chooses the board an action applies to. Each game tree
 * is a map of SavedPosition nodes whose childIds keep their count in slot 0; navigation, clicks
 * and deletion walk it, replay moves through GoBoardLogic, then call refreshControls. SgfFile
 * reads and writes files, and a checksum in savedHash flags unsaved changes. initialize restores
 * Preferences and builds the window; saveSettingsAndExit writes them back.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Almost all state is static, so menu and toolbar listeners, dialogs and static helpers reach the
 * one window through mainWindow and the shared Solver maps rather than through an instance.
 */
public class BoardRenderer extends JFrame
{
   /**
    * The five recent-file items show Solver.recentFiles[0..4], most recent first. openFile reorders
    * the names and then copies them onto these items.
    */
   public static JMenuItem recentFileItem0;
   public static JMenuItem recentFileItem1;
   public static JMenuItem recentFileItem2;
   public static JMenuItem recentFileItem3;
   public static JMenuItem recentFileItem4;

   public static int[] pointBuffer = new int[361];

   /**
    * Each dialog is built on first use by its open method and then reused; later opens only reload
    * its fields and show it again.
    */
   public static PropertyDialog gameInfoDialog = null;
   public static GoalDialog searchGoalsDialog = null;
   public static KoThreatsDialog koOptionsDialog = null;
   public static AnalyzeSettingsDialog analyzeSettingsDialog = null;
   public static OptionsDialog memoryOptionsDialog = null;
   public static StoneSizeDialog zoomDialog = null;
   public static GeneralOptionsDialog generalOptionsDialog = null;
   
   public static int pendingGoalClicks = 0;
   // first stone of a Connect goal picked on the board for the goal dialog
   public static int firstGoalStone = -12345;
   
   /**
    * Sentinel for "no value": a root node's parent equals it, and refreshControls,
    * deleteCurrentMove and goBackOneMove test the parent against it to detect the root. The same
    * number appears as a literal throughout for absent points, ids and results.
    */
   public static int noValue = -12345;

   /**
    * refreshControls creates these, and the constructor's first call to it, with null, is what
    * makes the instances the constructor then places on the toolbar and wires to listeners.
    */
   public static JButton newFileButton;
   public static JButton openFileButton;
   public static JButton saveFileButton;

   /**
    * Created in the constructor before anything else, because updateButtonIcons sets icons on them
    * and runs before refreshControls; refreshControls only sizes them and sets their tooltips.
    */
   public static JButton passButton;
   public static JButton obtainGoalButton;
   public static JButton setGoalsButton;
   public static JButton avoidGoalButton;
   public static JButton stopSearchButton;
   public static JButton gameInfoButton;

   /**
    * Created once, while still null, in refreshControls. Their selection mirrors board.editMode
    * and markMode 1 to 5, in the order triangle, square, circle, cross, label.
    */
   public static JToggleButton editStoneToggle;
   public static JToggleButton triangleToggle;
   public static JToggleButton squareToggle;
   public static JToggleButton circleToggle;
   public static JToggleButton crossToggle;
   public static JToggleButton labelToggle;
   
   public static JButton previousSgfButton;
   public static JButton nextSgfButton;

   /**
    * Built in the constructor with separate disabled icons; refreshControls enables each one from
    * where the current node sits in the tree.
    */
   public static JButton startButton;
   public static JButton back10Button;
   public static JButton back1Button;
   public static JButton forward1Button;
   public static JButton siblingButton;
   public static JButton forward10Button;
   public static JButton endButton;
   public static JButton deleteLastButton;

   /**
    * These stay null until createMenuBar runs, which happens after the constructor's first
    * refreshControls call, so refreshControls checks each for null before setting its tick.
    */
   public static JCheckBoxMenuItem showNextMovesItem;
   public static JCheckBoxMenuItem showThinkingItem;

   public static JCheckBoxMenuItem computerSeekerItem;
   public static JCheckBoxMenuItem computerAvoiderItem;

   /**
    * The constructor preloads the toolbar images while this is null.
    */
   public static ImageIcon iconCache = null;
   public static ImageIcon stoneIcon = null;
   public static ImageIcon sgfIcon = null;
   public static ImageIcon logoIcon = null;
   public static ImageIcon helpIcon = null;
   public static ImageIcon passIcon = null;
   public static ImageIcon plusIcon = null;
   public static ImageIcon minusIcon = null;

   public static JToolBar toolBar;

   /**
    * Created lazily by createFileChooser in Solver.fileChooserDir and shared by opening and
    * saving, which both set its filter to sgf files before showing it.
    */
   public static JFileChooser fileChooser;
   public static SgfFileFilter sgfFileFilter = new SgfFileFilter();

   /**
    * New boards take their id by pre-incrementing this, so ids start at 1 and are never handed out
    * twice. Loops over boards run from 1 to this value and skip ids whose frame is missing.
    */
   public static int highestFrameId = 0;
   public static BoardRenderer mainWindow;

   /**
    * The characters compareNaturally counts as digits when it splits a name into runs of digits
    * and non-digits.
    */
   public static char[] digitChars = {'1','2','3','4','5','6','7','8','9','0'};

   /**
    * Assigned in the static initializer, so it is ready before main calls initialize, which reads
    * the saved settings from it.
    */
   private static Preferences settingsPrefs = null;
                 
   public BorderLayout borderLayout = new BorderLayout();

   public JDesktopPane desktopPane;

   /**
    * Looked up by name on the first loadIcon call and kept, so later icon loads reuse it.
    */
   private static Class rendererClass;

   /**
    * Any mode other than 0 adds the demo tag to the title.
    */
   public void setWindowTitle(String title)
   {
      if(Solver.mode == 0)
         setTitle("MadLab  -  [" + title + "]");
      else
         setTitle("MadLab Demo  -  [" + title + "]");
   }

   /**
    * Resetting the caret to 0 scrolls the area back to the start of the new comment instead of
    * keeping the old scroll position.
    */
   public static void setCommentText(String text, JTextArea area, GameState board)
   {
      area.setText(text);
      area.setCaretPosition(0);
   }

   /**
    * Copies the area's text into the current node's comment. Callers run this before currentNode
    * changes, so edits are stored on the node they were typed for; after the move the area is
    * filled with the new node's text.
    */
   public static void saveCommentText(JTextArea area, GameState board)
   {
      String title = area.getText();
      ((SavedPosition)board.nodes.get(new Long(board.currentNode))).comment = title;
   }

   /**
    * Slot 0 of childIds is the number of children and slots 1 to that count hold their ids, so a
    * leaf gives 0.
    */
   public static int getChildCount(GameState board)
   {
      String text = "";
      return (int) (((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds)[0];
   }

   /**
    * Fills board.moveSet with the points of the current node's children, for display. When
    * Solver.showNextMoves is 0 (Show next move(s) off), the set is left empty. Children with point 0
    * or less are skipped, which drops passes, since a pass is entered as point 0.
    */
   public static void buildVariationView(GameState board)
   {
      if(Solver.showNextMoves == 0)
      {
         board.moveSet = new MoveSet(board);
         return;
      }

      MoveSet tempSet = new MoveSet(board);
      long[] childIds = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds;
      // Entries 1 to childIds[0] are the child ids, so the loop runs g from 1 through the count; a
      // leaf gives an empty set.
      for(int g=1; g<childIds[0]+1; g++)
      {
         int child = ((SavedPosition)board.nodes.get(new Long(childIds[g]))).point;
         if(child > 0)
            tempSet.add(child);
      }
      board.moveSet = tempSet;
   }

   /**
    * Builds the status text for the path to a node, of the form " Move #3 at <coordinate>: var
    * 1-2-1", plus a flag that is 1 when every step of the path takes the first child. offset 1
    * starts from board.analyzedKey, any other value from board.currentNode; the move part always
    * uses board.moveNumber.
    */
   public static LabelCode describeVariation(int offset, GameState board)
   {
      int mainLine=1;

      LabelCode result = new LabelCode();

      // varRecord[0] counts the recorded steps, and entries 1 onward hold, from the node upward,
      // the 1-based position of each node among its parent's children.
      int[] varRecord = new int[722];
      long curId = board.currentNode;

      if(offset==1)
         curId = board.analyzedKey;

      // The root has id 0, so the walk stops there and the root contributes no entry. Example: a
      // node that is child 1 of a node that is child 2 of a child 1 of the root records [3, 1, 2,
      // 1].
      while(curId>0)
      {
         long parentId = ((SavedPosition)board.nodes.get(new Long(curId))).parent;
         long[] parentChildIds = ((SavedPosition)board.nodes.get(new Long(parentId))).childIds;
         for(int g=1; g<parentChildIds[0]+1; g++)
         {
            if(parentChildIds[g]==curId)
            {
               if(g>0)
               {
                  varRecord[0]++;
                  varRecord[varRecord[0]] = g;
                  // Any step past the first child means the path has left the main line.
                  if(g>1)
                     mainLine=0;
               }
            }
         }
         curId = parentId;
      }

      String text = new String("");
      // moveKeys entries can be negative; the absolute value is the board point.
      int index = Math.abs(board.moveKeys[board.moveNumber]);
      // At move 0 the move part is left out, and at the root the whole text stays empty since no
      // step was recorded.
      if(board.moveNumber > 0)
        text += (" Move #" + board.moveNumber + " at " + SgfFile.indexToCoordinate(index, board) + ": var ");

      // The digits are written from the root end of varRecord down to the node, joined by "-". A
      // run of five or more first-child steps is shortened: count is the run length starting at g,
      // "1-1...1-1" replaces it, and g jumps back by count-1 so the loop's own decrement steps
      // past the run. Example: positions 1,1,1,1,1,1,2 from the root print "1-1...1-1-2".
      for(int g=varRecord[0]; g>=1; g--)
      {
         int count=0;
         for(int h=g; h>=1; h--)
           if(varRecord[h] <= 1)
             count++;
           else
              break;

         if(g != varRecord[0])
            text += "-";

         if(count >= 5)
         {
            text += "1-1...1-1";
            g += -count + 1;
         }
         else
            text += varRecord[g];
      }

      result.text = text;
      result.onMainLine = mainLine;
      return result;
   }

   /**
    * Rebuilds the title of the board's internal frame from the parts switched on in Solver
    * (players and result, captures, ko threats, variation text) and refreshes the next-move
    * markers on the way. Returns quietly when there is no board or its frame is not registered
    * yet.
    */
   public static void updateFrameTitle(GameState board)
   {
      if(board == null)
         return;

      JInternalFrame frame =
         (JInternalFrame) Solver.frames.get(new Short((short) (board.frameId)));
      if(frame == null)
         return;

      String variationText = describeVariation(0, board).text;
      int children = getChildCount(board);
      // hasPart puts the "   |   " separator only between parts that are actually shown, so the
      // title never starts with one.
      boolean hasPart=false;
      String title = "";

      if(Solver.showPlayers == 1)
      {
         // gameInfoValues slot 0 is shown as black's name, slot 2 as white's, and slot 4 as the
         // result. Empty entries are left out.
         if(board.gameInfoValues[0].equals("") == false)
         {
            if(hasPart)
               title += "   |   ";
            title += (board.gameInfoValues[0] + " (B)");
            hasPart = true;
         }
         if(board.gameInfoValues[2].equals("") == false)
         {
            // Black's and white's names are joined by two spaces rather than the bar, so they read
            // as one part.
            if(hasPart)
               title += "  ";
            title += (board.gameInfoValues[2] + " (W)");
            hasPart = true;
         }
         if(board.gameInfoValues[4].equals("") == false)
         {
            if(hasPart)
               title += "   |   ";
            title += ("Result: " + board.gameInfoValues[4]);
            hasPart = true;
         }
      }

      if(Solver.showCaptures == 1)
      {
         if(hasPart)
            title += "   |   ";
         title += ("Captures B:" + board.capturedByBlack + " W:" + board.capturedByWhite);
         hasPart = true;
      }

      if(Solver.showKoThreats == 1)
      {
         if(hasPart)
            title += "   |   ";
         title += ("Ko-threats B:" + board.koThreatsBlack + " W:" + board.koThreatsWhite);
         hasPart = true;
      }

      if((Solver.showVariation == 1) && (variationText.equals("") == false))
      {
         if(hasPart)
            title += "   |   ";
         title += variationText;
         hasPart = true;
      }

      // Called on each title refresh so board.moveSet follows the current node and the Show next
      // move(s) setting.
      buildVariationView(board);

      frame.setTitle(title);

      // In edit mode the hint text replaces the title built above.
      if(board.editMode == 1)
         frame.setTitle("Left-click once for black stone, and twice for white stone...");
   }

   /**
    * playerColor 1 is black and -1 white; any other value, such as the -12345 startSearch leaves
    * when no goal sets a color, yields "[color?]".
    */
   public static String getPlayerColorName(GameState board)
   {
      String playerColor = "[color?]";
      if(board.playerColor == 1)
         playerColor = "Black";
      if(board.playerColor == -1)
         playerColor = "White";
      return playerColor;
   }

   /**
    * The reverse of getPlayerColorName: the goal-avoider's color, or "[color?]" when playerColor
    * is neither 1 nor -1.
    */
   public static String getOpponentColorName(GameState board)
   {
      String opponentColor = "[color?]";
      if(board.playerColor == -1)
         opponentColor = "Black";
      if(board.playerColor == 1)
         opponentColor = "White";
      return opponentColor;
   }

   /**
    * Same mapping as getOpponentColorName, in lower case.
    */
   public static String getOpponentColorNameLower(GameState board)
   {
      String opponentColor = "[color?]";
      if(board.playerColor == -1)
         opponentColor = "black";
      if(board.playerColor == 1)
         opponentColor = "white";
      return opponentColor;
   }

   /**
    * Brings the toolbar, check items and frame title in line with the given board, or with no
    * board when it is null. The constructor runs it with null to create buttons, and it runs again
    * after navigation, clicks, mode changes and saves. It ends by handing keyboard focus back to
    * the selected board's panel.
    */
   public void refreshControls(GameState board)
   {
      updateButtonIcons(board);

      if(showNextMovesItem != null)
         showNextMovesItem.setState((Solver.showNextMoves == 1));
      if(showThinkingItem != null)
         showThinkingItem.setState((Solver.thinkingMode != 0 ? true : false));
      if(computerSeekerItem != null)
         computerSeekerItem.setState((Solver.computerSeeker != 0 ? true : false));
      if(computerAvoiderItem != null)
         computerAvoiderItem.setState((Solver.computerAvoider != 0 ? true : false));

      // Each of these buttons is built anew with icon, size and tooltip; setFocusable(false) keeps
      // a toolbar click from taking focus away from the board panel.
      newFileButton = new JButton(new ImageIcon("img/newFile.gif"));
      newFileButton.setPreferredSize(new Dimension(21,21));
      newFileButton.setToolTipText("Create new game");
      newFileButton.setFocusable(false);
      openFileButton = new JButton(new ImageIcon("img/openFile.gif"));
      openFileButton.setPreferredSize(new Dimension(21,21));
      openFileButton.setToolTipText("Open sgf file");
      openFileButton.setFocusable(false);
      saveFileButton = new JButton(new ImageIcon("img/saveFile.gif"));
      saveFileButton.setPreferredSize(new Dimension(21,21));
      saveFileButton.setToolTipText("Save game (sgf file)");
      saveFileButton.setFocusable(false);
      passButton.setPreferredSize(new Dimension(21,21));
      passButton.setToolTipText("Pass move");
      passButton.setFocusable(false);
      obtainGoalButton.setPreferredSize(new Dimension(21,21));
      obtainGoalButton.setToolTipText("Search: Obtain goal");
      obtainGoalButton.setFocusable(false);
      avoidGoalButton.setPreferredSize(new Dimension(21,21));
      avoidGoalButton.setToolTipText("Search: Avoid goal");
      avoidGoalButton.setFocusable(false);
      setGoalsButton = new JButton(new ImageIcon("img/downArrow.gif"));
      setGoalsButton.setPreferredSize(new Dimension(10,21));
      setGoalsButton.setToolTipText("Set search goals(s)");
      setGoalsButton.setFocusable(false);
      stopSearchButton = new JButton(new ImageIcon("img/stop.gif"));
      stopSearchButton.setPreferredSize(new Dimension(21,21));
      stopSearchButton.setToolTipText("Stop search");
      stopSearchButton.setFocusable(false);
      gameInfoButton = new JButton(new ImageIcon("img/info.gif"));
      gameInfoButton.setPreferredSize(new Dimension(21,21));
      gameInfoButton.setToolTipText("Show game info");
      gameInfoButton.setFocusable(false);
      
      // Guarded by null so the toggles are built only once and keep their listeners and their
      // place on the toolbar.
      if(editStoneToggle == null)
      {
         editStoneToggle = null;
         editStoneToggle = new JToggleButton(new ImageIcon("img/edit.gif"));
         editStoneToggle.setPreferredSize(new Dimension(21,21));
         editStoneToggle.setToolTipText("Add black or white stone(s)");
         editStoneToggle.setFocusable(false);
         triangleToggle = null;
         triangleToggle = new JToggleButton(new ImageIcon("img/triangle.gif"));
         triangleToggle.setPreferredSize(new Dimension(21,21));
         triangleToggle.setToolTipText("Mark triangle");
         triangleToggle.setFocusable(false);
         squareToggle = null;
         squareToggle = new JToggleButton(new ImageIcon("img/square.gif"));
         squareToggle.setPreferredSize(new Dimension(21,21));
         squareToggle.setToolTipText("Mark square");
         squareToggle.setFocusable(false);
         circleToggle = null;
         circleToggle = new JToggleButton(new ImageIcon("img/circle.gif"));
         circleToggle.setPreferredSize(new Dimension(21,21));
         circleToggle.setToolTipText("Mark circle");
         circleToggle.setFocusable(false);
         crossToggle = null;
         crossToggle = new JToggleButton(new ImageIcon("img/cross.gif"));
         crossToggle.setPreferredSize(new Dimension(21,21));
         crossToggle.setToolTipText("Mark cross");
         crossToggle.setFocusable(false);
         labelToggle = null;
         labelToggle = new JToggleButton(new ImageIcon("img/label.gif"));
         labelToggle.setPreferredSize(new Dimension(21,21));
         labelToggle.setToolTipText("Mark text");
         labelToggle.setFocusable(false);
      }
      previousSgfButton = new JButton(new ImageIcon("img/sgfBackwards.gif"));
      previousSgfButton.setPreferredSize(new Dimension(21,21));
      previousSgfButton.setToolTipText("Open previous sgf file");
      previousSgfButton.setFocusable(false);
      nextSgfButton = new JButton(new ImageIcon("img/sgfForwards.gif"));
      nextSgfButton.setPreferredSize(new Dimension(21,21));
      nextSgfButton.setToolTipText("Open next sgf file");
      nextSgfButton.setFocusable(false);
      
      // Each toggle is selected exactly when its mode is active: edit mode 1 for the stone toggle,
      // markMode 1 to 5 for triangle, square, circle, cross and label.
      if(board != null)
      {
         if(board.editMode == 0)
            editStoneToggle.setSelected(false);
         if(board.editMode == 1)
            editStoneToggle.setSelected(true);
         if(board.markMode != 1)
            triangleToggle.setSelected(false);
         if(board.markMode == 1)
            triangleToggle.setSelected(true);
         if(board.markMode != 2)
            squareToggle.setSelected(false);
         if(board.markMode == 2)
            squareToggle.setSelected(true);
         if(board.markMode != 3)
            circleToggle.setSelected(false);
         if(board.markMode == 3)
            circleToggle.setSelected(true);
         if(board.markMode != 4)
            crossToggle.setSelected(false);
         if(board.markMode == 4)
            crossToggle.setSelected(true);
         if(board.markMode != 5)
            labelToggle.setSelected(false);
         if(board.markMode == 5)
            labelToggle.setSelected(true);
      }

      // A parent equal to noValue marks the root. The sibling button needs a parent with more than
      // one child, the forward buttons need a child of the current node, delete is allowed only at
      // a leaf that is not the root, and the back buttons only away from the root.
      if(board != null)
      {
         long parent =
            ((SavedPosition)board.nodes.get(new Long(board.currentNode))).parent;
         long parentChildCount=0;
         if(parent != noValue)
           parentChildCount=((SavedPosition)board.nodes.get(new Long(parent))).childIds[0];
         long childCount=((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds[0];

         if(parentChildCount > 1)
            siblingButton.setEnabled(true);
         else
            siblingButton.setEnabled(false);

         if(childCount == 0)
         {
            forward1Button.setEnabled(false);
            forward10Button.setEnabled(false);
            endButton.setEnabled(false);
            deleteLastButton.setEnabled(true);
         }
         else
         {
            forward1Button.setEnabled(true);
            forward10Button.setEnabled(true);
            endButton.setEnabled(true);
            deleteLastButton.setEnabled(false);
         }

         if(parent == noValue)
            deleteLastButton.setEnabled(false);

         if(parent == noValue)
         {
            startButton.setEnabled(false);
            back10Button.setEnabled(false);
            back1Button.setEnabled(false);
         }
         else
         {
            startButton.setEnabled(true);
            back10Button.setEnabled(true);
            back1Button.setEnabled(true);
         }

         updateFrameTitle(board);
      }
      else
      {
         // Without a board nothing can be navigated, so every navigation button is disabled.
         startButton.setEnabled(false);
         back10Button.setEnabled(false);
         back1Button.setEnabled(false);
         forward1Button.setEnabled(false);
         siblingButton.setEnabled(false);
         forward10Button.setEnabled(false);
         endButton.setEnabled(false);
         deleteLastButton.setEnabled(false);
      }

      // Returns focus to the selected board so keys go to it. With no open frame
      // getSelectedBoardId gives -12345 and the lookup can find no panel, hence the null check.
      GoBoard panel =
         (GoBoard) Solver.boardPanels.get(new Short((short) getSelectedBoardId()));
      if(panel != null)
         panel.requestFocus();
   }

   /**
    * Snapshot of the playing board into savedBoard; the length 1998 must match the board arrays.
    * Also makes moveNumber follow ply.
    */
   public static void saveBoardState(GameState board)
   {
      for(int f=0; f<1998; f++)
         board.savedBoard[f] = board.board[f];
      board.moveNumber = board.ply;
   }

   /**
    * Copies savedBoard into undoBoard, the reverse of restoreUndoState; both cover the same 1998
    * slots as saveBoardState.
    */
   public static void saveUndoState(GameState board)
   {
      for(int f=0; f<1998; f++)
         board.undoBoard[f] = board.savedBoard[f];
   }

   /**
    * Copies undoBoard back into savedBoard, relying on saveUndoState having filled it earlier.
    * moveNumber is restored from lastMoveNumber.
    */
   public static void restoreUndoState(GameState board)
   {
      for(int f=0; f<1998; f++)
         board.savedBoard[f] = board.undoBoard[f];
      board.moveNumber = board.lastMoveNumber;
   }

   /**
    * Clears all seven per-board caches. Navigation, deletion and click handling call this first,
    * so nothing computed for the previous position is read for the new one.
    */
   public static void resetAllCaches(GameState game)
   {
      game.stoneCache.clear();
      game.libertyCache.clear();
      game.scoreCache.clear();
      game.moveCache.clear();
      game.pointCache.clear();
      game.variationCache.clear();
      game.territoryCache.clear();
   }

   /**
    * Deletes the current node when it is a leaf, removing it from board.nodes and from its
    * parent's child list, then steps to the parent and undoes the move on the board. At the root
    * or at a node with children it only prints a line and changes nothing.
    */
   public void deleteCurrentMove()
   {
      int index;
      GameState board =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      saveCommentText((JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())), board);
      resetAllCaches(board);

      long parent = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).parent;
      long[] childIds;

      if(parent == noValue)
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         return;
      }

      if(((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds[0] <= 0)
      {
         long parentId = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).parent;

         board.nodes.remove(new Long(board.currentNode));

         childIds = ((SavedPosition)board.nodes.get(new Long(parentId))).childIds;
         // The shortened list is built in tempBuffer, sized to the old count: slot 0 gets count-1
         // and the ids after the removed one move up by one. It is copied back into the same
         // array, whose length stays; only the count shrinks. Example: [3, 7, 9, 12] without 9
         // becomes [2, 7, 12, 12], and the last 12 lies past the count.
         long[] tempBuffer = new long[(int) childIds[0]];
         index=-1;
         for(int g=1; g<childIds[0]+1; g++)
         {
            if(childIds[g]==board.currentNode)
            {
               index=g;
               tempBuffer[0] = childIds[0]-1;
               for(int h=1; h<=index-1; h++)
                  tempBuffer[h]=childIds[h];
               for(int h=index+1; h<=childIds[0]; h++)
                  tempBuffer[h-1]=childIds[h];
            }
         }
         for(int h=0; h<tempBuffer[0]+1; h++)
            childIds[h] = tempBuffer[h];
      }
      else
      {
         Solver.printErrLine("XXXXXXXXXXXXX");
         return;
      }

      // currentNode moves to the parent before the board undo, so undoBoardMove loads the parent's
      // comment and capture hints.
      board.currentNode = parent;
      undoLastMove();

      // A zero move flagged in moveFlags is not kept as a step of its own. The deletion continues
      // one level up, so both nodes go together.
      if((board.moveKeys[board.ply]==0) && (board.moveFlags[board.ply] == 1))
      {
         board.moveFlags[board.ply] = 0;
         deleteCurrentMove();
      }
   }

   // Goes back one move, then forward into the sibling variation at the given offset.
   public void navigateRelative(int offset)
   {
      // goBackOneMove returns the 1-based position the node had among its parent's children, so
      // adding the offset names a sibling, and playChildMove wraps an index past the last child to
      // 1. Example: at child 3 of 3, offset 1 gives 4, which plays child 1.
      playChildMove(goBackOneMove() + offset);
   }

   public void stepVariation()
   {
      navigateRelative(1);
   }

   /**
    * Steps to the parent node and undoes the move on the board, returning the position the node it
    * left had among the parent's children, or -12345 at the root. When it lands behind a flagged
    * zero move it goes back once more; that inner call's result is dropped, so the value returned
    * belongs to the first node left.
    */
   public int goBackOneMove()
   {
      GameState board =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      saveCommentText((JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())), board);
      resetAllCaches(board);

      long parent = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).parent;
      if(parent == noValue)
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         return -12345;
      }
      long[] childIds = ((SavedPosition)board.nodes.get(new Long(parent))).childIds;
      int position=-12345;
      for(int g=1; g<childIds[0]+1; g++)
         if(childIds[g]==board.currentNode)
            position=g;

      board.currentNode = parent;
      undoLastMove();

      if((board.moveKeys[board.ply]==0) && (board.moveFlags[board.ply] == 1))
      {
         board.moveFlags[board.ply] = 0;
         goBackOneMove();
      }
      return position;
   }

   public void playFirstChild()
   {
      playChildMove(1);
   }

   public boolean checkEngineBusy()
   {
      return rejectIfBusy(null);
   }

   /**
    * Shows a message and returns true when a search or an analysis is running on the board, which
    * defaults to the selected one; returns false when there is no board. The navigation handlers
    * call it first and stop on true.
    */
   public boolean rejectIfBusy(GameState board)
   {
      if(board==null)
         board=currentGameState();

      if(board==null)
         return false;

      if((board.searchRunning != 1) && (board.analysisState != 1))
         return false;

      JOptionPane.showMessageDialog(this, "Cannot move with search engine running.");
      return true;
   }

   /**
    * Plays the index-th child (1-based) of the current node by replaying its point through
    * handleClick with replay 1. An index above the child count wraps to 1 and 0 selects the last
    * child; with no children it only prints a line. turnColor is taken from the child first, so
    * the move is replayed for the color stored in the tree.
    */
   public void playChildMove(int index)
   {
      GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));

      int moveBefore = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).point;
      int before = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).color;

      long childId;
      long childCount = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds[0];

      if(childCount >= 1)
      {
         int step=index;
         if(index > childCount)
            step=1;
         if(index == 0)
            step=(int)childCount;
         // handleBoardClick then finds the existing child by its point and follows it instead of
         // adding a node; when two children share a point, the first in the list is followed.
         childId = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).childIds[step];
         int moveHere = ((SavedPosition)board.nodes.get(new Long(childId))).point;
         board.turnColor = ((SavedPosition)board.nodes.get(new Long(childId))).color;
         handleClick(moveHere,1);
      }
      else
         if(childCount == 0)
         {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX");
            return;
         }
   }

   /**
    * Returns the id of the selected internal frame. When none is selected it selects the existing
    * frame with the highest id and returns that id; with no frames at all it returns -12345. A
    * call can therefore change which frame is selected.
    */
   public static int getSelectedBoardId()
   {
      int id=0;
      for(int g=1; g<=highestFrameId; g++)
      {
         JInternalFrame frame = (JInternalFrame) Solver.frames.get(new Short((short) g));
         if(frame == null)
            continue;
         id=g;
         if(frame.isSelected())
            return g;
      }
      if(id == 0)
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         return -12345;
      }

      JInternalFrame frame = (JInternalFrame) Solver.frames.get(new Short((short) id));
      try
      {
         frame.setSelected(true);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
      return id;
   }

   /**
    * Creation of the chooser is retried after a NullPointerException, counting attempts up to 5
    * with a 200 ms pause between them. The loop ends only once construction succeeds.
    */
   public static JFileChooser createFileChooser(String path)
   {
      JFileChooser fc = null;
      int attempts=0;

      while(fc == null)
      {
         try
         {
            fc = new JFileChooser(path);
         }
         catch(java.lang.NullPointerException e1)
         {
            if(attempts<5)
            {
               attempts++;
               Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + attempts);
               try
               {
                  Thread.sleep(200);
               }
               catch(java.lang.InterruptedException e2)
               {
               }
               continue;
            }
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         }
      }
      return fc;
   }

   /**
    * An empty path is ignored, which keeps clicks on empty recent-file items harmless, while null
    * opens the file chooser.
    */
   public void openSgf(String filePath)
   {
      if((filePath != null) && (filePath.equals("")))
         return;

      openFile(filePath, null);
   }

   /**
    * With a null path the file chooser is shown, starting at the most recent file or, when dir is
    * given, in its "problems" folder, and the picked name moves to the front of the recent list.
    * The file is then parsed into a new GameState, registered under a fresh frame id with its
    * panel and comment area, and shown in a new internal frame.
    */
   public void openFile(String filePath, File dir)
   {
      if(fileChooser == null)
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXX" + Solver.fileChooserDir);
         fileChooser = createFileChooser(Solver.fileChooserDir);
      }
      fileChooser.setFileFilter(sgfFileFilter);

      String fileName="";
      if(filePath == null)
      {
         if(dir == null)
            fileChooser.setCurrentDirectory(new File(Solver.recentFiles[0]));
         else
            fileChooser.setCurrentDirectory(new File(dir, "problems"));
         int result = fileChooser.showOpenDialog(this);
         if(result == JFileChooser.APPROVE_OPTION)
         {
            // The recent list keeps five names, most recent first. A picked name moves to slot 0
            // and the names above its old slot shift down one; a name not in the list enters at
            // slot 0 and the fifth name drops out. Example: [A, B, C, D, E] and picking C gives
            // [C, A, B, D, E]; picking F gives [F, A, B, C, D].
            fileName = fileChooser.getSelectedFile().getPath();

            if(fileName.equals(Solver.recentFiles[0]))
            {
            }

            if(fileName.equals(Solver.recentFiles[1]))
            {
               Solver.recentFiles[4] = new String(Solver.recentFiles[4]);
               Solver.recentFiles[3] = new String(Solver.recentFiles[3]);
               Solver.recentFiles[2] = new String(Solver.recentFiles[2]);
               Solver.recentFiles[1] = new String(Solver.recentFiles[0]);
               Solver.recentFiles[0] = new String(fileName);
            }

            if(fileName.equals(Solver.recentFiles[2]))
            {
               Solver.recentFiles[4] = new String(Solver.recentFiles[4]);
               Solver.recentFiles[3] = new String(Solver.recentFiles[3]);
               Solver.recentFiles[2] = new String(Solver.recentFiles[1]);
               Solver.recentFiles[1] = new String(Solver.recentFiles[0]);
               Solver.recentFiles[0] = new String(fileName);
            }

            if(fileName.equals(Solver.recentFiles[3]))
            {
               Solver.recentFiles[4] = new String(Solver.recentFiles[4]);
               Solver.recentFiles[3] = new String(Solver.recentFiles[2]);
               Solver.recentFiles[2] = new String(Solver.recentFiles[1]);
               Solver.recentFiles[1] = new String(Solver.recentFiles[0]);
               Solver.recentFiles[0] = new String(fileName);
            }

            if(fileName.equals(Solver.recentFiles[4]))
            {
               Solver.recentFiles[4] = new String(Solver.recentFiles[3]);
               Solver.recentFiles[3] = new String(Solver.recentFiles[2]);
               Solver.recentFiles[2] = new String(Solver.recentFiles[1]);
               Solver.recentFiles[1] = new String(Solver.recentFiles[0]);
               Solver.recentFiles[0] = new String(fileName);
            }

            // The branches above already moved a listed name into slot 0, so this test only passes
            // for a name that was in none of the five slots.
            if((!fileName.equals(Solver.recentFiles[0]))
               && (!fileName.equals(Solver.recentFiles[1]))
               && (!fileName.equals(Solver.recentFiles[2]))
               && (!fileName.equals(Solver.recentFiles[3]))
               && (!fileName.equals(Solver.recentFiles[4])))
            {
               Solver.recentFiles[4] = new String(Solver.recentFiles[3]);
               Solver.recentFiles[3] = new String(Solver.recentFiles[2]);
               Solver.recentFiles[2] = new String(Solver.recentFiles[1]);
               Solver.recentFiles[1] = new String(Solver.recentFiles[0]);
               Solver.recentFiles[0] = new String(fileName);
            }
         }
      }
      else
         fileName = new String(filePath);

      // A cancelled chooser leaves fileName empty; File("") does not exist, so the method returns
      // without a message.
      File myFile = new File(fileName);

      if(!myFile.exists())
      {
         if(fileName.equals(""))
            return;

         JOptionPane.showMessageDialog
         (
            this,
            "File "
            + fileName
            + " does not exist");
         return;
      }

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXX");
      GameState state = new GameState();

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXX");
      StateInitializer.initialize(state);

      Solver.printErrLine("XXXXXXXXXXXXXXXX");
      String displayName = myFile.getName();
      String absoluteName = myFile.getPath();
      Solver.printErrLine("XXXXXXXXXXXXXX" + absoluteName + "X");
      Solver.printErrLine("XXXXXXXXXXXXXX" + displayName + "X");

      state.filePath = ""+absoluteName;
      state.fileName = ""+displayName;
      state.gameName = ""+displayName;
      state.file = myFile;

      // A parse failure returns before highestFrameId changes or anything is registered, so no
      // empty board frame appears.
      try
      {
         state.nodes = SgfFile.loadSgfFile(fileName,state);
      }
      catch(Throwable e2)
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX");
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Sorry: Error parsing sgf file.");
         return;
      }

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
      // The checksum of the freshly loaded tree and game info becomes savedHash; promptSaveChanges
      // compares a new checksum against it to decide whether there is anything to save.
      long value = SgfFile.combinedChecksum(state.nodes, state.gameInfoValues);
      state.savedHash = value;
      Solver.printErrLine("XXXXXXXXX" + value);

      // These show full paths here, while createMenuBar shortens them to 80 characters.
      recentFileItem0.setText(Solver.recentFiles[0]);
      recentFileItem1.setText(Solver.recentFiles[1]);
      recentFileItem2.setText(Solver.recentFiles[2]);
      recentFileItem3.setText(Solver.recentFiles[3]);
      recentFileItem4.setText(Solver.recentFiles[4]);

      // Id 0 is the root node.
      state.currentNode = 0;

      highestFrameId++;
      state.frameId = highestFrameId;

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXX");
      GoBoard panel = null;
      try
      {
         panel = new GoBoard(state.boardSize,Solver.mainWindow);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX");
      // GoBoard.gameController is static and is pointed at this window.
      GoBoard.gameController = this;
      mainWindow = this;

      panel.currentGameId = state.frameId;

      // Mode 1 applies the root's setup stones without playing a move.
      applyPropertyStones(1, -12345, -12345, state);
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXX");
      Solver.gameStates.put(new Short((short) highestFrameId), state);
      Solver.boardPanels.put(new Short((short) highestFrameId), panel);
      JTextArea area = new JTextArea("");
    
      Solver.printErrLine("XXXXXXXXXXXXXX");

      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      Solver.commentAreas.put(new Short((short) highestFrameId), area);

      setCommentText(((SavedPosition)state.nodes.get(new Long(state.currentNode))).comment,
         (JTextArea) Solver.commentAreas.get(new Short((short) (state.frameId))),
         state);

      // With goal type 1 in slot 1, the goal-seeker is the color opposite the stone at the first
      // goal point, the same rule startSearch uses for that type.
      if(state.goalTypes[1] == 1)
         state.playerColor = -
            (GoBoardLogic.getPointState(state.goalPoints[1], null, 0, state));

      refreshControls(state);

      Solver.printErrLine("XXXXXXXXXXXXXXXX");

      // addGameFrame looks the state up under highestFrameId, so the state must be registered in
      // Solver.gameStates first.
      addGameFrame();
   }

   /**
    * Returns 0 when the caller may go on (no changes, saved, or No) and 1 on Cancel or when the
    * dialog is closed. The current comment is saved first so an edited comment counts as a change.
    * Yes saves the selected board, so callers select the board before asking.
    */
   public static int promptSaveChanges(GameState state)
   {
      saveCommentText((JTextArea) Solver.commentAreas.get(new Short((short) state.frameId)), state);
      long value = SgfFile.combinedChecksum(state.nodes, state.gameInfoValues);

      if(value == state.savedHash)
         return 0;
      else
      {
         Solver.printErrLine("XXXXXXXXXXXXX");

         // The prompt names the full path when there is one, otherwise the plain file name such as
         // "untitled3".
         String fileNameText = new String(state.fileName);
         if(!state.filePath.equals(""))
            fileNameText = new String(state.filePath);

         int answer = JOptionPane.showConfirmDialog
         (
            Solver.mainWindow,
            "Save changes in " + fileNameText,
            "MadLab",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE
         );
         if(answer == JOptionPane.YES_OPTION)
         {
            Solver.mainWindow.saveCurrentGame(0);
            return 0;
         }
         if(answer == JOptionPane.NO_OPTION)
            return 0;
         if(answer == JOptionPane.CANCEL_OPTION)
            return 1;
         return 1;
      }
   }

   /**
    * With saveas 0 and a known file it writes straight to state.filePath without asking. Otherwise
    * it shows the save dialog, adds ".sgf" when the chosen path has no dot at all and asks before
    * overwriting. Example: "prob" becomes "prob.sgf", while a dot anywhere in the path, even in a
    * folder name, leaves the name as chosen.
    */
   public void saveCurrentGame(int saveas)
   {
      GameState state =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(state == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before saving.");
         return;
      }
      saveCommentText((JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())),
         state);

      if(fileChooser == null)
         fileChooser = createFileChooser(Solver.fileChooserDir);

      fileChooser.setFileFilter(sgfFileFilter);

      String fileName="";

      // The current path is preselected so the dialog opens at the board's own file.
      fileChooser.setSelectedFile(new File(state.filePath));

      Solver.printErrLine("XXXXXX" + state.filePath);
      Solver.printErrLine("XXXXXX" + state.fileName);
      if(state.file == null)
         Solver.printErrLine("XXXXXXXXXX");
      else
         Solver.printErrLine("XXXXXX" + state.file + "X" + state.file.toString());
      if((saveas == 0) && (state.file != null))
      {
         // overwrite 1 skips the overwrite question, since the target is the board's own file.
         saveFile(state.filePath, 1, state);
         return;
      }
      int choice = fileChooser.showSaveDialog(this);
      if(choice == JFileChooser.APPROVE_OPTION)
      {
         fileName = "";
         fileName = fileChooser.getSelectedFile().getPath();
         Solver.printErrLine("XXXXXXXXXXXXXXX" + fileName);
         if(fileName.indexOf(".") == -1)
            fileName += ".sgf";
         saveFile(fileName, 0, state);
      }
      else
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXX");
   }

   /**
    * Writes the tree to fileName through SgfFile, asking first when overwrite is 0 and the file
    * exists. After a successful write the board takes the new path and name and savedHash is
    * recomputed, so the board counts as unchanged until the next edit; a failed write leaves the
    * state as it was.
    */
   public void saveFile(String fileName, int overwrite, GameState state)
   {
      boolean write = true;

      File thisFile = new File(fileName);
      if((overwrite == 0) && (thisFile.isFile() == true))
      {
         Object[] options = { "Yes", "No" };
         int answer = JOptionPane.showOptionDialog
            (
               this,
               "Press a button",
               "File already exists: overwrite?",
               JOptionPane.YES_NO_OPTION,
               JOptionPane.QUESTION_MESSAGE,
               null,
               options,
               options[1]
            );
         // Yes=0, No=1
         write = (answer == 1 ? false : true);
      }

      // Only answer 1, No, blocks the write; closing the dialog gives -1 and the file is still
      // written.
      if(write)
      {
         if(!SgfFile.writeSgfFile("", 0, noValue, null, fileName, state.nodes, state))
            return;
         String displayName = thisFile.getName();
         String absoluteName = thisFile.getPath();

         Solver.printErrLine("XXXXXXXXXXXXXX" + absoluteName + "X");
         Solver.printErrLine("XXXXXXXXXXXXXX" + displayName + "X");

         state.filePath = ""+absoluteName;
         state.fileName = ""+displayName;
         state.file = thisFile;

         state.savedHash = SgfFile.combinedChecksum(state.nodes, state.gameInfoValues);
         setWindowTitle(state.fileName);
         refreshControls(state);
      }
   }

   public void showNewGameDialog()
   {
      showNewGameWindow();
   }

   /**
    * Creates an empty board of size Solver.newBoardSize in a new frame. gameInfoValues[6] holds
    * the size as text for the game info.
    */
   public void createNewBoard()
   {
      GameState state = new GameState();
      StateInitializer.initialize(state);

      state.boardSize = Solver.newBoardSize;
      // pointCount is the square of the side, e.g. 81 for a 9 board.
      state.pointCount = state.boardSize * state.boardSize;
      state.gameInfoValues[6] = new Integer(state.boardSize).toString();

      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX" + state.boardSize);

      // The neighbor table and the board and distance arrays are built for the chosen size before
      // the panel is made.
      GoBoardLogic.buildNeighborTable(state);
      state.board = BoardIndex.withinBoundsMask(state.boardSize);
      state.distanceMap = BoardIndex.distanceMap(state.boardSize);

      highestFrameId++;
      Solver.printErrLine("XXXXXXXXXXXXXXXXX" + highestFrameId);
      state.frameId = highestFrameId;
      state.fileName = "untitled" + state.frameId;

      GoBoard panel = null;

      try
      {
         panel = new GoBoard(state.boardSize,mainWindow);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
      GoBoard.gameController = this;
      panel.currentGameId = state.frameId;
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXX");
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + highestFrameId);

      Solver.gameStates.put
         (new Short((short) highestFrameId), state);
      Solver.boardPanels.put
         (new Short((short) highestFrameId), panel);

      JTextArea area = new JTextArea("");
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      Solver.commentAreas.put(new Short((short) highestFrameId), area);

      // A fresh root tree; its checksum becomes savedHash, so an untouched new board does not ask
      // to be saved.
      state.nodes = SgfFile.createRootNodes();
      long value = SgfFile.combinedChecksum(state.nodes, state.gameInfoValues);
      state.savedHash = value;
      Solver.printErrLine("XXXXXXXXX" + value);

      state.currentNode = 0;

      refreshControls(state);

      addGameFrame();
   }

   /**
    * Sets the pass icon to the side to move (turnColor 1 black, otherwise white) and tints the
    * goal buttons by the goal-seeker's color: seeker black shows a black plus and a white minus,
    * seeker white the reverse, no color the plain icons. With a null board the play-mode items are
    * left alone, which matters because the constructor calls this before createMenuBar has built
    * them.
    */
   public void updateButtonIcons(GameState board)
   {
      if(board == null)
         passButton.setIcon(loadIcon("img/passBlack.gif"));
      else
      {
         if((board.playerColor == 1) || (board.playerColor == -1))
         {
            computerSeekerItem.setText("Computer plays goal-seeker (" +
               getPlayerColorName(board) + ")");
            computerAvoiderItem.setText("Computer plays goal-avoider (" +
               getOpponentColorName(board) + ")");
         }
         else
         {
            computerSeekerItem.setText("Computer plays goal-seeker");
            computerAvoiderItem.setText("Computer plays goal-avoider");
         }
         if(board.turnColor == 1)
            passButton.setIcon(loadIcon("img/passBlack.gif"));
         else
            passButton.setIcon(loadIcon("img/passWhite.gif"));
      }
      
      if(board == null)
      {
         obtainGoalButton.setIcon(loadIcon("img/plus.gif"));
         avoidGoalButton.setIcon(loadIcon("img/minus.gif"));
      }
      else
         if(board.playerColor == 1)
         {
            obtainGoalButton.setIcon(loadIcon("img/plusBlack.gif"));
            avoidGoalButton.setIcon(loadIcon("img/minusWhite.gif"));
         }
         else
            if(board.playerColor == -1)
            {
               obtainGoalButton.setIcon(loadIcon("img/plusWhite.gif"));
               avoidGoalButton.setIcon(loadIcon("img/minusBlack.gif"));
            }
            else
            {
               obtainGoalButton.setIcon(loadIcon("img/plus.gif"));
               avoidGoalButton.setIcon(loadIcon("img/minus.gif"));
            }
   }

   /**
    * Resolves the name as a classpath resource relative to this class, unlike the new
    * ImageIcon("img/...") calls elsewhere, which take a file path. A missing resource shows a
    * message and returns null.
    */
   public static ImageIcon loadIcon(String fileName)
   {
      ImageIcon icon = null;

      java.net.URL imgURL  = (rendererClass!=null  ?  rendererClass  :  (rendererClass = loadClassByName("BoardRenderer")))
         .getResource(fileName);
      if(imgURL  != null)
         icon = new ImageIcon(imgURL);
      else
      {
         Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX" + fileName);
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Couldn't find file: " + fileName);
         return null;
      }

      return icon;
   }

   /**
    * Writes the window bounds, recent files and display and analysis settings to Preferences, asks
    * about unsaved changes on every open board and ends the program with System.exit(0). The
    * recent names are never null after initialize, which matters because Preferences.put rejects
    * null values.
    */
   public static void saveSettingsAndExit()
   {
      // The keys are read back into Solver.mainWindowX, mainWindowY, mainWindowWidth and
      // mainWindowHeight at the next start. The constructor passes these to setBounds as x, y,
      // width and height.
      settingsPrefs.putInt("mainWindowX", mainWindow.getX());
      settingsPrefs.putInt("mainWindowY", mainWindow.getY());
      settingsPrefs.putInt("mainWindowH", mainWindow.getHeight());
      settingsPrefs.putInt("mainWindowW", mainWindow.getWidth());
      
      settingsPrefs.put("lastSgfOpened0", Solver.recentFiles[0]);
      settingsPrefs.put("lastSgfOpened1", Solver.recentFiles[1]);
      settingsPrefs.put("lastSgfOpened2", Solver.recentFiles[2]);
      settingsPrefs.put("lastSgfOpened3", Solver.recentFiles[3]);
      settingsPrefs.put("lastSgfOpened4", Solver.recentFiles[4]);
         
      settingsPrefs.putInt("stoneSize", Solver.stoneSize);
      settingsPrefs.putInt("shadowSize", Solver.shadowSize);
      
      settingsPrefs.putInt("guiShowZoneAfterSearch", Solver.showZoneAfterSearch);
      settingsPrefs.putInt("guiShowPlayers", Solver.showPlayers);
      settingsPrefs.putInt("guiShowCaptures", Solver.showCaptures);
      settingsPrefs.putInt("guiShowVariation", Solver.showVariation);
      settingsPrefs.putInt("guiShowKo", Solver.showKoThreats);
      settingsPrefs.putInt("guiUseMemory", Solver.useMemory);
      
      settingsPrefs.putInt("guiAnalyzeNodesMax", Solver.analyzeMaxNodes);
      settingsPrefs.putInt("guiAnalyzeNMaxSingle", Solver.analyzeMaxSingleOrder);
      settingsPrefs.putInt("guiAnalyzeNMaxDouble", Solver.analyzeMaxDoubleOrder);
      settingsPrefs.putInt("guiAnalyzeVariations", Solver.analyzeVariations);
      
      int result;
      // Frame ids run from 1 to highestFrameId; ids without a registered frame are skipped.
      for(int g=1; g<=highestFrameId; g++)
      {
         AnalysisFrame frame = (AnalysisFrame) Solver.frames.get(new Short((short) g));
         GameState board;
         if(frame == null)
            continue;
         else
            board = (GameState) Solver.gameStates.get(new Short((short) frame.frameId));
         // Yes in the prompt saves the selected board, so the board asked about is selected first.
         try
         {
            frame.setSelected(true);
         }
         catch(PropertyVetoException e)
         {
            showErrorDialog(e, "");
         }
         result = promptSaveChanges(board);
      }
      System.exit(0);
   }

   /**
    * Builds the menus. Every action catches Throwable and hands it to showErrorDialog, so a
    * failure in a command shows the error dialog rather than escaping into the event thread. The
    * recent-file items are static fields so openFile can retitle them.
    */
   public JMenuBar createMenuBar()
   {
      JMenuBar menuBar = new JMenuBar();

      // The items are built with the raw names and retitled with shortened ones once their
      // listeners are attached.
      recentFileItem0 = new JMenuItem(Solver.recentFiles[0]);
      recentFileItem1 = new JMenuItem(Solver.recentFiles[1]);
      recentFileItem2 = new JMenuItem(Solver.recentFiles[2]);
      recentFileItem3 = new JMenuItem(Solver.recentFiles[3]);
      recentFileItem4 = new JMenuItem(Solver.recentFiles[4]);

      // Create the File menu
      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic(KeyEvent.VK_F);

      JMenuItem newItem = new JMenuItem("New... ");
      newItem.setMnemonic(KeyEvent.VK_N);
      newItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  showNewGameDialog();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem openItem = new JMenuItem("Open...");
      openItem.setMnemonic(KeyEvent.VK_O);
      openItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(null);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem closeItem = new JMenuItem("Close Board");
      closeItem.setMnemonic(KeyEvent.VK_C);
      closeItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  closeBoard();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem saveAsItem = new JMenuItem("Save as...");
      saveAsItem.setMnemonic(KeyEvent.VK_A);
      saveAsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  saveCurrentGame(1);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem saveItem = new JMenuItem("Save");
      saveItem.setMnemonic(KeyEvent.VK_S);
      saveItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  saveCurrentGame(0);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem openProblemsItem = new JMenuItem("Open problems...");
      openProblemsItem.setMnemonic(KeyEvent.VK_P);
      openProblemsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // The chooser opens in the "problems" folder under the working directory.
                  Solver.mainWindow.openFile(null,
                    new File(System.getProperty("user.dir")));
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // Each recent item reads its slot when clicked, so it opens the name in that slot now, not
      // the text it was built with; an empty slot does nothing through openSgf.
      recentFileItem0.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(Solver.recentFiles[0]);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      recentFileItem1.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(Solver.recentFiles[1]);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      recentFileItem2.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(Solver.recentFiles[2]);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      recentFileItem3.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(Solver.recentFiles[3]);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      recentFileItem4.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSgf(Solver.recentFiles[4]);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // A 100-character path keeps its first 38 and last 39 characters around "...", 80 characters
      // in all.
      recentFileItem0.setText(abbreviateMiddle(Solver.recentFiles[0],80));
      recentFileItem1.setText(abbreviateMiddle(Solver.recentFiles[1],80));
      recentFileItem2.setText(abbreviateMiddle(Solver.recentFiles[2],80));
      recentFileItem3.setText(abbreviateMiddle(Solver.recentFiles[3],80));
      recentFileItem4.setText(abbreviateMiddle(Solver.recentFiles[4],80));

      JMenuItem exitItem = new JMenuItem("Exit Program");
      exitItem.setMnemonic(KeyEvent.VK_X);
      exitItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  saveSettingsAndExit();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // Create the Edit menu
      JMenu editMenu = new JMenu("Edit");
      editMenu.setMnemonic(KeyEvent.VK_E);

      JMenuItem addStoneItem = new JMenuItem("Add black or white stone(s)");
      addStoneItem.setMnemonic(KeyEvent.VK_S);
      addStoneItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  toggleEditMode();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem toggleSingleItem = new JMenuItem("<>");
      toggleSingleItem.setMnemonic(KeyEvent.VK_O);
      toggleSingleItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            }
         }
      );

      // Create the Move menu
      JMenu moveMenu = new JMenu("Move");
      moveMenu.setMnemonic(KeyEvent.VK_O);

      JMenuItem back1Item = new JMenuItem("Back 1 move");
      back1Item.setMnemonic(KeyEvent.VK_S);
      back1Item.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  goBackOneMoveNoOp();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem deleteLastItem = new JMenuItem("Delete last move");
      deleteLastItem.setMnemonic(KeyEvent.VK_W);
      deleteLastItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  undoLastMove();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem passMoveItem = new JMenuItem("Pass move");
      passMoveItem.setMnemonic(KeyEvent.VK_P);
      passMoveItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  passMove();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // Create the Search menu
      JMenu searchMenu = new JMenu("Actions");
      searchMenu.setMnemonic(KeyEvent.VK_A);

      JMenuItem obtainGoalItem = new JMenuItem("Search: Obtain goal");
      obtainGoalItem.setMnemonic(KeyEvent.VK_O);
      obtainGoalItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // 0 starts a search for the goal and 1 a search against it; prepareForSearch
                  // turns this into the side the engine plays.
                  startSearch(0);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem avoidGoalItem = new JMenuItem("Search: Avoid goal");
      avoidGoalItem.setMnemonic(KeyEvent.VK_V);
      avoidGoalItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  startSearch(1);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem stopSearchItem = new JMenuItem("Stop search");
      stopSearchItem.setMnemonic(KeyEvent.VK_S);
      stopSearchItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  stopSearch();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem analyzeGameItem = new JMenuItem("Analyze game ...");
      analyzeGameItem.setMnemonic(KeyEvent.VK_A);
      analyzeGameItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openAnalyzeDialog();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem clearMovesItem = new JMenuItem("Clear memorized moves");
      clearMovesItem.setMnemonic(KeyEvent.VK_C);
      clearMovesItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // Empties the selected board's searchHistory; other boards keep theirs.
                  GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
                  clearMemorizedMoves(board);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem nextSgfItem = new JMenuItem("Open next sgf");
      nextSgfItem.setMnemonic(KeyEvent.VK_X);
      nextSgfItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openAdjacentFile(1);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem previousSgfItem = new JMenuItem("Open previous sgf");
      previousSgfItem.setMnemonic(KeyEvent.VK_P);
      previousSgfItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openAdjacentFile(0);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // Create the Options menu
      JMenu optionsMenu = new JMenu("Options");
      optionsMenu.setMnemonic(KeyEvent.VK_O);

      JCheckBoxMenuItem dummyItem = new JCheckBoxMenuItem("--");
      dummyItem.setMnemonic(KeyEvent.VK_B);
      dummyItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            }
         }
      );

      JMenu playModeMenu = new JMenu("Play Mode");
      playModeMenu.setMnemonic(KeyEvent.VK_P);
      // The labels are filled in by updateButtonIcons with the seeker's and avoider's colors.
      computerSeekerItem = new JCheckBoxMenuItem();
      computerSeekerItem.setMnemonic(KeyEvent.VK_K);
      playModeMenu.add(computerSeekerItem);
      computerAvoiderItem = new JCheckBoxMenuItem();
      computerAvoiderItem.setMnemonic(KeyEvent.VK_V);
      playModeMenu.add(computerAvoiderItem);

      // Computer as goal-seeker and computer as goal-avoider exclude each other. Choosing one
      // clears the other's flag (Solver.computerSeeker for the seeker, Solver.computerAvoider for
      // the avoider) and flips its own.
      computerSeekerItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  Solver.computerAvoider = 0;
                  Solver.computerSeeker = 1-Solver.computerSeeker;
                  Solver.mainWindow.refreshControls(currentGameState());
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      computerAvoiderItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  Solver.computerSeeker = 0;
                  Solver.computerAvoider = 1-Solver.computerAvoider;
                  Solver.mainWindow.refreshControls(currentGameState());
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem setGoalsItem = new JMenuItem("Set search goals(s) ...");
      setGoalsItem.setMnemonic(KeyEvent.VK_S);
      setGoalsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openSearchGoalsDialog();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem memoryOptionsItem = new JMenuItem("Memory & search options ...");
      memoryOptionsItem.setMnemonic(KeyEvent.VK_M);
      memoryOptionsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openMemoryOptions();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      showThinkingItem = new JCheckBoxMenuItem("Show thinking");
      showThinkingItem.setMnemonic(KeyEvent.VK_T);
      showThinkingItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // This item switches between mode 3, once a second, and off. Since
                  // refreshControls ticks it for any nonzero mode, a click while mode 1 or 2 is
                  // set switches to 3 and the item stays ticked.
                  if(Solver.thinkingMode != 3)
                     setThinkingMode(3);
                  else
                     setThinkingMode(0);
                  Solver.mainWindow.refreshControls(currentGameState());
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem showGameInfoItem = new JMenuItem("Show game info...");
      showGameInfoItem.setMnemonic(KeyEvent.VK_I);
      showGameInfoItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  showGameInfo();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem thinkingItem = new JMenuItem("Show thinking, choose how");
      thinkingItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // The answer goes through Integer.valueOf; a cancelled or non-numeric answer
                  // throws and lands in the error dialog, leaving the mode unchanged.
                  String how = JOptionPane.showInputDialog(mainWindow,
                     "0=off, 1=all, 2=highestOrder, 3=each second");
                  setThinkingMode(Integer.valueOf(how).intValue());
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem solveSnapshotItem = new JMenuItem("Solve & make sgf snapshot");
      solveSnapshotItem.setMnemonic(KeyEvent.VK_A);
      solveSnapshotItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
                  // The flag is set before an obtain search is started on the selected board.
                  Solver.snapshotRequest = 1;
                  startSearch(0);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem snapshotItem = new JMenuItem("Make sgf snapshot");
      snapshotItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // Writes the selected board with a fixed option header to a new file named from
                  // eight random letters.
                  String s = SgfFile.randomLetters(8);
                  String options = "\nnmax==;\ngoals==x;\ngoal1==kill;==(xx);==;\ngoal2==kill;==(xx);==;";
                  GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
                  SgfFile.writeSgfFile(options, 1, noValue, null, "c:\\jens\\spil" +
                     "\\go\\!lambda\\p" + s + ".sgf",null,board);
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem resetItem = new JMenuItem("Reset all options...");
      resetItem.setMnemonic(KeyEvent.VK_R);
      resetItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               int choice = JOptionPane.showConfirmDialog(Solver.mainWindow,
                  "In order to reset all settings to their default values, \n" +
                  "you will now have to close MadLab and restart the program.",
                  "MadLab",
                  JOptionPane.OK_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE );
               // OK only sets a flag. initialize reads it at the next start and asks again
               // before skipping the saved settings.
               if(choice == JOptionPane.OK_OPTION)
                  getSettingsPrefs().putInt("restart", 1);
            }
         }
      );

      JMenuItem koOptionsItem = new JMenuItem("Ko options ...");
      koOptionsItem.setMnemonic(KeyEvent.VK_K);
      koOptionsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openKoOptions();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem plotMenuItem = new JMenuItem("Plot Live");
      plotMenuItem.setMnemonic(KeyEvent.VK_R);
      plotMenuItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            }
         }
      );

      JMenuItem examineTreeItem = new JMenuItem("Examine pn tree");
      examineTreeItem.setMnemonic(KeyEvent.VK_R);
      examineTreeItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            }
         }
      );

      JMenuItem examineTreeAtEndItem = new JMenuItem("Examine pn tree at end");
      examineTreeAtEndItem.setMnemonic(KeyEvent.VK_R);
      examineTreeAtEndItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               Solver.solvedCount=1;
            }
         }
      );

      JMenuItem removeTextItem = new JMenuItem("RemoveText from source code...");
      removeTextItem.setMnemonic(KeyEvent.VK_R);
      removeTextItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               SourceRewriter.stripWriteCalls();
            }
         }
      );

      JMenuItem generalOptionsItem = new JMenuItem("General options ...");
      generalOptionsItem.setMnemonic(KeyEvent.VK_G);
      generalOptionsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openGeneralOptions();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      // Create the Window menu
      WindowMenu windowMenu = new WindowMenu();
      windowMenu.setMnemonic(KeyEvent.VK_W);

      JMenu toolMenu = new JMenu("Jens");
      toolMenu.setMnemonic(KeyEvent.VK_T);

      JMenu viewMenu = new JMenu("View");
      viewMenu.setMnemonic(KeyEvent.VK_V);

      JMenuItem stoneSizeMenuItem = new JMenuItem("Zoom, shadow ...");
      stoneSizeMenuItem.setMnemonic(KeyEvent.VK_Z);
      stoneSizeMenuItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  openZoomDialog();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      showNextMovesItem = new JCheckBoxMenuItem("Show next move(s)");
      showNextMovesItem.setMnemonic(KeyEvent.VK_N);
      showNextMovesItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // showNextMoves 1 shows the next moves; buildVariationView reads it on the next
                  // refresh.
                  Solver.showNextMoves = 1-Solver.showNextMoves;
                  Solver.mainWindow.refreshControls(currentGameState());
                  Solver.mainWindow.desktopPane.repaint();
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem showVariationItem = new JMenuItem("Show current variation / game tree");
      showVariationItem.setMnemonic(KeyEvent.VK_V);
      showVariationItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // No refresh happens here; the changed setting shows at the next updateFrameTitle.
               Solver.showVariation = 1-Solver.showVariation;
            }
         }
      );

      // Help menu
      JMenu helpMenu = new JMenu("Help");
      helpMenu.setMnemonic(KeyEvent.VK_H);

      JMenuItem helpTopicsItem = new JMenuItem("Help topics...");
      helpTopicsItem.setMnemonic(KeyEvent.VK_H);
      helpTopicsItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  showHelpDialog(
                     "The MadLab help files are in html format and can \n" +
                     "be read in a browser. The files are available on \n" +
                     "your local disk at this location:                \n" +
                     "                                                 \n" +
                     "  " + System.getProperty("user.dir") + "\n" +
                     "  in the following folder:                       \n" +
                     "  \\html\\doc                                    \n" +
                     "                                                 \n" +
                     "If you have access to the Internet, you may      \n" +
                     "alternatively point your browser to:             \n" +
                     "                                                 \n" +
                     "  www.madlab.example/doc                         \n" +
                     "                                                 \n" +
                     "These files are updated regularly and may        \n" +
                     "hence be more useful than the ones on your       \n" +
                     "local disk.                                      \n" +
                     "                                                 \n" +
                     "You can view the local files by clicking one     \n" +
                     "of the buttons below. If you click the first     \n" +
                     "button, MadLab will attempt to open up your      \n" +
                     "system browser and point it to the help files    \n" +
                     "on your local disk. If this does not work, you   \n" +
                     "may instead try to use a simple html-viewer      \n" +
                     "(the second button).                             \n" +
                     "                                                 \n"
                  );
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      JMenuItem aboutItem = new JMenuItem("About MadLab...");
      aboutItem.setMnemonic(KeyEvent.VK_A);
      aboutItem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // compareVersions below 0 means the running Java is older than
                  // Solver.minJavaVersion, which adds a warning to the about text.
                  String expectedJava = Solver.minJavaVersion;
                  Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX" + System.getProperty("XXXXXXXX"));
                  Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX" + System.getProperty("XXXXXXXXXXXX") + "XXXX" + System.getProperty("XXXXXXXXXXX"));
                  Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX" + System.getProperty("XXXXXXXXX"));
                  Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX" + System.getProperty("XXXXXXX") + "X" + System.getProperty("XXXXXXX") + "X" + System.getProperty("XXXXXXXXXX"));
                  int res = VersionString.compareVersions(System.getProperty("java.version"),expectedJava);
                  String more = "";
                  if(res < 0)
                  {
                     more = 
                     "\n" +
                     "!!You have a Java JRE/JVM " + System.getProperty("java.version") + " running, \n" + 
                     "  but MadLab requires at least version " + expectedJava + ". \n" +
                     "  Please download a new Java version from www.java.com \n";
                  }
                  String text = "";
                  if(Solver.mode == 1)
                     text = " Demo Version";
                  // Memory figures are in MB by integer division, so they are truncated:
                  // 130,000,000 bytes shows as 123.
                  showAboutDialog(
                     "MadLab Tesuji Solver 1.0" + text + "\n" +
                     "Copyright \u00A9 2004 Jens Holm                       \n" +
                     "www.madlab.example                               \n" +
                     "                                                 \n"+
                     "File locations and Java version:                 \n" +
                     more + " \n" +
                     "MadLab location         = " + System.getProperty("user.dir") + "\n" +
                     "997 MadLab problems     = " + System.getProperty("user.dir") + "\n" +
                     "                          in the \\problems folder \n" +
                     "                                                 \n" +
                     "Java JRE/JVM version    = " + System.getProperty("java.version") +
                     " by " + System.getProperty("java.vendor") + "\n" +
                     "Java JRE/JVM location   = " + System.getProperty("java.home") + "\n" +
                     "Java memory used        = " + (Runtime.getRuntime().totalMemory()/1024/1024) + " MB" + "\n" +
                     "Java memory limit (max) = " + (Runtime.getRuntime().maxMemory()/1024/1024) + " MB" + "\n" +
                     "                                                 \n" +
                     "Operating system        = " + System.getProperty("os.name") + " " +
                     System.getProperty("os.arch") + " " +
                     System.getProperty("os.version") + "\n"
                  );
               }
               catch(Throwable e1)
               {
                  showErrorDialog(e1, "");
               }
            }
         }
      );

      fileMenu.add(newItem);
      fileMenu.add(openItem);
      fileMenu.add(openProblemsItem);
      fileMenu.add(previousSgfItem);
      fileMenu.add(nextSgfItem);
      fileMenu.add(saveItem);
      fileMenu.add(saveAsItem);
      fileMenu.add(closeItem);
      fileMenu.add(exitItem);
      fileMenu.addSeparator();
      fileMenu.add(recentFileItem0);
      fileMenu.add(recentFileItem1);
      fileMenu.add(recentFileItem2);
      fileMenu.add(recentFileItem3);
      fileMenu.add(recentFileItem4);

      moveMenu.add(back1Item);
      moveMenu.add(deleteLastItem);
      moveMenu.add(passMoveItem);

      searchMenu.add(analyzeGameItem);
      searchMenu.add(obtainGoalItem);
      searchMenu.add(avoidGoalItem);
      searchMenu.add(stopSearchItem);
      searchMenu.add(clearMovesItem);

      optionsMenu.add(playModeMenu);
      optionsMenu.add(setGoalsItem);
      optionsMenu.add(memoryOptionsItem);
      optionsMenu.add(koOptionsItem);
      optionsMenu.add(generalOptionsItem);
      optionsMenu.add(resetItem);

      editMenu.add(addStoneItem);
      editMenu.add(toggleSingleItem);

      toolMenu.add(solveSnapshotItem);
      toolMenu.add(snapshotItem);
      toolMenu.add(plotMenuItem);
      toolMenu.add(examineTreeAtEndItem);
      toolMenu.add(removeTextItem);
      toolMenu.add(thinkingItem);

      viewMenu.add(stoneSizeMenuItem);
      viewMenu.add(showNextMovesItem);
      viewMenu.add(showThinkingItem);
      viewMenu.add(showGameInfoItem);

      helpMenu.add(helpTopicsItem);
      helpMenu.add(aboutItem);

      menuBar.add(fileMenu);
      menuBar.add(searchMenu);
      menuBar.add(optionsMenu);
      menuBar.add(viewMenu);
      menuBar.add(windowMenu);
      menuBar.add(helpMenu);
      // The tool menu is added only when devMode is 0.
      if(Solver.devMode==0)
         menuBar.add(toolMenu);
      return menuBar;
   }

   public static void clearMemorizedMoves(GameState board)
   {
      board.searchHistory.clear();
   }

   /**
    * Records every board point on the undo stack, all five undo entry types for each point.
    * The board is laid out in rows of 20 slots: point = 20*row + column, and column 0 of each row
    * is unused. The loop covers 21 (row 1, column 1) to 399 (row 19, column 19) and skips the
    * multiples of 20. With mode 1 the work is done one stackDepth deeper, and the level is
    * restored afterwards.
    */
   public void recordBoardForUndo(GameState board, int mode)
   {
      if(mode==1)
         board.stackDepth++;

      board.undoStack[board.stackDepth][0] = 0;
      for(int g=21; g<=399; g++)
      {
         if((g % 20)==0)
            continue;

         GoBoardLogic.recordUndoEntry(g,1,board);
         GoBoardLogic.recordUndoEntry(g,2,board);
         GoBoardLogic.recordUndoEntry(g,3,board);
         GoBoardLogic.recordUndoEntry(g,4,board);
         GoBoardLogic.recordUndoEntry(g,5,board);
      }

      if(mode==1)
         board.stackDepth--;
   }

   /**
    * Applies the setup properties AB, AW and AE of the current node. mode 0 first commits the move
    * at testPoint, through makeMove when setup is present and through playMove otherwise.
    * mode 1 only places the setup stones.
    */
   public void applyPropertyStones(int mode, int testPoint, int moveColor, GameState board)
   {
      int found=0;
      HashMap recs = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).properties;
      // The first pass only detects whether the node has any AB, AW or AE entry.
      for(Iterator iter = recs.entrySet().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         int point = ((PlayerInfo) entry.getValue()).point;
         String key = ((PlayerInfo) entry.getValue()).name;

         // Names are compared with ==, by reference, so an entry matches only when it carries the
         // same String object as the literal, as the names stored by handleBoardClick do.
         if(key == "AE")
            found=1;
         if(key == "AB")
            found=1;
         if(key == "AW")
            found=1;
      }

      // When setup is present the board is recorded one undo level deeper before anything changes.
      if(found==1)
         recordBoardForUndo(board,1);

      if(mode==0)
      {
         if(found==1)
            GoBoardLogic.makeMove(-12345,-12345,-12345,testPoint, board.turnColor, moveColor, board, 1);
         else
            GoBoardLogic.playMove(-12345,-12345,-12345, testPoint, board.turnColor, moveColor, board);
         saveBoardState(board);
      }

      // The passes run AW, then AB, then AE, so for a point listed under several names AE wins
      // over AB, and AB over AW.
      for(Iterator iter = recs.entrySet().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         int point = ((PlayerInfo) entry.getValue()).point;
         String key = ((PlayerInfo) entry.getValue()).name;
         if(key == "AW")
            board.board[point] = -1;
      }

      for(Iterator iter = recs.entrySet().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         int point = ((PlayerInfo) entry.getValue()).point;
         String key = ((PlayerInfo) entry.getValue()).name;
         if(key == "AB")
            board.board[point] = 1;
      }

      for(Iterator iter = recs.entrySet().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         int point = ((PlayerInfo) entry.getValue()).point;
         String key = ((PlayerInfo) entry.getValue()).name;
         if(key == "AE")
            board.board[point] = 0;
      }

      // After direct writes to board.board, rebuildBoard recomputes from them and the result is
      // snapshotted.
      if(found==1)
      {
         GoBoardLogic.rebuildBoard(board.turnColor, board);
         saveBoardState(board);
      }
   }

   /**
    * Matching entries are blanked rather than removed (point -12345, name ""). Keeping the map size
    * unchanged is what lets callers use size()+1 as a new key without hitting an existing one.
    */
   public static void clearMarkAt(HashMap recs, int point, String propertyName)
   {
      for(Iterator iter = recs.entrySet().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         int markPoint = ((PlayerInfo) entry.getValue()).point;
         String key = ((PlayerInfo) entry.getValue()).name;
         // The name is compared by reference as in applyPropertyStones, and blanked entries, named
         // "", no longer match any property.
         if((markPoint == point) && (key == propertyName))
         {
            ((PlayerInfo) entry.getValue()).point = -12345;
            ((PlayerInfo) entry.getValue()).name = "";
            ((PlayerInfo) entry.getValue()).title = "";
         }
      }
   }

   /**
    * Clicks arriving here carry isHuman -12345, so the edit and mark branches, which need isHuman
    * 1, are skipped and the point is always handled as a move.
    */
   public void handleClick(int point, int replay)
   {
      handleClickOn(point,replay,null);
   }

   public void handleClickOn(int point, int replay, GameState board)
   {
      handleBoardClick(point,replay,-12345,board,-12345);
   }

   public static GameState currentGameState()
   {
      return (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
   }

   /**
    * Handles one click on point for the given board or, when null, the selected one. After saving
    * the comment, refusing while the engine is busy and clearing caches, it takes the first branch
    * that applies: stone editing, marking, the line-move mode, or playing a move into the tree.
    */
   public void handleBoardClick(int point, int replay, int isHuman, GameState board, int reuse)
   {
      // -12345 marks no point and is ignored.
      if(point == -12345) return;

      Object dummy = null;

      GameState state;
      if(board==null)
         state = currentGameState();
      else
         state = board;

      if(state==null)
         return;

      saveCommentText((JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())), state);

      if(rejectIfBusy(state))
         return;

      GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) (state.frameId)));
      HashMap recs = ((SavedPosition)state.nodes.get(new Long(state.currentNode))).properties;

      resetAllCaches(state);

      // Edit mode cycles a point through black, white and empty with setup entries: an empty point
      // gets AB, a black one AW, a white one AE. Example: three clicks on an empty point give
      // black, white, then empty again.
      if((isHuman==1) && (state.editMode==1))
      {
         int testPoint = point;
         int len = recs.size();

         state.repeatCount++;
         // On the first edit click in a row, at a node with no entries yet and past move 0, the
         // node's own move is undone, the board is recorded for undo and the move is made again
         // through makeMove, -turnColor being the side that played it. Any click outside edit mode
         // resets repeatCount, so the next edit click counts as first again.
         if(state.repeatCount==1)
         {
            int index = Math.abs(state.moveKeys[state.ply]);

            int color = -state.turnColor;

            if((len==0) && (state.ply>=1))
            {
               GoBoardLogic.undoMove(-12345,-12345,-12345, state);
               recordBoardForUndo(state,1);
               GoBoardLogic.makeMove(-12345,-12345,-12345,index, color, 1, state, 1);
            }
         }

         PlayerInfo rec = new PlayerInfo();
         rec.point = testPoint;

         if(GoBoardLogic.getPointState(testPoint, null, 0, state) == 0)
            rec.name = "AB";
         else if(GoBoardLogic.getPointState(testPoint, null, 0, state) == 1)
            rec.name = "AW";
         else if(GoBoardLogic.getPointState(testPoint, null, 0, state) == -1)
            rec.name = "AE";

         if(rec.name == "AW")
            state.board[testPoint] = -1;
         if(rec.name == "AB")
            state.board[testPoint] = 1;
         if(rec.name == "AE")
            state.board[testPoint] = 0;

         // Earlier setup entries at this point are blanked so only the new one applies.
         clearMarkAt(recs, testPoint, "AE");
         clearMarkAt(recs, testPoint, "AB");
         clearMarkAt(recs, testPoint, "AW");

         recs.put(new Short((short)(len+1)), rec);

         // Edits stay on the current node: the board is snapshotted and repainted, and no new node
         // is made.
         saveBoardState(state);
         panel.repaint();
         return;
      }
      else
         state.repeatCount=0;

      // markMode 1 to 4 adds TR, SQ, CR or MA at the point; 5 asks for the text of an LB label.
      if((isHuman==1) && (state.markMode>0))
      {
         int testPoint = point;
         int len = recs.size();

         PlayerInfo rec = new PlayerInfo();
         rec.point = testPoint;

         if(state.markMode==1)
            rec.name = "TR";
         if(state.markMode==2)
            rec.name = "SQ";
         if(state.markMode==3)
            rec.name = "CR";
         if(state.markMode==4)
            rec.name = "MA";

         boolean cancel = false;
         // A cancelled label dialog (null) changes nothing. An empty label is stored with point
         // -12345, so it is inert, but it still blanks the existing marks at the point.
         if(state.markMode==5)
         {
            String label = JOptionPane.showInputDialog(
               this,
               "Input text");
            rec.name = "LB";
            rec.title = label;
            cancel = (label==null);

            if((label!=null) && (label.equals("")))
               rec.point=-12345;
         }

         // Every non-setup entry at the point is blanked, and if one was of the current kind the
         // click only removes it. Example: a triangle there and a triangle click removes it; a
         // square click replaces it with a square. Labels never set found, so a label click always
         // replaces what was there.
         boolean found = false;
         for(Iterator iter = ((SavedPosition)state.nodes.get(new Long(state.currentNode))).properties.entrySet().iterator(); iter.hasNext();)
         {
            Map.Entry entry = (Map.Entry) iter.next();
            PlayerInfo rec2 = (PlayerInfo) entry.getValue();
            if((rec2.point==point) && (rec2.name!="AB") && (rec2.name!="AW") && (rec2.name!="AE") && (!cancel))
            {
               rec2.point = -12345;
               if((state.markMode==1) && (rec2.name=="TR"))
                  found = true;
               if((state.markMode==2) && (rec2.name=="SQ"))
                  found = true;
               if((state.markMode==3) && (rec2.name=="CR"))
                  found = true;
               if((state.markMode==4) && (rec2.name=="MA"))
                  found = true;
            }
         }

         if((!found) && (!cancel))
            recs.put(new Short((short)(len+1)), rec);

         saveBoardState(state);
         panel.repaint();
         return;
      }

      // This mode edits board.board directly with no tree node. A clicked black stone is lifted; a
      // click on an empty point moves it there, and if the target lies 2 to 19 steps away along
      // one of the eight directions with white on every point between, those points are emptied.
      // Example: lifted at 42 and clicked at 84 gives direction 20 and span 2, so 62 is checked.
      // Without a lifted stone an empty click places white, and a click on white is refused.
      if(Solver.lineMoveMode==1)
      {
         IntRange range = new IntRange();

         if(Solver.firstClickPending==1)
         {
            Solver.firstClickPending=0;
            if(point==147)
            {
               state.board[147] = 1;
               saveBoardState(state);
               panel.repaint();
               return;
            }
         }

         if(state.board[point] == 0)
         {
            if(Solver.liftedPoint != -12345)
            {
               int[] increments = new int[8];
               increments[0] = 20;
               increments[1] = 21;
               increments[2] = 1;
               increments[3] = -19;
               increments[4] = -20;
               increments[5] = -21;
               increments[6] = -1;
               increments[7] = 19;
               int direction=-12345;
               int span=-12345;
               // When the target lies on no such line, span and direction stay -12345, both inner
               // loops run zero times, and the stone still moves.
               for(int g=0; g<8; g++)
                  for(int h=2; h<20; h++)
                     if(point==Solver.liftedPoint+h*increments[g])
                     {
                        span=h;
                        direction=g;
                     }
               boolean interrupted=false;
               for(int h=1; h<span; h++)
                  if(state.board[Solver.liftedPoint+h*increments[direction]] != -1)
                     interrupted=true;
               if(!interrupted)
                  for(int h=1; h<span; h++)
                     state.board[Solver.liftedPoint+h*increments[direction]] = 0;
               state.board[Solver.liftedPoint] = 0;
               state.board[point] = 1;
            }
            else
               state.board[point] = -1;
            Solver.liftedPoint=-12345;
         }
         else
         if(state.board[point] == 1)
         {
            state.board[point] = 0;
            Solver.liftedPoint=point;
         }
         else
         if(state.board[point] == -1)
         {
            JOptionPane.showMessageDialog(this, "Illegal move!");
            return;
         }
         range.lower = point;
         saveBoardState(state);
         panel.repaint();
         return;
      }

      // Points off the board are turned away before the legality check.
      if(!GoBoardLogic.isOnBoard(point, state))
      {
         JOptionPane.showMessageDialog
         (
            this,
            "Illegal move: Outside board");
         return;
      }

      // checkMove gives 0 for illegal (occupied or suicide, told apart by the point's state), -1
      // for ko, -2 for a ko banned because the other side has unlimited threats, and 2 for a legal
      // move that uses an external ko threat; values of 1 or more are played.
      int result = GoBoardLogic.checkMove(point, state.turnColor, null, 0, 0, state);

      String moverName = "";
      String opponentName = "";
      if(state.turnColor == 1)
      {
         moverName = "Black";
         opponentName = "White";
      }
      else
      {
         moverName = "White";
         opponentName = "Black";
      }

      if(result == 0)
      {
         if(GoBoardLogic.getPointState(point, null, 0, state) != 0)
         {
            JOptionPane.showMessageDialog
            (
               this,
               "Illegal move: Occupied point");
            Solver.printErrLine("XXXXXXXXXXXXX" + point + "XXXX" + state.turnColor);
         }
         else
            JOptionPane.showMessageDialog
            (
               this,
               "Illegal move: Suicide");
      }
      if(result == -1)
      {
         // replay 1 marks a move replayed from the tree, which gets the wording about the sgf
         // file.
         if(replay == 0)
            JOptionPane.showMessageDialog
            (
               this,
               "Illegal move: Ko.");
         else
            JOptionPane.showMessageDialog
            (
               this,
               "With current ko-settings, the following move from the sgf file is ko-illegal...");
      }
      if(result == -2)
      {
         if(replay == 0)
            JOptionPane.showMessageDialog
            (
               this,
               "Illegal move: Ko. (Banned because " + opponentName + " has infinite ko-threats).");
         else
            JOptionPane.showMessageDialog
            (
               this,
               "With current ko-settings, the following move from the sgf file is ko-illegal...");
      }
      if(result == 2)
      {
         // The count shown is the mover's remaining external threats as held on the board.
         int koThreats=-12345;
         if(1==state.turnColor)
            koThreats = state.koThreatsBlack;
         else
            koThreats = state.koThreatsWhite;
         JOptionPane.showMessageDialog
         (
            this,
            moverName + " uses 1 out of " + koThreats + " remaining external ko threats");
      }

      // Legal moves are played, and with replay 1 ko-illegal ones too, so a stored line can be
      // followed despite the current ko settings; result 0 is never played.
      if((result >= 1) || ((result <= -1) && (replay == 1)))
      {
         long newId;
         long childCount = ((SavedPosition)state.nodes.get(new Long(state.currentNode))).childIds[0];
         long[] childIds;

         // A child with the same point is followed instead of adding a duplicate node.
         long existingChildId=-12345;
         for(int g=1; g<childCount+1; g++)
         {
            childIds = ((SavedPosition)state.nodes.get
               (new Long(state.currentNode))).childIds;
            long childId = childIds[g];
            if(point == ((SavedPosition)state.nodes.get(new Long(childId))).point)
            {
               existingChildId=childId;
               break;
            }
         }
         if(existingChildId == -12345)
         {
            // The checkMove result is passed on to playMove with the move.
            GoBoardLogic.playMove(-12345,-12345,-12345, point, state.turnColor, result, state);
            saveBoardState(state);

            // The new node gets empty count-prefixed arrays (slot 0 = 0). Ids come from
            // nodeId, which only grows, so ids of deleted nodes are never handed out again.
            SavedPosition record = new SavedPosition();
            record.parent = state.currentNode;
            record.point = point;
            record.color = state.turnColor;

            record.deadMarks = new int[1];
            record.killedMarks = new int[1];
            record.pairMarks = new int[1];
            record.childIds = new long[1];
            record.comment = "";

            state.nodeId++;
            newId = state.nodeId;
            state.nodes.put(new Long(newId), record);

            // The parent's child list is replaced by the array growLongArray returns for one more
            // slot; the count in slot 0 goes up and the new id goes at that count. Example: [2, 5,
            // 8] becomes [3, 5, 8, newId].
            long[] grownChildIds;
            grownChildIds = Solver.growLongArray(((SavedPosition)state.nodes.get
               (new Long(state.currentNode))).childIds, 1);

            grownChildIds[0]++;
            grownChildIds[(int)grownChildIds[0]] = newId;
            ((SavedPosition)state.nodes.get
               (new Long(state.currentNode))).childIds = grownChildIds;

            state.currentNode = newId;
         }
         else
         {
            // Following an existing child plays the move together with that node's setup stones
            // through applyPropertyStones.
            state.currentNode = existingChildId;
            applyPropertyStones(0, point, result, state);
         }

         IntRange range = new IntRange();
         range.lower = Math.abs(state.moveKeys[state.ply]);
         panel.repaint();

         String title = ((SavedPosition)state.nodes.get(new Long(state.currentNode))).comment;
         setCommentText(title, (JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())),
            state);
         // The node's comment is scanned for "capturable by" hints to draw.
         parseCapturableMarks(panel, title, state);
         // turnColor flips after the move on both paths; playChildMove set it to the child's color
         // before the call.
         state.turnColor = -state.turnColor;

         // When the side now to move is the one the computer plays, a search starts at once:
         // obtain for the seeker (playerColor), avoid for the other side. A nonzero autoPlayLock
         // stops this.
         if((state.turnColor == state.playerColor) && (Solver.computerSeeker==1) && (state.autoPlayLock == 0))
         {
            GoBoardLogic.printEmptyBoard(state);
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + state.turnColor);
            startSearch(0);
         }
         if((state.turnColor == -state.playerColor) && (Solver.computerAvoider==1) && (state.autoPlayLock == 0))
         {
            GoBoardLogic.printEmptyBoard(state);
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + state.turnColor);
            startSearch(1);
         }
      } // if(result >=1)

      // Controls refresh after every played or refused move.
      refreshControls(state);

      return;
   }

   /**
    * Finds the closest pair of stones between the groups at point0 and point1, by squared distance
    * in (point % 20, point / 20), and appends it to the panel's preview arrays, whose slot 0 is
    * the count. Example: 45 is column 5, row 2 and 88 is column 8, row 4, so dx = 3, dy = 2 and
    * the squared distance is 13. Both from arrays receive the first point's index and both to
    * arrays the second's.
    */
   public static void markCaptureGroups(int point0, int point1, GoBoard panel, String text, GameState board)
   {
      // An empty point at either end draws nothing.
      if((GoBoardLogic.getPointState(point0, null, 0, board) == 0) || (GoBoardLogic.getPointState(point1, null, 0, board) == 0))
         return;

      int nearest0=-12345;
      int nearest1=-12345;
      float dist=Float.MAX_VALUE;

      for(int g=0; g<GoBoardLogic.countStones(point0, board); g++)
         for(int h=0; h<GoBoardLogic.countStones(point1, board); h++)
         {
            int p1 = GoBoardLogic.getStoneAt(point0, g, board);
            int p2 = GoBoardLogic.getStoneAt(point1, h, board);
            float dx = p2%20-p1%20;
            float dy = p2/20-p1/20;
            float distSq = dx*dx+dy*dy;
            if(distSq < dist)
            {
               dist = distSq;
               nearest0 = p1;
               nearest1 = p2;
            }
         }

      int fromX = nearest0;
      int fromY = nearest0;
      int toX = nearest1;
      int toY = nearest1;

      panel.previewFromX = Solver.growIntArray(panel.previewFromX,1);
      panel.previewFromY = Solver.growIntArray(panel.previewFromY,1);
      panel.previewToX = Solver.growIntArray(panel.previewToX,1);
      panel.previewToY = Solver.growIntArray(panel.previewToY,1);
      panel.previewFromX[0]++;
      panel.previewFromY[0]++;
      panel.previewToX[0]++;
      panel.previewToY[0]++;
      panel.previewFromX[panel.previewFromX[0]] = fromX;
      panel.previewFromY[panel.previewFromY[0]] = fromY;
      panel.previewToX[panel.previewToX[0]] = toX;
      panel.previewToY[panel.previewToY[0]] = toY;
   }

   /**
    * Clears the preview arrays to count 0, then finds each "capturable by" in text and reads the
    * two coordinates before it in the form "first or second capturable by", each two or three
    * characters long, passing both to markCaptureGroups. Example: in "A1 or B2 capturable by" the
    * phrase starts at 9, characters 2 to 6 are " or ", the second coordinate is 6 to 8 and the
    * first 0 to 2.
    */
   public static void parseCapturableMarks(GoBoard panel, String text, GameState board)
   {
      panel.previewFromX = new int[1];
      panel.previewFromY = new int[1];
      panel.previewToX = new int[1];
      panel.previewToY = new int[1];

      String c = text;
      int found=0;

      while(true)
      {
         found = c.indexOf("capturable by", found+1);
         if(found==-1)
            return;
         if(found<8)
            continue; // avoid negative char pos
         // orBefore2Chars tests for a two-character second coordinate and orBefore3Chars for a
         // three-character one; both are checked on every match.
         String orBefore2Chars = c.substring(found-7,found-3);
         String orBefore3Chars = c.substring(found-8,found-4);
         if(orBefore2Chars.equals(new String(" or ")))
         {
            String secondCoord = c.substring(found-3,found-1);
            int start = found-10;
            if(start < 0)
               start=0;
            String firstCoord = c.substring(start,found-7);
            // The first coordinate is read with one character to spare so a three-character one
            // fits; when that extra character is not a letter, such as the space before a
            // two-character coordinate, it is dropped.
            if(!Character.isLetter(firstCoord.charAt(0)))
               firstCoord=firstCoord.substring(1);
            markCaptureGroups(SgfFile.coordinateToIndex(firstCoord),SgfFile.coordinateToIndex(secondCoord),panel,text,board);
         }
         if(orBefore3Chars.equals(new String(" or ")))
         {
            String secondCoord = c.substring(found-4,found-1);
            int start = found-11;
            if(start < 0)
               start=0;
            String firstCoord = c.substring(start,found-8);
            if(!Character.isLetter(firstCoord.charAt(0)))
               firstCoord=firstCoord.substring(1);
            markCaptureGroups(SgfFile.coordinateToIndex(firstCoord),SgfFile.coordinateToIndex(secondCoord),panel,text,board);
         }
      }
   }

   /**
    * Point 0 is played as a pass.
    */
   public void passMove()
   {
      handleClick(0,0);
   }

   public static void stopSearch()
   {
      Solver.printErrLine("XXXX");
      requestSearchStop(currentGameState());
   }

   /**
    * Only sets stopRequested on a busy board and repaints its panel; nothing here waits for the
    * search to end.
    */
   public static void requestSearchStop(GameState board)
   {
      Solver.printErrLine("XXXX");

      if(board == null)
         return;

      if((board.searchRunning != 1) && (board.analysisState != 1))
         return;

      board.stopRequested = 1;
      GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) (board.frameId)));
      panel.repaint();
   }

   /**
    * direction 1 opens the next sgf file in the same folder and 0 the previous one, in natural
    * name order with wraparound. The current board is closed first.
    */
   public void openAdjacentFile(int direction)
   {
      GameState board = currentGameState();
      if(board == null)
         return;

      File adjacentFile = findAdjacentSgf(direction,board.file);
      if(adjacentFile==null)
         return;
      closeBoard();

      openSgf(adjacentFile.toString());
   }

   /**
    * Stops any search on the selected board, then closes its frame through the frame's default
    * close action.
    */
   public static void closeBoard()
   {
      GameState board = currentGameState();
      if(board == null)
         return;

      stopSearch();
      JInternalFrame frame = (JInternalFrame) Solver.frames.get(new Short((short) (board.frameId)));
      try
      {
         frame.doDefaultCloseAction();
      }
      catch(RuntimeException e)
      {
         showErrorDialog(e, "");
      }
   }

   private static boolean isCharInSet(char c, char[] set)
   {
      for(int g=0; g<set.length; g++)
         if(c==set[g])
            return true;
      return false;
   }

   /**
    * An empty token accepts any character; otherwise the character must be of the same class,
    * digit or not, as the token's first character. Example: "ab12" gives the token "ab", since '1'
    * is a digit and 'a' is not.
    */
   private static boolean charMatchesToken(char c, String token)
   {
      if(token.length() == 0)
      // Accept anything
         return true;

      char test = token.charAt(0);

      boolean digit = false;
      if(isCharInSet(test,digitChars))
         digit = true;

      if((!digit) && (isCharInSet(c,digitChars)))
         return false;
      else
         if((digit) && (!isCharInSet(c,digitChars)))
            return false;
      else
         return true;
   }

   /**
    * Compares names run by run: each step takes the next run of digits or non-digits from each
    * string, compares two digit runs as numbers and anything else with String.compareTo, and
    * returns the first nonzero result. Example: "p9.sgf" against "p10.sgf" compares "p" with "p",
    * then 9 with 10, giving -1. When either string runs out the result is 0, so "p1" and "p1b"
    * compare equal. A digit run too long for an int makes parseInt throw.
    */
   public static int compareNaturally(Object o1, Object o2)
   {
      int result=0;

      String s1 = (String) o1;
      String s2 = (String) o2;
      String token1="";
      int index1=0;
      char c1;
      String token2="";
      int index2=0;
      char c2;

      while(true)
      {
         if((index1>=s1.length()) || (index2>=s2.length()))
            return 0;

         c1=s1.charAt(index1);
         c2=s2.charAt(index2);

         String newToken1 = "";
         String newToken2 = "";

         // state 0 reads the run from s1, state 1 the run from s2, and state 2 leaves the loop.
         int state=0; // idle
         while(true)
         {
            if(state == 0)
            {
               if((index1 < s1.length()) && (charMatchesToken(c1,newToken1)))
               {
                  newToken1 += c1;
                  index1++;
                  if(index1<s1.length())
                     c1=s1.charAt(index1);
               }
               else
                  state = 1;
            }
            else
            if(state == 1)
            {
               if((index2 < s2.length()) && (charMatchesToken(c2,newToken2)))
               {
                  newToken2 += c2;
                  index2++;
                  if(index2<s2.length())
                     c2=s2.charAt(index2);
               }
               else
                  state = 2;
            }
            else
               break;
         }

         token1 = newToken1;
         token2 = newToken2;

         boolean digit1,digit2;
         // Neither token is empty here: both strings had a character left, and an empty token
         // accepts any first character.
         if(isCharInSet(token1.charAt(0),digitChars))
            digit1 = true;
         else
            digit1 = false;
         if(isCharInSet(token2.charAt(0),digitChars))
            digit2 = true;
         else
            digit2 = false;

         if((digit1) && (digit2))
         {
            // Comparison by interpreting as numbers
            int i1 = Integer.parseInt(token1);
            int i2 = Integer.parseInt(token2);
            result=0;
            if(i1 < i2)
               result=-1;
            if(i1 > i2)
               result=1;
         }
         else
         {
            // Comparison by comparing strings alphabetically
            result=token1.compareTo(token2);
         }
         if(result == 0)
            continue;
         else
            return result;
      } // while
   }

   /**
    * Lists the .sgf files beside path and, in natural order, tracks the smallest and largest
    * names, the largest name below the current one and the smallest above it. direction 1 returns
    * the next file or wraps to the smallest, direction 0 the previous or wraps to the largest;
    * null comes back when path is null or no file was found. Names comparing equal to the current
    * one, itself included, count as neither smaller nor larger. Example: with p1, p2 and p10, next
    * after p10 wraps to p1.
    */
   public static File findAdjacentSgf(int direction, File path)
   {
      if(path == null)
         return null;
      File f = path;
      String currentName = f.getName();

      String smallest=null;
      String largest=null;
      String lastSmaller=null;
      String firstLarger=null;

      File smallestFile=null;
      File largestFile=null;
      File lastSmallerFile=null;
      File firstLargerFile=null;

      File dir = f.getParentFile();
      FileFilter fileFilter = new FileFilter()
      {
         public boolean accept(File file)
         {
            return file.getName().toLowerCase().endsWith(".sgf");
         }
      };

      File[] files = dir.listFiles(fileFilter);
      String file = null;

      for(int i=0;i<files.length;i++)
      {
         File candidate = files[i];
         if (candidate.isDirectory() == true);
         if (candidate.isFile() == true)
         {
            String name = candidate.getName();

            if(smallest == null)
            {
               smallest = name;
               smallestFile = candidate;
            }
            else
               if(compareNaturally(name,smallest)<0)
               {
                  smallest = name;
                  smallestFile = candidate;
               }

            if(largest == null)
            {
               largest = name;
               largestFile = candidate;
            }
            else
               if(compareNaturally(name,largest)>0)
               {
                  largest = name;
                  largestFile = candidate;
               }

            if(lastSmaller == null)
            {
               if(compareNaturally(name,currentName)<0)
               {
                  lastSmaller = name;
                  lastSmallerFile = candidate;
               }
            }
            else
               if
               (
                  (compareNaturally(name,currentName)<0)
                  && (compareNaturally(name,lastSmaller)>0)
               )
               {
                  lastSmaller = name;
                  lastSmallerFile = candidate;
               }

            if(firstLarger == null)
            {
               if(compareNaturally(name,currentName)>0)
               {
                  firstLarger = name;
                  firstLargerFile = candidate;
               }
            }
            else
               if
               (
                  (compareNaturally(name,currentName)>0)
                  && (compareNaturally(name,firstLarger)<0)
               )
               {
                  firstLarger = name;
                  firstLargerFile = candidate;
               }
         }
      }

      Solver.printErrLine("XXXXXXX"+smallest);
      Solver.printErrLine("XXXXXXXX"+largest);
      Solver.printErrLine("XXXXXXXXXXXX"+lastSmaller);
      Solver.printErrLine("XXXXXXXXXXXXX"+firstLarger);

      File adjacentFile=null;

      if((direction==1) && (firstLarger!=null))
         adjacentFile = firstLargerFile;
      if((direction==1) && (firstLarger==null))
         adjacentFile = smallestFile;
      if((direction==0) && (lastSmaller!=null))
         adjacentFile = lastSmallerFile;
      if((direction==0) && (lastSmaller==null))
         adjacentFile = largestFile;
      return adjacentFile;
      // null if not found
   }

   /**
    * Refuses when the board is busy, leaves edit and mark modes, enforces the 9x9 limit when
    * Solver.mode is 1, copies the edited goals into the active ones, checks them and sets
    * playerColor, then starts a SearchThread. Any problem is shown in a message and no search
    * starts.
    */
   public void startSearch(int searchModeId)
   {
      GameState board = currentGameState();
      if(board == null)
         return;

      if((board.analysisState == 1) || (board.searchRunning==1))
      {
         JOptionPane.showMessageDialog
         (
            this,
            "MadLab engine is already busy analyzing this game.");
         return;
      }
      if(board.editMode == 1)
         toggleEditMode();
      if(board.markMode != 0)
         toggleMarkMode(board.markMode);

      if((Solver.mode == 1) && (board.boardSize > 9)) // demo version restriction
      {
         JOptionPane.showMessageDialog
         (
            this,
            "Sorry: In the demo version, the MadLab engine only works for at board size 9x9 or smaller. /n" +
            "You can buy the unlimited version at www.madlab.example");
         return;
      }

      board.searchMode = searchModeId;
      board.searchId = searchModeId;
      board.stopRequested = 0;

      // searchStartMove records the ply where a run of searches began; when the board is now
      // earlier than that ply, the counter goes back to 0 and the start moves to the current ply.
      Solver.searchCounter++;
      if(Solver.searchCounter==0)
         board.searchStartMove = board.ply;
      if(board.searchStartMove > board.ply)
      {
         Solver.searchCounter=0;
         board.searchStartMove = board.ply;
      }

      if(board.editMode == 1)
      {
         GoBoardLogic.rebuildBoard(board.turnColor,board);
      }
      // need to update pending goals here
      for(int g=0; g<board.editedGoalTypes[0]+1; g++)
      {
         // The copy runs over slots 0 to the count, slot 0 being the goal count itself.
         board.goalTypes[g] = board.editedGoalTypes[g];
         board.goalPoints[g] = board.editedGoalPoints[g];
         board.goalSecond[g] = board.editedGoalSecond[g];
      }

      board.searchMaxOrder = board.maxLambdaOrder;

      // With collectMarks 1, the cross (MA) marks on empty points of the current node become
      // board.markedPoints, with the count in slot 0. Blanked entries (point -12345) are skipped.
      if(board.collectMarks==1)
      {
         board.markedPoints[0]=0;
         for(Iterator iter = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).properties.entrySet().iterator(); iter.hasNext();)
         {
            Map.Entry entry = (Map.Entry) iter.next();
            int point = ((PlayerInfo) entry.getValue()).point;
            if(point == -12345)
               continue;
            String key = ((PlayerInfo) entry.getValue()).name;
            String t = ((PlayerInfo) entry.getValue()).title;
            int stone = GoBoard.stateAt(point,board);
            if((key == "MA") && (stone == 0))
            {
               board.markedPoints[0]++;
               board.markedPoints[board.markedPoints[0]] = point;
            }
         }
      }

      String playerColor=null;
      String opponentColor=null;
      String errMsg = "";
      int color = -12345;
      int colorBefore = -12345;

      if(board.goalTypes[0] <= 0)
         errMsg += "There must be at least 1 goal" + "\n";

      // Goal type 1 makes the seeker the color opposite its stone, types 2, 3 and 4 the stone's
      // own color, and type 2 needs two stones of one color. Consecutive goals must agree on the
      // seeker. Example: goal 1 of type 1 on a black stone gives white and goal 2 of type 3 on a
      // black stone gives black, so the message reads "Goal-seeker color is white for goal #1 and
      // black for goal #2".
      for(int g=1; g<board.goalTypes[0]+1; g++)
      {
         Solver.printErrLine(g + "X" + board.goalTypes[g] + "X" + board.goalPoints[g]
                            + "X" + board.goalSecond[g]);
         color = -12345;
         if(board.goalTypes[g] == 1)
         {
            color = -(GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board));
            if(GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board) == 0)
               errMsg += "Goal #" + g + ": there is no stone at " + SgfFile.indexToCoordinate(board.goalPoints[g],board) + "\n";
         }
         if(board.goalTypes[g] == 2)
         {
            color = GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board);
            if(GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board) == 0)
               errMsg += "Goal #" + g + ": there is no stone at " + SgfFile.indexToCoordinate(board.goalPoints[g],board) + "\n";
            if(GoBoardLogic.getPointState(board.goalSecond[g], null, 0, board) == 0)
               errMsg += "Goal #" + g + ": there is no stone at " + SgfFile.indexToCoordinate(board.goalSecond[g],board) + "\n";
            if
            (
               GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board) != 0
               && GoBoardLogic.getPointState(board.goalSecond[g], null, 0, board) != 0
               && GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board)
                  != GoBoardLogic.getPointState(board.goalSecond[g], null, 0, board)
            )
               errMsg += "Goal #" + g + ": stones at " +
                  SgfFile.indexToCoordinate(board.goalPoints[g],board) + " and " +
                  SgfFile.indexToCoordinate(board.goalSecond[g],board) +
                  " have different colors" + "\n";
         }
         if(board.goalTypes[g] == 3)
         {
            color = GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board);
            if(GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board) == 0)
               errMsg += "Goal #" + g + ": there is no stone at " + SgfFile.indexToCoordinate(board.goalPoints[g],board) + "\n";
         }
         if(board.goalTypes[g] == 4)
         {
            color = GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board);
            if(GoBoardLogic.getPointState(board.goalPoints[g], null, 0, board) == 0)
               errMsg += "Goal #" + g + ": there is no stone at " + SgfFile.indexToCoordinate(board.goalPoints[g],board) + "\n";
         }
         if(color==-12345)
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         if(colorBefore != -12345)
         {
            if(color == 1)
            {
               playerColor = "black";
               opponentColor = "white";
            }
            if(color == -1)
            {
               playerColor = "white";
               opponentColor = "black";
            }
            if(((color == 1) || (color == -1)) && ((colorBefore == 1) || (colorBefore == -1)) && (color == -colorBefore))
               errMsg += "Goal-seeker color is " + opponentColor + " for goal #" + (g-1) +
                  " and " + playerColor + " for goal #" + (g) + "\n";
         }
         colorBefore = color;
      } // for

      // Set from the last goal before the error check, so it changes even when the search is then
      // refused; with no goals it becomes -12345.
      board.playerColor = color;

      if(!errMsg.equals(""))
      {
         JOptionPane.showMessageDialog
         (
            this,
            errMsg + "Please correct search options.");
         return;
      }

      // -12345 means no maximum order has been set.
      if(board.searchMaxOrder == -12345)
      {
         JOptionPane.showMessageDialog
         (
            this,
            "Please set search options");
         return;
      }

      Solver.dumpState(board);

      // The thread gets the window, the board and its frame id and runs at the lowest thread
      // priority.
      SearchThread thread = new SearchThread();
      thread.window = this;
      thread.board = board;
      thread.frameId = getSelectedBoardId();
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

   /**
    * The engine searches for the goal-seeker (playerColor) when obtaining and for the avoider when
    * avoiding, whatever side is to move on the board.
    */
   public void prepareForSearch(GameState board)
   {
      // Example: playerColor 1 with searchMode 1, avoid, gives colorToMove -1.
      board.colorToMove = (board.searchMode == 0) ? board.playerColor : -board.playerColor;
      // progress fields StatusUpdater prints, and the dead list the search fills
      board.goalMode = board.searchMode;
      board.startNodes = board.nodeCount;
      board.obtainOrder = 0;
      board.verifying = 0;
      board.noGoalMoves = 0;
      board.iterations = 0;
      board.cacheHits = 0;
      board.searchDeadList = new ValueSet(board);
   }

   /**
    * The dialog is built once; loadFromBoard refills its fields from the current board each time
    * it opens.
    */
   public void openSearchGoalsDialog()
   {
      if(currentGameState() == null)
         return;
      if(searchGoalsDialog == null)
         searchGoalsDialog = new GoalDialog(this);
      GoalDialog.loadFromBoard();
      GoalDialog.closeButton.setText("Close");
      searchGoalsDialog.pack();
      searchGoalsDialog.setVisible(true);
   }

   /**
    * The dialog is built once and its settings reloaded before each showing.
    */
   public void openKoOptions()
   {
      GameState state =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(koOptionsDialog == null)
         koOptionsDialog = new KoThreatsDialog(this);
      KoThreatsDialog.loadSettings();
      koOptionsDialog.pack();
      koOptionsDialog.setVisible(true);
      KoThreatsDialog.controller = this;
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXX");
   }

   /**
    * General options need an open board; the dialog is built once and reused.
    */
   public void openGeneralOptions()
   {
      if(currentGameState() == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before changing general options.");
         return;
      }
      if(generalOptionsDialog == null)
         generalOptionsDialog = new GeneralOptionsDialog();
      generalOptionsDialog.pack();
      generalOptionsDialog.setVisible(true);
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX");
   }

   /**
    * Analysis is refused when there is no board, when a search runs on it, or when it is larger
    * than 9x9 in demo mode.
    */
   public void openAnalyzeDialog()
   {
      GameState state =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(state == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before analyzing.");
         return;
      }

      if(state.searchRunning == 1)
      {
         JOptionPane.showMessageDialog
         (
            this,
            "MadLab engine is already busy on this position.");
         return;
      }

      if((Solver.mode == 1) && (state.boardSize > 9)) // demo version restriction
      {
         JOptionPane.showMessageDialog
         (
            this,
            "In demo version, the MadLab engine only works at board sizes 9x9 or smaller. " +
            "Buy the unlimited version at www.madlab.example");
         return;
      }

      if(analyzeSettingsDialog == null)
         analyzeSettingsDialog = new AnalyzeSettingsDialog(this);
      AnalyzeSettingsDialog.loadSettings();
      analyzeSettingsDialog.pack();
      analyzeSettingsDialog.setVisible(true);
      AnalyzeSettingsDialog.controller = this;
   }

   public void openMemoryOptions()
   {
      if(currentGameState() == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before changing memory & search options.");
         return;
      }
      if(memoryOptionsDialog == null)
         memoryOptionsDialog = new OptionsDialog(this);
      OptionsDialog.loadFromOptions();
      memoryOptionsDialog.pack();
      memoryOptionsDialog.setVisible(true);
      OptionsDialog.app = this;
   }

   public void openZoomDialog()
   {
      GameState state =
         (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(state == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before changing zoom etc.");
         return;
      }
      if(zoomDialog == null)
         zoomDialog = new StoneSizeDialog(this);
      StoneSizeDialog.loadValues();
      zoomDialog.pack();
      zoomDialog.setVisible(true);
      StoneSizeDialog.gameHelper = this;
   }

   public void showNewGameWindow()
   {
      BoardSizeDialog dialog = new BoardSizeDialog(this);
      BoardSizeDialog.gameHelper = this;
      BoardSizeDialog.loadValues();
      dialog.pack();
      dialog.setVisible(true);
   }

   /**
    * Counts the moves down the first-child line from the current node to its leaf. Example: with
    * two more first children below, the result is 2, which onEndButton then plays one by one.
    */
   public static int countMovesToEnd(HashMap nodes, GameState state)
   {
      int count=0;
      long id = state.currentNode;
      while(true)
      {
         if(((SavedPosition)state.nodes.get(new Long(id))).childIds[0]==0)
            break;
         count++;
         id = ((SavedPosition)state.nodes.get(new Long(id))).childIds[1];
      }
      return count;
   }

   public void goBackOneMoveNoOp()
   {
   }

   /**
    * Flips edit mode and always clears mark mode. Entering it sets a crosshair cursor; leaving it
    * restores the default cursor and rebuilds the board from the edited stones. With no board it
    * only refreshes the controls.
    */
   public void toggleEditMode()
   {
      GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(board == null)
      {
         refreshControls(board);
         return;
      }

      board.editMode = 1-board.editMode;
      board.markMode=0;
      GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) (board.frameId)));

      if(board.editMode==1)
         panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      else
      {
         panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         GoBoardLogic.rebuildBoard(board.turnColor, board);
      }

      refreshControls(board);
   }

   /**
    * The same mode again turns marking off, another one switches to it, and edit mode is left
    * first. Example: with squares on, the square button gives 0 and the circle button 3.
    */
   public void toggleMarkMode(int newMarkMode)
   {
      GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      if(board == null)
      {
         refreshControls(board);
         return;
      }

      int oldMarkMode=board.markMode;
      if(board.editMode==1)
         toggleEditMode();

      if(oldMarkMode==newMarkMode)
         board.markMode = 0;
      else
         board.markMode = newMarkMode;

      refreshControls(board);
   }

   /**
    * Stores the thinking display mode (0 off, 1 all, 2 highest order, 3 each second). Turning it
    * off during a search restores the board saved in undoBoard at its start, when a board is open.
    */
   public void setThinkingMode(int thinkingMode)
   {
      GameState board = currentGameState();
      Solver.thinkingMode = thinkingMode;
      if(thinkingMode == 0 && board != null && board.searching == 1)
      {
         GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) (board.frameId)));
         restoreUndoState(board);
         panel.repaint();
      }
   }

   /**
    * Undoes the last move on the selected board without touching the tree.
    */
   public void undoLastMove()
   {
      GameState board = (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
      undoBoardMove(board);
   }

   /**
    * Undoes one move on board, snapshots it, reloads the comment and capture hints of
    * board.currentNode and flips turnColor. The panel and comment area come from the selected
    * frame, so board should be the selected one.
    */
   public void undoBoardMove(GameState board)
   {
      GameState state = board;
      board.repeatCount=0;
      GoBoard panel = (GoBoard) Solver.boardPanels.get(new Short((short) getSelectedBoardId()));
    
      GoBoardLogic.undoMove(-12345,-12345,-12345, board);
      saveBoardState(board);
      IntRange range = new IntRange();
      range.lower = Math.abs(board.moveKeys[board.ply]);

      String title = ((SavedPosition)board.nodes.get(new Long(board.currentNode))).comment;
      parseCapturableMarks(panel, title, board);
      setCommentText(title, (JTextArea) Solver.commentAreas.get(new Short((short) getSelectedBoardId())), board);
      board.turnColor = -board.turnColor;
      refreshControls(board);

      panel.repaint();
   }

   /**
    * Creates the frame for the board registered last, under highestFrameId. The frame is selected
    * before it is maximized.
    */
   public void addGameFrame()
   {
      Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX");
      GameState state = (GameState) Solver.gameStates.get(new Short((short) highestFrameId));
      if(state == null)
         return;
      AnalysisFrame frame = new AnalysisFrame(this,state);
      state.analysisFrame = frame;
      frame.setFrameIcon(new ImageIcon("img/logo16x16.png"));
      // The frame is registered under the board's id before it is selected, so getSelectedBoardId
      // can find it.
      Solver.frames.put(new Short((short) (state.frameId)) , frame);
      frame.setVisible(true);
      desktopPane.add(frame);
      try
      {
         frame.setSelected(true);
         frame.setMaximum(true);
      }
      catch (PropertyVetoException e)
      {
         showErrorDialog(e, "");
      }
      // The title is set once the frame is registered, since updateFrameTitle looks the frame up
      // by id.
      updateFrameTitle(state);
   }

   /**
    * Any failure during start-up is shown in the error dialog.
    */
   public static void main(String[] args)
   {
      try
      {
         initialize(args);
      }
      catch(Throwable e)
      {
         showErrorDialog(e, "");
      }
   }

   /**
    * Needs an open board; the dialog is built once and its table refilled each time.
    */
   public static void showGameInfo()
   {
      if(currentGameState() == null)
      {
         JOptionPane.showMessageDialog(Solver.mainWindow,
            "Please open a board before asking for game information.");
         return;
      }
      if(gameInfoDialog == null)
         gameInfoDialog = new PropertyDialog();
      PropertyDialog.fillTable();
      PropertyDialog.cancelButton.setText("Close");
      gameInfoDialog.pack();
      gameInfoDialog.setVisible(true);
   }

   /**
    * null gives "<empty>" and strings shorter than maxLength come back unchanged. Longer ones keep
    * maxLength/2-2 leading and maxLength/2-1 trailing characters around "...", exactly maxLength
    * in all; a string of exactly maxLength is shortened as well.
    */
   public static String abbreviateMiddle(String s, int maxLength)
   {
      String result=null;
      if(s==null)
         return "<empty>";
      if(s.length()<maxLength)
         result=s;
      else
         result = s.substring(0,maxLength/2-2) + "..." +
            s.substring(s.length()-(maxLength/2-1),s.length());
      return result;
   }

   /**
    * Longer text keeps len-3 characters and gets "...", len in all: 400 gives 397 characters plus
    * the dots.
    */
   public static String truncateText(String t, int len)
   {
      if(t.length() > len)
         t = t.substring(0, len-3) + "...";
      return t;
   }

   /**
    * Prints the stack trace, then shows a dialog with the message cut to 400 characters and the
    * full trace in a read-only scrolling area, offering OK and ABORT. With threadCrashedText null
    * only the exception message is shown.
    */
   public static void showErrorDialog
   (Throwable e, String threadCrashedText)
   {
      Solver.printErrLine("XXXXXXXXXXXXXXXXXX");
      e.printStackTrace();
      StringWriter swriter = new StringWriter();
      PrintWriter writer = new PrintWriter(swriter);
      e.printStackTrace(writer);

      String titleString = "";
      if(Solver.mode == 1)
         titleString = "Demo";

      String message="";
      if(threadCrashedText != null)
         message = threadCrashedText + "\n" + e.getMessage();
      else
         message = e.getMessage();

      String stack = swriter.toString();
      String txt = Solver.appTitle + " " + titleString + "\n" +
         truncateText(message,400) +
         "\n\n" + stack;
      final JTextArea textArea = new JTextArea(txt, 60, 80);
      JComponent comp = new JScrollPane(textArea);
      int width = 600;
      int height = 300;
      comp.setPreferredSize(new Dimension(width,height));
      textArea.setCaretPosition(0);
      textArea.setEditable(false);

      Object[] options = { "OK", "ABORT MADLAB" };

      String comment ="Sorry: MadLab encountered an error. Details may be seen below.\n" +
         "The program may terminate, or may be able to continue. Please \n" +
         "try to save any important work immediatedly.                  \n" +
         "\n" +
         "If this is a recurrent error, please send the details in the  \n" +
         "field below to MadLab (see mail address at www.madlab.example).\n" +
         "\n";

      // An OutOfMemoryError anywhere in the trace replaces the text with memory figures in MB
      // (rounded) and the count in Solver.positionsInMemory.
      if(stack.indexOf("OutOfMemoryError")!=-1)
      {
         // Math.round on float megabytes rounds to the nearest MB: 130,000,000 bytes shows as 124,
         // where the about text truncates.
         long memAllocMb = Math.round(Runtime.getRuntime().totalMemory()/1024f/1024f);
         long memMaxMb = Math.round(Runtime.getRuntime().maxMemory()/1024f/1024f);
         comment = "System error: Out of memory. Try closing some programs, or read the following:" +
            "\n" +
            "\n" +
            "The program ran out of RAM using " + memAllocMb + " MB out of a total of " + memMaxMb + " MB\n" +
            "allocated for MadLab. If the figure " + memMaxMb + " MB seems too low for your system," + "\n" +
            "you may want to augment the amount of memory allocated to MadLab. Read more at " + "\n" +
            "www.madlab.example/info/memory.html. Or open the help files (see Help --> Help Topics)" + "\n" +
            "and click on the 'Info' link, and then the 'Memory' link)." + "\n" +
            "\n" +
            "Number of positions in memory: " + (long) Solver.positionsInMemory + "." + "\n" +
            "\n" +
            "You may use the above figure as a guideline regarding the max number of positions allowed " + "\n" +
            "in memory during search (see Options --> Memory & search options). You could for instance" + "\n" +
            "set the max to 90% of the above figure and see if that solves the memory issue." + "\n\n" + "\n";
      }

      Object[] obj =
      {
         comment,
         threadCrashedText,
         comp,
         "\n Click OK to continue, ABORT MADLAB to abort MadLab immediately\n"
      };

      int result = JOptionPane.showOptionDialog
      (
         Solver.mainWindow,
         obj,
         "MadLab error",
         JOptionPane.DEFAULT_OPTION,
         JOptionPane.WARNING_MESSAGE,
         null, //no custom icon
         options, //the titles of buttons
         options[0] //default button title
      );
      // Button 1 is the quit choice and needs a second Yes before exiting. Closing either
      // dialog continues.
      if(result==1)
      {
         result = JOptionPane.showConfirmDialog
         (
            Solver.mainWindow,
            "Aborting now will lose all unsaved information.\n" +
            "If you have unsaved information, you should\n" +
            "try to save it before exiting MadLab.\n" +
            "\n" +
            "Do you really want to abort anyway?",
            "MadLab",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
         if(result==JOptionPane.YES_OPTION)
            System.exit(0);
      }
   }

   /**
    * Shows the help text with three buttons: 0 opens the local docs in the system browser, 1 opens
    * them in HelpDialog after a warning for Java before 1.4.2, and Cancel does nothing.
    */
   public static void showHelpDialog(String text)
   {
      final JTextArea textArea = new JTextArea(text, 60, 80);
      JComponent comp = new JScrollPane(textArea);
      int width = 400;
      int height = 300;
      comp.setPreferredSize(new Dimension(width,height));
      textArea.setCaretPosition(0);
      textArea.setEditable(false);

      Object[] obj = new Object[5];
      String unused = "111";
      obj[3] = comp;

      Object[] options =
      {
         " Use system browser ",
         " Use simple viewer ",
         " Cancel "
      };

      int n = JOptionPane.showOptionDialog
      (
         Solver.mainWindow,
         obj,
         "MadLab Help",
         JOptionPane.DEFAULT_OPTION,
         JOptionPane.WARNING_MESSAGE,
         new ImageIcon("img/logo32x32.png"),
         options,
         options[0]
      );
      if(n==0)
         SystemBrowser.openUrl("file:///html/doc/index.html");
      if(n==1)
      {
         int res = VersionString.compareVersions(System.getProperty("java.version"),"1.4.2");
         if(res<0)
         {
            JOptionPane.showMessageDialog
            (
               Solver.mainWindow,
               "It seems you are using Java version " + System.getProperty("java.version") + ". " +
               "Unfortunately there is a problem with the Java html viewer   \n" +
               "in versions lower than 1.4.2. This means that the hyperlinks may not work. " +
               "If this is so, please point your own internet         \n" +
               "browser to the help files (they will look nicer that way as well). " +
               "To locate the files: see the text field in 'Help' --> 'Help topics...'.\n");
         }
         HelpDialog dialog = new HelpDialog("file:html/doc/index.html");
      }
   }

   /**
    * Shows text in a read-only scrolling area with a single OK button.
    */
   public static void showAboutDialog(String text)
   {
      final JTextArea textArea = new JTextArea(text, 60, 80);
      JComponent comp = new JScrollPane(textArea);
      int width = 400;
      int height = 300;
      comp.setPreferredSize(new Dimension(width,height));
      textArea.setCaretPosition(0);
      textArea.setEditable(false);

      Object[] obj = new Object[5];
      String unused = "111";
      obj[3] = comp;

      Object[] options =
      {
         "OK"
      };

      int n = JOptionPane.showOptionDialog
      (
         Solver.mainWindow,
         obj,
         "About MadLab",
         JOptionPane.DEFAULT_OPTION,
         JOptionPane.WARNING_MESSAGE,
         new ImageIcon("img/logo.png"),
         options,
         options[0]
      );
   }

   /**
    * Start-up. Restores settings unless a reset was requested. Asks on the console for GUI mode
    * when devMode is 0 and there are no arguments. Builds the table in Solver.zobristTable. In GUI
    * mode it then sets the system look and feel, starts the status timer and shows the window.
    */
   private static void initialize(String[] args)
   {
      // Recent-file slots start as "" so later reads, menu titles and Preferences writes never
      // meet null.
      for(int g=0; g<Solver.recentFiles.length; g++)
         Solver.recentFiles[g] = "";
      // The -12345 id from getSelectedBoardId maps to null explicitly.
      Solver.gameStates.put(new Short((short) -12345),null);

      // A first argument becomes Solver.defaultSgfPath.
      if(args.length >= 1)
         if(args[0] != "")
         {
            Solver.printErrLine("XXXXX"+args[0]);
            Solver.defaultSgfPath = args[0];
         }

      // restart 1 comes from Reset all options, and the flag is cleared at once. The saved
      // settings are skipped only on Yes or a closed dialog; No loads them as usual.
      int resetRequested = settingsPrefs.getInt("restart", 0);
      if(resetRequested == 1)
      {
         settingsPrefs.putInt("restart", 0);
         int choice = JOptionPane.showConfirmDialog(Solver.mainWindow,
            "Do you really want to reset all MadLab settings to their default values?",
            "MadLab",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
         if(choice == JOptionPane.NO_OPTION)
            resetRequested=0;
      }

      if(resetRequested == 0)
      {
         // Each value is read with the current one as default, so missing keys keep the built-in
         // values.
         Solver.mainWindowX = settingsPrefs.getInt("mainWindowX", Solver.mainWindowX);
         Solver.mainWindowY = settingsPrefs.getInt("mainWindowY", Solver.mainWindowY);
         Solver.mainWindowWidth = settingsPrefs.getInt("mainWindowW", Solver.mainWindowWidth);
         Solver.mainWindowHeight = settingsPrefs.getInt("mainWindowH", Solver.mainWindowHeight);

         Solver.recentFiles[0] = settingsPrefs.get
            ("lastSgfOpened0", "");
         Solver.recentFiles[1] = settingsPrefs.get
            ("lastSgfOpened1", "");
         Solver.recentFiles[2] = settingsPrefs.get
            ("lastSgfOpened2", "");
         Solver.recentFiles[3] = settingsPrefs.get
            ("lastSgfOpened3", "");
         Solver.recentFiles[4] = settingsPrefs.get
            ("lastSgfOpened4", "");

         Solver.stoneSize = settingsPrefs.getInt("stoneSize", Solver.stoneSize);
         Solver.shadowSize = settingsPrefs.getInt("shadowSize", Solver.shadowSize);

         Solver.showZoneAfterSearch = settingsPrefs.getInt("guiShowZoneAfterSearch", Solver.showZoneAfterSearch);
         Solver.showPlayers = settingsPrefs.getInt("guiShowPlayers", Solver.showPlayers);
         Solver.showCaptures = settingsPrefs.getInt("guiShowCaptures", Solver.showCaptures);
         Solver.showVariation = settingsPrefs.getInt("guiShowVariation", Solver.showVariation);
         Solver.showKoThreats = settingsPrefs.getInt("guiShowKo", Solver.showKoThreats);
         Solver.useMemory = settingsPrefs.getInt("guiUseMemory", Solver.useMemory);

         Solver.analyzeMaxNodes = settingsPrefs.getInt("guiAnalyzeNodesMax", Solver.analyzeMaxNodes);
         Solver.analyzeMaxSingleOrder = settingsPrefs.getInt("guiAnalyzeNMaxSingle", Solver.analyzeMaxSingleOrder);
         Solver.analyzeMaxDoubleOrder = settingsPrefs.getInt("guiAnalyzeNMaxDouble", Solver.analyzeMaxDoubleOrder);
         Solver.analyzeVariations = settingsPrefs.getInt("guiAnalyzeVariations", Solver.analyzeVariations);
      }

      int guiMode=1;
      // The console prompt appears only in non-dev runs without arguments; an answer of 0 ends
      // start-up after the table is built.
      if((Solver.devMode == 0) && (args.length==0))
         guiMode = ConsoleIO.readInt("GUI? (1/0)");

      Solver.printErrLine("XXXXXXXXXXXXX");
      // The table is built before the GUI check, so it exists in console mode too.
      Solver.zobristTable = GoBoardLogic.createZobristTable(Solver.zobristTable);
      Solver.printErrLine("XXXXXXXXXXX");

      if(guiMode==0)
         return;

      try
      {
         // The system look and feel is set before the window is built so its components use it.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(ClassNotFoundException e)
      {
         showErrorDialog(e, "");
      }
      catch(InstantiationException e)
      {
         showErrorDialog(e, "");
      }
      catch(IllegalAccessException e)
      {
         showErrorDialog(e, "");
      }
      catch(UnsupportedLookAndFeelException e)
      {
         showErrorDialog(e, "");
      }

      try
      {
         // StatusUpdater runs every second after a one-second delay, on the java.util.Timer's own
         // thread rather than the Swing event thread.
         StatusUpdater updater = new StatusUpdater();
         Timer timer = new Timer();
         timer.schedule(updater, 1000L, 1000L);
      }
      catch(Throwable e)
      {
         showErrorDialog(e, "");
      }

      // Constructing the window also sets mainWindow and Solver.mainWindow.
      new BoardRenderer().setVisible(true);
   }

   public void onNewButton(java.awt.event.ActionEvent e)
   {
      try
      {
         showNewGameDialog();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onOpenButton(java.awt.event.ActionEvent e)
   {
      try
      {
         openSgf(null);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onSaveButton(java.awt.event.ActionEvent e)
   {
      try
      {
         saveCurrentGame(0);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   /**
    * Deletion is refused while the engine is busy.
    */
   public void onDeleteLastButton(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         deleteCurrentMove();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onStartButton(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         GameState board =
            (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
         // n is taken once, because moveNumber drops as each step goes back.
         for(int g=0, n=board.moveNumber; g<n; g++)
            goBackOneMove();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onBack10Button(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         // At the root goBackOneMove only prints and returns, so extra steps change nothing.
         for(int g=0; g<10; g++)
            goBackOneMove();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onBack1Button(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         goBackOneMove();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onForward1Button(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         playFirstChild();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onSiblingButton(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         stepVariation();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onForward10Button(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         // With no child playChildMove only prints, so fewer than 10 remaining moves are harmless.
         for(int g=0; g<10; g++)
            playFirstChild();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onEndButton(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         GameState board =
            (GameState) Solver.gameStates.get(new Short((short) getSelectedBoardId()));
         // The count is taken before moving, since playing changes the current node.
         int steps=countMovesToEnd(board.nodes,board);
         for(int g=0; g<steps; g++)
            playFirstChild();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onPassButton(java.awt.event.ActionEvent e)
   {
      try
      {
         if(checkEngineBusy())
            return;

         passMove();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onObtainGoalButton(java.awt.event.ActionEvent e)
   {
      try
      {
         // The search buttons skip the busy check here; startSearch makes its own.
         startSearch(0);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onSetGoalsButton(java.awt.event.ActionEvent e)
   {
      try
      {
         openSearchGoalsDialog();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onAvoidGoalButton(java.awt.event.ActionEvent e)
   {
      try
      {
         startSearch(1);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onStopButton(java.awt.event.ActionEvent e)
   {
      try
      {
         stopSearch();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onGameInfoButton(java.awt.event.ActionEvent e)
   {
      try
      {
         showGameInfo();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onEditButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleEditMode();
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onTriangleButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleMarkMode(1);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onSquareButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleMarkMode(2);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onCircleButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleMarkMode(3);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onCrossButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleMarkMode(4);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onLabelButton(java.awt.event.ActionEvent e)
   {
      try
      {
         toggleMarkMode(5);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onPreviousSgfButton(java.awt.event.ActionEvent e)
   {
      try
      {
         openAdjacentFile(0);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public void onNextSgfButton(java.awt.event.ActionEvent e)
   {
      try
      {
         openAdjacentFile(1);
      }
      catch(Throwable e1)
      {
         showErrorDialog(e1, "");
      }
   }

   public static Preferences getSettingsPrefs()
   {
      return settingsPrefs;
   }
   
   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call fits inside an
    * expression, as in loadIcon.
    */
   public static Class loadClassByName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs when the class loads, before main.
      settingsPrefs = Preferences.userRoot().node("dk/t-t/madlab");
   }

   /**
    * Builds the main window. mainWindow is set first, the three buttons updateButtonIcons needs
    * come next, the bounds come from the settings initialize restored, and refreshControls(null)
    * creates the remaining buttons before the toolbar is filled. The menu bar is built last, after
    * which refreshControls can tick its check items.
    */
   public BoardRenderer()
   {
      super("MadLab");

      // Set first because dialogs and icon loading use Solver.mainWindow as their parent.
      mainWindow = this;
      Solver.mainWindow = this;

      setIconImage(new ImageIcon("img/logo16x16.png").getImage());

      passButton = new JButton();
      obtainGoalButton = new JButton();
      avoidGoalButton = new JButton();
      updateButtonIcons(null);

      setBounds(Solver.mainWindowX,Solver.mainWindowY,Solver.mainWindowWidth,Solver.mainWindowHeight);

      addWindowListener
      (
         new WindowAdapter()
         {
            // Closing the window saves the settings and ends the program.
            public void windowClosing(WindowEvent event)
            {
               saveSettingsAndExit();
            }
         }
      );
      
      desktopPane = new JDesktopPane();
      desktopPane.setBackground(Color.gray);

      toolBar = new JToolBar();
      toolBar.setRollover(true);
      toolBar.setLayout(new FlowLayout(FlowLayout.LEFT,0, 0));
      
      startButton = new JButton(new ImageIcon("img/backStart.gif"));
      startButton.setDisabledIcon(new ImageIcon("img/backStart_.gif"));
      startButton.setPreferredSize(new Dimension(21,21));
      startButton.setToolTipText("Go to start of game");
      
      back10Button = new JButton(new ImageIcon("img/back10.gif"));
      back10Button.setDisabledIcon(new ImageIcon("img/back10_.gif"));
      back10Button.setPreferredSize(new Dimension(21,21));
      back10Button.setToolTipText("Go back 10 moves");
      
      back1Button = new JButton(new ImageIcon("img/back1.gif"));
      back1Button.setDisabledIcon(new ImageIcon("img/back1_.gif"));
      back1Button.setPreferredSize(new Dimension(21,21));
      back1Button.setToolTipText("Go back one move");
      
      forward1Button = new JButton(new ImageIcon("img/forw1.gif"));
      forward1Button.setDisabledIcon(new ImageIcon("img/forw1_.gif"));
      forward1Button.setPreferredSize(new Dimension(21,21));
      forward1Button.setToolTipText("Go one move forwards");
      
      siblingButton = new JButton(new ImageIcon("img/sibling.gif"));
      siblingButton.setDisabledIcon(new ImageIcon("img/sibling_.gif"));
      siblingButton.setPreferredSize(new Dimension(21,21));
      siblingButton.setToolTipText("Go to alternate to current move");
      
      forward10Button = new JButton(new ImageIcon("img/forw10.gif"));
      forward10Button.setDisabledIcon(new ImageIcon("img/forw10_.gif"));
      forward10Button.setPreferredSize(new Dimension(21,21));
      forward10Button.setToolTipText("Go 10 moves forwards");
      
      endButton = new JButton(new ImageIcon("img/forwEnd.gif"));
      endButton.setDisabledIcon(new ImageIcon("img/forwEnd_.gif"));
      endButton.setPreferredSize(new Dimension(21,21));
      endButton.setToolTipText("Go to end of game");

      deleteLastButton = new JButton(new ImageIcon("img/deleteLast.gif"));
      deleteLastButton.setDisabledIcon(new ImageIcon("img/deleteLast_.gif"));
      deleteLastButton.setPreferredSize(new Dimension(21,21));
      deleteLastButton.setToolTipText("Delete last move");
      
      // Each toolbar image is loaded once at start-up; only the load status of the last one is
      // printed.
      if(iconCache == null)
      {
         // Pre-load ImageIcons
         new ImageIcon("img/plus.gif");
         new ImageIcon("img/minus.gif");
         new ImageIcon("img/plusWhite.gif");
         new ImageIcon("img/plusBlack.gif");
         new ImageIcon("img/minusWhite.gif");
         new ImageIcon("img/minusBlack.gif");
         new ImageIcon("img/passBlack.gif");
         int imLoadStatus = new ImageIcon("img/passWhite.gif").getImageLoadStatus();
         Solver.printErrLine("XXXXXXXXXXXXXX" + imLoadStatus);
      }

      refreshControls(null); // to create buttons etc
      // The buttons added here must already exist; several are created only by the refreshControls
      // call just above.
      toolBar.add(newFileButton);
      toolBar.add(openFileButton);
      toolBar.add(saveFileButton);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(startButton);
      toolBar.add(back10Button);
      toolBar.add(back1Button);
      toolBar.add(siblingButton);
      toolBar.add(forward1Button);
      toolBar.add(forward10Button);
      toolBar.add(endButton);
      toolBar.add(deleteLastButton);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(passButton);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(obtainGoalButton);
      toolBar.add(stopSearchButton);
      toolBar.add(avoidGoalButton);
      toolBar.add(setGoalsButton);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(editStoneToggle);
      toolBar.add(triangleToggle);
      toolBar.add(squareToggle);
      toolBar.add(circleToggle);
      toolBar.add(crossToggle);
      toolBar.add(labelToggle);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(previousSgfButton);
      toolBar.add(nextSgfButton);
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(new JToolBar.Separator());
      toolBar.add(Box.createRigidArea(new Dimension(14,0)));
      toolBar.add(gameInfoButton);

      // Each listener forwards to its on...Button method, which holds the error handling.
      newFileButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onNewButton(e);
            }
         }
      );
      openFileButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onOpenButton(e);
            }
         }
      );
      saveFileButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onSaveButton(e);
            }
         }
      );
      startButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onStartButton(e);
            }
         }
      );
      back10Button.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onBack10Button(e);
            }
         }
      );
      back1Button.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onBack1Button(e);
            }
         }
      );
      forward1Button.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onForward1Button(e);
            }
         }
      );

      siblingButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onSiblingButton(e);
            }
         }
      );

      forward10Button.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onForward10Button(e);
            }
         }
      );

      endButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onEndButton(e);
            }
         }
      );

      deleteLastButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onDeleteLastButton(e);
            }
         }
      );

      passButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onPassButton(e);
            }
         }
      );

      obtainGoalButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onObtainGoalButton(e);
            }
         }
      );

      setGoalsButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onSetGoalsButton(e);
            }
         }
      );

      avoidGoalButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onAvoidGoalButton(e);
            }
         }
      );

      stopSearchButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onStopButton(e);
            }
         }
      );

      gameInfoButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onGameInfoButton(e);
            }
         }
      );

      editStoneToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onEditButton(e);
            }
         }
      );

      triangleToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onTriangleButton(e);
            }
         }
      );

      squareToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onSquareButton(e);
            }
         }
      );

      circleToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onCircleButton(e);
            }
         }
      );

      crossToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onCrossButton(e);
            }
         }
      );

      labelToggle.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onLabelButton(e);
            }
         }
      );

      previousSgfButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onPreviousSgfButton(e);
            }
         }
      );

      nextSgfButton.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               onNextSgfButton(e);
            }
         }
      );

      // The toolbar sits at the top and the desktop pane with the board frames fills the rest.
      JPanel jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.setPreferredSize(new Dimension(400, 400));
      jContentPane.add(toolBar, BorderLayout.NORTH);
      jContentPane.add(desktopPane, BorderLayout.CENTER);
      setContentPane(jContentPane);
    
      JMenuBar menuBar = createMenuBar();
      GameState board = currentGameState();
      setJMenuBar(menuBar);
    
      // The "outline" drag mode makes the desktop pane drag internal frames as an outline.
      desktopPane.putClientProperty("JDesktopPane.dragMode", "outline");
   }
}
