import java.util.HashMap;

/**
 * Map from long keys to objects. put, get and remove return the previous value, or null.
 */
public class LongHashMap
{
    private HashMap<Long, Object> map = new HashMap<Long, Object>();

    public final Object put(long key, Object value)
    {
        return map.put(key, value);
    }

    public final Object get(long key)
    {
        return map.get(key);
    }

    public final Object remove(long key)
    {
        return map.remove(key);
    }

    public final int size()
    {
        return map.size();
    }

    public final void clear()
    {
        map.clear();
    }
}
