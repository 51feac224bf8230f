import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * All members are static, so the class holds no per-instance state; the only shared state is the
 * static fields that readNormalizedChar uses.
 */
public class SgfFile {

    /**
     * The last line-break byte readNormalizedChar saw: 10, 13, or 0 after any other byte. It lets
     * a CR LF or LF CR pair be folded into a single break. loadSgfFile does not reset it, so its
     * value carries over from the previous file read.
     */
    public static int lastBreakChar = 0;
    /**
     * The previous and current chars read by readNormalizedChar, used to spot "C[" and a ']' that
     * is not escaped. Both start at 0xFFFF, the same value readNormalizedChar returns at end of
     * input.
     */
    public static char prevChar = 0xFFFF;
    public static char curChar = 0xFFFF;
    /**
     * Set to 1 between a "C[" and the next ']' that is not preceded by '\\', otherwise 0. While it
     * is 1, line breaks are kept as '\n' instead of being dropped.
     */
    public static int inCommentText = 0;

    // convert '0' .. '9' to 0 .. 9
    public static int digitValue(char ch) {
        // Each digit char maps to its value. Any other char, including a space or a letter, falls
        // through to -12345, and callers such as coordinateToIndex and loadCaptureHint add that
        // value into their arithmetic without testing it.
        if (ch == '0') {
            return 0;
        }
        if (ch == '1') {
            return 1;
        }
        if (ch == '2') {
            return 2;
        }
        if (ch == '3') {
            return 3;
        }
        if (ch == '4') {
            return 4;
        }
        if (ch == '5') {
            return 5;
        }
        if (ch == '6') {
            return 6;
        }
        if (ch == '7') {
            return 7;
        }
        if (ch == '8') {
            return 8;
        }
        if (ch == '9') {
            return 9;
        }
        return (-12345);
    }

    /**
     * The match is exact and case-sensitive: "yes" gives 1, "no" gives 0, and anything else,
     * including "Yes" or "", gives -12345. A null text throws NullPointerException at equals.
     */
    public static int parseYesNo(String text) {
        if ( text.equals("yes") ) {
            return 1;
        }
        if ( text.equals("no") ) {
            return 0;
        }
        return (-12345);
    }

    /**
     * Four spellings of an unbounded limit map to Integer.MAX_VALUE. Any other string is read as a
     * decimal number by the loop below, and an empty string gives 0.
     */
    public static int parseLimit(String s) {
        if ( s.equals("no limit") ) {
            return Integer.MAX_VALUE;
        }
        if ( s.equals("infinite") ) {
            return Integer.MAX_VALUE;
        }
        if ( s.equals("infinity") ) {
            return Integer.MAX_VALUE;
        }
        if ( s.equals("inf") ) {
            return Integer.MAX_VALUE;
        }
        int value = 0;
        int power10 = 1;
        int sign = 1;
        // Digits are read from the right, and each one is scaled by power10. For example, "250"
        // gives 0*1 + 5*10 + 2*100 = 250. A char that is not a digit adds 0 but still moves
        // power10 up one place.
        for ( int i = s.length()-1; i >= 0; --i ) {
            char ch = s.charAt(i);
            int digit = 0;
            if (ch == '0') {
                digit = 0;
            }
            if (ch == '1') {
                digit = 1;
            }
            if (ch == '2') {
                digit = 2;
            }
            if (ch == '3') {
                digit = 3;
            }
            if (ch == '4') {
                digit = 4;
            }
            if (ch == '5') {
                digit = 5;
            }
            if (ch == '6') {
                digit = 6;
            }
            if (ch == '7') {
                digit = 7;
            }
            if (ch == '8') {
                digit = 8;
            }
            if (ch == '9') {
                digit = 9;
            }
            // A '-' sets sign to -1, and value is multiplied by sign at the end of that step and
            // of every later step. With the minus leftmost, as in "-12", this happens once, on the
            // last step: 12 * -1 = -12.
            if ( ch == '-' ) {
                sign = -1;
            }
            value = value + digit * power10;
            power10 *= 10;
            value *= sign;
        }
        return value;
    }

    /**
     * Nothing is deleted when Solver.releaseMode is 1, or when list() gives null because file is not
     * a directory or cannot be listed.
     */
    static public void deleteRecursively(File file) {
        if (Solver.releaseMode == 1) {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            return;
        }
        String[] children = file.list();
        if ( children == null ) {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX" + file
                    + "XXXXXXXXXXXXXXX");
            return;
        }
        // The result of the prompt is not checked, so deletion goes ahead once readInt returns.
        ConsoleIO.readInt("WARNING: about to delete everything in " + file.getAbsolutePath());
        // Delete each file contained in children
        for (int i=0; i < children.length; i++) {
            // Each child is resolved against the absolute path of the directory, so the entries
            // deleted are the ones that list() returned.
            File f = new File(file.getAbsolutePath(), children[i]);
            // Subdirectories are emptied and removed by the recursive call before this directory's
            // own delete, because File.delete removes a directory only when it is empty.
            if ( f.isDirectory() ) {
                // Recursive delete
                deleteRecursively(f);
            } else if ( f.isFile() ) {
                f.delete();
            }
        }
        // The directory is now empty
        // so delete it
        file.delete();
    }
    
    /** create directory c:\player\spil\go\!lambda\auto\?????\a
        where ????? is the string value in game.gameName */
    static public void createAutoDirectory(GameState game) {
        // In release mode this returns before touching the disk. Otherwise the game folder under
        // the auto directory is replaced by a fresh, empty one holding an empty "a" subfolder.
        if (Solver.releaseMode == 1) {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            return;
        }
        // An empty gameName returns here before anything is deleted, so the shared auto folder
        // itself is never passed to deleteRecursively. The game folder is created before its "a"
        // subfolder because File.mkdir makes only the last element of a path.
        if ( game.gameName.equals("") ) {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            return;
        }
        // delete existing directory
        deleteRecursively(new File(
                "c:\\player\\spil\\go\\!lambda\\auto\\"+game.gameName));
        // create new directory
        (new File(
            "c:\\player\\spil\\go\\!lambda\\auto\\" + game.gameName)).mkdir();
        (new File(
            "c:\\player\\spil\\go\\!lambda\\auto\\" + game.gameName + "\\a")).mkdir();
    }

    /** return random string of letters */
    static public String randomLetters(int numberOfLetters) {
        String result = new String("");
        // A new unseeded Random is made on every call, so results differ between calls. A
        // numberOfLetters of 0 or less returns the empty string.
        Random random = new Random();
        for ( int i = 0; i < numberOfLetters; ++i ) {
            // nextFloat lies in [0, 1), so n is in 0..24, and only the first 25 symbols of
            // indexToSymbol can appear.
            int n = (int) (random.nextFloat() * 25);
            result = result + indexToSymbol(n);
        }
        return result;
    }

    /** convert integer in range 0..35 to one of
        "a b c d e f g h i j k k m n o p q r s t u v w x y z 0 2 2 3 4 5 6 7 8 9" */
    static public String indexToSymbol(int value) {
        // Each test appends a symbol only when value matches it, so a value outside 0..35 returns
        // the empty string.
        String result = new String("");
        if (value == 0) {
            result += "a";
        }
        if (value == 1) {
            result += "b";
        }
        if (value == 2) {
            result += "c";
        }
        if (value == 3) {
            result += "d";
        }
        if (value == 4) {
            result += "e";
        }
        if (value == 5) {
            result += "f";
        }
        if (value == 6) {
            result += "g";
        }
        if (value == 7) {
            result += "h";
        }
        if (value == 8) {
            result += "i";
        }
        if (value == 9) {
            result += "j";
        }
        if (value == 10) {
            result += "k";
        }
        if (value == 11) {
            result += "k";
        }
        if (value == 12) {
            result += "m";
        }
        if (value == 13) {
            result += "n";
        }
        if (value == 14) {
            result += "o";
        }
        if (value == 15) {
            result += "p";
        }
        if (value == 16) {
            result += "q";
        }
        if (value == 17) {
            result += "r";
        }
        if (value == 18) {
            result += "s";
        }
        if (value == 19) {
            result += "t";
        }
        if (value == 20) {
            result += "u";
        }
        if (value == 21) {
            result += "v";
        }
        if (value == 22) {
            result += "w";
        }
        if (value == 23) {
            result += "x";
        }
        if (value == 24) {
            result += "y";
        }
        if (value == 25) {
            result += "z";
        }
        if (value == 26) {
            result += "0";
        }
        if (value == 27) {
            result += "2";
        }
        if (value == 28) {
            result += "2";
        }
        if (value == 29) {
            result += "3";
        }
        if (value == 30) {
            result += "4";
        }
        if (value == 31) {
            result += "5";
        }
        if (value == 32) {
            result += "6";
        }
        if (value == 33) {
            result += "7";
        }
        if (value == 34) {
            result += "8";
        }
        if (value == 35) {
            result += "9";
        }
        return result;
    }

    // convert sgf letter a..t to 0..19
    public static int letterToIndex(char ch) {
        // Letters are case-insensitive: 'd' and 'D' both give 3. 't' gives the highest result, 19,
        // which is the letter in the pass pair "tt". Any letter after 't' and any other char
        // returns -12345.
        if (ch == 'a' || ch == 'A') {
            return 0;
        }
        if (ch == 'b' || ch == 'B') {
            return 1;
        }
        if (ch == 'c' || ch == 'C') {
            return 2;
        }
        if (ch == 'd' || ch == 'D') {
            return 3;
        }
        if (ch == 'e' || ch == 'E') {
            return 4;
        }
        if (ch == 'f' || ch == 'F') {
            return 5;
        }
        if (ch == 'g' || ch == 'G') {
            return 6;
        }
        if (ch == 'h' || ch == 'H') {
            return 7;
        }
        if (ch == 'i' || ch == 'I') {
            return 8;
        }
        if (ch == 'j' || ch == 'J') {
            return 9;
        }
        if (ch == 'k' || ch == 'K') {
            return 10;
        }
        if (ch == 'l' || ch == 'L') {
            return 11;
        }
        if (ch == 'm' || ch == 'M') {
            return 12;
        }
        if (ch == 'n' || ch == 'N') {
            return 13;
        }
        if (ch == 'o' || ch == 'O') {
            return 14;
        }
        if (ch == 'p' || ch == 'P') {
            return 15;
        }
        if (ch == 'q' || ch == 'Q') {
            return 16;
        }
        if (ch == 'r' || ch == 'R') {
            return 17;
        }
        if (ch == 's' || ch == 'S') {
            return 18;
        }
        if (ch == 't' || ch == 'T') {
            return 19;
        }
        return (-12345);
    }

    // convert board column letter a..t (without i) to 1..19
    public static int letterToIndexSkipI(char ch) {
        // Board-name columns skip 'I', so 'J' gives 9 and 'T' gives 19. For 'i' or 'I' an error
        // line is printed; there is no return there, so the call falls through to the final
        // -12345.
        if (ch == 'a' || ch == 'A') {
            return 1;
        }
        if (ch == 'b' || ch == 'B') {
            return 2;
        }
        if (ch == 'c' || ch == 'C') {
            return 3;
        }
        if (ch == 'd' || ch == 'D') {
            return 4;
        }
        if (ch == 'e' || ch == 'E') {
            return 5;
        }
        if (ch == 'f' || ch == 'F') {
            return 6;
        }
        if (ch == 'g' || ch == 'G') {
            return 7;
        }
        if (ch == 'h' || ch == 'H') {
            return 8;
        }
        if (ch == 'i' || ch == 'I') {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        }
        if (ch == 'j' || ch == 'J') {
            return 9;
        }
        if (ch == 'k' || ch == 'K') {
            return 10;
        }
        if (ch == 'l' || ch == 'L') {
            return 11;
        }
        if (ch == 'm' || ch == 'M') {
            return 12;
        }
        if (ch == 'n' || ch == 'N') {
            return 13;
        }
        if (ch == 'o' || ch == 'O') {
            return 14;
        }
        if (ch == 'p' || ch == 'P') {
            return 15;
        }
        if (ch == 'q' || ch == 'Q') {
            return 16;
        }
        if (ch == 'r' || ch == 'R') {
            return 17;
        }
        if (ch == 's' || ch == 'S') {
            return 18;
        }
        if (ch == 't' || ch == 'T') {
            return 19;
        }
        return (-12345);
    }

    // convert a board coordinate such as "D4" or "Q16" to a board code
    public static int coordinateToIndex(String coord) {
        // The formula reduces to x + 20*y, a board code with rows 20 wide: "D4" gives 4 + 80 = 84
        // and "Q16" gives 16 + 320 = 336. An empty string returns -12345 here, before charAt(0)
        // could throw. A one-character string leaves y at 0.
        if ( coord.length()==0 ) {
            return (-12345);
        }
        int x = letterToIndexSkipI(coord.charAt(0));
        int y = 0;
        if ( coord.length()==2 ) {
            y += digitValue(coord.charAt(1));
        }
        if ( coord.length()==3 ) {
            y += digitValue(coord.charAt(1)) * 10;
            y += digitValue(coord.charAt(2));
        }
        return 20 + (x - 1) + 20 * (y - 1) + 1;
    }

    static public String indexToCoordinate(int boardCode, GameState game) {
        // GoBoardLogic.fromBoardCode turns the board code into the 0-based index that
        // indexToBoardName expects. The result is then named, as in "D4".
        return indexToBoardName( GoBoardLogic.fromBoardCode(boardCode, game), game );
    }

    /**
     * value is a 0-based index, row * boardSize + col, with row 0 at the bottom of the board. The
     * value -1 becomes the pass pair "tt".
     */
    static public char[] indexToLetterPair(int value, GameState game) {
        char[] a = new char[2];
        if ( value==(-1) ) {
            a[0] = 't';
            a[1] = 't';
            return a;
        }
        // Rows count from the bottom but SGF letters count from the top, so the row letter is
        // chosen from row + offset on the 19-line scale. With boardSize 9, offset is 10; index 10
        // is row 1, col 1, which gives 'b' and then 'h', so the result is "bh".
        // parseNodeProperties reverses this: 1 + (9 - 1 - 7) * 9 = 10.
        int row = value / game.boardSize;
        int col = value - row*game.boardSize;
        int offset = 19 - game.boardSize;
        // Columns 0..18 map directly to 'a'..'s'. A column or row outside that range leaves its
        // slot as the char value 0 that new char[2] starts with.
        if ( col == 0 ) {
            a[0] = 'a';
        }
        if ( col == 1 ) {
            a[0] = 'b';
        }
        if ( col == 2 ) {
            a[0] = 'c';
        }
        if ( col == 3 ) {
            a[0] = 'd';
        }
        if ( col == 4 ) {
            a[0] = 'e';
        }
        if ( col == 5 ) {
            a[0] = 'f';
        }
        if ( col == 6 ) {
            a[0] = 'g';
        }
        if ( col == 7 ) {
            a[0] = 'h';
        }
        if ( col == 8 ) {
            a[0] = 'i';
        }
        if ( col == 9 ) {
            a[0] = 'j';
        }
        if ( col == 10 ) {
            a[0] = 'k';
        }
        if ( col == 11 ) {
            a[0] = 'l';
        }
        if ( col == 12 ) {
            a[0] = 'm';
        }
        if ( col == 13 ) {
            a[0] = 'n';
        }
        if ( col == 14 ) {
            a[0] = 'o';
        }
        if ( col == 15 ) {
            a[0] = 'p';
        }
        if ( col == 16 ) {
            a[0] = 'q';
        }
        if ( col == 17 ) {
            a[0] = 'r';
        }
        if ( col == 18 ) {
            a[0] = 's';
        }
        if ( row + offset == 0 ) {
            a[1] = 's';
        }
        if ( row + offset == 1 ) {
            a[1] = 'r';
        }
        if ( row + offset == 2 ) {
            a[1] = 'q';
        }
        if ( row + offset == 3 ) {
            a[1] = 'p';
        }
        if ( row + offset == 4 ) {
            a[1] = 'o';
        }
        if ( row + offset == 5 ) {
            a[1] = 'n';
        }
        if ( row + offset == 6 ) {
            a[1] = 'm';
        }
        if ( row + offset == 7 ) {
            a[1] = 'l';
        }
        if ( row + offset == 8 ) {
            a[1] = 'k';
        }
        if ( row + offset == 9 ) {
            a[1] = 'j';
        }
        if ( row + offset == 10 ) {
            a[1] = 'i';
        }
        if ( row + offset == 11 ) {
            a[1] = 'h';
        }
        if ( row + offset == 12 ) {
            a[1] = 'g';
        }
        if ( row + offset == 13 ) {
            a[1] = 'f';
        }
        if ( row + offset == 14 ) {
            a[1] = 'e';
        }
        if ( row + offset == 15 ) {
            a[1] = 'd';
        }
        if ( row + offset == 16 ) {
            a[1] = 'c';
        }
        if ( row + offset == 17 ) {
            a[1] = 'b';
        }
        if ( row + offset == 18 ) {
            a[1] = 'a';
        }
        return a;
    }

    static public String indexToBoardName(int value, GameState game) {
        String name = new String();
        if ( value==(-1) ) {
            return "PASS";
        }
        int row = value / game.boardSize;
        int col = value - row*game.boardSize;
        if ( col == 0 ) {
            name = "A";
        }
        if ( col == 1 ) {
            name = "B";
        }
        if ( col == 2 ) {
            name = "C";
        }
        if ( col == 3 ) {
            name = "D";
        }
        if ( col == 4 ) {
            name = "E";
        }
        if ( col == 5 ) {
            name = "F";
        }
        if ( col == 6 ) {
            name = "G";
        }
        if ( col == 7 ) {
            name = "H";
        }
        if ( col == 8 ) {
            name = "J";
        }
        if ( col == 9 ) {
            name = "K";
        }
        if ( col == 10 ) {
            name = "L";
        }
        if ( col == 11 ) {
            name = "M";
        }
        if ( col == 12 ) {
            name = "N";
        }
        if ( col == 13 ) {
            name = "O";
        }
        if ( col == 14 ) {
            name = "P";
        }
        if ( col == 15 ) {
            name = "Q";
        }
        if ( col == 16 ) {
            name = "R";
        }
        if ( col == 17 ) {
            name = "S";
        }
        if ( col == 18 ) {
            name = "T";
        }
        if ( row == 0 ) {
            name += "1";
        }
        if ( row == 1 ) {
            name += "2";
        }
        if ( row == 2 ) {
            name += "3";
        }
        if ( row == 3 ) {
            name += "4";
        }
        if ( row == 4 ) {
            name += "5";
        }
        if ( row == 5 ) {
            name += "6";
        }
        if ( row == 6 ) {
            name += "7";
        }
        if ( row == 7 ) {
            name += "8";
        }
        if ( row == 8 ) {
            name += "9";
        }
        if ( row == 9 ) {
            name += "10";
        }
        if ( row == 10 ) {
            name += "11";
        }
        if ( row == 11 ) {
            name += "12";
        }
        if ( row == 12 ) {
            name += "13";
        }
        if ( row == 13 ) {
            name += "14";
        }
        if ( row == 14 ) {
            name += "15";
        }
        if ( row == 15 ) {
            name += "16";
        }
        if ( row == 16 ) {
            name += "17";
        }
        if ( row == 17 ) {
            name += "18";
        }
        if ( row == 18 ) {
            name += "19";
        }
        return name;
    }

    // write a text string escaping ']' and '\' chars
    public static void writeEscapedText(String commentText, DataOutputStream diskFile) {
        // Each ']' is written as "\]" and each '\' as "\\"; parseNodeProperties undoes both with
        // replaceAll. Other chars go through DataOutputStream.write, which writes only the low 8
        // bits of each char. An IOException is shown in a dialog, and the rest of the text is
        // skipped.
        try {
            for ( int i = 0; i < commentText.toCharArray().length; ++i ) {
                char ch = commentText.toCharArray()[i];
                if ( ch == ']' ) {
                    diskFile.writeBytes("\\]");
                } else {
                    if ( ch == '\\' ) {
                        diskFile.writeBytes("\\\\");
                    } else {
                        diskFile.write(ch);
                    }
                }
            }
        } catch ( java.io.IOException e) {
            BoardRenderer.showErrorDialog(e, "");
        }
    }

    /** write SGF tree nodes at node 'index', call recursively on children */
    public static void writeNodeTree(long index, DataOutputStream file, HashMap map, GameState game) {
        try {
            // index must be a key in map. Each node's childIds[0] holds its child count, with the
            // child ids in slots 1..count.
            int point = ((SavedPosition)map.get(new Long(index))).point;
            int color = ((SavedPosition)map.get(new Long(index))).color;
            String text = ((SavedPosition)map.get(new Long(index))).comment;
            HashMap properties = ((SavedPosition)map.get(new Long(index))).properties;
            // Only a node with a point writes a ";B[..]" or ";W[..]" move; the root from
            // createRootNodes has point -12345 and writes none. Colour 1 is written as B and any
            // other colour as W.
            if ( point != (-12345) ) {
                // write move
                file.write(';');
                if ( color==1 ) {
                    file.write('B');
                } else {
                    file.write('W');
                }
                file.write('[');
                // The board code becomes a 0-based index and then two SGF letters; for example,
                // index 10 on 9x9 is written as "bh".
                file.write(  indexToLetterPair( GoBoardLogic.fromBoardCode(point,game),game )[0]  );
                file.write(  indexToLetterPair( GoBoardLogic.fromBoardCode(point,game),game )[1]  );
                file.write(']');
            }
            // A null or empty comment is skipped, so no empty C[] is written.
            if ( text != null && !text.equals("") ) {
                // write text comment
                file.write('C');
                file.write('[');
                writeEscapedText(text, file);
                file.write(']');
            }
            // write property list
            // ----------------------
            Iterator i = properties.entrySet().iterator();
            // Each value is a PlayerInfo holding the board point, the SGF property name and
            // optional label text. Entries are written in the map's iteration order.
            while( i.hasNext() ) { // for each property
                Map.Entry entry = (Map.Entry) i.next();
                // point holds the board code. Entries with -12345 are skipped.
                int pointProp = ((PlayerInfo)entry.getValue()).point; // board point
                if ( pointProp == (-12345) ) {
                    continue; // ignore this property
                }
                String type = ((PlayerInfo)entry.getValue()).name; // MA star triangle ...
                String ptext = ((PlayerInfo)entry.getValue()).title; // optional text
                char coord1 = indexToLetterPair( GoBoardLogic.fromBoardCode(pointProp,game),game )[0];
                char coord2 = indexToLetterPair( GoBoardLogic.fromBoardCode(pointProp,game),game )[1];
                // The point properties in this list are written as name plus "[xy]", with no value
                // text.
                if ( type=="TR" || type=="SQ" || type=="CR" || type=="MA" || type=="SL" || type=="TW" || type=="TB"
                        || type=="AB" || type=="AW" || type=="AE" ) {
                    file.writeBytes(type+"["+coord1+""+coord2+"]");
                }
                // A label is written as "LB[xy:" followed by the escaped text and "]".
                // parseNodeProperties reads it back by taking the text after the colon.
                if ( type=="LB" ) {
                    file.writeBytes(type+"["+coord1+""+coord2+":");
                    writeEscapedText(ptext, file);
                    file.writeBytes("]");
                }
            }
            // write children
            // ----------------------
            long[] children = ((SavedPosition)map.get(new Long(index))).childIds;
            // With one child, the next move simply follows in the same sequence. With two or more,
            // each child subtree is wrapped in "\n(" and ")" so that it becomes its own variation.
            // For example, childIds {2, 5, 9} writes "\n(" subtree 5 ")" then "\n(" subtree 9 ")".
            for ( int n = 1; n < children[0]+1; ++n ) {
                // write branches when there is more than one child
                if ( children[0]>1 ) {
                    file.writeBytes("\n(");
                }
                writeNodeTree(children[n], file, map, game);
                if ( children[0]>1 ) {
                    file.writeBytes(")");
                }
            }
        } catch ( java.io.IOException e) {
            // An IOException is shown in a dialog and ends the writing of this node and its later
            // children. The parent's loop still goes on to the next sibling, because each
            // recursive call catches its own exception.
            BoardRenderer.showErrorDialog(e, "");
        }
    }

    /**
     * fileType 0 writes the move tree from map. Any other value writes the current board as a
     * setup position (AB/AW), with capture-target labels, the player to move and a comment ending
     * in commentSuffix. fileType 2 with a markSet keeps only stones of selected groups, and types
     * 1 and 2 circle the markSet points. Returns false when the file could not be written.
     */
    public static boolean writeSgfFile(String commentSuffix, 
        int fileType, 
        int markPoint,
        ValueSet markSet,
        String filename,
        HashMap map,
        GameState game) {
        // If the file cannot be opened, the method returns false before anything is written.
        DataOutputStream file = null;
        try {
            file = new DataOutputStream(
                new BufferedOutputStream(
                new FileOutputStream(filename)));
        } catch (FileNotFoundException e) {
            BoardRenderer.showErrorDialog(e, "");
            return false;
        }
        try {
            // The header opens the root node with FF[4] and GM[1], then writes one KEY[value] line
            // for each non-empty game-info value. gameInfoKeys and gameInfoValues are read as
            // parallel arrays and must have the same length.
            file.writeBytes("(;\nFF[4]GM[1]");
            for ( int n = 0; n < game.gameInfoKeys.length; ++n ) {
                if ( game.gameInfoValues[n].equals("") ) {  }
                else {
                    file.writeBytes(
                        game.gameInfoKeys[n] + "["
                        + game.gameInfoValues[n] + "]\n");
                }
            }
            // Any non-zero fileType writes a single setup node taken from the live board instead
            // of the move tree.
            if ( fileType != 0 ) {
                file.writeBytes( "\nSZ[" + game.boardSize + "]" );
                // groups gathers the group index of every stone. okSet gathers the groups that are
                // kept when fileType 2 filters by markSet.
                MoveSet groups = new MoveSet(game);
                MoveSet okSet = new MoveSet(game);
                if ( markSet != null ) {
                    // look at all groups on board
                    for ( int k = 21; k <= 399; ++k ) {
                        if ( k%20 != 0 ) {
                            int pointColor = GoBoardLogic.getPointState(k,null,0,game);
                            if ( pointColor==1 || pointColor==(-1) ) {
                                groups.add( GoBoardLogic.getGroupIndex(k,game) );
                            }
                        }
                    }
                    // keep groups whose liberties are all in markSet, plus their adjacent groups
                    for ( int i = 1; i < groups.size()+1; ++i ) {
                        // Sets here are 1-based: get(1) through get(size()). A group is kept only
                        // when every one of its liberties is in markSet; a group with no liberties
                        // passes as well, because the loop body never runs.
                        int groupIndex = groups.get(i);
                        int ok=1;
                        int liberty;
                        int k=0;
                        while ( k < GoBoardLogic.countLiberties(groupIndex,game) ) {
                            liberty = GoBoardLogic.getLibertyAt(groupIndex,k,null,0,game);
                            if ( !markSet.contains(liberty) ) {
                                ok = 0;
                                break;
                            }
                            ++k;
                        }
                        // A kept group brings along every group adjacent to it, so in fileType 2
                        // the stones bordering the marked area are written as well.
                        if ( ok==1 ) {
                            okSet.add(groupIndex);
                            StoneList adjGroups = GoBoardLogic.getAdjacentGroups(groupIndex,game);
                            for ( int j = 1; j < adjGroups.size()+1; ++j ) {
                                okSet.add( adjGroups.get(j) );
                            }
                        }
                    }
                }
                // This second pass over the same board codes writes each stone as a setup
                // property.
                for ( int k = 21; k <= 399; ++k ) {
                    if ( k%20 != 0 ) {
                        int pointColor = GoBoardLogic.getPointState(k,null,0,game);
                        if ( pointColor!=1 && pointColor!=(-1) ) {
                            continue;
                        }
                        // ok is true when stone k belongs to any group in okSet. Only fileType 2
                        // with a markSet uses it to drop stones; every other type writes all
                        // stones.
                        boolean ok = false;
                        for ( int i = 1; i < okSet.size()+1; ++i ) {
                            if ( GoBoardLogic.sameGroup(k, okSet.get(i), game ) ) {
                                ok=true;
                            }
                        }
                        if ( fileType == 2 && markSet != null
                                && !ok ) {
                            continue;
                        }
                        // Each stone is written as its own AB[..] or AW[..] property rather than
                        // as one list of values.
                        if ( pointColor==1 ) {
                            file.writeBytes("AB");
                        }
                        if ( pointColor==(-1) ) {
                            file.writeBytes("AW");
                        }
                        if ( pointColor==0 ) {  }
                        else {
                            file.write('[');
                            file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(k,game),game )[0] );
                            file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(k,game),game )[1] );
                            file.write(']');
                        }
                    }
                }
                // mark capture targets ('a', 'b')
                for ( int k=1; k<game.goalTypes[0]+1; ++k ) {
                    // goalPoints is 1-based, with the count in goalTypes[0]. Only the first two
                    // get the labels 'a' and 'b'; later ones get an empty label.
                    file.writeBytes("LB");
                    // Each target is written as "LB[xy:" plus its letter and "]". goalTypes[0]
                    // sets the number of targets, for example 2 targets give LB for 'a' and 'b'.
                    file.write('[');
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(game.goalPoints[k],game),game )[0] );
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(game.goalPoints[k],game),game )[1] );
                    file.write(':');
                    if ( k==1 ) {
                        file.write('a');
                    }
                    if ( k==2 ) {
                        file.write('b');
                    }
                    file.write(']');
                }
                // for file types 1 and 2 circle the points of markSet
                if ( (fileType==1 || fileType==2)
                        && markSet != null ) {
                    // Each point in markSet gets its own CR[..] circle.
                    for ( int i = 1; i < markSet.size()+1; ++i ) {
                        int k = markSet.get(i);
                        file.writeBytes("CR");
                        file.write('[');
                        file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(k,game),game )[0] );
                        file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(k,game),game )[1] );
                        file.write(']');
                    }
                }
                boolean isReversed = true;
                if ( !isReversed && markPoint != (-12345) ) {
                    file.writeBytes("LB");
                    file.write('[');
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(markPoint,game),game )[0] );
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(markPoint,game),game )[1] );
                    file.writeBytes(":!]");
                }
                String colorName = "";
                // PL and the colour name used in the comment both come from colorToMove: 1 is
                // Black and -1 is White. Any other value writes no PL and leaves colorName empty,
                // so the comment would begin " to capture".
                if ( game.colorToMove == 1 ) {
                    file.writeBytes("PL[B]");
                    colorName = "Black";
                }
                if ( game.colorToMove == (-1) ) {
                    file.writeBytes("PL[W]");
                    colorName = "White";
                }
                // Targets are named with indexToBoardName, giving text such as "Black to capture
                // D4 ('a')" followed by commentSuffix. loadCaptureHint recognises this sentence
                // when the file is read back.
                if ( game.goalTypes[0] == 1 ) {
                    file.writeBytes("C["+colorName+" to capture "
                        + indexToBoardName( GoBoardLogic.fromBoardCode(game.goalPoints[1],game),game )
                        +" ('a')"+commentSuffix+"]");
                }
                // loadCaptureHint finds this exact spacing, " ('a') or ", by fixed offsets: 'o' at
                // +6 and the second letter at +9 from '('. The wording must not change unless the
                // reader changes with it.
                if ( game.goalTypes[0] == 2 ) { // display description
                    file.writeBytes("C["+colorName+" to capture "
                        + indexToBoardName( GoBoardLogic.fromBoardCode(game.goalPoints[1],game),game )
                        +" ('a') or "
                        + indexToBoardName( GoBoardLogic.fromBoardCode(game.goalPoints[2],game),game )
                        +" ('b')"+commentSuffix+"]");
                }
                // The move at markPoint is written as a child node for the side to move, and only
                // when Solver.counterX is 0.
                if ( Solver.counterX == 0 && isReversed && markPoint != (-12345) ) {
                    // The marked move becomes a child node after the setup node, played by the
                    // side to move.
                    if ( game.colorToMove == 1 ) {
                        file.writeBytes("\n;B");
                    } else {
                        file.writeBytes("\n;W");
                    }
                    file.write('[');
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(markPoint,game),game )[0] );
                    file.write( indexToLetterPair( GoBoardLogic.fromBoardCode(markPoint,game),game )[1] );
                    file.writeBytes("]");
                }
            } else { // fileType==0 so write game moves
                // The tree starts at root id 0, the node made by createRootNodes. Its comment and
                // markup land in the header node that "(;" opened, and its children follow as
                // ";B"/";W" nodes.
                writeNodeTree((long) 0, file, map, game);
            }
            // Together with the opening "(;", this closes the single game tree. close also flushes
            // the buffered stream to disk.
            file.write('\n'); // end line
            file.write(')');  // end tree
            file.close();
        } catch ( java.io.IOException e ) {
            BoardRenderer.showErrorDialog(e, "");
            return false;
        }
        return true;
    }

    /** if sgf text at chars[index] reads " to capture X ('a')" or
        " to capture X ('a') or Y ('b')" then fill settings with a capture hint */
    public static void loadCaptureHint(
        int[] settings, int index, 
        char[] chars, GameState game) {
        int ignore, ignore2;
        // detect and parse ('a') or ('a') or ...
        if (chars[index + 0] == '(' && chars[index + 2] == 'a'
            && chars[index + 4] == ')') {
            
            // index points at the '(' of "('a')", and every test uses fixed offsets from it, so
            // the text must match the layout that writeSgfFile writes. For " to capture D4 ('a')",
            // index-1 is a space, index-2 is the row digit, index-3 is the column letter and
            // index-4 is the space before it.
            boolean found = true;
            ignore = (-12345);
            ignore2 = (-12345);
            
            int coordIndex = 0; // point before ('a')
            int secondCoord = 0; // point after 'or'
            if ( chars[index + 6] == 'o'
                 && chars[index + 7] == 'r' ) {
                // looking for ' to capture X ('a') or Y'
                
                if (chars[index - 4] == ' ') { // one digit coordinate
                    // chars[index-4] is the space before the letter only when the row has one
                    // digit. In that case " to capture " must run backwards from index-4 to
                    // index-15.
                    if (chars[index - 4] == ' '
                        && chars[index - 5] == 'e'
                        && chars[index - 6] == 'r'
                        && chars[index - 7] == 'u'
                        && chars[index - 8] == 't'
                        && chars[index - 9] == 'p'
                        && chars[index - 10] == 'a'
                        && chars[index - 11] == 'c'
                        && chars[index - 12] == ' '
                        && chars[index - 13] == 'o'
                        && chars[index - 14] == 't'
                        && chars[index - 15] == ' ') {
                        // coordIndex is a 0-based row-major index, col + boardSize * (row - 1),
                        // the same form indexToBoardName takes. For D4 on 19x19 this is 3 + 19 * 3
                        // = 60.
                        coordIndex = 
                            letterToIndexSkipI(chars[index - 3])
                            - 1
                            + game.boardSize * (
                                digitValue( chars[index - 2] )
                                - 1 );
                    } else {
                        found = false;
                    }
                } else { // two digit coordinate
                    // With a two-digit row the letter sits one place further back, so each phrase
                    // check shifts by one and ends at index-16.
                    if (chars[index - 5] == ' '
                        && chars[index - 6] == 'e'
                        && chars[index - 7] == 'r'
                        && chars[index - 8] == 'u'
                        && chars[index - 9] == 't'
                        && chars[index - 10] == 'p'
                        && chars[index - 11] == 'a'
                        && chars[index - 12] == 'c'
                        && chars[index - 13] == ' '
                        && chars[index - 14] == 'o'
                        && chars[index - 15] == 't'
                        && chars[index - 16] == ' ') {
                        // For Q16 on 19x19: 15 + 19 * (16 - 1) = 300.
                        coordIndex = 
                            letterToIndexSkipI(chars[index - 4])
                            - 1
                            + game.boardSize * (
                                10 * digitValue( chars[index - 3] ) +
                                digitValue( chars[index - 2] )
                                - 1 );
                    } else {
                        found = false;
                    }
                }
                
                if (found) { // process hint
                    secondCoord = 0;
                    // The second target starts at index+9, after "('a') or ". A space at index+11
                    // means a one-digit row; otherwise index+11 is the second digit. For "... or
                    // Q16 ('b')" this gives 15 + 19 * 15 = 300.
                    if (chars[index + 11] == ' ') { // one digit
                        secondCoord = 
                            letterToIndexSkipI(chars[index + 9])
                            - 1
                            + game.boardSize * (
                                digitValue( chars[index + 10] )
                                - 1 );
                    } else { // two digits
                        secondCoord = 
                            letterToIndexSkipI(chars[index + 9])
                            - 1
                            + game.boardSize * (
                                10 * digitValue( chars[index + 10] ) +
                                digitValue( chars[index + 11] )
                                - 1 );
                    }
                    
                    // The caller passes settings to Solver.applyCaptureHint only when slot 0 is
                    // non-zero. The two-target form sets slot 1 to 2 and puts the points in slots
                    // 3 and 6.
                    settings[0] = 20; // tag
                    settings[1] = 2;
                    settings[2] = 1;
                    settings[3] = coordIndex;
                    settings[4] = (-12345);
                    settings[5] = 1;
                    settings[6] = secondCoord;
                    settings[7] = (-12345);

                }
                
            } else { // looking for ' to capture X ('a')'

                if ( chars[index-4] == ' ' ) { // one digit coordinate
                    if (chars[index - 4] == ' '
                        && chars[index - 5] == 'e'
                        && chars[index - 6] == 'r'
                        && chars[index - 7] == 'u'
                        && chars[index - 8] == 't'
                        && chars[index - 9] == 'p'
                        && chars[index - 10] == 'a'
                        && chars[index - 11] == 'c'
                        && chars[index - 12] == ' '
                        && chars[index - 13] == 'o'
                        && chars[index - 14] == 't'
                        && chars[index - 15] == ' ') {
                        coordIndex = 
                            letterToIndexSkipI(chars[index - 3])
                            - 1
                            + game.boardSize * (
                                digitValue( chars[index - 2] )
                                - 1 );
                    } else {
                        found = false;
                    }
                } else { // two digit coordinate
                    if (chars[index - 5] == ' '
                        && chars[index - 6] == 'e'
                        && chars[index - 7] == 'r'
                        && chars[index - 8] == 'u'
                        && chars[index - 9] == 't'
                        && chars[index - 10] == 'p'
                        && chars[index - 11] == 'a'
                        && chars[index - 12] == 'c'
                        && chars[index - 13] == ' '
                        && chars[index - 14] == 'o'
                        && chars[index - 15] == 't'
                        && chars[index - 16] == ' ') {
                        coordIndex =
                            letterToIndexSkipI(chars[index - 4])
                            - 1
                            + game.boardSize * (
                                10 * digitValue( chars[index - 3] ) +
                                digitValue( chars[index - 2] )
                                - 1 );
                    } else {
                        found = false;
                    }
                }
                if (found) { // process hint
                    // With one target, slot 1 is 1 and only slots 0..4 are set. readBracketText
                    // passes a fresh int[10], so the other slots stay 0.
                    settings[0] = 20; // tag
                    settings[1] = 1;
                    settings[2] = 1;
                    settings[3] = coordIndex;
                    settings[4] = (-12345);
                }

            } // end parsing
        }
    }

    /** when sgftext contains [xyz] then return xyz, else an empty string */
    public static String readBracketText(
        int index, char[] chars,
        GameState game) {
        // index is the position of '['. The result is chars index+1 .. end-1, where end is the
        // first ']' that does not follow a '\\'. For "C[hi]" with '[' at 1, end is 4, and new
        // String(chars, 2, 2) gives "hi"; "[]" gives "".
        String text = "";
        String result = "";
        boolean found=false;
        int end = index+1;
        for ( ; end < chars.length; ++end ) {
            // load settings if the text holds a capture hint
            int[] settings = new int[10];
            // Every position up to the closing ']' is tested for a capture hint, and each hint
            // found is applied to Solver immediately. Reading any bracket value containing " to
            // capture D4 ('a')" therefore sets the hint as a side effect.
            loadCaptureHint(settings, end, chars, game);
            if ( settings[0] != 0 ) { // 0=no hint 
                Solver.applyCaptureHint(settings,true,game);
            }
            // Only the char just before is checked, so "\]" stays in the result still escaped;
            // callers undo escapes with replaceAll.
            if ( chars[end-1] != '\\' && chars[end] == ']' ) {
                result = new String(chars, index+2-1, end - (index+2) + 1);
                found=true;
                break;
            }
        }
        // When no closing bracket is found before the end of the buffer, an error is printed and
        // the empty string is returned.
        if ( found==false ) {
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + index);
        }
        return result;
    }

    /**
     * Root id 0 has no parent, move or colour (all -12345). Its childIds is {0, 0}: slot 0 is the
     * child count, which parseNodeProperties raises as moves are attached to the root.
     */
    public static HashMap createRootNodes() {
        HashMap map = new HashMap();
        SavedPosition p = new SavedPosition();
        p.parent = (-12345);
        p.point = (-12345);
        p.color = (-12345);
        p.deadMarks = new int[1];
        p.killedMarks = new int[1];
        p.pairMarks = new int[1];
        p.childIds = new long[1+1];
        p.properties = new HashMap();
        map.put(new Long(0),p);
        return map;
    }
    
    public static HashMap loadSgfFile(String filename,
        GameState game) {
            // Game-info values from a previous file are cleared, and the board is reset to 19x19,
            // so a file with no SZ is read as 19x19.
            for ( int n = 0; n < game.gameInfoKeys.length; ++n ) {
                game.gameInfoValues[n]="";
            }
        // boardSize must be set first, because the neighbour table, the board mask and the
        // distance map are all built from it. parseNodeProperties repeats the same steps when it
        // reads SZ.
        game.boardSize = 19; game.pointCount=361; GoBoardLogic.buildNeighborTable(game);
        game.board = BoardIndex.withinBoundsMask(game.boardSize);
        game.distanceMap = BoardIndex.distanceMap(game.boardSize);
        // nodeId 0 is the root. Each parsed move increments it, so move nodes get ids 1, 2, 3 ...
        // in file order.
        game.nodeId = 0;
        int CR_LF = 0;
        // The buffer starts at 1,000,000 chars. The doubling below keeps at least 10 spare slots
        // past the data, so short look-aheads such as chars[index+5] at the end of the text stay
        // inside the array.
        int origMaxIndex = 1000000;
        int maxIndex = origMaxIndex;
        HashMap map = createRootNodes();
        long treeParent = 0;
        char[] chars = new char[maxIndex];
        DataInputStream diskFile = null;
        int index = 0;
        int count = 0;
        char ch = ' ';
        try {
            diskFile =
                new DataInputStream(new BufferedInputStream(
                    new FileInputStream(filename)));
            // The 0xFFFF end marker is stored as well. After the loop, index equals the number of
            // chars read plus one, and chars[index-1] is 0xFFFF.
            while ( ch != 0xFFFF ) {
                ch = readNormalizedChar(diskFile);
                chars[index] = ch;
                ++index;
                // When fewer than 10 slots remain, every char is copied into an array twice as
                // large, for example from 1,000,000 to 2,000,000 slots.
                if ( index > chars.length-10 ) {
                    char[] temp = new char[2 * chars.length];
                    for ( int i = 0; i < chars.length; ++i ) {
                        temp[i] = chars[i];
                    }
                    chars = null;
                    chars = temp;
                }
            }
            diskFile.close();
        } catch (IOException e) {
            // An IOException is shown in a dialog, and parsing then runs on whatever was read
            // before it.
            BoardRenderer.showErrorDialog(e, "");
        }
        // The whole buffer is parsed as one tree under root 0: nodes go into map, while SZ, PL and
        // game info go into game.
        parseGameTree(treeParent,0,0,index,chars,map,game);
        return map;
    }

    public static long combinedChecksum(Object obj1, Object obj2) {
        // The result is the sum of the two serialized checksums; a long overflow wraps around.
        return serializedChecksum(obj1) 
             + serializedChecksum(obj2);
    }

    /** checksum of the object's serialized bytes */
    public static long serializedChecksum(Object obj) {
        String filename = "time.ser";
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            // The object is serialized into memory only, as a byte array.
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytesOut);
            out.writeObject(obj);
            out.close();
            byte[] bytes = bytesOut.toByteArray();
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXX"+bytes.length);
            // The fixed seed gives the same weight sequence on every run, so equal byte sequences
            // give equal sums. Each weight lies in about (-5e14, 5e14) and multiplies a signed
            // byte in -128..127.
            java.util.Random rnd = new java.util.Random();
            rnd.setSeed(12345);
            long sum = 0;
            for ( int i = 0; i < bytes.length; ++i ) {
                sum += (long) (1.0e15*(rnd.nextDouble()-0.5)) * bytes[i];
            }
            return sum;
        } catch (java.io.IOException e) {
            // NotSerializableException is an IOException, so an object graph that cannot be
            // serialized makes this method return 0.
            e.printStackTrace();
        }
        return 0;
    }

    /** skip forward to [] if we have one, else return same index */
    public static int skipBracketGroup(int i, int last, char[] chars) {
        int index;
        // Returns the index just past the first ']' at or before last; for "B[dd]" with i at '['
        // (1), it returns 5. The scan does not look at '\\' escapes. An unmatched '[' prints an
        // error and returns i.
        if (chars[i] == '[') {
            for (index = i + 1; index <= last; ++index) {
                if (chars[index] == ']') {
                    return index + 1;
                }
            }
            // unmatched '['
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            return i;
        }
        return i;
    }
    
    /** parse game tree contained in char[] array, store results in map */
    public static void parseGameTree(long treeParent, int treeLevel, int first, int last, char[] chars,
        HashMap map, GameState game) {
        // childParent is the node that variations found at this level hang from.
        long childParent = game.nodeId;
        int branchCount = 0;
        int variationCount = 0;
        int index;
        int currentComponent = first;
        // Each pass handles one stretch: the node sequence up to the next "(;", then that whole
        // bracketed variation by recursion, then the text after its ')'.
        while (true && variationCount < Integer.MAX_VALUE) {
            index = 0;
            int next = (-12345);
            int next2 = (-12345);
            branchCount = 0;
            for (index = currentComponent; index <= last; ++index) {
                // Bracket values are jumped over, so a "(;" inside a comment or label is not taken
                // as the start of a variation.
                index = skipBracketGroup(index,last,chars);
                if ( chars[index] == '(' 
                   && chars[index+1] == ';' ) {
                    ++branchCount;
                    next = index;
                    break;
                }
            }
            // The stretch before the variation, or up to last when no variation remains, is parsed
            // with treeParent as the parent of its first move. parseNodeProperties chains each
            // later move in the stretch onto the one before it.
            parseNodeProperties(treeParent,currentComponent,
                                        ( next==(-12345)?last:next-1),
                                        chars,map,game);

            // childParent is fixed only after the first stretch, to the last node created, so
            // every sibling variation attaches to that same node. For "(;B[aa](;W[bb])(;W[cc]))",
            // B[aa] becomes node 1 under root 0, and W[bb] (node 2) and W[cc] (node 3) are both
            // placed under node 1.
            if ( variationCount==0 ) {
                // child nodes will have current node as parent
                childParent = game.nodeId;
            }
            // At the top call, the file's opening "(;" is found at once with an empty stretch
            // before it, so the whole game is parsed as the first variation, with root 0 as its
            // parent.
            if ( next==(-12345) ) {
                // reached end of tree
                return;
            } else {
                // branch
                index = next+2;
                // branchCount is 1 for the "(;" just found. Each nested "(;" adds one and each ')'
                // outside brackets removes one, so the loop stops at the ')' that closes this
                // variation.
                while ( true ) {
                    // If the scan runs past last, the closing ')' is missing: an error is printed
                    // and the rest of this level is dropped.
                    if ( index > last ) {
                        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                        return;
                    }
                    index = skipBracketGroup(index,last,chars);
                    if ( chars[index]=='(' 
                      && chars[index+1]==';' ) {
                        ++branchCount; // nested branch
                    }
                    if ( chars[index]==')' ) {
                        --branchCount;
                        if (branchCount == 0) {
                            break;
                        }
                    }
                    ++index;
                }
                // parse child branch first and then follow normally
                parseGameTree(childParent, treeLevel + 1, next+2, index-1, chars,
                    map, game);
                // Scanning resumes after the closing ')'. The next pass then either finds a
                // sibling "(;" or parses the remaining text up to last and returns.
                currentComponent = index + 1; // remember to follow after branch
                ++variationCount;
            }
        }
    }

    public static int parseNodeProperties(long parentIndex, int first, int last, char[] chars, 
        HashMap map, GameState game) {
        // result is never changed, so the method returns -12345; its work is done through side
        // effects on map and game.
        int result = (-12345);
            Solver.sentinelD = (-12345);
            Solver.sentinelY = (-12345);

        // At most one mark flag is true at a time: a two-letter name followed by '[' sets its own
        // flag and clears the others. The flag stays on through list values such as
        // AB[aa][bb][cc], so each value is read as a separate point.
        boolean markAE = false;
        boolean markAB = false;
        boolean markAW = false;
        boolean markLB = false;
        boolean markCR = false;
        boolean markMA = false;
        boolean markSL = false;
        boolean markSQ = false;
        boolean markTR = false;
        boolean markTB = false;
        boolean markTW = false;
        
        boolean isAddStone = false;
        int treeX = (-12345);
        // Only comment text is jumped over, in the C[ branch; every other value is walked one char
        // at a time.
        for (int index = first; index <= last; ++index) {
            for ( int k = 0; k < game.gameInfoKeys.length; ++k ) {
                // A game-info key is matched on its first two chars only, and its value is read as
                // if '[' comes right after them, as in "PB[" giving readBracketText(index+2).
                // Every key must therefore be at least two chars long.
                if ( game.gameInfoKeys[k].charAt(0) == chars[index]
                        && game.gameInfoKeys[k].charAt(1) == chars[index+1] ) {
					// read and store a comment
                    game.gameInfoValues[k] = readBracketText(index+2,chars,game);
                }
            }
            // A lone C[ counts only when the char before 'C' is not a letter or digit, so a name
            // such as "GC[" does not match here.
            if ( ( index == 0 || Character.isLetterOrDigit(chars[index-1])==false )
                    && chars[index]=='C' 
                    && chars[index+1]=='[' ) {
                // (parse lone comment) store sgf text 'abc...'
                String comment = readBracketText(index+1,chars,game); 
                // The comment goes to node game.nodeId, which is the latest move read, or the root
                // before any move. In ";B[dd]C[x]", x belongs to the B move.
                SavedPosition node = (SavedPosition)map.get(new Long(game.nodeId));
                node.comment = comment.replaceAll("\\\\(.)", "$1"); // undo writeEscapedText
                // This jumps to the closing ']' using the raw, still-escaped length. For "C[hi]"
                // at index 0 the result is 0 + 2 + 1 + 2 - 1 = 4, the position of ']', and the
                // loop's ++ then moves past it.
                index = index+2+(comment.length()-1)+2-1; // skip comment
            } else {
                if (chars[index] == 'A' && chars[index+1] == 'E'
                    && chars[index+2] == '[') {
                    markAE=true;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                } 
                if (chars[index] == 'A' && chars[index+1] == 'B'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=true;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }
                if (chars[index] == 'A' && chars[index+1] == 'W'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=true;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }
                if (chars[index] == 'L' && chars[index+1] == 'B'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=true;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }
                if (chars[index] == 'C' && chars[index+1] == 'R'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=true;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }
                if (chars[index] == 'M' && chars[index+1] == 'A'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=true;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }
                if (chars[index] == 'S' && chars[index+1] == 'L'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=true;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                }  
                if (chars[index] == 'S' && chars[index+1] == 'Q'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=true;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                } 
                if (chars[index] == 'T' && chars[index+1] == 'R'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=true;
                    markTB=false;
                    markTW=false;
                } 
                if (chars[index] == 'T' && chars[index+1] == 'B'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=true;
                    markTW=false;
                }
                if (chars[index] == 'T' && chars[index+1] == 'W'
                    && chars[index+2] == '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=true;
                }
                // A ']' that is not followed by '[' ends a property's value list and clears all
                // the flags.
                if (chars[index] == ']'
                        && chars[index + 1] != '[') {
                    markAE=false;
                    markAB=false;
                    markAW=false;
                    markLB=false;
                    markCR=false;
                    markMA=false;
                    markSL=false;
                    markSQ=false;
                    markTR=false;
                    markTB=false;
                    markTW=false;
                } 
                // This runs right after the name "LB", or for a later value in an LB list (a '['
                // just after a ']' that is not escaped). The value must read "xy:text"; a missing
                // ':' prints an error, but the text from position 3 is still used.
                if ( markLB==true && chars[index]=='[' && chars[index - 1] == ']'
                    && chars[index - 2] != '\\' 
                        || index > 1 && chars[index - 1] == 'B' && chars[index - 2] == 'L') {
                    // (parse LB) LB[aa:text]
                    String labelValue = readBracketText(index,chars,game);
                    if (labelValue.charAt(2) != ':') {
                        Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX");
                        Solver.printErrLine("XXXXX" + labelValue + "X");
                    }
                    String propertyText = labelValue.substring(3);
                    // The point comes from the two chars after '['. Y is flipped to count from the
                    // bottom, as in indexToLetterPair, and the result is then turned into a board
                    // code.
                    int X = letterToIndex( chars[index+1] );
                    int Y = (    letterToIndex( chars[index+2] )    );
                    int coordIndex = X + ( game.boardSize-1-Y  ) * game.boardSize;
                    coordIndex = GoBoardLogic.toBoardCode(coordIndex,game);
                    HashMap properties = (
                        (SavedPosition)map.get(new Long(game.nodeId))
                    ).properties;
                    // Properties are keyed by Short 1, 2, 3 ... in the order they are read, each
                    // new entry taking size() + 1.
                    int k = properties.size();
                    PlayerInfo pInfo = new PlayerInfo();
                    pInfo.point = coordIndex;
                    pInfo.name = "LB";
                    pInfo.title = propertyText.replaceAll("\\\\(.)", "$1"); // undo writeEscapedText
                    properties.put( new Short( (short)(k+1) ), pInfo );
                }
                // Only a two-letter value, with ']' three chars after '[', is read as a point; a
                // range value such as "aa:cc" is not read.
                if ( (markAE==true || markAB==true || markAW==true 
                      || markCR==true || markMA==true || markSL==true
                      || markSQ==true || markTR==true || markTB==true || markTW==true )
                    && chars[index]=='['
                    && chars[index+3]==']' ) { // parse value (two letter point only)
                    int X = letterToIndex(chars[index+1]);
                    int Y = letterToIndex(chars[index+2]);
                    // On 19x19, "dd" gives X = 3 and Y = 3, so the index is 3 + 15 * 19 = 288,
                    // which indexToBoardName names D16.
                    int coordIndex = X + (    game.boardSize - 1 - Y    ) * game.boardSize;
                    coordIndex = GoBoardLogic.toBoardCode(coordIndex,game);
                    HashMap properties = (
                        (SavedPosition)map.get(new Long(game.nodeId))
                    ).properties;
                    int k = properties.size();
                    PlayerInfo pInfo = new PlayerInfo();
                    pInfo.point = coordIndex;
                    if ( markAE==true ) pInfo.name = "AE";
                    if ( markAB==true ) pInfo.name = "AB";
                    if ( markAW==true ) pInfo.name = "AW";
                    if ( markCR==true ) pInfo.name = "CR";
                    if ( markMA==true ) pInfo.name = "MA";
                    if ( markSL==true ) pInfo.name = "SL";
                    if ( markSQ==true ) pInfo.name = "SQ";
                    if ( markTR==true ) pInfo.name = "TR";
                    if ( markTB==true ) pInfo.name = "TB";
                    if ( markTW==true ) pInfo.name = "TW";
                    pInfo.title = "";
                    properties.put( new Short( (short)(k+1) ), pInfo );
                }
                if (chars[index]=='P' 
                    && chars[index+1]=='L' 
                    && chars[index+2]=='[') {
                    // PL sets game.playerColor, 1 for Black and -1 for White. writeSgfFile, by
                    // contrast, writes PL from colorToMove.
                    if ( chars[index+3]=='B' ) game.playerColor = 1;
                    if ( chars[index+3]=='W' ) game.playerColor = (-1);
                }
                // A move must begin a property name with 'B' or 'W', so "AB[", "PB[" and "PW[" are
                // not taken as moves.
                boolean isFirstChar = (
                    ( index == 0 )
                    || Character.isLetterOrDigit(chars[index-1])==false
                );
                if ( isFirstChar
                    && (
                            chars[index+1-1]=='B'
                            || chars[index+1-1]=='W'
                    )
                    && chars[index+2-1]=='[') {
                    // (parse moves) store a move node
                    ++game.nodeId; // get ready to add data
                    // Each move becomes a new SavedPosition with id game.nodeId. It is linked in
                    // both directions, through node.parent and through the parent's childIds list.
                    SavedPosition node = new SavedPosition();
                    node.parent = parentIndex;
                    int xCoord = letterToIndex( chars[index+3-1] );
                    int yCoord = letterToIndex( chars[index+4-1] );
                    int coord = xCoord + ( game.boardSize - 1 - yCoord ) * game.boardSize;
                    coord = GoBoardLogic.toBoardCode(coord,game);
                    node.point = coord;
                    node.color = (-1);
                    if ( chars[index+1-1]=='B' ) node.color = 1;
                    node.deadMarks = new int[1];
                    node.killedMarks = new int[1];
                    node.pairMarks = new int[1];
                    node.childIds = new long[0+1];
                    map.put(new Long(game.nodeId), node);
                    if (parentIndex != (-12345)) {
                        // increment parent child count
                        SavedPosition parent = (SavedPosition)map.get(new Long(parentIndex));
                        // childIds[0] holds the count. After the array grows, the count is raised
                        // and the new id is stored at the slot with that number, so for a parent
                        // with one child the new id goes to slot 2.
                        parent.childIds = Solver.growLongArray(parent.childIds,1);
                        parent.childIds[0] = parent.childIds[0] + 1;
                        parent.childIds[(int) parent.childIds[0]] = game.nodeId; // update child list
                    }
                    // B[] or B[tt] is a pass, and stores point 0 in place of the coordinate
                    // computed above.
                    if ( chars[index+3-1]==']'
                        || chars[index+3-1]=='t'
                        && chars[index+4-1]=='t' ) {
                        node.point = 0;
                    }
                    // Later moves in this call become children of this one, which chains a
                    // sequence such as ;B[aa];W[bb] into parent and child.
                    parentIndex = game.nodeId; // set current node as new parent
                }
                // SZ[9] with one digit and SZ[19] with two digits are both read; other forms are
                // ignored. Points already read keep indices computed with the old size, so SZ must
                // come before any moves or stones, which is where writeSgfFile puts it.
                if (chars[index] == 'S' && chars[index + 1] == 'Z'
					&& chars[index + 2] == '[' && chars[index + 4] == ']') {
					// '[s]'
					int size = digitValue( chars[index + 3] );
					// A size of 0, or a non-digit that gives -12345, fails this range test and
					// leaves the board unchanged.
					if ( size >= 1 && size <= 19 ) {
						game.boardSize = size;
						game.pointCount = game.boardSize * game.boardSize; GoBoardLogic.buildNeighborTable(game);
                        game.board = BoardIndex.withinBoundsMask(game.boardSize);
                        game.distanceMap = BoardIndex.distanceMap(game.boardSize);
					}
				}
				if (chars[index] == 'S' && chars[index + 1] == 'Z'
					&& chars[index + 2] == '[' && chars[index + 5] == ']') {
					// '[si]'
					int size = digitValue( chars[index + 3] ) * 10
										+ digitValue( chars[index + 4] );
					if ( size >= 1 && size <= 19 ) {
						game.boardSize = size;
						game.pointCount = game.boardSize * game.boardSize; GoBoardLogic.buildNeighborTable(game);
                        game.board = BoardIndex.withinBoundsMask(game.boardSize);
                        game.distanceMap = BoardIndex.distanceMap(game.boardSize);
					}
				}

            } // else
        }
        return result;
    }

    /**
     * Returns the next char with line breaks normalised: inside a comment each break becomes one
     * '\n', and outside a comment breaks are dropped. End of input returns 0xFFFF, which
     * loadSgfFile loops on.
     */
    public static char readNormalizedChar(DataInputStream f) {
        int readIn = (-1);
        char result = 0;
        while ( true ) {
            prevChar = curChar;
            try {
                readIn = f.read();
            } catch (IOException e) {
                BoardRenderer.showErrorDialog(e, "");
            }
            // fix CR and LF in comments
            // replace '\r' with either
            // '\n' (inside comment) or nothing (outside comment)
            curChar = (char) readIn;
            // Any property name ending in 'C' followed by '[' turns comment mode on, and the next
            // ']' not preceded by '\\' turns it off. Both checks run before breaks are dropped, so
            // they also follow bytes that are never returned.
            if ( prevChar == 'C' && curChar == '[' ) {
                inCommentText = 1;
            }
            if ( prevChar != '\\' && curChar == ']' ) {
                inCommentText = 0;
            }
            // At end of input read returns -1, and 0xFFFF is handed back as the stop marker.
            if ( readIn == (-1) ) {
                return 0xFFFF;
            }
            // A '\r' right after a '\n' is the second half of a pair and is skipped. Inside a
            // comment, "\r\n" gives '\n' for the '\r', and then the '\n' is skipped because
            // lastBreakChar is 13.
            if ( readIn == 13 ) { // '\r'
                if ( lastBreakChar == 10 ) { // '\n'
                    lastBreakChar = 0;
                    continue;
                } else {
                    // replace \r\r or \n\r or \r with \n
                    lastBreakChar = 13;
                    if ( inCommentText == 1 ) {
                        result = '\n';
                        break;
                    } else {
                        continue;
                    }
                }
            }
            // Any other byte clears lastBreakChar and is returned as the char with the same value,
            // 0..255, giving one char per byte.
            if ( readIn != 10 ) {
                lastBreakChar = 0;
                result = (char) readIn;
                break;
            } else { // '\n'
                if ( lastBreakChar == 13 ) { // '\r'
                    lastBreakChar = 0;
                    continue;
                } else {
                    // replace \n\n or \r\n or \n with \n
                    lastBreakChar = 10;
                    if ( inCommentText == 1 ) {
                        result = '\n';
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
        return result;
    }

}
