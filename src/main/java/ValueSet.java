/**
 * Set of board points, each with an int value (usually a distance), in one pooled int array like
 * StoneList. values[0] is the count, values[1..count] are the keys in insertion order, and
 * values[markOffset + key] is the key's value, nonzero while the key is in the set.
 */
public class ValueSet {
	public int[] values;

	public ValueSet(GameState g) {
		if (g.freeArrays.size() == 0) {
			values = new int[801];
		} else {
			values = (int[])g.freeArrays.removeLast();
			clear();
		}
	}

	/**
	 * After this, values is null. A second call adds nothing to the pool.
	 */
	public final void release(GameState g) {
		if (values != null) {
			g.freeArrays.addLast(values);
		}
		values = null;
	}

	public final int size() {
		return values[0];
	}

	public boolean isEmpty() {
		return values[0] == 0;
	}

	/**
	 * Same as StoneList.clear: from 35 keys on, the upper half is copied from Solver.zeroMarks.
	 */
	public final void clear() {
		int count = values[0];
		if (count == 0) {
			return;
		}
		if (count < 35) {
			for (int i = 1; i < count + 1; ++i) {
				values[Solver.markOffset + values[i]] = 0;
			}
		} else {
			System.arraycopy(Solver.zeroMarks, 401, values, 401, 400);
		}
		values[0] = 0;
	}

	/**
	 * The i-th key, i in 1..size.
	 */
	public final int keyAt(int i) {
		return values[i];
	}

	public final int get(int i) {
		return values[i];
	}

	/**
	 * The value of the i-th key.
	 */
	public final int valueAt(int i) {
		return values[Solver.markOffset + values[i]];
	}

	/**
	 * The key's value, or 0 if the key is not in the set.
	 */
	public final int getValue(int key) {
		return values[Solver.markOffset + key];
	}

	public final boolean contains(int key) {
		return values[Solver.markOffset + key] != 0;
	}

	/**
	 * Adds the key with value v, or lowers its value to v if it is already in the set.
	 */
	public final void setMin(int key, int v) {
		int idx = Solver.markOffset + key;
		if (values[idx] == 0) {
			values[++values[0]] = key;
			values[idx] = v;
		} else if (v < values[idx]) {
			values[idx] = v;
		}
	}

	/**
	 * Adds every point of list with value v. Points already in the set keep their value, which
	 * during the level-by-level search is the level first reached.
	 */
	public final void addAllMin(MoveSet list, int v) {
		for (int i = 1; i < list.size() + 1; i++) {
			setMin(list.get(i), v);
		}
	}

	/**
	 * Union; a key in both sets keeps the smaller value.
	 */
	public final void mergeMin(ValueSet o) {
		int[] other = o.values;
		for (int i = 1; i < other[0] + 1; i++) {
			setMin(other[i], other[Solver.markOffset + other[i]]);
		}
	}

	/**
	 * Union; a key in both sets keeps the larger value.
	 */
	public final void mergeMax(ValueSet o) {
		int[] other = o.values;
		for (int i = 1; i < other[0] + 1; i++) {
			int idx = Solver.markOffset + other[i];
			if (values[idx] == 0) {
				values[++values[0]] = other[i];
				values[idx] = other[idx];
			} else if (other[idx] > values[idx]) {
				values[idx] = other[idx];
			}
		}
	}

	/**
	 * Keeps only the keys that are also in o, with this set's values.
	 */
	public final void retainAll(ValueSet o) {
		for (int i = 1; i < values[0] + 1; i++) {
			if (!o.contains(values[i])) {
				remove(values[i]);
				i--;
			}
		}
	}

	/**
	 * Returns the key's value, or 0 if it was not in the set. The last key moves into the freed
	 * slot, as in StoneList.remove.
	 */
	public final int remove(int key) {
		int idx = Solver.markOffset + key;
		int v = values[idx];
		if (v == 0) {
			return v;
		}
		for (int i = values[0]; i >= 1; --i) {
			if (values[i] == key) {
				values[i] = values[values[0]--];
				values[idx] = 0;
				return v;
			}
		}
		return v;
	}
}
