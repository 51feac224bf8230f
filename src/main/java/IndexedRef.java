/**
 * Pairs a MoveSet with an index; index stays -12345 until assigned.
 */
public class IndexedRef extends Object {
  public MoveSet node;
  public int index = -12345;
}
