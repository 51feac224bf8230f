/**
 * Mutable record; its time and value fields start at -12345, and done starts false.
 */
public class SearchStats2 {
    public boolean done = false;
    public long lastTime = -12345L;
    public long bestTime = -12345L;
    public int bestValue = -12345;
    public int value = -12345;
    public int low = 0;
    public int high = 0;
    public int index;
}
