/*
 * Builds a per-node record from a search node's PositionData: it copies score, weight and hash,
 * and copies the moves and replies into 1-based arrays. It then reads the packed info.data bits as
 * fixed-width fields, one after another, with a running cursor k. Next it follows first moves down
 * to a leaf to fill pathLevels. Last, it weights each entry into values and sideValues by the side
 * relative to board.playerColor. Most decoded arrays keep their count in slot 0. If node.config is
 * null, every field keeps its initial value.
 */
import java.util.BitSet;

/**
 * A field still at -12345 or null was not set by the constructor; the constructor itself writes
 * -12345 for unknown entries and sides.
 */
public class MoveInfo {
   public ElementView[] children=null;
   public ElementView[] parents=null;
   public short[] pathCodes=null;
   public long key=-12345L;
   public int side=-12345;
	public int moveRank=-12345;
   public int ply=-12345;
   public short[] pathLevels=null;
   public short[] flags=null;
   public float[] values=null;
   public float[] sideValues=null;
   public short[] distances=null;
   public short[] encodedDistances=null;
   public short[] extraFlags=null;
   public int rootLevel=-12345;
	public float score=-12345.0F;
	public float weight=-12345.0F;
   public long hash=-12345L;
   public int pieceCount=-12345;
   public int height=-12345;
   public int width=-12345;
   public short[] auxCodes=null;
   public short offset=0;
   public int total=-12345;
   public int gameId=-12345;
   public long timeStamp=-12345L;
   public long signature=-12345L;
   public float floatValue=-12345.0F;
   public float angle=-12345.0F;
   public long duration=-12345L;
   public long rate=-12345L;
   public int kind=-12345;
   public int level=-12345;
   public int size=-12345;
   public int index=-12345;
   public int capacity=-12345;
   public int count=-12345;
   public short mode=-12345;
   public short[] tags=null;
   public short[] labels=null;
   public short[] ids=null;
   public short[] codes=null;
   public short[] names=null;
   public short[] states=null;
   public float[] weights=null;
   public float[] scales=null;
  
  public MoveInfo(ElementView node, GameState board) {
    PositionData info = node.config;
    if (info == null) {
   	 return;
    }
    score=info.score;
    weight=info.weight;
    hash=info.hash;
    // Slot 0 of children, and of parents below, stays null. Move j goes to slot j+1, so three
    // moves fill slots 1 to 3 of a 4-slot array.
    children = new ElementView[Solver.nodeCount(info.moves)+1];
    for (int i = 1; i < Solver.nodeCount(info.moves)+1; i++) {
      children[i] = info.moves[i-1];
    }
    parents = new ElementView[Solver.nodeCount(info.replies)+1];
    for (int i = 1; i < Solver.nodeCount(info.replies)+1; i++) {
      parents[i] = info.replies[i-1];
    }
    // Each read passes a bit width and the cursor k, and k then grows by that width, so the fields
    // sit back to back and must be read in this exact order.
    BitSet bits = Solver.toBitSet(info.data);
    int k = 0;

    // The header takes 9+3+2+5 = 19 bits, so the side field starts at k=19.
    pieceCount = Solver.fromBitSet(bits, 9, k); k=k+9;
		height=Solver.fromBitSet(bits, 3, k); k=k+3;
		width=Solver.fromBitSet(bits, 2, k); k=k+2;
		// The field is stored with a bias of 16: a raw 16 gives offset 0, and raw 20 gives 4. Any
		// nonzero result is written to the error log.
		offset=(short)(Solver.fromBitSet(bits, 5, k)-16); if (offset != 0) { Solver.printErrLine(new StringBuffer("XXXX").append(offset).toString());} k=k+5;

    // The read value is shifted down by one, so raw 0, 1 and 2 give side -1, 0 and 1. A -12345 is
    // passed through unchanged.
    short rawSide = Solver.fromBitSet(bits, 2, k);
    if (rawSide==-12345) {
    	this.side=-12345;
    }
    else {
    	this.side=rawSide-1;
    }
    k = k+2;
    // Ply takes the 10 bits after the side field, so with the header above it ends at k=31.
    ply = Solver.fromBitSet(bits, 10, k); k = k+10;

    // This local size hides the field of the same name. A count of 9 bits is followed by that many
    // 9-bit codes, and the count is stored in pathCodes[0].
    short size = Solver.fromBitSet(bits, 9, k); k = k+9;
    pathCodes = new short[size+1];
    for (int i = 1; i < size+1; i++) {
      pathCodes[i] = Solver.fromBitSet(bits, 9, k); k = k+9;
    }
    pathCodes[0] = size;
    
    // A marker bit comes first for each of the entryCount entries. After that, flags, codes and
    // distances are each read in their own pass, and only for known entries, so the three loops
    // must stay in this order.
    short entryCount = Solver.fromBitSet(bits, 9, k); k = k+9;
    
    // one bit per entry marks an unknown value
    BitSet unknowns = new BitSet();
    // Marker i sets bit i+1, so unknowns lines up with the 1-based arrays below.
    for (int i = 0; i < entryCount; i++) {
     if (bits.get(k))
       unknowns.set(i+1);
      k = k+1;
    }
    // Known entries take 9 bits each, and unknown ones take none. With entryCount 3 and entry 2
    // unknown, this loop reads 18 bits.
    flags = new short[entryCount+1];
    for (int i = 1; i < entryCount+1; i++) {
      if (unknowns.get(i)) flags[i]=-12345;
      else {
      	flags[i] = Solver.fromBitSet(bits, 9, k); k = k+9;
      }
    }
    flags[0] = entryCount;
    // Each known entry takes 3 bits here.
    encodedDistances = new short[entryCount+1];
    for (int i = 1; i < entryCount+1; i++) {
      if (unknowns.get(i)) encodedDistances[i]=-12345;
      else {
      	encodedDistances[i] = Solver.fromBitSet(bits, 3, k); k = k+3;
   	  }
    }
    encodedDistances[0] = entryCount;
    distances = new short[entryCount+1];
    for (int i = 1; i < entryCount+1; i++) {
     if (unknowns.get(i)) distances[i]=-12345;
     else {
     	// This uses the same 16 bias as offset, and any nonzero distance is logged.
     	distances[i]=(short)(Solver.fromBitSet(bits, 5, k)-16);
     	if (distances[i] != 0) {
     		Solver.printErrLine(new StringBuffer("XXXXXX").append(distances[i]).toString());
   	  }
     // k advances only inside the else, so unknown entries take no bits here either.
     k = k+5;
    }
    }
    distances[0] = entryCount;
    int chainLength=0;
    ElementView p=node;
    // Follows the first move down to a node with no moves, so chainLength is the length of that
    // chain.
    for (int i = 0; i < Integer.MAX_VALUE; i++) {
      ElementView[] moves = p.config.moves;
		if (Solver.nodeCount(moves) == 0) {
        break;
      }
      chainLength=chainLength+1;
      p = moves[0];
    }
    // Step i writes slot chainLength-i, so the last step, i=chainLength-1, writes slot 1, and slot
    // 0 later receives chainLength.
    pathLevels = new short[chainLength+1];
    p = node;
    for (int i = 0; i < chainLength; i++) {
      final ElementView current = p.config.moves[0];
      ElementView[] replies = current.config.replies;
		for (int ii=0; ii < Solver.nodeCount(replies); ii++) {
        if (p == replies[ii]) {
          // Stores p's 1-based position in its child's replies. i=0 writes
          // pathLevels[chainLength], an unmatched p leaves 0, and with duplicates the last match
          // wins.
          pathLevels[chainLength-i] = (short)(ii+1);
        }
      }
      p = current;
    }
    pathLevels[0] = (short)chainLength;
    if (flags != null) {
      values = new float[flags.length];
      sideValues = new float[flags.length];
      // Only one of the two weights can become 16: w0 when side equals playerColor, w1 when it
      // equals -playerColor. Any other side, including -12345, leaves both at 1.
      float w0 = 1;
      float w1 = 1;
      if (this.side == board.playerColor) w0 = 16;
      if (this.side == -board.playerColor) w1 = 16;
      // The depth factor is 1+0.5*chainLength, so chainLength=4 gives 3.
      int level = chainLength;
      for (int i = 1; i < Solver.lastShortIndex(flags)+1; i++) {
        // values divides by powerOfTwo of the distance and sideValues multiplies by it. For
        // example, with w0=16 and level 4 the numerator is 16*3 = 48.
        values[i] = w0*(1+0.5f*level)/Solver.powerOfTwo(distances[i], board);
        sideValues[i] = w1*(1+0.5f*level)*Solver.powerOfTwo(distances[i], board);
        // A positive encoded distance replaces both results, and this formula uses neither w0 nor
        // w1.
        if (encodedDistances[i] > 0) {
        	values[i] = 16*Solver.powerOfTwo(encodedDistances[i], board)*(1+0.5f*level)/Solver.powerOfTwo(distances[i], board);
        	sideValues[i] = 1.0f/Solver.powerOfTwo((int)encodedDistances[i], board)*(1+0.5f*level)*Solver.powerOfTwo(distances[i], board);
        }
        // Unknown entries become 0 and positive infinity (1/0.f). The side relative to
        // -playerColor picks which array gets the infinity.
        if (unknowns.get(i)) {
          if (this.side == -board.playerColor) {
          	values[i]=0;
            sideValues[i]=1/0.f;
          }
          else {
          	values[i]=1/0.f;
            sideValues[i]=0;
          }
       }
      }
}
  }
}
