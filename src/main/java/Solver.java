import java.awt.Image;
import java.util.HashMap;
import java.util.Random;

public class Solver {
    public static String appTitle="Acme Tesuji Solver 1.0";
    public static int releaseMode=(1);
    public static int mode=0;
    public static String minJavaVersion="1.4";
  public static int narrowComboColumns=6;
  public static int mediumComboColumns=9;
  public static int stoneRadiusB=12;
  public static int wideComboColumns=15;
  public static int thinkingMode=0;
  public static int computerSeeker=0;
  public static int computerAvoider = 0;
  public static int useMemory = 1;
  public static int maxMemorizedSearches = 10;
  /**
   * This is computed once at class load. releaseMode is declared above, so the result is 10000,
   * and later changes to releaseMode do not update it.
   */
  public static int memorizeMinNodes = Solver.releaseMode*10000;
  
  public static BoardRenderer mainWindow=null;
  public static int showZoneAfterSearch = 0;
  public static int showPlayers = 1;
  public static int showVariation = 0;
  public static int showCaptures = 0;
  public static int showKoThreats=0;
  public static int showNextMoves=0;
  public static int searchRound=1;
  public static int errorCount=0;
  public static int maxDepth=0;
  public static int solvedCount=0;
  public static int newBoardSize=-12345;
  /**
   * 1 - releaseMode gives 0 at load time. It is not recomputed.
   */
  public static int oppositePlayer=(1-releaseMode);
  public static int statusCode=0;
  public static float positionsInMemory=0;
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
  public static int mainWindowX=100;
  public static int mainWindowY=100;
  public static int mainWindowWidth=600;
  public static int mainWindowHeight=450;
  public static String recentFiles[]=new String[5] ;
  public static int stoneSize=29;

public static int shadowSize = 100;
public static float shadeA = 0.95F;
public static float shadeB = 0.95F;
public static float shadeC = 0.95F;
public static float shadeD = 0.0F;
public static float shadeE = 0.0F;
public static float shadeF = 0.0F;
public static int boardRed = 229;
public static int boardGreen = 174;
public static int boardBlue = 74;
/**
 * The grain colours come from the board colour at load time, for example lightGrainGreen 180,
 * grainRed 221, grainBlue 66 and midGrainBlue 68. Changing boardRed, boardGreen or boardBlue
 * later does not change them.
 */
public static int lightGrainRed = Solver.boardRed;
public static int lightGrainGreen = Solver.boardGreen + 6;
public static int lightGrainBlue = Solver.boardBlue + 5;
public static int grainRed = Solver.boardRed - 8;
public static int grainGreen = Solver.boardGreen - 8;
public static int grainBlue = Solver.boardBlue - 8;
public static int midGrainRed = Solver.boardRed - 3;
public static int midGrainGreen = Solver.boardGreen - 6;
public static int midGrainBlue = Solver.boardBlue - 6;
public static int blackTerritoryRed = 220;
public static int blackTerritoryGreen = 220;
public static int blackTerritoryBlue = 160;
public static int neutralTerritoryRed = 0;
public static int neutralTerritoryGreen = 255;
public static int neutralTerritoryBlue = 0;
public static int whiteTerritoryRed = 255;
public static int whiteTerritoryGreen = 255;
public static int whiteTerritoryBlue = 0;
public static int colorG4 = 255;
public static int colorB3 = 0;
public static int zoneBlue = 0;
public static int zoneRed = 255;
public static int zoneGreen = 255;
public static int colorB5 = 255;
public static int colorR6 = 0;
public static int colorG6 = 0;
public static int colorB6 = 255;
public static java.awt.Image woodTextures[] = new java.awt.Image[20];
public static java.awt.Image blackStoneImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image whiteStoneImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image shadowImages[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image markBackgroundImage;
public static float markBackgroundScale = 0.6F;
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
public static int analyzeMaxSingleOrder=3;
public static int analyzeMaxDoubleOrder=2;
public static int analyzeMaxNodes=50000;
public static int flagX = 0;
public static int flagO = 0;
public static int goalTableLoading=0;
public static long zobristTable[][];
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
public static int maxPositions=1000000;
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
public static int markOffset=401;
/**
 * All 801 entries start at 0, and they stay writable despite final.
 */
public static final int[] zeroMarks=new int[801];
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
public static void printErr(String text) {
  System.err.print(text);
  System.err.flush();
}

/**
 * Returns a copy that is extra entries longer, the new tail zero.
 */
public static int[] growIntArray(int[] a, int extra) {
  return java.util.Arrays.copyOf(a, a.length+extra);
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

public static void printShortArray(short[] a) {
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
  printErrLine("to move " + state.turnColor + ", lambda-order " + state.searchMaxOrder);
}

/**
 * Takes the capture hint SgfFile.loadCaptureHint read from a comment: hint[0] the max
 * lambda-order, hint[1] the goal count, then a triple (kind, point, second point) for each goal
 * from hint[2]. The hint gives points as compact indices; the goal arrays hold board codes.
 */
public static void applyCaptureHint(int[] hint, boolean flag, GameState g) {
  g.maxLambdaOrder = hint[0];
  g.editedGoalTypes[0] = hint[1];
  for (int i = 1; i < hint[1]+1; i++) {
    g.editedGoalTypes[i] = hint[3*i-1];
    g.editedGoalPoints[i] = GoBoardLogic.toBoardCode(hint[3*i], g);
    g.editedGoalSecond[i] = hint[3*i+1];
    // The active goals too: openFile takes the goal-seeker's colour from goalTypes / goalPoints.
    g.goalTypes[i] = g.editedGoalTypes[i];
    g.goalPoints[i] = g.editedGoalPoints[i];
  }
  g.goalTypes[0] = hint[1];
}

/**
 * The search of the Search menu: lambda-orders level..maxOrder for the goal-seeker (playerColor),
 * or with searchMode 1 for the avoider, whatever side is to move on the board. No node limit; it
 * ends on a proof, at maxOrder or on Stop search.
 */
public static SearchResult searchGoals(int level, int maxOrder, int depthLimit, int side, SearchContext path, SearchContext cache, GameState state) {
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
public static ValueSet emptyZonePoints(int nodeLimit, int mode, int plyLimit, int order, GameState state, SearchContext cache) {
  ValueSet zone = new ValueSet(state);
  for (int i = 1; cache.zone != null && i < cache.zone.size()+1; i++) {
    if (state.board[cache.zone.get(i)] == 0) zone.setMin(cache.zone.get(i), 1);
  }
  return zone;
}

/**
 * The move of a proven seeker win of lambda-order order for the current position in a memorized
 * search's table; row -12345 if there is none.
 */
public static ShortPoint findMemorizedMove(int order, int side, TimeQueue memory, int key, GameState state) {
  ShortPoint p = new ShortPoint();
  LambdaSearch.Entry e = (LambdaSearch.Entry)memory.retrieve(LambdaSearch.key(state, true) + key);
  if (e != null && e.win == order && e.move != -12345) p.row = (short)e.move;
  return p;
}

/**
 * What makes two searches the same problem: goals, goal-seeker, board size and lambda-order.
 */
public static int[][] problemKey(GameState state) {
  int n = state.goalTypes[0]+1;
  return new int[][] {java.util.Arrays.copyOf(state.goalTypes, n), java.util.Arrays.copyOf(state.goalPoints, n),
    java.util.Arrays.copyOf(state.goalSecond, n), {state.boardSize, state.playerColor, state.searchMaxOrder}};
}

public static boolean sameProblem(int[][] a, int[][] b, GameState state) {
  return java.util.Arrays.deepEquals(a, b);
}

/**
 * 2 to the power distance, from the table StateInitializer fills (distance -16..15).
 */
public static float powerOfTwo(int distance, GameState state) {
  return state.scoreWeights[distance+16];
}

/**
 * Zone hooks: GoBoardLogic reports each point and group it reads; a search records them in its
 * context's zone. Outside a search (no context) there is nothing to record.
 */
public static void markPoint(int point, SearchContext history, int atNode, GameState state) {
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
