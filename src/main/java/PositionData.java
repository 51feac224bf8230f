/**
 * Packed record of one ElementView node, decoded by the MoveInfo constructor. moves holds the
 * children and replies the parents, both 0-based; data holds the bit fields read through
 * Solver.toBitSet.
 */
public class PositionData {
	public float score = -12345.0F;
	public float weight = -12345.0F;
	public long hash = -12345L;
	public ElementView[] moves = null;
	public ElementView[] replies = null;
	public long[] data = null;
}
