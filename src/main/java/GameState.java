/*
 * Holds the state of one game as public fields that other classes read and write directly, with no
 * accessors or locking. The empty constructor does no work, so every initial value comes from a
 * field initializer. These run in declaration order, so each MoveSet, ValueSet and SearchState
 * built with this receives a GameState whose later fields still hold their default values. Fields
 * without an initializer, such as board, neighbors and the history arrays, stay null or zero until
 * other code assigns them. AnalysisThread and PropertyDialog reach the current instance through
 * BoardRenderer.currentGameState().
 */
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class GameState {
    /**
     * Static, so the one ObjectBuffer, built with 1000 when the class loads, is shared by every
     * GameState.
     */
    public static ObjectBuffer bufferPool = new ObjectBuffer(1000);
    /**
     * Static and not final, so an assignment through any instance changes the value that every
     * game sees.
     */
    public static long sentinelStamp = -12345L;

    public int undoDepth = 0;
    public int captureCount = 0;
    public long startNanos = 0L;
    public byte[] boardBytes;
    public byte[] boardBackup;
    public MoveSet pendingMoves;
    /**
     * Holds 32 floats, so valid indexes run from 0 to 31, and all start at 0.0.
     */
    public float[] scoreWeights = new float[32];
    public long combinedHash = 0L;
    public double averageScore = 0.0D;

    /**
     * The final fields from here on are per-instance constants: each GameState gets the same value
     * and none can be reassigned, so changing one means editing its initializer.
     */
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
     * The int literal 2147483647 has no exact float form and is stored rounded to 2147483648.0,
     * which is 2 to the 31st power.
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
     * levelCounts, each row of hashTable, stateCopies, stepLabels and levelValues have 21 slots
     * each, so any index into them must lie from 0 to 20.
     */
    public int[] levelCounts = new int[21];
    public long[][] hashTable = new long[2][21];
    public float sampleScale;
    public float sampleRate = 0.6F;
    public LinkedList<MemorizedSearch> searchHistory = new LinkedList<MemorizedSearch>();
    public final int maxScore = 999;
    public int savedLevel = -12345;
    public int savedDepth = -12345;
    /**
     * Board dimensions and rule are copied from Solver when the object is built; later changes
     * to Solver do not reach an existing GameState.
     */
    public int boardRed = Solver.boardRed;
    public int boardGreen = Solver.boardGreen;
    public int gameSize = Solver.boardSize;
    public int gameRule = Solver.boardRule;
    /**
     * timeQueue and goalCache start null, so they must be assigned before anything dereferences
     * them; markMap below is in the same case.
     */
    public TimeQueue timeQueue = null;
    public GoalCache goalCache = null;
    /**
     * Starts as 21 null references, so each slot must be filled before it is read.
     */
    public StateCopy[] stateCopies = new StateCopy[21];
    /**
     * Built during field initialization with this, so at that moment the fields declared below it,
     * such as searchState and candidateMoves, are still null or zero.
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
    public int maxLambdaOrder = -12345;
    public int hitCount = 0;
    public int lastX = -12345;
    public int lastY = -12345;
    public int errorFlag = 0;
    public long lastHashTime = 0L;
    public float zoomFactor = 1.0F;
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
    /**
     * Like the MoveSet fields, this receives a GameState whose later fields are not yet
     * initialized.
     */
    public ValueSet valueSet = new ValueSet(this);
    /**
     * No initializer, so this stays null until assigned; moveOrder, lifeMarks and the other arrays
     * declared without a value behave the same way.
     */
    public double[] pointPlayCounts;
    public int firstMove = -12345;
    public int lastMove = -12345;
    /**
     * Starts as an empty string rather than null, so it can be concatenated or compared without a
     * null check.
     */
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
    /**
     * AnalysisThread copies both counts into locals before the life-and-death search and passes
     * those saved values to GoBoardLogic.setKoThreats once the search returns.
     */
    public int koThreatsBlack = 0;
    public int koThreatsWhite = 0;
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
    /**
     * AnalysisThread sets this to 1 just before LifeDeathAnalyzer.runLifeDeathSearch and back to 0
     * after the search returns.
     */
    public int analysisState = 0;
    public long rootKey;
    /**
     * AnalysisThread boxes this into a Long to look it up in nodes. HashMap matches keys with
     * equals, so an entry stored under an Integer or Short holding the same number would not be
     * found.
     */
    public long currentNode;
    public long seedKey;
    public long lastTime = 0L;
    /**
     * AnalysisThread looks entries up by a Long made from currentNode. The map is null until
     * something assigns it.
     */
    public HashMap nodes;
    public ValueSet scratchValues;
    public int memorizeFlag = 0;
    public long[] stamps;
    public int[] depthArr;
    public int[] trail;
    public MoveSet[] groupStones;
    public MoveSet[] groupLiberties;
    public MoveSet[] groupAdjacent;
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
    /**
     * AnalysisThread sets this back to 0 after an analysis has finished.
     */
    public int variationIndex = 0;
    /**
     * Shown by name in the dialog that reports a finished analysis.
     */
    public String gameName = "";
    public String fileLabel = "";
    /**
     * Starts null while fileName and filePath start as empty strings, so a test for having no file
     * has to differ between these fields.
     */
    public File file = null;
    /**
     * gameInfoValues, gameInfoKeys and gameInfoLabels are parallel arrays of 20 entries, where index
     * i in each describes one property. PropertyDialog sizes its table from gameInfoKeys and
     * indexes the other two with the same i, so all three must keep the same length and order.
     * Only the last entry, for AP, has a preset value.
     */
    public String[] gameInfoValues = new String[] {
	"", "", "", "", "",
	"", "", "", "", "",
	"", "", "", "", "",
	"",  "", "", "", "Go Problem Analyzer"};

    /**
     * Two-letter SGF game-info property identifiers, kept in the same order as gameInfoLabels: for
     * example, index 6 holds SZ here and "Board size" in the labels.
     */
    public String[] gameInfoKeys = new String[] {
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

    /**
     * PropertyDialog.fillTable puts these in column 0, the values in column 1 and the keys in
     * column 2. saveTable copies back only column 1, so the dialog never changes the labels or
     * keys.
     */
    public String[] gameInfoLabels = new String[] {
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
    public IntStack moveCaptureStack;
    public int markIndex = -12345;
    public long lastSaveTime = 0L;
    public int cyclesSinceSave = 0;
    /**
     * When an analysis starts, AnalysisThread copies phaseEnd into this field.
     */
    public int phaseStart = -12345;
    public int[] columnIds;
    /**
     * Set from System.currentTimeMillis when an analysis starts, so it holds milliseconds since
     * the epoch.
     */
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
     * Sized 19*19*10 = 3610 longs, indexes 0 to 3609, whatever the current board size is.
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
    /**
     * AnalysisThread writes this value to the error log before and after an analysis.
     */
    public long totalTime;
    public long remainingTime;
    public long maxTimeMs;
    public long elapsedNs;
    public long deadlineNs;
    public LongDeque[] hashTables;
    public int dequeCount;
    public int[] cellIds;
    public int[] cellMarks;
    public int[] cellScores;
    /**
     * Five separate VisitMarks objects, each created once with this GameState and never shared
     * with another game.
     */
    public VisitMarks boardFlags = new VisitMarks();
    public VisitMarks groupOfFlags = new VisitMarks();
    public VisitMarks groupStonesFlags = new VisitMarks();
    public VisitMarks groupLibertiesFlags = new VisitMarks();
    public VisitMarks groupAdjacentFlags = new VisitMarks();
    public MoveSet moveSetA;
    public MoveSet moveSetB;
    public MoveSet moveSetC;
    public MoveSet moveSetD;
    public MoveSet moveSetE;
    public int verbose;
    public int lastDepth = -12345;
    public int lastCount = -12345;
    public long lastStamp = -12345L;
    public int rootX = -12345;
    public int rootY = -12345;
    /**
     * Four more ValueSet objects, each built with this during field initialization.
     */
    public ValueSet valuesA = new ValueSet(this);
    public ValueSet valuesB = new ValueSet(this);
    public ValueSet valuesC = new ValueSet(this);
    public ValueSet valuesD = new ValueSet(this);

    /**
     * Board geometry. board, savedBoard and undoBoard are indexed by board code (row*20+col) and
     * hold 1998 entries; pointCount is boardSize*boardSize and sizes neighbors.
     */
    public int boardSize;
    public int pointCount;
    public byte[] board;
    public byte[] savedBoard;
    public byte[] undoBoard;
    public byte[] distanceMap;
    public int[][] neighbors;

    /**
     * Move engine state kept by GoBoardLogic. ply counts the moves played, and the *History
     * arrays hold one entry per ply; StateInitializer allocates them.
     */
    public int ply = 0;
    public int[] moveKeys;
    public int[] moveFlags;
    public int[] groupOf;
    public int[][] undoStack;
    public int stackDepth = 0;
    public MoveSet emptyNeighbors;
    public MoveSet friendlyNeighbors;
    public MoveSet enemyNeighbors;
    public MoveSet capturedGroups;
    public MoveSet newLiberties;
    public long zobristHash = 0L;
    public long positionHash = 0L;
    public int hashSlot = 0;
    public long capturedByBlack = 0L;
    public long capturedByWhite = 0L;
    public int passesBlack = 0;
    public int passesWhite = 0;
    public long[] zobristHashHistory;
    public long[] positionHashHistory;
    public long[] capturedByBlackHistory;
    public long[] capturedByWhiteHistory;
    public int[] captureHistory;
    public int[] koThreatsBlackHistory;
    public int[] koThreatsWhiteHistory;
    public int[] passesBlackHistory;
    public int[] passesWhiteHistory;
    public int[] hashSlotHistory;
    public int ensuingCapture = -12345;
    public int koPoint = -12345;
    public boolean isCapture = false;
    public int lastMoveKey = 0;
    public int requiredCount = 0;
    public int predictedHashSlot = 0;
    public long predictedZobristHash = 0L;
    public int previousMove = -12345;
    public long nodeCount = 0L;
    public long visitCount = 0L;
    public long blackMoveCount = 0L;
    public long whiteMoveCount = 0L;
    public int debugLevel = 0;
    public int echoEnabled = 0;
    public int statsEnabled = 0;
    public int statsPaused = 0;
    public int statsMode = 0;
    public int statsStart = -12345;
    public int[] statsArray;

    /**
     * Allocated by StateInitializer and not read in this code.
     */
    public int[] cellFlags;
    public int[] liberties;
    public int[] groupIds;
    public int[] groupSizes;
    public int[] eyeCounts;
    public long[] zobristKeys;
    public int[] historyKeys;
    public int[][] patternLevels;
    public int[] slotValues;
    public int[] cellCounts;
    public int[] pointMarks;
    public int[] pointLinks;
    public int[] pointValues;
    public int[] lastSeen;
    public long[] hashKeys;
    public long[] hashSeeds;
    public int[] markOrder;
    public int[] stateTags;
    public int[] chainSizes;
    public int[] libertyCounts;
    public int emptyValue = -12345;
    public long hashTotal = 0L;
    public long hashSalt = 0L;
    public int passCount = 0;
    public long timeStamp = 0L;

    /**
     * Game tree and file. nodes maps a Long node id to its SavedPosition (root 0), nodeId is the
     * last id handed out, and frameId is the Short key of this board in the Solver maps.
     */
    public long nodeId = 0L;
    public int frameId;
    public String fileName = "";
    public String filePath = "";
    public long savedHash;
    public long analyzedKey;
    public int turnColor = 1;
    public int playerColor = -12345;
    public int colorToMove = 0;
    public int viewCount = 0;

    /**
     * Editing and display.
     */
    public int editMode = 0;
    public int markMode = 0;
    public int repeatCount = 0;
    public int autoPlayLock = 0;
    public int collectMarks = 0;
    public int[] markedPoints;
    public MoveSet moveSet = new MoveSet(this);
    /**
     * Declared as StoneList but holding a MoveSet, which compiles only because MoveSet is a
     * StoneList subtype. Code that uses these three fields sees only StoneList members unless it
     * casts.
     */
    public StoneList blackTerritory = new MoveSet(this);
    public StoneList whiteTerritory = new MoveSet(this);
    public StoneList neutralTerritory = new MoveSet(this);
    public MoveSet selectedStones = new MoveSet(this);
    /**
     * Seven independent LongHashMap instances, one for each cache, each owned by this game alone.
     */
    public LongHashMap stoneCache = new LongHashMap();
    public LongHashMap libertyCache = new LongHashMap();
    public LongHashMap scoreCache = new LongHashMap();
    public LongHashMap moveCache = new LongHashMap();
    public LongHashMap pointCache = new LongHashMap();
    public LongHashMap variationCache = new LongHashMap();
    public LongHashMap territoryCache = new LongHashMap();

    /**
     * Goals. editedGoalTypes, editedGoalPoints and editedGoalSecond are the edited (pending) goals;
     * startSearch copies them into goalTypes, goalPoints and goalSecond. Slot 0 holds the goal
     * count.
     */
    public int[] editedGoalTypes;
    public int[] editedGoalPoints;
    public int[] editedGoalSecond;
    public int[] goalTypes;
    public int[] goalPoints;
    public int[] goalSecond;
    public int pairGoalMode = 0;
    public int connectMode = 0;
    public int searchAlgorithm = 0;
    public int searchMaxOrder = -12345;
    public int stateVersion = 0;

    /**
     * Search run and status display.
     */
    public int searchMode = 0;
    public int searchId = 0;
    public int searching = 0;
    public int searchRunning = 0;
    /**
     * AnalysisThread clears this to 0 when a game analysis begins.
     */
    public int stopRequested = 0;
    public int searchStartMove = 0;
    public long searchStartMillis;
    public int lastMoveNumber = -12345;
    public int resultMode = 0;
    public int snapshotActive = 0;
    public int suppressHistory = 0;
    public int[] stepLabels = new int[21];
    public SearchContext rootContext = null;
    public ValueSet snapshot;
    public ValueSet cachedResult;
    public ValueSet scratchSet = new ValueSet(this);
    public ValueSet snapshotSet = new ValueSet(this);
    public ValueSet searchDeadList;
    public HashMap markMap = null;
    public long prevNodes = -12345L;
    public long prevTime = -12345L;
    public long startNodes = 0L;
    /**
     * AnalysisThread also clears this to 0 when an analysis begins.
     */
    public int goalMode = 0;
    public int avoidOrder = 0;
    public int noGoalMoves = 0;
    public int threatPhase = 0;
    public int currentMove = 0;
    public float rootMovesLeft = 0.0F;
    public float rootMoveCount = 0.0F;
    public long positionsInMemory = 0L;
    public long iterations = 0L;
    public int level = -12345;
    public int[] levelValues = new int[21];
    public int obtainOrder = 0;
    public int verifying = 0;
    public int verifySuccess = 0;

    /**
     * Game analysis (AnalyzeSettingsDialog, LifeDeathAnalyzer).
     */
    public int maxNodes;
    /**
     * These limits have no initializer, so they read 0 until some code sets them.
     */
    public int maxSingleOrder;
    public int maxDoubleOrder;
    public int analyzeVariations;
    public int analysisTotal = 0;
    public int baseCount = 0;
    public int noVariations = 0;
    public int searchLimit;
    public long clockBase = 0L;
    public long clockOffset = 0L;
    public int currentNumber = 0;
    public int positionNumber = 0;

    /**
     * The body is empty because every initial value comes from the field initializers above, which
     * Java runs before it.
     */
    public GameState() {
    }
}
