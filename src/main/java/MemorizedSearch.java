/**
 * A memorized search: the board's move table when it was solved and the search's table of goal
 * positions, which Solver.findMemorizedMove reads back.
 */
public class MemorizedSearch {
	public int[][] problemKey = null;
	public TimeQueue positionTable = null;
}
