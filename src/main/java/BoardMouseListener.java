/*
 * Turns mouse presses on the selected board view into goal edits, goal searches or ordinary moves.
 * Each press is mapped from pixels to a board point of the currently selected board, its tile code
 * is kept in GoBoard.pressedPoint, and presses outside the board are dropped. A right press opens
 * a popup whose items write that point into the game's edited goal and then either start a search
 * at once or set pairGoalMode or connectMode so that a later press supplies the second point. Any
 * other press serves, in order, the goal dialog's pending clicks, a pending two-point mode, or a
 * normal board click.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Listens to and handles mouse clicks.
 */
public class BoardMouseListener extends MouseAdapter
{
    /**
     * The board and its game are found through the selected board id, not through the event
     * source, so both lookups use the same Short key; everything from the lookups to the dispatch
     * runs inside one try so any failure ends in an error dialog.
     */
    public void mousePressed(MouseEvent ev)
    {
        try
        {
            short boardId = (short) BoardRenderer.getSelectedBoardId();
            // If no panel is stored under the key, gb is null and the requestFocus call below
            // throws, which ends in the error dialog.
            GoBoard gb = (GoBoard) Solver.boardPanels.get(new Short(boardId));
            // Moves keyboard focus to the pressed board before anything else, so it happens even
            // when the press is later ignored.
            gb.requestFocus();

            GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

        // Pixel position divided by the tile edge gives the tile counted from the frame edge,
        // margin included. With stoneSize 20, x = 95 gives column 4.
        int column = (int) (ev.getPoint().getX()
                            / Solver.stoneSize
                            );

        int row = (int) (ev.getPoint().getY()
                         / Solver.stoneSize
                         );

        // Board rows are counted upwards from the bottom edge
        int bdRow = game.boardSize - row - Solver.boardOffset + 1;
        // With boardOffset 1, column 4 becomes board column 3. For rows with boardSize 19, row 2
        // gives 19 - 2 - 1 + 1 = 17.
        int bdColumn = column - Solver.boardOffset;
        // xy is the tile code used from here on: it becomes the goal point for menu items and
        // dialog cells, and the argument of a normal board click.
        int xy = GoBoard.tileIndexAt(ev);
        // Stored statically because the popup item listeners run later, after this method has
        // returned, and read the point of the press that opened the menu from here.
        GoBoard.pressedPoint = xy;

        // pressedPoint is already updated when a margin press returns here. With boardSize 19 and
        // boardOffset 1, a press in column 0 gives bdColumn -1 and is dropped.
        if ((bdColumn < 0) || (bdColumn >= game.boardSize) || (bdRow < 0) ||
                (bdRow >= game.boardSize))
        {
            return;
        }
        else
        {
            // Only the right button opens the menu; every other button falls to the else branch
            // below.
            if (ev.getButton() == MouseEvent.BUTTON3)
            {
                // A fresh popup with eight items is built on every right press. Items whose label
                // ends in "..." need a second press; the rest start a search as soon as they are
                // chosen.
                JPopupMenu pop = new JPopupMenu();
                JMenuItem cap = new JMenuItem(" Capture",
                                              new ImageIcon("img/plus.gif"));
                cap.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // The game is looked up again when the item is chosen, from the board
                        // selected at that moment, rather than taken from the press.
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        // Every item first clears both two-point modes and resets depth to 20 and
                        // algorithm to 0. editedGoalTypes[0] is the number of target points.
                        // editedGoalTypes[1] is 1 for capture and escape, 2 for connect and
                        // disconnect, 3 for one eye, and 4 for two eyes.
                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 1;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        // The edited goal is loaded into the goal dialog before the search starts.
                        // The argument to startSearch is 0 for the plus items and 1 for the minus
                        // items.
                        GoalDialog.loadFromBoard();
                        GoBoard.gameController.startSearch(0);
                    }
                });

                pop.add(cap);

                JMenuItem capTwo = new JMenuItem(" Capture 1 of 2...",
                                                 new ImageIcon("img/plus.gif"));

                capTwo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        // Two target points are announced here, but only the first is filled in;
                        // pairGoalMode 1 below makes the next non-right press store the second in
                        // editedGoalPoints[2] and start the search with 0.
                        game.editedGoalTypes[0] = 2;
                        game.editedGoalTypes[1] = 1;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        // the second stone is chosen by the next left-click
                        game.pairGoalMode = 1;
                        ((JInternalFrame) Solver.frames.get(
                                new Short((short) BoardRenderer.currentGameState().frameId)))
                                .setTitle(
                                        "Point the line to the other stone and left-click...");
                    }
                });
                // Choosing this item only changes state and the frame title; no search runs until
                // the second press.
                pop.add(capTwo);

                JMenuItem con = new JMenuItem(" Connect...",
                                              new ImageIcon("img/plus.gif"));

                con.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 2;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        // connectMode 1 defers the search to the next left-click, which stores the
                        // second point in editedGoalSecond[1] and starts with 0.
                        game.connectMode = 1;
                        ((JInternalFrame) Solver.frames.get(
                                new Short((short) BoardRenderer.currentGameState().frameId)))
                                .setTitle(
                                        "Point the line to the other stone and left-click..."
                        );
                    }
                });
                // Same goal type as Disconnect, told apart only by connectMode 1 versus 2 and so
                // by the later startSearch argument.
                pop.add(con);

                JMenuItem oneEye = new JMenuItem(" Make 1 eye",
                                                 new ImageIcon("img/plus.gif"));
                oneEye.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 3;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        GoalDialog.loadFromBoard();
                        // Same flow as Capture except editedGoalTypes[1] is 3.
                        GoBoard.gameController.startSearch(0);
                    }
                });
                pop.add(oneEye);

                JMenuItem twoEyes = new JMenuItem(" Make 2 eyes",
                                                  new ImageIcon("img/plus.gif"));
                twoEyes.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 4;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        GoalDialog.loadFromBoard();
                        // Same flow as Capture except editedGoalTypes[1] is 4.
                        GoBoard.gameController.startSearch(0);
                    }
                });
                pop.add(twoEyes);

                // Items after the separator use the minus icon and lead to startSearch(1).
                pop.add(new JPopupMenu.Separator());
                JMenuItem escape = new JMenuItem(" Escape",
                                                 new ImageIcon("img/minus.gif"));
                escape.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 1;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        GoalDialog.loadFromBoard();
                        // Identical goal to Capture; only the startSearch argument differs.
                        GoBoard.gameController.startSearch(1);
                    }
                });
                pop.add(escape);

                JMenuItem escapeTwo = new JMenuItem(" Escape both...",
                                                    new ImageIcon("img/minus.gif"));
                escapeTwo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 2;
                        game.editedGoalTypes[1] = 1;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        // Mode 2 is the escape counterpart of mode 1: the second press fills
                        // editedGoalPoints[2] the same way but starts the search with 1.
                        game.pairGoalMode = 2;
                        ((JInternalFrame) Solver.frames.get(
                                new Short((short) BoardRenderer.currentGameState().frameId)))
                                .setTitle(
                                        "Point the line to the other stone and left-click...");
                    }
                });
                pop.add(escapeTwo);

                JMenuItem disCon = new JMenuItem(" Disconnect...",
                                                 new ImageIcon("img/minus.gif"));
                disCon.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        short boardId = (short) BoardRenderer.getSelectedBoardId();
                        GameState game = (GameState) Solver.gameStates.get(new Short(boardId));

                        game.pairGoalMode = 0;
                        game.connectMode = 0;
                        game.maxLambdaOrder = 20;
                        game.searchAlgorithm = 0;
                        game.editedGoalTypes[0] = 1;
                        game.editedGoalTypes[1] = 2;
                        game.editedGoalPoints[1] = GoBoard.pressedPoint;
                        // Mode 2 makes the second press store editedGoalSecond[1] and start the
                        // search with 1 instead of 0.
                        game.connectMode = 2;
                        ((JInternalFrame) Solver.frames.get(
                                new Short((short) BoardRenderer.currentGameState().frameId)))
                                .setTitle(
                                        "Point the line to the other stone and left-click..."
                                );
                    }
                });

                pop.add(disCon);
                // The menu opens at the press position in board coordinates. Exceptions thrown
                // later inside the item listeners happen outside this method's try, so they do not
                // reach its error dialog.
                pop.show(gb, (int) ev.getPoint().getX(),
                         (int) ev.getPoint().getY());
            }
            else
            {
                // A positive pendingGoalClicks means the goal dialog is waiting for board points. Each
                // click consumes one, and this branch takes precedence over the two-point modes
                // and normal play.
                if (BoardRenderer.pendingGoalClicks >= 1)
                {
                    // The goal row being edited is the table's selected row: column 1 holds the
                    // goal type name and column 2 receives the point name.
                    int myRow = GoalDialog.table.getSelectedRow();
                    int myColumn = GoalDialog.table.getSelectedColumn();


                    if (GoalDialog.table.getValueAt(myRow,1) == "Capture")
                    {
                        // The tile code is converted with fromBoardCode and then named with
                        // indexToBoardName before it is written to column 2; saveToBoard then
                        // copies the table back into the game.
                        GoalDialog.table.setValueAt(SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(xy,game),game),
                                GoalDialog.table.getSelectedRow(),
                                2
                        );
                        GoalDialog.saveToBoard();
                    }
                    else if (GoalDialog.table.getValueAt(myRow,1) == "1 eye")
                    {
                        GoalDialog.table.setValueAt(SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(xy,game),game),
                                GoalDialog.table.getSelectedRow(),
                                2
                        );
                        GoalDialog.saveToBoard();
                    }
                    else if (GoalDialog.table.getValueAt(myRow,1) == "2 eyes")
                    {
                        GoalDialog.table.setValueAt(SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(xy,game),game),
                                GoalDialog.table.getSelectedRow(),2
                        );
                        GoalDialog.saveToBoard();
                    }
                    else if (GoalDialog.table.getValueAt(myRow,1) == "Connect")
                    {
                        // Connect needs two clicks. At counter 2 the first tile is kept in
                        // BoardRenderer.firstGoalStone and the cell shows a prompt. At counter 1 the cell gets both
                        // names joined by "-" and is saved.
                        if (BoardRenderer.pendingGoalClicks == 2) BoardRenderer.firstGoalStone = xy;
                        if (BoardRenderer.pendingGoalClicks == 2)
                            GoalDialog.table.setValueAt("<click 2. stone>", GoalDialog.table.getSelectedRow(),2);
                        if (BoardRenderer.pendingGoalClicks == 1)
    {
       GoalDialog.table.setValueAt(
          SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(BoardRenderer.firstGoalStone, game), game)
          +"-"+
          SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(xy, game), game),
          GoalDialog.table.getSelectedRow(),
          2
       );


                            GoalDialog.saveToBoard();
}
                    }
                    // The counter drops once per press whatever the goal type, even when no branch
                    // above wrote anything. For Connect starting at 2, the first press stores the
                    // tile and leaves 1, and the second writes both names and leaves 0.
                    BoardRenderer.pendingGoalClicks--;
                } else if (game.pairGoalMode==1) {
                    // The mode is cleared first so that the following click plays normally.
                    // editedGoalTypes[2] = 1 records that a second target point is present.
                    game.pairGoalMode=0;
                    game.editedGoalTypes[2]=1;
                    // pressedPoint equals xy here, so the second target is the tile under this
                    // press.
                    game.editedGoalPoints[2]=GoBoard.pressedPoint;
                    GoalDialog.loadFromBoard();
                    GoBoard.gameController.startSearch(0);
                } else if (game.pairGoalMode==2) {
                    // Cleared first for the same reason as mode 1; only the search argument
                    // differs.
                    game.pairGoalMode=0;
                    game.editedGoalTypes[2]=1;
                    game.editedGoalPoints[2]=GoBoard.pressedPoint;
                    GoalDialog.loadFromBoard();
                    GoBoard.gameController.startSearch(1);
                } else if (game.connectMode==1) {
                    // Cleared before the search so that later presses are played normally.
                    game.connectMode=0;
                    // The first point is already in editedGoalPoints[1] from the menu item.
                    game.editedGoalSecond[1]=GoBoard.pressedPoint;
                    GoalDialog.loadFromBoard();
                    GoBoard.gameController.startSearch(0);
                } else if (game.connectMode==2) {
                    game.connectMode=0;
                    game.editedGoalSecond[1]=GoBoard.pressedPoint;
                    GoalDialog.loadFromBoard();
                    // Disconnect counterpart of the branch above, starting the search with 1.
                    GoBoard.gameController.startSearch(1);
                } else {
                    // Reached only when no dialog clicks or two-point modes are pending, so the
                    // press goes to the controller as an ordinary board click.
                    GoBoard.gameController.handleBoardClick(xy, 0,
                            1, game, -12345);
                }
            }
        }
    }
    catch (Throwable th)
    {
        // Anything thrown from the lookups, the dialog or the controller is shown to the user
        // instead of leaving the handler.
        BoardRenderer.showErrorDialog(th,"");
    }
    }

    private final GoBoard owner;

    /**
     * Keeps the board it was made for, while mousePressed itself finds its board through the
     * selected board id.
     */
    public BoardMouseListener(GoBoard owner) {
        this.owner = owner;
        this.attachOwner(owner);
    }

    private final void attachOwner(GoBoard owner) {
    }
}
