import java.util.BitSet;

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
  
  /**
   * Decodes the node's packed bit data. If config is null the method returns with every field at
   * its default.
   */
  public MoveInfo(ElementView node, GameState board) {
    PositionData info = node.config;
    if (info == null) {
   	 return;
    }
    score=info.score;
    weight=info.weight;
    hash=info.hash;
    // Arrays are 1-based, so slot 0 stays null.
    children = new ElementView[Solver.nodeCount(info.moves)+1];
    for (int i = 1; i < Solver.nodeCount(info.moves)+1; i++) {
      children[i] = info.moves[i-1];
    }
    parents = new ElementView[Solver.nodeCount(info.replies)+1];
    for (int i = 1; i < Solver.nodeCount(info.replies)+1; i++) {
      parents[i] = info.replies[i-1];
    }
    BitSet t = Solver.toBitSet(info.data);
    int k = 0;

    // Fields are read in a fixed order, and k must advance by exactly each field's width. Offset
    // is stored with a bias of 16, so raw 18 gives 2.
    pieceCount = Solver.fromBitSet(t, 9, k); k=k+9;
		height=Solver.fromBitSet(t, 3, k); k=k+3;
		width=Solver.fromBitSet(t, 2, k); k=k+2;
		offset=(short)(Solver.fromBitSet(t, 5, k)-16); if (offset != 0) { final String s = new StringBuffer("XXXX").append(offset).toString(); Solver.printErrLine(s);} k=k+5;

    short side0 = Solver.fromBitSet(t, 2, k);
    if (side0==-12345) {
    	this.side=-12345;
    }
    else {
    	// Side is stored plus one, so raw 0, 1 and 2 give -1, 0 and 1.
    	this.side=side0-1;
    }
    k = k+2;
    ply = Solver.fromBitSet(t, 10, k); k = k+10;

    short size = Solver.fromBitSet(t, 9, k); k = k+9;
    pathCodes = new short[size+1];
    for (int i = 1; i < size+1; i++) {
      pathCodes[i] = Solver.fromBitSet(t, 9, k); k = k+9;
    }
    pathCodes[0] = size;
    
    // A marker bit comes first for each of the M entries. After that, flags, codes and distances
    // are each read in their own pass, and only for known entries, so the three loops must stay in
    // this order.
    short M = Solver.fromBitSet(t, 9, k); k = k+9;
    
    // one bit per entry marks an unknown value
    BitSet unknowns = new BitSet();
    for (int i = 0; i < M; i++) {
     if (t.get(k))
       unknowns.set(i+1);
      k = k+1;
    }
    flags = new short[M+1];
    for (int i = 1; i < M+1; i++) {
      if (unknowns.get(i)) flags[i]=-12345;
      else {
      	flags[i] = Solver.fromBitSet(t, 9, k); k = k+9;
      }
    }
    flags[0] = M;
    encodedDistances = new short[M+1];
    for (int i = 1; i < M+1; i++) {
      if (unknowns.get(i)) encodedDistances[i]=-12345;
      else {
      	encodedDistances[i] = Solver.fromBitSet(t, 3, k); k = k+3;
   	  }
    }
    encodedDistances[0] = M;
    distances = new short[M+1];
    for (int i = 1; i < M+1; i++) {
     if (unknowns.get(i)) distances[i]=-12345;
     else {
     	distances[i]=(short)(Solver.fromBitSet(t, 5, k)-16);
     	if (distances[i] != 0) {
     		final String s = new StringBuffer("XXXXXX").append(distances[i]).toString();
     		Solver.printErrLine(s);
   	  }
     k = k+5;
    }
    }
    distances[0] = M;
    int N=0;
    ElementView p=node;
    // Follows the first move down to a node with no moves, so N is the length of that chain.
    for (int i = 0; i < Integer.MAX_VALUE; i++) {
      ElementView[] knots = p.config.moves;
		if (Solver.nodeCount(knots) == 0) {
        break;
      }
      N=N+1;
      p = knots[0];
    }
    pathLevels = new short[N+1];
    p = node;
    for (int i = 0; i < N; i++) {
      final ElementView current = p.config.moves[0];
      ElementView[] reactions = current.config.replies;
		for (int ii=0; ii < Solver.nodeCount(reactions); ii++) {
        if (p == reactions[ii]) {
          // Stores p's 1-based position in its child's replies. i=0 writes pathLevels[N], an
          // unmatched p leaves 0, and with duplicates the last match wins.
          pathLevels[N-i] = (short)(ii+1);
        }
      }
      p = current;
    }
    pathLevels[0] = (short)N;
    if (flags != null) {
      values = new float[flags.length];
      sideValues = new float[flags.length];
      float w0 = 1;
      float w1 = 1;
      if (this.side == board.playerColor) w0 = 16;
      if (this.side == -board.playerColor) w1 = 16;
      // The depth factor is 1+0.5*N, so N=4 gives 3.
      int level = N;
      for (int i = 1; i < Solver.lastShortIndex(flags)+1; i++) {
        values[i] = w0*(1+0.5f*level)/Solver.boardValue(distances[i], board);
        sideValues[i] = w1*(1+0.5f*level)*Solver.boardValue(distances[i], board);
        if (encodedDistances[i] > 0) {
        	values[i] = 16*Solver.scoreWeight(encodedDistances[i], board)*(1+0.5f*level)/Solver.boardValue(distances[i], board);
        	sideValues[i] = 1.0f/Solver.scoreWeightAlt((int)encodedDistances[i], board)*(1+0.5f*level)*Solver.boardValue(distances[i], board);
        }
        if (unknowns.get(i)) {
          // 1/0.f is positive infinity; which array gets it depends on whether side is opposite
          // the current side.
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
