/*
 * Keeps Solver's per-board maps and the shared controls in step with board frame events. Closing a
 * board first asks its search to stop, then lets promptSaveChanges decide whether the board
 * survives. If the board goes, its four map entries are dropped and its frame is disposed.
 * Activation refreshes the controls and any goal dialog for the activated board, while the
 * remaining events only log.
 */
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Handles events for board frames. Each frame's frameId is used as the Short key into the
 * Solver maps.
 */
public class FrameListener implements InternalFrameListener
{
    /**
     * Used without a null check when a frame closes or is activated, so it must be set before
     * either event fires.
     */
    public static BoardRenderer controller;

    public void internalFrameClosing(InternalFrameEvent internalframeevent)
    {
        AnalysisFrame frame = (AnalysisFrame)internalframeevent.getInternalFrame();
        int boardId = frame.frameId;
        // The id is narrowed to short for the key, so it must match the Short keys the maps were
        // filled with.
        GameState game = (GameState)Solver.gameStates.get(new Short((short)boardId));
        // The stop is requested before promptSaveChanges is checked, so it is requested even when the
        // board is kept.
        BoardRenderer.requestSearchStop(game);
        // A result of 1 keeps the frame open; any other result closes it.
        if(BoardRenderer.promptSaveChanges(game) == 1)
        {
            return;
        } else
        {
            Solver.printErrLine(new StringBuffer("XXXXXXXXXXXXXXXXXXXXXXXXX").append(boardId).toString());
            Solver.printErrLine("XXXXXXXXXXXXXXXXXX");
            Solver.printErrLine(new StringBuffer().append("XXXXXXXXXXXXXXXXXXXXXX").append(boardId).append("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX").toString());
            // All four entries are removed before dispose, so loops over board ids, such as the
            // status timer's, find no frame and skip the id.
            Solver.gameStates.remove(new Short((short)boardId));
            Solver.boardPanels.remove(new Short((short)boardId));
            Solver.commentAreas.remove(new Short((short)boardId));
            Solver.frames.remove(new Short((short)boardId));
            frame.dispose();
            return;
        }
    }

    public void internalFrameClosed(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX");
        // The refresh uses whichever board is current after the close, not the closed one.
        controller.refreshControls(BoardRenderer.currentGameState());
    }

    public void internalFrameOpened(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX");
    }

    public void internalFrameIconified(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXX");
    }

    public void internalFrameDeiconified(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
    }

    public void internalFrameActivated(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXX");
        AnalysisFrame frame = (AnalysisFrame)internalframeevent.getInternalFrame();
        int boardId = frame.frameId;
        GameState game = (GameState)Solver.gameStates.get(new Short((short)boardId));
        if(controller != null)
        {
            // Reloads the goal dialog, when there is one, for the activated board.
            if(BoardRenderer.searchGoalsDialog != null)
                GoalDialog.loadFromBoard();
        }
        controller.refreshControls(game);
    }

    public void internalFrameDeactivated(InternalFrameEvent internalframeevent)
    {
        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
    }
}
