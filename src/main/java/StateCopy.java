/**
 * Holds two short arrays with a count and a limit. copy() builds a new instance, putting each
 * array through Solver.growShortArray with 0 and copying both ints.
 */
public class StateCopy {
	public short[] cells, cellsBackup;
	public int count=-12345, limit=-12345;
	public StateCopy() {
	}

	public StateCopy copy() {
		StateCopy result = new StateCopy();
		result.cells = Solver.growShortArray(cells, 0);
		result.cellsBackup = Solver.growShortArray(cellsBackup, 0);
		result.count = count;
		result.limit = limit;
		return result;
	}
}
