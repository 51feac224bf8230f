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
public static java.awt.Image targetA[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image targetB[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image targetC[][][] = new java.awt.Image[2][2][2];
public static java.awt.Image targetD;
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
public static long arrayC[][];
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
public static HashMap cacheE = new HashMap();
public static HashMap cacheH = new HashMap();
public static HashMap cacheBI = new HashMap();
public static HashMap cacheZ = new HashMap();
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
}
