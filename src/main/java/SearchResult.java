/**
 * Holds one goal-search outcome: scores, status, best move, lambda order, node counts and timing.
 * Fields default to -12345, except flag and kind, which default to 0.
 */
public class SearchResult {
	public float score=-12345.0F;
	public float status=-12345.0F;
	public float value=-12345.0F;
	public float bestScore=-12345.0F;
	public float bestMove=-12345.0F;
	public float lambdaOrder=-12345.0F;
	public long nodesVisited=-12345L;
	public long threatNodes=-12345L;
  public long startTime=-12345L;
  public long timeLimit=-12345L;
  public int flag=0;
	public int extra=-12345;
	public int kind=0;
}
