/**
 * Context of one search, passed down the search as its history. kind 1 is the main context and
 * kind 2 the one built on top of it, which shares its parent's clock and config. positionTable is
 * the search's table of positions, holding at most Solver.maxPositions of them.
 */
public class SearchContext {
	public static class Clock {
		public long start = -12345L;
	}

	public static class Counters {
		public long skippedNodes = 0;
	}

	/**
	 * With maxDepth unset (-12345), GoBoardLogic.checkMove never skips a move.
	 */
	public static class Config {
		public int searchMode = -12345;
		public int maxDepth = -12345;
		public int extraPly = 0;
		public Counters counters = new Counters();
	}

	public int kind;
	public int depthLimit;
	public GameState game;
	public SearchContext parent;
	public Clock timer;
	public Config config;
	public TimeQueue positionTable;
	/**
	 * Points the search read (GoBoardLogic's zone hooks), or after a win the points its proof
	 * rests on.
	 */
	public ValueSet zone;

	public SearchContext(int kind, int depthLimit, int zero, GameState g, SearchContext parent) {
		this.kind = kind;
		this.depthLimit = depthLimit;
		this.game = g;
		this.parent = parent;
		if (kind == 2 && parent != null) {
			timer = parent.timer;
			config = parent.config;
		} else {
			timer = new Clock();
			timer.start = System.currentTimeMillis();
			config = new Config();
		}
		positionTable = new TimeQueue(Solver.maxPositions, Solver.maxPositions, 1);
	}
}
