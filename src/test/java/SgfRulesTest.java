import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;

/** The SGF rules the file jobs rest on: the round trip through SgfFile's writer and reader, text before the game tree, and the open errors. */
public class SgfRulesTest {
    /** A 9x9 tree with game info, root setup and markup, a setup change after a move, a pass, variations and escaped comments. */
    static final String SAMPLE = "(;FF[4]GM[1]SZ[9]PB[Alice]PW[Bob]KM[6.5]DT[2020-01-02]\n"
            + "AB[cc][dc][ec][fc]AW[cd][dd][ed][fd]TR[cc]SQ[dd]CR[ee]LB[ff:x]\n"
            + "C[Root comment with a \\] and a \\\\ in it]\n"
            + ";B[gd]C[Main line]AE[cc]AB[hh]MA[fc]\n"
            + "(;W[ge]C[Main 2]SL[gd]TB[aa]TW[ii];B[])\n"
            + "(;W[gc]C[Variation]LB[gd:A]\n(;B[ha])(;B[hb])))";

    static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    static GameState load(File f) {
        GameState g = new GameState();
        StateInitializer.initialize(g);
        g.nodes = SgfFile.loadSgfFile(f.getPath(), g);
        return g;
    }

    /** The subtree of node id as text: move, comment, live properties, then the children in order. */
    static String tree(HashMap nodes, long id) {
        SavedPosition p = (SavedPosition) nodes.get(new Long(id));
        String s = "(" + p.color + ":" + p.point + " C=" + p.comment;
        for (int k = 1; k <= p.properties.size(); k++) {
            PlayerInfo property = (PlayerInfo) p.properties.get(new Short((short) k));
            if (property.point != -12345) s += " " + property.name + property.point + property.title;
        }
        for (int c = 1; c <= p.childIds[0]; c++) s += tree(nodes, p.childIds[c]);
        return s + ")";
    }

    @Test
    public void writtenTreeReadsBackTheSame() throws Exception {
        File dir = Files.createTempDirectory("sgfrules").toFile();
        GameState g = load(write(dir, "in.sgf", SAMPLE));
        String before = tree(g.nodes, 0);
        assertTrue(before, before.contains("C=Root comment with a ] and a \\ in it AB143"));
        assertTrue(before, before.contains("(1:0 C=)"));
        File out = new File(dir, "out.sgf");
        SgfFile.writeSgfFile("", 0, -12345, null, out.getPath(), g.nodes, g);
        GameState back = load(out);
        assertEquals(before, tree(back.nodes, 0));
        assertEquals(Arrays.asList(g.gameInfoValues), Arrays.asList(back.gameInfoValues));
        assertEquals("Alice", back.gameInfoValues[0]);
        assertEquals(9, back.boardSize);
        // text before the first "(;" is no part of the game
        assertEquals(before, tree(load(write(dir, "lead.sgf", " \n" + SAMPLE)).nodes, 0));
    }

    @Test
    public void openingAMissingOrUnparsableFileGivesTheProgramsMessageAndNoBoard() throws Exception {
        BoardRenderer app = Gui.start();
        File dir = Files.createTempDirectory("sgfrules").toFile();
        int boards = Solver.frames.size();
        String[] missing = Gui.answer(0);
        Gui.onEdt(() -> app.openSgf(new File(dir, "none.sgf").getPath()));
        assertEquals("File " + new File(dir, "none.sgf").getPath() + " does not exist", missing[0]);
        String[] junk = Gui.answer(0);
        File bad = write(dir, "bad.sgf", "(;FF[4]GM[1]SZ[9]LB[ee])");  // a label without its text
        Gui.onEdt(() -> app.openSgf(bad.getPath()));
        assertEquals("Sorry: Error parsing sgf file.", junk[0]);
        assertEquals(boards, Solver.frames.size());
    }
}
