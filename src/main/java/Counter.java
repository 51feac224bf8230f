/**
 * Holds one public running total as a long, starting at zero.
 */
public class Counter {
	public long total = 0;
}
