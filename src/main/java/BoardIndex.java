import java.util.Stack;

/**
 * A location is row * 20 + column, with column 0 and row 0 as a border. For example, 43 is row 2,
 * column 3.
 */
public class BoardIndex {
  // STATIC VALUES:
  /** Neighbour steps in board codes (20 per row): left, down, right, up. */
  public static final int[] offsets = {-1, -20, 1, 20};

  private static final int[] board = new int[1998];  // never returned to outsiders. do not modify.
  static {
    for (int i=0; i<1998; ++i) {
      board[i] = 0;
    }
  }
  /**
   * Distance maps cached per board size. A zero-length entry means not yet built. Sizes of 20 or
   * more are out of range.
   */
  private static byte[][] cache = new byte[20][0];
  private static Stack byteBuffers;
  private static Stack intBuffers;

  /** Copies the all-zero board into the destination.
   */
  public static final void copyBoardInto(int[] destination) {
    System.arraycopy(board, 0, destination, 0, 1998);
  }

  // Returns a byte buffer from the pool, or a new one if the pool is empty.
  public static final byte[] borrowByteBuffer() {
    if (byteBuffers == null) {
      byteBuffers = new Stack();
    }
    // A pooled buffer may still hold earlier contents, so callers must overwrite every entry they
    // read.
    return byteBuffers.isEmpty() ? new byte[1998] : (byte[])byteBuffers.pop();
  }

  // Returns an int buffer from the pool, or a new one if the pool is empty.
  public static final int[] borrowIntBuffer() {
    if (intBuffers == null) {
      intBuffers = new Stack();
    }
    return intBuffers.isEmpty() ? new int[1998] : (int[])intBuffers.pop();
  }

  public static final int removeBorder(int index) {
    // Shifts by one row of 20.
    return index-20;
  }

  public static final int addBorder(int index) {
    return index+20;
  }

  /** Returns bits which are non-zero outside the specified boardSize
   */
  public static final byte[] withinBoundsMask(int boardSize) {
    byte[] areaMask = borrowByteBuffer();
    for (int i=0; i<1998; ++i) {
      int x = columnOf(i);
      int y = rowOf(i);
      // Border cells and cells beyond boardSize get only the high bit set (-128). With boardSize
      // 9, columns and rows 1..9 get 0.
      areaMask[i] = (x==0 || y==0 || x>boardSize || y>boardSize) ? (byte)-128 : 0;
    }
    return areaMask;
  }

  /** Returns for each location its distance to the nearest edge of a board of the given size.
   * The array is cached per board size; don't write on the array that is returned,
   * it must be treated as a read-only result.
   */
  public static final byte[] distanceMap(int boardSize) {
    if (cache[boardSize].length != 0) {
      return cache[boardSize];
    } else {
      byte[] array = borrowByteBuffer();
      for (int i=0; i<1998; ++i) {
        int x = columnOf(i);
        int y = rowOf(i);
        // With boardSize 9: x=1, y=5 gives min(1,9,5,5)=1, and x=10 gives 0. Edge points are 1,
        // while the border and anything outside are 0.
        int dist = Math.min(
                    Math.min(x, (boardSize+1)-x),
                    Math.min(y, (boardSize+1)-y));
        array[i] = (dist <= 0) ? 0 : (byte)dist;
      }
      // the last entry holds the board size
      array[array.length-1] = (byte)boardSize;
      // All callers share this one array.
      cache[boardSize] = array;
      return array;
    }
  }

  public static final int columnOf(int location) {
    return location % 20;
  }

  public static final int rowOf(int location) {
    return location / 20;
  }

  public static final int prevIndex(int location) {
    return location - 1;
  }

  public static final int nextIndex(int location) {
    return location + 1;
  }
}
