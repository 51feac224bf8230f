import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Per-game data shared by the UI and the analysis thread through public mutable fields.
 */
public class GameState {
    /**
     * Static, so this pool is shared by every GameState.
     */
    public static ObjectBuffer bufferPool = new ObjectBuffer(1000);
    public static long sentinelStamp = -12345L;

    public int undoDepth = 0;
    public int captureCount = 0;
    public long startNanos = 0L;
    public byte[] boardBytes;
    public byte[] boardBackup;
    public MoveSet pendingMoves;
    public float[] scoreWeights = new float[32];
    public double totalScore = 0.0D;
    public double averageScore = 0.0D;

    public final int minDepth = 0;
    // pool of recycled arrays used by StoneList
    public LinkedList freeArrays = new LinkedList();
    public final int depthFloor = 0;
    public final int cutDepth = 0;
    public final int threadCount = 3;
    public final int searchWidth = 3;
    public final int minLiberties = 0;
    public final int colorStep = 1;
    public final int passLimit = 4;
    public final int passThreshold = 4;
    public int activeColor = 2;
    public int opponentColor = 2;
    public int maxAttempts = 6;
    public final int defaultLevel = 1;
    public final int flagDefault = 0;
    public final int zoneSize = 0;
    public final int goalLimit = 0;
    public final int cutoffCount = 0;
    public final float branchFactor = 0.5F;
    public final float radius = 16.0F;
    public final float ratioMax = 16.0F;
    /**
     * 2_147_483_647 equals Integer.MAX_VALUE; stored as a float it rounds to 2147483648.
     */
    public float bestValue = 2_147_483_647;
    public final float softLimit = 40_000.0F;
    public final float hardLimit = 20_000.0F;
    public final float minLimit = 5_000.0F;
    public final float timeBudget = 20_000.0F;
    public final int eyeFlags = 0;
    public final int passCounter = 0;
    public final int noMove = -1;
    public final int emptyCount = 0;
    public final int depthOffset = 0;
    public final short shortMode = 2;
    public final int lookahead = 1;
    public final short mode2 = 2;
    public final int extraCount = 0;
    public final short shortLimit = 6;
    public final int noStone = -1;
    public final int unsetIndex = -1;
    public final int invalidIndex = -1;
    public final int seedA = 0;
    public final int seedB = 0;
    public final int seedC = 0;
    public final int zeroA = 0;
    public final int zeroB = 0;
    public int cursor = 0;
    public final int zeroC = 0;
    public final float rateHigh = 0.8F;
    public final float rateLow = 0.2F;
    public final int zeroD = 0;
    public final int zeroE = 0;
    public final int zeroF = 0;
    public final int oneA = 1;
    public final int zeroG = 0;
    public final int oneB = 1;
    public final int oneC = 1;
    public final int zeroH = 0;
    public final int oneD = 1;
    public final int zeroI = 0;
    public final short maxCells = 10;
    public final int zeroJ = 0;
    /**
     * levelCounts, the second dimension of hashTable, and stateCopies all use length 21.
     */
    public int[] levelCounts = new int[21];
    public long[][] hashTable = new long[2][21];
    public float sampleScale;
    public float sampleRate = 0.6F;
    public LinkedList history = new LinkedList();
    public final int maxScore = 999;
    public int savedLevel = -12345;
    public int savedDepth = -12345;
    /**
     * Board dimensions and rule are copied from AppConfig when the object is built; later changes
     * to AppConfig do not reach an existing GameState.
     */
    public int gameWidth = Solver.boardWidth;
    public int gameHeight = Solver.boardHeight;
    public int gameSize = Solver.boardSize;
    public int gameRule = Solver.boardRule;
    public TimeQueue timeQueue = null;
    public GoalCache goalCache = null;
    public StateCopy[] stateCopies = new StateCopy[21];
    /**
     * Field initializers run in declaration order, so objects built here with this see every later
     * field still at its default value.
     */
    public MoveSet moveStack = new MoveSet(this);
    public int undoPointer = 0;
    public int memoCount = 0;
    public int analysisStep = -12345;
    public int lastPlayed = -12345;
    public int searchStep = 1;
    public int variationCount = 1;
    public BoardRenderer boardRenderer = null;
    public AnalysisFrame analysisFrame = null;
    public int treeDepth = 0;
    public int searchDepth = 0;
    public int hitCount = 0;
    public int lastX = -12345;
    public int lastY = -12345;
    public int errorFlag = 0;
    public long lastHashTime = 0L;
    public float zoomFactor = 1.0F;
    /**
     * SearchState receives this before fields declared below are set, so it must not read them
     * during construction.
     */
    public SearchState searchState = new SearchState(this);
    public float lowerScore = -12345.0F;
    public float upperScore = -12345.0F;
    public float weightSum = -12345.0F;
    public float midScore = -12345.0F;
    public int bestIndex = -12345;
    public int turnCount = 0;
    public int koCount = 0;
    public int selectedCount = 0;
    public int groupCount = 0;
    public int liberty = 0;
    public int bestMoveIndex = -12345;
    public int passes = 0;
    public int suicideCount = 0;
    public int maxBranch = 2;
    public ValueSet valueSet = new ValueSet(this);
    public double[] moveScores;
    public int firstMove = -12345;
    public int lastMove = -12345;
    public String statusText = "";
    public int pendingCount = 0;
    public MoveSet candidateMoves = new MoveSet(this);
    public long startStamp = -12345L;
    public long endStamp = -12345L;
    public long nodeTotal = 0L;
    public MoveSet goalMoves = new MoveSet(this);
    public MoveSet avoidMoves = new MoveSet(this);
    public MoveSet tempMoves = new MoveSet(this);
    public MoveSet pointMoves = new MoveSet(this);
    public MoveSet branchMoves = new MoveSet(this);
    public MoveSet extraMoves = new MoveSet(this);
    public ValueSet valueBuffer = new ValueSet(this);
    public int prevBest = -12345;
    public int prevWorst = -12345;
    public float averageRate = 0.0F;
    public int searchMark = 0;
    public int boardStamp = 0;
    public int bufferIndex = 0;
    public int stepCount = 0;
    public int retries = 0;
    public int[] moveOrder;
    public int[] lifeMarks;
    public int[] scoreTable;
    public int sortKey = -12345;
    public int mergeCount = 0;
    public int scanIndex = 0;
    public int scanLimit = 0;
    public int analysisState = 0;
    public long rootKey;
    public long positionKey;
    public long seedKey;
    public long lastTime = 0L;
    /**
     * AnalysisThread looks entries up by a Long made from positionKey. The map is null until
     * something assigns it.
     */
    public HashMap savedPositions;
    public ValueSet scratchValues;
    public int memorizeFlag = 0;
    public long[] stamps;
    public int[] depthArr;
    public int[] trail;
    public MoveSet[] moveSets;
    public MoveSet[] moveSetsB;
    public MoveSet[] moveSetsC;
    public int kindCount = 0;
    public int sideCount = 0;
    public int scaleCount = 1;
    public int savedX = -12345;
    public int savedY = -12345;
    public final int cellCount = 1;
    public final int oneE = 1;
    public final int edgeA = 1;
    public final int edgeB = 0;
    public final int edgeC = 0;
    public final int edgeD = 1;
    public final int edgeE = 0;
    public final int edgeF = 1;
    public final int edgeG = 1;
    public final int edgeH = 1;
    public final int edgeI = 1;
    public final int edgeJ = 1;
    public int[] patternCodes;
    public int[] patternIds;
    public int[] patternMarks;
    public int[] patternScores;
    public int variationIndex = 0;
    public String gameName = "";
    public String fileLabel = "";
    public File sourceFile = null;
    /**
     * commentValues, commentKeys and commentLabels are parallel arrays of 20 entries, where index
     * i in each describes one property. PropertyDialog sizes its table from commentKeys and
     * indexes the other two with the same i, so all three must keep the same length and order.
     * Only the last entry, for AP, has a preset value.
     */
    public String[] commentValues = new String[] {
	"", "", "", "", "",
	"", "", "", "", "",
	"", "", "", "", "",
	"",  "", "", "", "Go Problem Analyzer"};

    /**
     * Keys are Smart Game Format property identifiers.
     */
    public String[] commentKeys = new String[] {
	"PB", /*black player*/
	"BR", /*black rank*/
	"PW", /*white player*/
	"WR", /*white rank*/
	"RE", /*result*/
	"HA", /*handicap*/
	"SZ", /*size*/
	"KM", /*komi*/
	"TM", /*total time limit*/
	"RU", /*rules*/
	"DT", /*date*/
	"EV",  /*event*/
	"RO", /*round*/
	"PC", /*place*/
	"SO", /*source*/
	"AN",  /*annotation*/
	"US", /*user/recorder*/
	"CP", /*copyright*/
	"GC", /*game comment*/
	"AP" /*application*/
    };

    public String[] commentLabels = new String[] {
	"Black player", 
	"Black rank", 
	"White player", 
	"White rank", 
	"Result", 
	"Handicap", 
	"Board size", 
	"Komi",
	"Time limit", 
	"Rules", 
	"Date", 
	"Event", 
	"Round", 
	"Place",
	"Source",
	"Annotation/analyses",
	"User/recorder",
	"Copyright",
	"Game comment",
	"Application"
    };
    
    public int moveNumber = 0;
    public int hintCount = 0;
    public int stepIndex = 0;
    public int queueHead = 0;
    public int[] blockCounts;
    public int[] blockIds;
    public int[] blockMarks;
    public int[] blockScores;
    public IntStack intStack;
    public int markIndex = -12345;
    public long lastSaveTime = 0L;
    public int cyclesSinceSave = 0;
    public int phaseStart = -12345;
    public int[] columnIds;
    public long analysisStartMs = -12345L;
    public int[] rowIds;
    public int startMove;
    public int stepSize = 1;
    public int columnIndex;
    public int rowIndex;
    public int[][] pairTable;
    public int pairCount;
    public int pathIndex;
    public int pathCount;
    /**
     * 19*19*10 = 3610 slots, enough for ten entries per point of a 19x19 board.
     */
    public long[] hashSlots = new long[19*19 * 10];
    public long hashStamp;
    public long cacheSize;
    public long cacheHits;
    public long cacheMisses;
    public int tableIndex;
    public int[][] boardTable;
    public int tableUsed = 0;
    public int[][] boardTableB;
    public int selectedIdx;
    public int[] selectedIds;
    public long[] stampArr;
    public long[] stampArrB;
    public int[] indexList;
    public int[] indexListB;
    public long timeStartMs;
    public long timeEndMs;
    public long timeMarkMs;
    public int phaseEnd;
    public long totalTime;
    public long remainingTime;
    public long maxTimeMs;
    public long elapsedNs;
    public long deadlineNs;
    public LongDeque[] longDeques;
    public int dequeCount;
    public int[] cellIds;
    public int[] cellMarks;
    public int[] cellScores;
    public VisitMarks visitMarksA = new VisitMarks();
    public VisitMarks visitMarksB = new VisitMarks();
    public VisitMarks visitMarksC = new VisitMarks();
    public VisitMarks visitMarksD = new VisitMarks();
    public VisitMarks visitMarksE = new VisitMarks();
    public MoveSet moveSetA;
    public MoveSet moveSetB;
    public MoveSet moveSetC;
    public MoveSet moveSetD;
    public MoveSet moveSetE;
    public boolean verbose;
    public int lastDepth = -12345;
    public int lastCount = -12345;
    public long lastStamp = -12345L;
    public int rootX = -12345;
    public int rootY = -12345;
    public ValueSet valuesA = new ValueSet(this);
    public ValueSet valuesB = new ValueSet(this);
    public ValueSet valuesC = new ValueSet(this);
    public ValueSet valuesD = new ValueSet(this);

    /**
     * All setup happens in the field initializers above.
     */
    public GameState() {
    }
}
