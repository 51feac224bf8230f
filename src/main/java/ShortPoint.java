/**
 * Stores a tile address on the board.
 */
public class ShortPoint  {
	/**
	 * A row of -12345 marks an unset point. Column starts at 0.
	 */
	public ShortPoint() {
		row=-12345;
		column=0;
	}
	public short row;
	public short column;
}
