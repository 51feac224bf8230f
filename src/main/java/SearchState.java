/**
 * Holds the limits, bounds and counters of one search. The constructor sets most int fields to
 * -12345, both node limits to the same large fixed value, nodeCount to 1 and pruneThreshold to
 * 500. It sets level, phase, flags, score, density and startTime to zero and every reference to
 * null. copy builds a new instance for the given game and carries over level, the bounds, both
 * moves, the node limits, depthLimit, nodeCount, pruneThreshold, flags, verified and solved. goal,
 * bestGoal, cache and memoryCache are copied as references, so both instances share those objects.
 * pass, threshold, attempts, score, density, phase, startTime and index keep their constructor
 * values.
 */
public class SearchState
{
    public int level;
    public int lowerBound;
    public int upperBound;
    public int bestMove;
    public int killerMove;
    public long maxNodes;
    public long nodeLimit;
    public Counter cache;
    public TimeQueue goal;
    public GoalCache memoryCache;
    public boolean verified;
    public boolean solved;
    public int depthLimit;
    public TimeQueue bestGoal;
    public long nodeCount;
    public int pruneThreshold;
    public int pass;
    public int threshold;
    public int attempts;
    public float score;
    public float density;
    public int phase;
    public int flags;
    public long startTime;
    public int index;

    public SearchState copy(GameState gamestate)
    {
        SearchState result = new SearchState(gamestate);
        result.level = level;
        result.lowerBound = lowerBound;
        result.upperBound = upperBound;
        result.bestMove = bestMove;
        result.killerMove = killerMove;
        result.maxNodes = maxNodes;
        result.nodeLimit = nodeLimit;
        result.goal = goal;
        result.memoryCache = memoryCache;
        result.cache = cache;
        result.verified = verified;
        result.solved = solved;
        result.depthLimit = depthLimit;
        result.bestGoal = bestGoal;
        result.nodeCount = nodeCount;
        result.pruneThreshold = pruneThreshold;
        result.flags = flags;
        return result;
    }

    public SearchState(GameState gamestate)
    {
        level = 0;
        lowerBound = -12345;
        upperBound = -12345;
        bestMove = -12345;
        killerMove = -12345;
        maxNodes = 9223372036854775L;
        nodeLimit = 9223372036854775L;
        cache = null;
        goal = null;
        memoryCache = null;
        verified = false;
        solved = false;
        depthLimit = -12345;
        bestGoal = null;
        nodeCount = 1L;
        pruneThreshold = 500;
        pass = -12345;
        threshold = -12345;
        attempts = -12345;
        score = 0.0F;
        density = 0.0F;
        phase = 0;
        flags = 0;
        startTime = 0L;
        index = -12345;
    }
}
