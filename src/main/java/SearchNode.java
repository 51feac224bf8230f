/**
 * Holds one search node: its result, group data, move (-12345 until set) and key.
 */
public class SearchNode
{
    public SearchResult result;
    public GroupData data;
    public int move = -12345;
    public long key;
}
