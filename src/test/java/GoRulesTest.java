/*
 * Plays stones on 9x9 boards through GoBoardLogic and checks captures, refused moves and ko
 * handling, using checkMove's result codes and the point states afterwards. play switches the side
 * only when a move is accepted, so after a refused move the same side is still to move.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Capture, suicide and ko as GoBoardLogic rules them, called the way a board click calls it. */
public class GoRulesTest {
    /** Plays for the side to move as handleBoardClick does; returns checkMove's result. */
    static int play(GameState g, String coord) {
        int p = SgfFile.coordinateToIndex(coord);
        int result = GoBoardLogic.checkMove(p, g.turnColor, null, 0, 0, g);
        // Results of 1 or more are accepted and passed on to playMove; 0 and negative results
        // leave the board and turn unchanged.
        if (result >= 1) {
            GoBoardLogic.playMove(-12345, -12345, -12345, p, g.turnColor, result, g);
            g.turnColor = -g.turnColor;
        }
        return result;
    }

    static int at(GameState g, String coord) {
        return GoBoardLogic.getPointState(SgfFile.coordinateToIndex(coord), null, 0, g);
    }

    @Test
    public void aGroupWithoutLibertiesIsCapturedAndSuicideOrAnOccupiedPointIsRefused() throws Exception {
        GameState g = Gui.newBoard(9);
        // Black and White alternate from Black; White's A1-B1 group is left with C1 as its last
        // liberty.
        for (String c : new String[] {"A8", "J1", "B9", "A1", "A2", "B1", "B2", "J2"}) assertEquals(1, play(g, c));
        assertEquals(-1, at(g, "B1"));
        // Black C1 takes that last liberty and both white stones are removed.
        assertEquals(1, play(g, "C1"));
        assertEquals(0, at(g, "A1"));
        assertEquals(0, at(g, "B1"));
        // White A9, between black A8 and B9, would have no liberty, so it is refused, as is the
        // now occupied C1.
        assertEquals(0, play(g, "A9"));
        assertEquals(0, play(g, "C1"));
        assertEquals(0, at(g, "A9"));
        assertEquals(1, play(g, "J3"));
    }

    @Test
    public void koRetakeIsRefusedUnlessAnExternalThreatIsLeftAndBannedAgainstInfiniteThreats() throws Exception {
        GameState g = Gui.newBoard(9);
        for (String c : new String[] {"A1", "D1", "B2", "C2", "J9", "B1"}) assertEquals(1, play(g, c));
        GoBoardLogic.setKoThreats(0, 999, g);
        // With the threat counts set to 0 and 999, Black's capture at C1 is refused with -2.
        assertEquals(-2, play(g, "C1"));
        GoBoardLogic.setKoThreats(0, 1, g);
        assertEquals(1, play(g, "C1"));
        assertEquals(0, at(g, "B1"));
        // White retakes at B1 with result 2, spending its one threat and removing C1.
        assertEquals(2, play(g, "B1"));
        assertEquals(0, g.koThreatsWhite);
        assertEquals(0, at(g, "C1"));
        assertEquals(-1, at(g, "B1"));
        assertEquals(1, g.turnColor);
        // Black's immediate retake at C1 is now refused with -1 and the point stays empty.
        assertEquals(-1, play(g, "C1"));
        assertEquals(0, at(g, "C1"));
    }
}
