/**
 * Plain holder of two counts and six public arrays, with no methods.
 */
public class GroupData {
    public int rank;
    public int length;
    public short[] lo;
    public short[] hi;
    public short[] next;
    public short[] prev;

    public int[] start;
    public int[] end;
}
