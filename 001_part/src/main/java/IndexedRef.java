/**
 * Pairs a MoveSet with a move; move stays -12345 until assigned.
 */
public class IndexedRef extends Object {
  public MoveSet mo;
  public int move = -12345;
}
