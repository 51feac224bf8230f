/*
 * Timer task that writes each active board's progress into its frame title and repaints the board.
 * Each run walks ids 1 through BoardRenderer.highestFrameId, skipping ids with no frame and boards
 * that are not searching, analyzing or in goal mode. One report is built per board, checked in
 * this order: a goal search, then an analysis run, then an ordinary search. Node rates use the
 * node count and time stored on the game at the previous run, so each rate covers the interval
 * since that board's last tick. A board that matches none of the reports keeps its title but still
 * has its samples reset and is repainted.
 */
import java.util.TimerTask;

import javax.swing.JInternalFrame;

public class StatusUpdater extends TimerTask
{
    public void run()
    {
        int divisor = 1000000;
        int maxTime = -12345;
        float totalMemory = (float)Runtime.getRuntime().totalMemory();
        // Total JVM memory in units of a million bytes; 268435456 bytes gives 268.
        int nMem = (int)(totalMemory / (float)divisor);
        // sampleTime receives the current time in milliseconds when a branch samples it. -12345
        // means no sample was taken.
        long sampleTime = -12345L;
        for(int k = 1; k <= BoardRenderer.highestFrameId; k++)
        {
            JInternalFrame frame = (JInternalFrame)Solver.frames.get(new Short((short)k));
            // The game is read without a null check once a frame is found, so every frame id must
            // also have a game.
            GameState game = (GameState)Solver.gameStates.get(new Short((short)k));
            if(frame == null)
                continue;
            if(game.searching == 0 && game.analysisState == 0 && game.goalMode == 0)
                continue;
            maxTime = -12345;
            // For level -1 this reads levelValues[0]; for level -2 or lower it uses 0 without
            // indexing the array.
            int levelMove = game.level + 1 >= 0 ? Math.abs(game.levelValues[game.level + 1]) : 0;
            String status = "";
            if(game.searching == 1 && game.goalMode == 1)
            {
                if(game.threatPhase == 1)
                {
                    status = status + "Finding out what " + BoardRenderer.getPlayerColorName(game) + " threatens if (s)he moves first...";
                    sampleTime = System.currentTimeMillis();
                    if(game.prevNodes != -12345L && game.prevTime != -12345L)
                    {
                        // Nodes per millisecond equal thousands of nodes per second. For example,
                        // 250000 nodes in 500 ms shows 500 kN/s. An elapsed time of zero leaves
                        // rate at 0.
                        long elapsed = sampleTime - game.prevTime;
                        long rate = 0L;
                        if(elapsed != 0L)
                            rate = (game.nodeCount - game.prevNodes) / elapsed;
                        if(rate >= 0L)
                            status = status + " (" + rate + " kN/s) ";
                    }
                } else
                if(game.noGoalMoves == 1)
                {
                    status = status + "There are no moves for the goal-avoider (" + BoardRenderer.getOpponentColorName(game) + ")";
                } else
                {
                    status = status + "n=" + game.avoidOrder + " | ";
                    // Thousands of nodes since startNodes, truncated; 123456 nodes show as 123.
                    status = status + "kN=" + (int)((game.nodeCount - game.startNodes) / 1000L) + " ";
                    sampleTime = System.currentTimeMillis();
                    if(game.prevNodes != -12345L && game.prevTime != -12345L)
                    {
                        long elapsed = sampleTime - game.prevTime;
                        long rate = 0L;
                        if(elapsed != 0L)
                            rate = (game.nodeCount - game.prevNodes) / elapsed;
                        if(rate >= 0L)
                            status = status + "(" + rate + "/s) | ";
                    }
                    status = status + "Trying " + BoardRenderer.getOpponentColorName(game) + " at " + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(game.currentMove, game), game) + " | Press 'Stop search' to force a " + BoardRenderer.getOpponentColorNameLower(game) + " move.";
                }
            } else
            if(game.analysisState == 1)
            {
                // Float division keeps the fraction; step 12 of 48 shows 25%.
                int percent = (int)((float)game.analysisStep / (float)game.analysisTotal * 100F);
                sampleTime = System.currentTimeMillis();
                LabelCode labelcode = BoardRenderer.describeVariation(1, game);
                String labelText = labelcode.text;
                // Only main-line positions show the step count; elsewhere the title just says
                // variations are being analyzed.
                if(labelcode.onMainLine == 1)
                    status = status + "Analyzing move #" + game.analysisStep + " of " + game.analysisTotal + " (" + percent + "%)";
                else
                    status = status + "Analyzing variations";
                if(game.prevNodes != -12345L && game.prevTime != -12345L)
                {
                    long elapsed = sampleTime - game.prevTime;
                    long rate = 0L;
                    if(elapsed != 0L)
                        rate = (game.nodeCount - game.prevNodes) / elapsed;
                    if(rate >= 0L)
                        status = status + " (" + rate + " kN/s) ";
                }
            } else
            if(game.searching == 1 && game.goalMode == 0)
            {
                if(game.verifying == 1)
                    if(game.verifySuccess == 1)
                        status = status + "VERIFYING " + BoardRenderer.getPlayerColorName(game) + " success ";
                    else
                        status = status + "VERIFYING " + BoardRenderer.getPlayerColorName(game) + " failure ";
                status = status + "n=" + game.obtainOrder + " | ";
                status = status + "kN=" + (int)((game.nodeCount - game.startNodes) / 1000L) + " ";
                sampleTime = System.currentTimeMillis();
                if(game.prevNodes != -12345L && game.prevTime != -12345L)
                {
                    long elapsed = sampleTime - game.prevTime;
                    long rate = 0L;
                    if(elapsed != 0L)
                        rate = (game.nodeCount - game.prevNodes) / elapsed;
                    if(rate >= 0L)
                        status = status + "(" + rate + "/s) ";
                }
                // For example, a rootMovesLeft three times rootMoveCount shows 25%, and a
                // rootMovesLeft of 0 shows 100%.
                status = status + "| goal=" + (int)(100F / (game.rootMovesLeft / game.rootMoveCount + 1.0F)) + "% ";
                // Each tick replaces the contents of the game's moveSet with levelMove alone.
                game.moveSet.clear();
                game.moveSet.add(levelMove);
                double weights[] = game.pointPlayCounts;
                double sum = 0.0D;
                double sumOfSquares = 0.0D;
                if(weights != null)
                {
                    for(int idx = 0; idx < weights.length; idx++)
                        sum += weights[idx];

                    // With weights 1, 1, 2 and 0 the sum is 4 and the squared shares add to 0.375,
                    // so 1 / 0.375 = 2.67 is truncated to 2.6.
                    for(int idx = 0; idx < weights.length; idx++)
                    {
                        double share = weights[idx] / sum;
                        sumOfSquares += share * share;
                    }

                }
                // effective number of weighted points, rounded to one decimal
                float zoneSize = (int)(10D * (1.0D / sumOfSquares)) / 10F;
                status = status + "| pos in mem=" + (int)game.positionsInMemory + " ";
                // Zone size, iterations, cache and small-array figures appear only when
                // releaseMode is 0.
                if(Solver.releaseMode == 0)
                {
                    status = status + " || zone size=" + zoneSize + " ";
                    status = status + "it=" + game.iterations + " ";
                    status = status + "caches=" + game.cacheHits + "/" + game.cacheSize + " ";
                    // Share of the small array in use, as a percentage; 250 of 1000 gives 25.0.
                    float smallArrayPercent = (float)(100D * (double)Solver.smallArrayUsed / (double)Solver.smallArraySize);
                    status = status + "smArr=" + smallArrayPercent + "%";
                }
                // In thinkingMode 3 the board is also repainted through GoBoardLogic on every tick
                // of an ordinary search.
                if(Solver.thinkingMode == 3)
                    GoBoardLogic.repaintBoard(game);
            }
            // Stored for every board not skipped; when no branch sampled the time, prevTime
            // becomes -12345 and the next tick shows no rate.
            game.prevNodes = game.nodeCount;
            game.prevTime = sampleTime;
            // This is a reference test. A report built by concatenation is a new String, while an
            // empty report is still the literal, so only boards with no report keep their old
            // title.
            if(status != "")
                frame.setTitle(status);
            ((GoBoard)Solver.boardPanels.get(new Short((short)k))).repaint();
        }

    }

    public StatusUpdater()
    {
    }
}
