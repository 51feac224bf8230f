/**
 * A memorized search: the board's move table when it was solved and the search's table of goal
 * positions, which Solver.findGoalPoint reads back.
 */
public class SearchResult2 {
	public int[][] grid = null;
	public TimeQueue limit = null;
}
