import java.awt.Image;
import java.util.HashMap;
import java.util.Random;

public class Solver {
    public static String appTitle="Acme Tesuji Solver 1.0";
    public static int scale=(1);
    public static int mode=0;
    public static String versionString="1.4";
  public static int boardMargin=6;
  public static int stoneRadiusA=9;
  public static int stoneRadiusB=12;
  public static int gridSpacing=15;
  public static int pendingFlag=0;
  public static int moveCounter=0;
  public static int phase = 0;
  public static int playerTurn = 1;
  public static int pointsLimit = 10;
  /**
   * This is computed once at class load. scale is declared above, so the result is 10000, and
   * later changes to scale do not update it.
   */
  public static int timeLimit = Solver.scale*10000;
  
  public static BoardRenderer currentGame=null;
  public static int queryIndex = 0;
  public static int depthLimit = 1;
  public static int bestScore = 0;
  public static int searchCount = 0;
  public static int nodeCount=0;
  public static int passCount=0;
  public static int searchRound=1;
  public static int errorCount=0;
  public static int maxDepth=0;
  public static int solvedCount=0;
  public static int noMoveSentinel=-12345;
  /**
   * 1 - scale gives 0 at load time. It is not recomputed.
   */
  public static int oppositePlayer=(1-scale);
  public static int statusCode=0;
  public static float weightA=0;
  public static float weightB=0;
  public static float weightC=0;
  public static float weightD=0;
  public static float weightE=0;
  public static float weightF=0;
  public static float weightG=0;
  public static float weightH=0;
  public static float weightI=0;
  public static float weightJ=0;
  public static float weightK=0;
  public static float weightL=0;
  public static float weightM=0;
  public static HashMap memoCache=new HashMap();
  /**
   * This is a separate String instance, so comparing it with == against the literal "" is false.
   */
  public static String emptyText=new String("");
  public static int windowWidth=100;
  public static int windowHeight=100;
  public static int panelWidth=600;
  public static int panelHeight=450;
  public static String labelNames[]=new String[5] ;
  public static int labelLength=29;

public static int cellSize = 100;
public static float shadeA = 0.95F;
public static float shadeB = 0.95F;
public static float shadeC = 0.95F;
public static float shadeD = 0.0F;
public static float shadeE = 0.0F;
public static float shadeF = 0.0F;
public static int boardWidth = 229;
public static int boardHeight = 174;
public static int boardDepth = 74;
/**
 * These edges come from the board sizes at load time, for example boardTopEdge 180, innerLeft 221,
 * innerBottom 66 and outerBottom 68. Changing boardWidth, boardHeight or boardDepth later does not
 * move them.
 */
public static int boardRightEdge = Solver.boardWidth;
public static int boardTopEdge = Solver.boardHeight + 6;
public static int boardBottomEdge = Solver.boardDepth + 5;
public static int innerLeft = Solver.boardWidth - 8;
public static int innerTop = Solver.boardHeight - 8;
public static int innerBottom = Solver.boardDepth - 8;
public static int innerRight = Solver.boardWidth - 3;
public static int outerTop = Solver.boardHeight - 6;
public static int outerBottom = Solver.boardDepth - 6;
public static int colorR1 = 220;
public static int colorG1 = 220;
public static int colorB1 = 160;
public static int colorR2 = 0;
public static int colorR3 = 255;
public static int colorG2 = 0;
public static int colorR4 = 255;
public static int colorG3 = 255;
public static int colorB2 = 0;
public static int colorG4 = 255;
public static int colorB3 = 0;
public static int colorB4 = 0;
public static int colorR5 = 255;
public static int colorG5 = 255;
public static int colorB5 = 255;
public static int colorR6 = 0;
public static int colorG6 = 0;
public static int colorB6 = 255;
public static java.awt.Image images[] = new java.awt.Image[20];
public static java.awt.Image stoneImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image boardImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image markImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image backgroundImage;
public static float overlayAlpha = 0.6F;
public static int flagR = 0;
public static int flagM = 0;
public static int flagC = 0;

/**
 * The fixed seed makes the random sequence the same on every run.
 */
public static Random random =new Random(7777777l);

public static int counterE=0;

public static int counterX=0;

public static String defaultSgfPath="cfg/test.sgf";
public static long startTime=Long.MIN_VALUE;
public static int searchDepthA=3;
public static int searchDepthB=2;
public static int nodeLimit=50000;
public static int flagX = 0;
public static int flagO = 0;
public static int currentIndex=0;
public static long openingBook[][];
public static int flagBA = 0;
public static int searchDepthC=3;
public static int searchDepthD=2;
public static int nodeLimit2=50000;
public static int sentinelA=-12345;
public static int flagBG = 0;
public static int flagBQ = 0;
public static int sentinelK=-12345;
public static int sentinelD=-12345;
public static int sentinelY=-12345;
/**
 * Entries are only the steps ±1 and ±20. final fixes the reference, but the contents can still be
 * changed.
 */
public static final int arrayD[]={1, 1, -20, 20, 20, 20, -1, -20, -1, -1, -1, 1, 20, 1, 20, 1, 20, 1, -20, 1, -20, -20, 1, -1, -20};
/**
 * Mixes the ±1/±20 steps with the values -12345, -23456 and -34567. The contents can be changed
 * even though the reference is final.
 */
public static final int arrayE[]={-12345, 20, -12345, 1, -20, -12345, 1, -12345, 20, -1, -12345, 20, -12345, 1, -20, -12345, 1, -12345, 20, -1, -12345, 20, -12345, -20, -1, -1, -12345, -34567, -1, -20, -12345, 1, 1, 1, 1, 20, -12345, -1, -1, 20, -12345, -23456, -23456, -23456, -23456, 1, 1, -20, -12345, -1, -1, -1, -1, -20, -12345, -34567, 1, 1, 20, 20, -12345, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456, -23456};
public static int maxNodes=10000;
public static int maxVisits=1000000;
public static int levelA=1;
public static int levelB=1;
public static int flagBG2 = 0;
public static int sentinelX=-12345;
public static int levelJ=1;
public static HashMap gameStates = new HashMap();
public static HashMap boardPanels = new HashMap();
public static HashMap commentAreas = new HashMap();
public static HashMap frames = new HashMap();
public static int levelAA=1;
public static int flagBU = 0;
public static int flagAJ=0;
public static int sentinelAN=-12345;
public static int sentinelAR=-12345;
public static int maxMoves=401;
/**
 * All 801 entries start at 0, and they stay writable despite final.
 */
public static final int[] pointStates=new int[801];
public static double timeA=0;
public static double timeB=0;
public static double timeQ=0;
public static double timeJ=0;
/**
 * This is the only instance field; every other member is static and shared.
 */
public GameState currentState=null;

public static int devMode=0;
public static int analyzeVariations=0;
public static int snapshotRequest=0;
public static int boardOffset=1;
public static int boardSize=19;
public static int boardRule=0;
public static String fileChooserDir=null;
public static int lineMoveMode=0;
public static int firstClickPending=1;
public static int liftedPoint=-12345;
public static int searchCounter=0;
public static int statusInterval=-12345;
public static int bestMoveInterval=-12345;
public static int arrayRequests=0;
public static int arrayAllocations=0;
public static int arrayReleases=0;
public static int arraysRecycled=0;
public static int smallArrayUsed=0;
public static int smallArraySize=0;

/**
 * One line of debug log on standard error.
 */
public static void printErrLine(String line) {
  System.err.println(line);
}

/**
 * Same stream as printErrLine, without the line end; flushed, since it also prompts on the console.
 */
public static void printLine(String text) {
  System.err.print(text);
  System.err.flush();
}

public static void p(String line) {
  printErrLine(line);
}

/**
 * Returns a copy that is extra entries longer, the new tail zero.
 */
public static int[] growIntArray(int[] a, int extra) {
  return java.util.Arrays.copyOf(a, a.length+extra);
}

public static int[] expandIntArray(int[] a, int extra) {
  return growIntArray(a, extra);
}

public static long[] growLongArray(long[] a, int extra) {
  return java.util.Arrays.copyOf(a, a.length+extra);
}

public static short[] growShortArray(short[] a, int extra) {
  if (a == null) return null;
  return java.util.Arrays.copyOf(a, a.length+extra);
}

/**
 * Entries of a 0-based array; null has none.
 */
public static int nodeCount(ElementView[] a) {
  if (a == null) return 0;
  return a.length;
}

/**
 * Last index of a 1-based array (slot 0 unused); 0 for null.
 */
public static int lastNodeIndex(ElementView[] a) {
  if (a == null) return 0;
  return a.length-1;
}

public static int lastShortIndex(short[] a) {
  return a.length-1;
}

public static java.util.BitSet toBitSet(long[] data) {
  return java.util.BitSet.valueOf(data);
}

/**
 * The unsigned value of bits start to start+width-1, lowest bit first.
 */
public static short fromBitSet(java.util.BitSet b, int width, int start) {
  int value = 0;
  for (int i = width-1; i >= 0; i--) {
    value = (value << 1) | (b.get(start+i) ? 1 : 0);
  }
  return (short)value;
}

public static void toIntArray(short[] a) {
  if (a == null) {
    printErrLine("null");
    return;
  }
  String line = "";
  for (int i = 0; i < a.length; i++) line = line + a[i] + " ";
  printErrLine(line);
}

/**
 * Debug print of the position (X black, O white, . empty) and of the goals a search is started with.
 */
public static void dumpState(GameState state) {
  for (int y = state.boardSize; y >= 1; y--) {
    String row = "";
    for (int x = 1; x <= state.boardSize; x++) {
      int v = state.board[y*20+x];
      row = row + (v == 1 ? "X" : (v == -1 ? "O" : "."));
    }
    printErrLine(row);
  }
  for (int g = 1; g < state.goalTypes[0]+1; g++) {
    printErrLine("goal " + g + ": type " + state.goalTypes[g] + " at " + state.goalPoints[g] + " / " + state.goalSecond[g]);
  }
  printErrLine("to move " + state.turnColor + ", lambda-order " + state.searchSetting);
}

/**
 * Takes the capture hint SgfFile.loadCaptureHint read from a comment: hint[0] the max
 * lambda-order, hint[1] the goal count, then a triple (kind, point, second point) for each goal
 * from hint[2]. The hint gives points as compact indices; the goal arrays hold board codes.
 */
public static void loadSettings(int[] hint, boolean flag, GameState g) {
  g.maxLambdaOrder = hint[0];
  g.goalKinds[0] = hint[1];
  for (int i = 1; i < hint[1]+1; i++) {
    g.goalKinds[i] = hint[3*i-1];
    g.goalStoneA[i] = GoBoardLogic.toBoardCode(hint[3*i], g);
    g.goalStoneB[i] = hint[3*i+1];
    // The active goals too: openFile takes the goal-seeker's colour from goalTypes / goalPoints.
    g.goalTypes[i] = g.goalKinds[i];
    g.goalPoints[i] = g.goalStoneA[i];
  }
  g.goalTypes[0] = hint[1];
}

/**
 * The search of the Search menu: lambda-orders level..maxOrder for the goal-seeker (playerColor),
 * or with searchMode 1 for the avoider, whatever side is to move on the board. No node limit; it
 * ends on a proof, at maxOrder or on Stop search.
 */
public static SearchResult searchNode(int level, int maxOrder, int depthLimit, int side, SearchContext path, SearchContext cache, GameState state) {
  return LambdaSearch.run(level, maxOrder, depthLimit, state.searchMode == 1, state.playerColor, Long.MAX_VALUE, cache, state);
}

/**
 * The game analysis' search: colorToMove seeks the goals, within the analysis' node budget
 * (maxNodes). Its searchMode 1 means game analysis here, not the avoider.
 */
public static SearchResult search(int level, int maxOrder, int depthLimit, int side, SearchContext path, SearchContext cache, GameState state) {
  return LambdaSearch.run(level, maxOrder, depthLimit, false, state.colorToMove, state.maxNodes > 0 ? state.maxNodes : Long.MAX_VALUE, cache, state);
}

/**
 * The zone of the last search with this context that is empty now: the points of its proof after
 * a win, the points it read otherwise.
 */
public static ValueSet searchWithLimits(int nodeLimit, int mode, int plyLimit, int order, GameState state, SearchContext cache) {
  ValueSet zone = new ValueSet(state);
  for (int i = 1; cache.zone != null && i < cache.zone.size()+1; i++) {
    if (state.board[cache.zone.get(i)] == 0) zone.setMin(cache.zone.get(i), 1);
  }
  return zone;
}

public static ValueSet collectDeadList(int nodeLimit, int mode, int plyLimit, int order, GameState state, SearchContext cache) {
  return searchWithLimits(nodeLimit, mode, plyLimit, order, state, cache);
}

/**
 * The move of a proven seeker win of lambda-order order for the current position in a memorized
 * search's table; row -12345 if there is none.
 */
public static ShortPoint findGoalPoint(int order, int side, TimeQueue memory, int key, GameState state) {
  ShortPoint p = new ShortPoint();
  LambdaSearch.Entry e = (LambdaSearch.Entry)memory.retrieve(LambdaSearch.key(state, true) + key);
  if (e != null && e.win == order && e.move != -12345) p.row = (short)e.move;
  return p;
}

/**
 * What makes two searches the same problem: goals, goal-seeker, board size and lambda-order.
 */
public static int[][] buildMoveTable(GameState state) {
  int n = state.goalTypes[0]+1;
  return new int[][] {java.util.Arrays.copyOf(state.goalTypes, n), java.util.Arrays.copyOf(state.goalPoints, n),
    java.util.Arrays.copyOf(state.goalSecond, n), {state.boardSize, state.playerColor, state.searchSetting}};
}

public static boolean sameMoveTable(int[][] a, int[][] b, GameState state) {
  return java.util.Arrays.deepEquals(a, b);
}

/**
 * 2 to the power distance, from the table StateInitializer fills (distance -16..15).
 */
public static float boardValue(int distance, GameState state) {
  return state.scoreWeights[distance+16];
}

public static float scoreWeight(int distance, GameState state) {
  return boardValue(distance, state);
}

public static float scoreWeightAlt(int distance, GameState state) {
  return boardValue(distance, state);
}

/**
 * Zone hooks: GoBoardLogic reports each point and group it reads; a search records them in its
 * context's zone. Outside a search (no context) there is nothing to record.
 */
public static void clearMarks(int point, SearchContext history, int atNode, GameState state) {
  markCell(0, point, 0, history, atNode, state);
}

public static void markGroup(int pathNumber, int anyStone, int excess, SearchContext history, int atNode, GameState state) {
  if (history == null) return;
  for (int i = 0; i < GoBoardLogic.countStones(anyStone, state); i++) markCell(0, GoBoardLogic.getStoneAt(anyStone, i, state), 0, history, atNode, state);
  MoveSet libs = GoBoardLogic.getLibertyList(anyStone, state);
  for (int i = 1; i < libs.size()+1; i++) markCell(0, libs.get(i), 0, history, atNode, state);
}

public static void markCell(int caType, int point, int surplus, SearchContext history, int bufTag, GameState state) {
  if (history == null) return;
  if (history.zone == null) history.zone = new ValueSet(state);
  history.zone.setMin(point, 1);
}
}
