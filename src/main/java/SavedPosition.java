import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable; its fields serialize as long as the properties map holds serializable values.
 */
public class SavedPosition implements Serializable {
    public int depth;
    public int gameSize;
    public long[] hashes;
    public long key;
    public int[] deadMarks = new int[1];
    public int[] killedMarks = new int[1];
    public int[] pairMarks = new int[1];    
    public int[] levelsD = new int[1];
    public String comment = new String("");
    public HashMap properties = new HashMap();
    /**
     * Tree links and the move: childIds[0] is the number of children and childIds[1..n] their
     * ids; the root has parent, point and color -12345, and point 0 is a pass.
     */
    public long[] childIds = new long[1];
    public long parent = -12345L;
    public int point = -12345;
    public int color = -12345;
}
