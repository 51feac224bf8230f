/**
 * Stored result of a life-and-death search for one group, or for a pair of groups. Any of the
 * lists may be null.
 */
public class LifeDeathResult {
	public int onBoard = 0;
	public int flag2 = 0;
	public int stateType = -12345;
	public ValueSet settledList = null;
	public ValueSet escapeList = null;
	public ValueSet combinedList = null;
	public ValueSet extraList = null;
	public float result = -12345.0F;
	public int allLosing = 0;
	public float bestMove = -12345.0F;
	public float lambdaOrder = -12345.0F;
}
