import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTextArea;

/* Class LifeDeathAnalyzer provides methods for analyzing whether groups
   are alive or dead.

*/

public class LifeDeathAnalyzer
{

// Remove pair states whose two groups match the given pair, in either order.

public static void removeMutualPairs(int g1, int g2, HashMap states, GameState gS)
{
        // Matching keys are gathered first and removed afterwards, because calling states.remove
        // while iterating its entry set would throw ConcurrentModificationException.
        HashMap toRemove = new HashMap();
        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult met = (LifeDeathResult)states.get(en.getKey());
                // Keys are either a single group root or 1000*first root + second root, so this
                // split needs roots below 1000. For example, key 45123 gives 45 and 123, and a
                // single key 123 gives 0 and 123.
                int index = (int)((long)(en.getKey()));
                int g1s = index/1000;
                int g2s = index%1000;
                // Both orders are matched, so 1000*a+b and 1000*b+a are both removed.
                if ((   (GoBoardLogic.sameGroup(g1s,g1,gS)) &&
                        (GoBoardLogic.sameGroup(g2s,g2,gS))) ||
                        ((GoBoardLogic.sameGroup(g2s,g1,gS)) &&
                        (GoBoardLogic.sameGroup(g1s,g2,gS))))
                {toRemove.put((Long)en.getKey(),new Long(1));}
        }
        for (Iterator i = toRemove.entrySet().iterator(); i.hasNext();)
        {Map.Entry en = (Map.Entry)i.next(); states.remove((Long)en.getKey());}
}

// Remove pair states that contain the given group.

public static void removeNeighbourPairs(int g, HashMap states, GameState gS)
{
        HashMap toRemove = new HashMap();

        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult ns = (LifeDeathResult)states.get(en.getKey());
                int index = (int)((long)(en.getKey()));
                int g1s = index/1000;
                int g2s = index%1000;
                {
                        // g1s > 0 limits this to pair keys, so single-group states (g1s 0) are
                        // kept.
                        if ((g1s>0) && (GoBoardLogic.sameGroup(g1s,g,gS) || GoBoardLogic.sameGroup(g2s,g,gS)))
                        {toRemove.put((Long)en.getKey(),new Long(1));}
                }
        }

        for (Iterator i = toRemove.entrySet().iterator(); i.hasNext();)
        {Map.Entry en = (Map.Entry)i.next(); states.remove((Long)en.getKey());}
}

// Set a flag on the state stored under the given key.

public static void markFlag(int flagType, int key, HashMap states, GameState gS)
{
        // A missing key is ignored, and only flag types 1 and 2 have an effect.
        LifeDeathResult ns = (LifeDeathResult)states.get(new Long(key));
        if (ns != null)
        {
                if (flagType == 1) {ns.onBoard = 1;}
                if (flagType == 2) {ns.flag2 = 1;}
        }
}

public static void markFlagOne(int key, HashMap states, GameState gS)
{LifeDeathAnalyzer.markFlag (1,key,states,gS);}

// Clear flag for all keys.

public static void clearFlag(int flagType, HashMap states, GameState gS)
{
        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult ns = (LifeDeathResult)states.get(en.getKey());
                // Every value must be a LifeDeathResult, since a null value throws here.
                if (flagType == 1) {ns.onBoard = 0;}
                if (flagType == 2) {ns.flag2 = 0;}
        }
}

public static void clearFlagOne(HashMap states, GameState gS)
{LifeDeathAnalyzer.clearFlag (1,states,gS);}


// Remove unflagged keys from search state set

public static void removeUnflagged(HashMap states, GameState gS)
{
        HashMap toRemove = new HashMap();

        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult ns = (LifeDeathResult)states.get(en.getKey());
                long index = (long)(en.getKey());
                // Only onBoard decides removal; flag2 is not read.
                if (ns.onBoard == 0)
                {toRemove.put((Long)en.getKey(),new Long(1));}
        }
        for (Iterator i = toRemove.entrySet().iterator(); i.hasNext();)
        {Map.Entry en = (Map.Entry)i.next(); states.remove((Long)en.getKey());}
}

// Save SGF files for a first-pass search result.

public static void saveSgf(HashMap states, GameState gS,SearchResult res,ValueSet cMn,SearchContext seContext,SearchContext qContext)
{LifeDeathAnalyzer.saveSgfFiles(1,states,gS,res,cMn,seContext,qContext);}

// Save SGF files for a search result of the given pass.

public static void saveSgfFiles(int passn, HashMap states, GameState gS,SearchResult res,ValueSet cMn,SearchContext seContext,SearchContext qContext)
{
        // On the first pass, a result with a win count of at most one writes nothing.
        if ((passn == 1) && (res.lambdaOrder <= 1)) return;

        int nTargets = gS.goalTypes[0];

// Get root index of captured point (only works for one- or two-point deathstates).

        int targetRoot = -12345;
        int targetStones = -12345;
        // With a target count other than 1 or 2, both name parts stay -12345.
        if (nTargets == 1)
        {
                targetRoot = GoBoardLogic.findChainRoot(gS.goalPoints[1],gS);
                targetStones = GoBoardLogic.countStones(gS.goalPoints[1],gS);
        }
        if (nTargets == 2)
        {
                // These are the lowest root of the two targets and their summed stone counts. For
                // example, roots 120 and 85 with 3 and 2 stones give 85 and 5.
                targetRoot = Math.min(GoBoardLogic.findChainRoot(gS.goalPoints[1],gS),GoBoardLogic.findChainRoot(gS.goalPoints[2],gS));
                targetStones = GoBoardLogic.countStones(gS.goalPoints[1],gS) +
                GoBoardLogic.countStones(gS.goalPoints[2],gS);
        }

// Generate a random string.

        String randomString = SgfFile.randomLetters(8);

/* Preamble to file: Comment with properties
   of best move.
*/
        String preamble = "";
        preamble += "";
        preamble += "\n\n" + "Best=" + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode((int)res.bestMove,gS),gS) + "  n=" + (int)res.lambdaOrder + "  nodes=" + (res.nodesVisited+res.threatNodes) + "\n";
        preamble += "" + "\n";
        preamble += gS.gameName + " " + "#" + gS.positionNumber;

        int n = (int)res.lambdaOrder;
        // The node count is taken in thousands and left-padded with zeros to four digits. For
        // example, 25,300 nodes give 25, written as "0025". From 10,000 thousand on, no padding is
        // added.
        long nodes = (res.nodesVisited + res.threatNodes)/1000L;
        String addZero = "";
        if (nodes < 10L) {addZero = "000";}
        else if (nodes < 100L) {addZero = "00";}
        else if (nodes < 1000L) {addZero = "0";}
        String prefix = "s";
        if (nTargets == 2) {prefix = "d";}
        int bestMove = (int)res.bestMove;
        // Files are written only when Solver.releaseMode is 0. Pass 1 writes the same position under
        // two name orders, and each name ends in 8 random letters.
        if ((passn == 1) && (Solver.releaseMode == 0)) {SgfFile.writeSgfFile(preamble, 2, bestMove, gS.searchDeadList, "c:\\jdoe\\spil\\go\\!lambda\\auto\\" + gS.gameName + "\\" + prefix + "_" + targetStones + "_" + targetRoot + "_" + addZero + nodes + "_" + randomString + ".sgf", states, gS);}
        if ((passn == 1) && (Solver.releaseMode == 0)) {SgfFile.writeSgfFile(preamble, 2, bestMove, gS.searchDeadList, "c:\\jdoe\\spil\\go\\!lambda\\auto\\" + gS.gameName + "\\a\\" + prefix + "_" + n + "_" + addZero + nodes + "_" + targetRoot + "_" + randomString + ".sgf", states, gS);}
        if ((passn == 2) && (Solver.releaseMode == 0)) {SgfFile.writeSgfFile(preamble, 2, bestMove, gS.searchDeadList, "c:\\jdoe\\spil\\go\\!lambda\\p" + nTargets + "" + targetStones + "_" + targetRoot + "_" + randomString + ".sgf", states, gS);}
}

// Append analysis to the comment and markup of a saved position.

public static void appendAnalysis(long key, HashMap states, HashMap boards, GameState gS)
{
        // A blank-line separator is added only when the position already has a comment.
        if (((SavedPosition)boards.get(new Long(key))).comment.equals(""))
        {((SavedPosition)boards.get(new Long(key))).comment += "=== MadLab analysis start\n";}
        else
        {((SavedPosition)boards.get(new Long(key))).comment += "\n\n=== MadLab analysis start\n";}

        int nCapturable = 0;

        // All single-group states are handled before any pair state, so their comment lines come
        // first.
        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult ns = (LifeDeathResult)states.get(en.getKey());
                // Pair keys always pass the test below. A single key passes only if its root point
                // still holds a stone.
                int index = (int)((long)(en.getKey()));
                int g1s = index/1000;
                int g2s = index%1000;

// Single-group states.

                if ((g1s != 0) || (GoBoardLogic.getPointState(index,null,0,gS) != 0))
                {
                        if ((ns.stateType == 1) || (ns.stateType == 101))
                        {
                                for (int i1 = 0; i1 < GoBoardLogic.countStones(index,gS); i1++)
                                {
                                        // Each marks array holds its count in element 0. The array
                                        // grows by one slot, the count goes up, and the point is
                                        // stored at that count.
                                        int stone = GoBoardLogic.getStoneAt(index,i1,gS);

// -- Label each stone of the group.

                                        ((SavedPosition)boards.get(new Long(key))).deadMarks = Solver.growIntArray(((SavedPosition)boards.get(new Long(key))).deadMarks,1);
                                        ((SavedPosition)boards.get(new Long(key))).deadMarks[0]++;
                                        ((SavedPosition)boards.get(new Long(key))).deadMarks[((SavedPosition)boards.get(new Long(key))).deadMarks[0]] = stone;
                                        HashMap properties = ((SavedPosition)boards.get(new Long(key))).properties; int propertyCount = properties.size();
                                        PlayerInfo pi = new PlayerInfo();
                                        pi.point = stone;
                                        pi.name = "LB";
                                        pi.title = "?";
                                        if (ns.stateType == 101) {pi.title = "[?]";}
                                        // Labels are keyed 1, 2, 3, ... in insertion order, so the
                                        // next key is the current size plus one.
                                        properties.put(new Short((short)(propertyCount+1)),pi);
                                }

// -- Add comment on capturable group and winner.

                                if (ns.lambdaOrder >= 1)
                                {
                                        // Only groups with a win count of at least 1 get a comment
                                        // line and count toward nCapturable.
                                        String capturer;
                                        // A group color of 1 gives "W" in the text, and any other
                                        // value gives "B".
                                        capturer = ""; if (GoBoardLogic.getPointState(index,null,0,gS) == 1) {capturer = "W";} else {capturer = "B";}
                                        int idxRoot = GoBoardLogic.findChainRoot(index, gS);
                                        ((SavedPosition)boards.get(new Long(key))).comment += (SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(idxRoot, gS), gS) + " capurable by " + capturer + " " + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode((int)ns.bestMove, gS), gS) + " (n=" + (int)ns.lambdaOrder + ")" + "\n");
                                        nCapturable += 1;
                                }
                        }


                        if ((ns.stateType == 2) || (ns.stateType == 102))
                        {
                                for (int i1 = 0; i1 < GoBoardLogic.countStones(index,gS); i1++)
                                {
                                        int stone = GoBoardLogic.getStoneAt(index,i1,gS);

// -- Mark each stone of the group by its color, or as a square.

                                        ((SavedPosition)boards.get(new Long(key))).killedMarks = Solver.growIntArray(((SavedPosition)boards.get(new Long(key))).killedMarks,1);
                                        ((SavedPosition)boards.get(new Long(key))).killedMarks[0]++;
                                        ((SavedPosition)boards.get(new Long(key))).killedMarks[((SavedPosition)boards.get(new Long(key))).killedMarks[0]] = stone;
                                        HashMap properties = ((SavedPosition)boards.get(new Long(key))).properties; int propertyCount = properties.size();
                                        PlayerInfo pi = new PlayerInfo();
                                        pi.point = stone;
                                        if (ns.stateType == 2)
                                        {
                                                // Stones of color 1 get TW and others get TB, while
                                                // type 102 gets a square instead.
                                                if (GoBoardLogic.getPointState(stone,null,0,gS) == 1) {pi.name = "TW";} else {pi.name = "TB";}
                                        }
                                        if (ns.stateType == 102) {pi.name = "SQ";}
                                        // A marked point that is empty is only reported.
                                        if (GoBoardLogic.getPointState(stone,null,0,gS) == 0) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");}
                                        pi.title = "";
                                        properties.put(new Short((short)(propertyCount+1)),pi);
                                }


                        }
                }
        }

// Pair states.

        for (Iterator i = states.entrySet().iterator(); i.hasNext();)
        {
                Map.Entry en = (Map.Entry)i.next();
                LifeDeathResult ns = (LifeDeathResult)states.get(en.getKey());
                int index = (int)((long)(en.getKey()));
                int g1s = index/1000;
                int g2s = index%1000;

                if ((g1s != 0) || (GoBoardLogic.getPointState(index,null,0,gS) != 0))
                {
                        // For pair types 11 and 111, the stones of both groups are labeled "?2",
                        // and one line names both roots.
                        if ((ns.stateType == 11 || ns.stateType == 111))
                        {

// Label the stones of both groups.

                                for (int i1 = 0; i1 < GoBoardLogic.countStones(g1s,gS); i1++)
                                {
                                        int stone = GoBoardLogic.getStoneAt(g1s,i1,gS);
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks = Solver.growIntArray(((SavedPosition)boards.get(new Long(key))).pairMarks,1);
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks[0]++;
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks[((SavedPosition)boards.get(new Long(key))).pairMarks[0]] = stone;
                                        HashMap properties = ((SavedPosition)boards.get(new Long(key))).properties; int propertyCount = properties.size();
                                        PlayerInfo pi = new PlayerInfo();
                                        pi.point = stone;
                                        pi.name = "LB";
                                        pi.title = "?2";
                                        if ((ns.stateType == 111) && (LifeDeathAnalyzer.alwaysZero(stone,gS) == 1)) {pi.title = "[?2]";}
                                        properties.put(new Short((short)(propertyCount+1)),pi);
                                }

                                for (int i1 = 0; i1 < GoBoardLogic.countStones(g2s,gS); i1++)
                                {
                                        int stone = GoBoardLogic.getStoneAt(g2s,i1,gS);
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks = Solver.growIntArray(((SavedPosition)boards.get(new Long(key))).pairMarks,1);
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks[0]++;
                                        ((SavedPosition)boards.get(new Long(key))).pairMarks[((SavedPosition)boards.get(new Long(key))).pairMarks[0]] = stone;
                                        HashMap properties = ((SavedPosition)boards.get(new Long(key))).properties; int propertyCount = properties.size();
                                        PlayerInfo pi = new PlayerInfo();
                                        pi.point = stone;
                                        pi.name = "LB";
                                        pi.title = "?2";
                                        if ((ns.stateType == 111) && (LifeDeathAnalyzer.alwaysZero(stone,gS) == 1)) {pi.title = "[?2]";}
                                        properties.put(new Short((short)(propertyCount+1)),pi);
                                }

// Add comment on capturable group and winner.

                                String capturer;
                                capturer = ""; if (GoBoardLogic.getPointState(g1s,null,0,gS) == 1) {capturer = "W";} else {capturer = "B";}
                                int idxRoot1 = GoBoardLogic.findChainRoot(g1s, gS);
                                int idxRoot2 = GoBoardLogic.findChainRoot(g2s, gS);
                                ((SavedPosition)boards.get(new Long(key))).comment += (SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(idxRoot1, gS), gS) + " or " + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode(idxRoot2, gS), gS) + " capturable by " + capturer + " " + SgfFile.indexToBoardName(GoBoardLogic.fromBoardCode((int)ns.bestMove, gS), gS) + " (n=" + (int)ns.lambdaOrder + ")" + "\n");
                                nCapturable += 1;
                        }
                }
        }

        // "(empty)" is written when no group or pair was counted.
        if (nCapturable == 0)  {((SavedPosition)boards.get(new Long(key))).comment += "(empty)" + "\n";}
        ((SavedPosition)boards.get(new Long(key))).comment += "=== MadLab analysis end";

// Update the comment in main window

        if (key == gS.currentNode)
        {
                // When this position is the one shown, the board markup and comment area of its
                // tab are refreshed from the new comment.
                String comment = ((SavedPosition)boards.get(new Long(key))).comment;
                BoardRenderer.parseCapturableMarks((GoBoard)Solver.boardPanels.get(new Short((short)(gS.frameId))),comment,gS);
                BoardRenderer.setCommentText(comment,(JTextArea)Solver.commentAreas.get(new Short((short)(gS.frameId))),gS);

        }
}


// Remove search states for a group.

public static void removeGroupAt(int movePoint, int moveColor, HashMap states, GameState gS)
{
        // -12345 and 0 mean there is no point to clear, so nothing is removed.
        if (movePoint == -12345) {return;}
        if (movePoint == 0) {return;}
        int rootIdx = GoBoardLogic.findChainRoot(movePoint, gS);
        // The pair states containing the root are removed first, then the single state under the
        // root key.
        LifeDeathAnalyzer.removeNeighbourPairs(rootIdx, states, gS);
        states.remove(new Long(rootIdx));
}

// Method collectGroupRoots collects the group roots on the board and flags
// the single-group and pair states stored for them.

public static int[] collectGroupRoots(HashMap states, GameState gS)
{
        // occupied[0] counts the occupied points, which follow at occupied[1..occupied[0]].
        int[] occupied = new int[gS.boardSize*gS.boardSize];

// Collect all occupied points.

        for (int i = 0; i < gS.boardSize*gS.boardSize; i++)
        {

// Ignore empty points.

                if (GoBoardLogic.getPointState(GoBoardLogic.toBoardCode(i, gS),null,0,gS) != 0)
                {occupied[0] += 1; occupied[occupied[0]] = GoBoardLogic.toBoardCode(i, gS);}
        }

// Create set of group indices of the occupied points.

        HashSet allGroups = new HashSet();
        for (int i = 1; i < occupied[0]+1; i++)
        {allGroups.add(new Long(GoBoardLogic.getGroupIndex(occupied[i], gS)));}

// Transfer chain roots of the group indices to array b.

        int[] roots = new int[gS.boardSize*gS.boardSize];

        // The board is scanned in order, and one root is appended for each point found among the
        // group indices. roots[0] holds the count.
        for (int i = 0; i < gS.boardSize*gS.boardSize; i++)
        {
                int point = GoBoardLogic.toBoardCode(i, gS);
                if (allGroups.contains(new Long(point)))
                {
                        roots[0]++; roots[roots[0]] = GoBoardLogic.findChainRoot(point, gS);
                }
        }

// Flag single-group and pair search states for all groups.

        for (int i = 1; i < roots[0]+1; i++)
        {
                LifeDeathAnalyzer.markFlagOne(roots[i], states, gS);
                for (int j = 1; j < roots[0]+1; j++)
                {
                        // Both key orders are flagged, since a pair state may be stored either way
                        // round.
                        if (roots[i] != roots[j])
                        {LifeDeathAnalyzer.markFlagOne(1000*roots[i]+1*roots[j], states, gS); LifeDeathAnalyzer.markFlagOne(1000*roots[j]+1*roots[i], states, gS);}
                }
        }

        // runLifeDeathSearch iterates roots[1..roots[0]].
        return roots;
}

// Return 1 if the group has no stored state or the given point is in the
// list that applies to it, else 0.

public static int needsSearch(int root, int movePoint, int moveColor, HashMap states, GameState gS)
{
        int n = -12345;
        ValueSet cMn = null;
        ValueSet cUnsett = null;
        ValueSet finalDeadList1 = null;
        ValueSet finalKillable = null;
        int bestMove = -12345;
        float n2 = -12345;

        // No stored state means the group must be searched, hence 1.
        if (states.containsKey(new Long(root)))
        {
                ValueSet escapeList = ((LifeDeathResult)states.get(new Long(root))).escapeList;
                ValueSet settledList = ((LifeDeathResult)states.get(new Long(root))).settledList;
                ValueSet bc = ((LifeDeathResult)states.get(new Long(root))).extraList;
                ValueSet combinedList = ((LifeDeathResult)states.get(new Long(root))).combinedList;
                float m = ((LifeDeathResult)states.get(new Long(root))).result;
                int stype = ((LifeDeathResult)states.get(new Long(root))).stateType;

// One-point state.

                ValueSet applicable = null;
                if (stype == 0)
                {
                        boolean useEscape = false;
                        // When moveColor, the color of the last move, is the opposite of the
                        // group's color and an escape list exists, that list applies; otherwise
                        // the settled list does.
                        if ((escapeList != null) && (stype == 0) && (moveColor == -GoBoardLogic.getPointState(root,null,0,gS)))
                        {useEscape = true;}
                        if (useEscape == false) {applicable = settledList;}
                        if (useEscape == true) {applicable = escapeList;}
                }
                else if ((stype == 1) || (stype == 101) || (stype == 2) || (stype == 102)){applicable = combinedList;}
                else {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX");}
                if (applicable == null) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");}
                // 1 means movePoint is in the applicable list.
                if (applicable.contains(movePoint)) {n = 1;} else {n = 0;}

        }
        else
        {n = 1;}
        if (n == -12345) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");}
        return n;
}


public static int pairNeedsSearch(int root1, int root2, int movePoint, int moveColor, ValueSet settled1, ValueSet settled2, HashMap states, GameState gS)
{
        int n = -12345;
        ValueSet cMn = null;
        ValueSet cUnsett = null;
        int bestMove = -12345;
        float n2 = -12345;

// Pair state exists?

        if (states.containsKey(new Long(1000*root1+1*root2)))
        {
                // Only the key order 1000*root1+root2 is looked up here.
                ValueSet escapeList = ((LifeDeathResult)states.get(new Long(1000*root1+1*root2))).escapeList;
                ValueSet settledList = ((LifeDeathResult)states.get(new Long(1000*root1+1*root2))).settledList;
                float m = ((LifeDeathResult)states.get(new Long(1000*root1+1*root2))).result;
                int stype = ((LifeDeathResult)states.get(new Long(1000*root1+1*root2))).stateType;
                boolean useEscape = false;
                // For pair types 10 and 110, the same color rule as in needsSearch picks the escape
                // list over the settled list.
                if ((escapeList != null) && ((stype == 10) || (stype == 110)) && (moveColor == -GoBoardLogic.getPointState(root1,null,0,gS)))
                {useEscape = true;}
                ValueSet applicable = settledList;
                if (useEscape) {applicable = escapeList;}
                if (applicable == null) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX");}
                if (applicable.contains(movePoint)) {n = 1;} else {n = 0;}

        }
        else
        {

// No pair state. Combine the lists of both groups.

                ValueSet common = new ValueSet(gS);
                // The two groups' lists are intersected. With nothing in common, the pair is not
                // searched and any stored pair states are dropped in both key orders.
                common.mergeMax(settled1);
                common.retainAll(settled2);

// Nothing in common. Remove pair states.

                if (common.size() == 0) {n = 0; LifeDeathAnalyzer.removeMutualPairs(root1,root2,states,gS);}
                else {n = 1;}

        }
        if (n == -12345) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");}
        return n;
}

public static int alwaysZero(int i, GameState gS)
{
        // Always returns 0, so the shown callers never produce the 1xx state types or the
        // bracketed labels.
        return 0;
}

/* Method runLifeDeathSearch analyzes the groups of a position. Stored states that
   are still valid are kept; single groups and pairs of groups whose state must be
   recomputed are searched again. Then the following positions are analyzed.
*/

public static void runLifeDeathSearch(int movePoint, int moveColor, long key, HashMap states, HashMap boards, GameState gS)
{
        // The order below matters. Flags are cleared, then set only for states of groups still on
        // the board, so the removal drops states of vanished groups. After that, the states of the
        // group just played are dropped, and only then is each group checked for a new search.
        int[] roots;

// Set current position.

        gS.analyzedKey = key; gS.positionNumber = gS.currentNumber;

// Clear flags.

        LifeDeathAnalyzer.clearFlagOne(states, gS);

// Collect groups and flag their stored states.

        roots = LifeDeathAnalyzer.collectGroupRoots(states, gS);

// Remove unflagged elements.

        LifeDeathAnalyzer.removeUnflagged(states, gS);

// Remove search states for group just played.

        LifeDeathAnalyzer.removeGroupAt(movePoint, moveColor, states, gS);

// Do new searches for all groups whose state must be recomputed.

        for (int i = 1; i < roots[0]+1; i++)
        {
                // A group is searched again when it has no stored state, or when the point just
                // played lies in the list needsSearch picks for it.
                if (LifeDeathAnalyzer.needsSearch(roots[i], movePoint, moveColor, states, gS) != 0)
                {
                        int stype = 0;

                        ValueSet cMn = null;

                        // The single-group search depth is capped at 20.
                        int maxN = Math.min(20,gS.maxSingleOrder);

/* Set up the one-point search. */

                        gS.goalTypes[0] = 1; gS.goalPoints[0] = 1; gS.goalSecond[0] = 1; gS.goalPoints[1] = roots[i]; gS.goalTypes[1] = 1; gS.colorToMove = -GoBoardLogic.getPointState(roots[i],null,0,gS); gS.searchLimit = 20;

                        // The fields set above make roots[i] the only target, with the color
                        // opposite to the group's to move.
                        gS.searchMode = 1;

                        SearchContext seContext = new SearchContext(1,maxN,0,gS,gS.rootContext);
                        SearchContext qContext = new SearchContext(2,maxN,0,gS,seContext);
                        seContext.timer.start = gS.clockBase + gS.clockOffset;
                        gS.searching = 1;

                        gS.searchDeadList = new ValueSet(gS);
                        // The last-move markers are set according to the side to move before each
                        // search.
                        if (gS.colorToMove == 1) {GoBoardLogic.setKoThreats(0,999,gS);} else  {GoBoardLogic.setKoThreats(999,0,gS);}
                        SearchResult res = Solver.search(0, maxN, 999, 1, seContext, qContext,gS);
                        gS.searching = 0;

// Selects the 1xx state types.

                        int blackOk = LifeDeathAnalyzer.alwaysZero(gS.goalPoints[1],gS);

// All moves losing?

                        ValueSet finalDeadList1 = null;
                        ValueSet deadListSettledOne = null;
                        ValueSet finalDeadList = null;
                        ValueSet finalKillable = null;
                        // Both "all moves lose" and a result below 1 give state type 0. In both
                        // cases the settled list is a copy of the search's own dead list.
                        if (res.flag == 1)
                        {

// All moves lose.

                                stype = 0;
                                finalKillable = new ValueSet(gS); finalKillable.mergeMin(gS.searchDeadList);
                        }
                        else
                        {
                                // The escape list is stored only in this branch, taken with escape
                                // flag 0.
                                if (res.score < 1)
                                {
                                        stype = 0;
                                        ValueSet lostDeadList = Solver.emptyZonePoints(1000000, 0, 999, 999, gS, qContext);
                                        finalDeadList = new ValueSet(gS); finalDeadList.mergeMin(lostDeadList);
                                        finalKillable = new ValueSet(gS); finalKillable.mergeMin(gS.searchDeadList);
                                }
                                else
                                {
// Get deadlist.

                                        int sType2 = 0;
                                        if (blackOk == 1) {sType2 = 101;} else {sType2 = 1;}
                                        // The result is 1 or more here, and the dead list is
                                        // collected with escape flag 1.
                                        ValueSet deadList = Solver.emptyZonePoints(1000000, 1, 999, 999, gS, qContext);

                                        // Three separate copies are made because d1 is iterated
                                        // below, while deadList2 and deadList3 go into the stored
                                        // state.
                                        ValueSet d1 = new ValueSet(gS);
                                        d1.mergeMin(deadList);

                                        ValueSet deadList2 = new ValueSet(gS);
                                        deadList2.mergeMin(deadList);

                                        ValueSet deadList3 = new ValueSet(gS);
                                        deadList3.mergeMin(gS.searchDeadList);

                                        boolean pointOk = true;

// Dead lists collected from the searches after each reply.

                                        ValueSet escapeDeadList = new ValueSet(gS);
                                        d1.size();
                                        // The first-pass SGF files are written before the replies
                                        // are tried, and boards is passed as the map argument.
                                        LifeDeathAnalyzer.saveSgf(boards,gS,res,d1,seContext,qContext);

// Play each point of the deadlist for the other color and search again.

                                        for (int i1 = 1; i1 < d1.size() + 1; i1++)
                                        {
                                                // The ValueSet is read at positions 1..size.
                                                int reply = d1.get(i1);
                                                // The other color plays each dead-list point in
                                                // turn. A point with moveResult below 1 is skipped
                                                // without a new search.
                                                int moveResult = GoBoardLogic.checkMove(reply,-gS.colorToMove,null,0,0,gS);

                                                if (moveResult >= 1)
                                                {
                                                        GoBoardLogic.playMove(-12345, -12345, -12345, reply, -gS.colorToMove, moveResult, gS);
                                                        // The target setup is repeated for each reply, with
                                                        // the same group as the only target and the same
                                                        // side to move.
                                                        gS.goalTypes[0] = 1; gS.goalPoints[0] = 1; gS.goalSecond[0] = 1; gS.goalPoints[1] = roots[i]; gS.goalTypes[1] = 1; gS.colorToMove = -GoBoardLogic.getPointState(roots[i],null,0,gS); gS.searchMode = 1; gS.searchLimit = 20;
                                                        SearchContext seContext2 = new SearchContext(1,gS.searchLimit,0,gS,gS.rootContext);
                                                        SearchContext qContext2 = new SearchContext(2,gS.searchLimit,0,gS,seContext2);
                                                        seContext2.timer.start = gS.clockBase + gS.clockOffset;
                                                        gS.searching = 1;
                                                        gS.searchDeadList = new ValueSet(gS);
                                                        if (gS.colorToMove == 1) {GoBoardLogic.setKoThreats(0,999,gS);} else  {GoBoardLogic.setKoThreats(999,0,gS);}
                                                        SearchResult res2 = Solver.search(0, maxN, 999, 1, seContext2, qContext2,gS);
                                                        // The dead lists from all replies accumulate in
                                                        // escapeDeadList.
                                                        escapeDeadList.mergeMin(gS.searchDeadList);
                                                        // Each reply is undone before the next, so every
                                                        // reply starts from the same position. The loop
                                                        // stops at the first reply after which the search no
                                                        // longer wins.
                                                        GoBoardLogic.undoMove(-12345, -12345, -12345, gS);

// Killable cannot win.

                                                        if ((res2.flag == 1) || (res2.score < 1)) {pointOk = false; break;}
                                                }
                                        }

// Every reply still wins.

                                        if (pointOk)
                                        {
                                                // The search still won after every reply, so the
                                                // group is stored as type 2 and later marked as
                                                // killed.
                                                if (blackOk == 1) {stype = 102;} else {stype = 2;}
                                                ValueSet deadList4 = new ValueSet(gS);
                                                deadList4.mergeMin(escapeDeadList);
                                                deadList4.mergeMin(deadList3);
                                                deadList4.mergeMin(deadList2);
                                                finalDeadList1 = deadList4;
                                        }

// Some reply does not win.

                                        else
                                        {
                                                // Some reply made the search lose, so the group is
                                                // stored as type 1 and later labeled "?" with its
                                                // best move.
                                                if (blackOk == 1) {stype = 101;} else {stype = 1;}
                                                finalKillable = deadList3;
                                                finalDeadList = deadList2;
                                                ValueSet deadList5 = new ValueSet(gS);
                                                deadList5.mergeMin(escapeDeadList);
                                                deadList5.mergeMin(deadList3);
                                                deadList5.mergeMin(deadList2);
                                                finalDeadList1 = deadList5;
                                        }
                                }
                        }

// Store one-point state.

                        LifeDeathResult newState = new LifeDeathResult();
                        // Type 0 states have combinedList null, and needsSearch reads their settled
                        // or escape list. Types 1 and 2 are read through combinedList.
                        newState.settledList = finalKillable;
                        newState.escapeList = finalDeadList;
                        newState.combinedList = finalDeadList1;
                        newState.extraList = deadListSettledOne;

                        // The best move and win count are kept only for types 1 and 101, which
                        // appendAnalysis prints.
                        if ((stype == 1) || (stype == 101))
                        {
                                newState.bestMove = res.bestMove;
                                newState.lambdaOrder = res.lambdaOrder;
                        }

                        newState.stateType = stype;
                        {states.put(new Long(roots[i]),newState);}
                }
        }

// Do two-group searches.

        for (int i = 1; i < roots[0]+1; i++)
        {
                // Because j starts after i, each unordered pair is searched once and stored under
                // 1000*roots[i]+roots[j], with roots[i] earlier in board order.
                for (int j = i+1; j < roots[0]+1; j++)
                {


                        // Only groups of the same color are paired.
                        if (GoBoardLogic.getPointState(roots[i],null,0,gS) == GoBoardLogic.getPointState(roots[j],null,0,gS))
                        {
                        // After the loop above, every root in roots has a single state, and this
                        // lookup relies on it.
                        LifeDeathResult ns = (LifeDeathResult)states.get(new Long(roots[i]));
                        float type1 = ns.stateType;
                        ValueSet settled1 = ns.settledList;
                        ValueSet dl1 = ns.escapeList;
                        ns = (LifeDeathResult)states.get(new Long(roots[j]));
                        float type2 = ns.stateType;
                        ValueSet settled2 = ns.settledList;
                        ValueSet dl2 = ns.escapeList;

// Remove pair states of a group that has a one-point result.

                        if (type1 != 0) {LifeDeathAnalyzer.removeNeighbourPairs(roots[i],states,gS);}
                        // A group with a non-zero single result loses its pair states. A pair is
                        // searched only when both groups have type 0.
                        if (type2 != 0) {LifeDeathAnalyzer.removeNeighbourPairs(roots[j],states,gS);}

// If neither of the groups has a one-point result.

                        if ((type1 == 0) && (type2 == 0))
                        {
                                int searchPair;

                                // A return of 0 skips the pair search.
                                searchPair = LifeDeathAnalyzer.pairNeedsSearch(roots[i],roots[j],movePoint,moveColor,settled1,settled2,states,gS);

                                if (searchPair != 0)
                                {

// Perform search on both groups.

                                        int n = 999;
                                        gS.goalTypes[0] = 2; gS.goalPoints[0] = 2; gS.goalSecond[0] = 2; gS.goalPoints[1] = roots[i]; gS.goalPoints[2] = roots[j]; gS.goalTypes[1] = 1; gS.goalTypes[2] = 1; gS.colorToMove = -GoBoardLogic.getPointState(roots[i],null,0,gS); gS.searchMode = 1; gS.searchLimit = 20;
                                        SearchContext seContext = new SearchContext(1,gS.searchLimit,0,gS,gS.rootContext);
                                        SearchContext qContext = new SearchContext(2,gS.searchLimit,0,gS,seContext);
                                        seContext.timer.start = gS.clockBase + gS.clockOffset;
                                        gS.searching = 1;
                                        gS.searchDeadList = new ValueSet(gS);

                                        LifeDeathResult ns1 = (LifeDeathResult)states.get(new Long(1000*roots[i]+1*roots[j]));
                                        int maxOrder = 10;
                                        // The pair search depth is gS.maxDoubleOrder, and the 10 above
                                        // is overwritten.
                                        maxOrder = gS.maxDoubleOrder;

                                        if (gS.colorToMove == 1) {GoBoardLogic.setKoThreats(0,999,gS);} else  {GoBoardLogic.setKoThreats(999,0,gS);}

                                        SearchResult bestResult = Solver.search(0, maxOrder, 999, 1, seContext, qContext,gS);
                                        boolean blackOk = (LifeDeathAnalyzer.alwaysZero(gS.goalPoints[1],gS) == 1) || (LifeDeathAnalyzer.alwaysZero(gS.goalPoints[2],gS) == 1);
                                        gS.searching = 0;

                                        ValueSet settledList = null;
                                        ValueSet deadList = null;

// All moves losing?

                                        int stype = -12345;
                                        if (bestResult.flag == 1)
                                        {
// Yes. Keep only the search dead list.

                                                settledList = new ValueSet(gS);
                                                settledList.mergeMin(gS.searchDeadList);
                                        }

// No. Get deadlist.

                                        else
                                        {
                                                int escapeFlag;
                                                // The escape flag follows the result: it is 1 when
                                                // the search wins.
                                                if (bestResult.score < 1) {escapeFlag = 0;} else {escapeFlag = 1;}
                                                ValueSet found = Solver.emptyZonePoints(1000000, escapeFlag, 999, 999, gS, qContext);

                                                deadList = new ValueSet(gS);
                                                deadList.mergeMin(found);
                                                settledList = new ValueSet(gS);
                                                settledList.mergeMin(gS.searchDeadList);
                                        }

                                        LifeDeathResult newState = new LifeDeathResult();
                                        // A winning result that is not all losing gives type 11
                                        // and writes SGF files. Anything else gives type 10.
                                        if ((bestResult.flag == 0) && (bestResult.score >= 1))
                                        {
                                                if (blackOk) {newState.stateType = 111;}
                                                else {newState.stateType = 11;}
                                                LifeDeathAnalyzer.saveSgf(boards,gS,bestResult,deadList,seContext,qContext);
                                        }
                                        else
                                        {
                                        if (blackOk) {newState.stateType = 110;}
                                        else {newState.stateType = 10;}
                                        }

                                        // Stored pair states in either key order are removed
                                        // before the new one is put, so at most one remains per
                                        // pair.
                                        LifeDeathAnalyzer.removeMutualPairs(roots[i],roots[j],states,gS);

                                        newState.settledList = settledList;
                                        newState.escapeList = deadList;
                                        newState.result = bestResult.score;
                                        newState.allLosing = bestResult.flag;
                                        newState.lambdaOrder = bestResult.lambdaOrder;
                                        newState.bestMove = bestResult.bestMove;
                                        states.put(new Long(1000*roots[i]+1*roots[j]),newState);
                                }
                        }}
                }
        }

        // The comment is appended after both single and pair states are updated.
        LifeDeathAnalyzer.appendAnalysis(key,states,boards,gS);

/* Export to file analyzed.sgf, then analyze the following positions. */

// Element 0 of childIds is the number of following positions, and entries 1..childCount are
// their keys.
long childCount = ((SavedPosition)boards.get(new Long(key))).childIds[0];

// analyzed.sgf is written again after every analyzed position, and only when Solver.releaseMode is 0.
if (Solver.releaseMode == 0) {SgfFile.writeSgfFile("", 0, -12345, null, "c:\\jdoe\\spil\\go\\!lambda\\auto\\" + gS.gameName + "\\analyzed.sgf", boards, gS);}
// This only reports; no variations are followed in that case.
if (gS.noVariations == 1) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX");}
if ((gS.noVariations != 1) && (childCount > 0))
{
        HashMap[] branchStates = new HashMap[(int)(childCount)+1];
        // Each sibling from the second on gets its own copy of the states, taken before the first
        // variation's search changes the map. HashMap.clone is shallow, so the LifeDeathResult
        // objects themselves are still shared between the copies.
        for (int i = 2; i < childCount+1; i++) {branchStates[i] = (HashMap)states.clone();}

        for (long i = 1; i < childCount+1; i++)
        {
                // With analyzeVariations 0, only the first continuation is analyzed.
                if ((i >= 2) && (gS.analyzeVariations == 0)) {break;}
                long childKey = ((SavedPosition)boards.get(new Long(key))).childIds[(int)(i)];
                int point = ((SavedPosition)boards.get(new Long(childKey))).point;
                int color = ((SavedPosition)boards.get(new Long(childKey))).color;
                // The child's move is played here. The recursive call undoes it at its end, so
                // each play here is matched by one undo there.
                int moveResult = GoBoardLogic.checkMove(point, color, null, 0, 0, gS);
                // An illegal move is only reported, and the analysis continues regardless.
                if (moveResult < 1) {Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"); GoBoardLogic.printEmptyBoard(gS);Solver.printErrLine("XXXXXXXXXXXX" + point + "XXXXXXXXXXXX" + color);}

                GoBoardLogic.playMove(-12345, -12345, -12345, point, color, moveResult, gS);
                // the move number StatusUpdater shows
                gS.analysisStep++;
                if (i >= 2) {LifeDeathAnalyzer.runLifeDeathSearch(point, color, childKey, branchStates[(int)i], boards, gS);}
                // The first variation reuses and updates this position's own map.
                if (i == 1) {LifeDeathAnalyzer.runLifeDeathSearch(point, color, childKey, states, boards, gS);}
        }
}

if (movePoint != -12345)
{
// Undo the move the caller played before recursing into this position. The board is then back at
// the parent position when the caller plays the next sibling. The top-level call passes -12345 and
// leaves the board untouched.
GoBoardLogic.undoMove(-12345, -12345, -12345, gS);}

}
}
