/**
 * Pair of int bounds, upper and lower, both starting at -12345.
 */
public class IntRange
{
    public int upper;
    public int lower;

    public IntRange()
    {
        upper = -12345;
        lower = -12345;
    }
}
