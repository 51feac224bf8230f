/**
 * Goal results keyed by a long, with one deque of keys for each depth 0..20 to decide what to
 * evict. A depth outside that range has no bucket.
 */
public class GoalCache
{
    public LongHashMap table;
    public LongDeque buckets[];
    public float ageScale;

    public final Object store(long key, int depth, Object value, GameState gamestate)
    {
        // entries above the per-depth quota are taken off the back of the bucket and dropped from the table
        int quota = (int)(ageScale / Math.max(1.0F, (float)gamestate.obtainOrder - 2.0F));
        Object previous = null;
        // Only depths 0..20 up to obtainOrder - 2 are stored. Other calls change nothing and
        // return null.
        if(depth >= 0 && depth <= 20 && depth <= gamestate.obtainOrder - 2)
        {
            int excess = buckets[depth].size() - quota;
            if(excess >= 0)
            {
                // Removes excess + 1 keys, or all there are, so the bucket holds quota (at least
                // the new key) after the new key is added. For example, a full bucket of 250 drops
                // 1 and grows back to 250.
                for(int n = 0; n < Math.min(excess + 1, buckets[depth].size()); n++)
                {
                    long evicted = buckets[depth].removeLast();
                    table.remove(evicted);
                }

            }
            // Newest keys go to the front and eviction takes from the back. The return value is
            // the table's previous value for the key.
            buckets[depth].addFirst(key);
            previous = table.put(key, value);
        }
        return previous;
    }

    public final Object fetch(long key)
    {
        return table.get(key);
    }

    public final int size()
    {
        return table.size();
    }

    public final void clear()
    {
        table.clear();
        for(int i = 0; i <= 20; i++)
            buckets[i].clear();

    }

    public GoalCache(float scale)
    {
        table = new LongHashMap();
        buckets = new LongDeque[21];
        for(int i = 0; i <= 20; i++)
            buckets[i] = new LongDeque();

        ageScale = scale;
    }
}
