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
    public int[] levelsA = new int[1];
    public int[] levelsB = new int[1];
    public int[] levelsC = new int[1];    
    public int[] levelsD = new int[1];
    public String title = new String("");
    public HashMap properties = new HashMap();
}
