/**
 * Set of board points in one int array. stones[0] is the count, stones[1..count] are the members,
 * and stones[markOffset + point] is a mark that is nonzero while point is in the set.
 */
public class StoneList {
    public int[] stones;

    /**
     * A reused array is cleared first, so no members or marks carry over from its previous user.
     */
    public void load(GameState state) {
	Solver.arrayRequests++;
	if (state.freeArrays.size() == 0) {
	    Solver.arrayAllocations++;
	    stones = new int[801];
	} else {
	    stones = (int[])state.freeArrays.removeLast();
	    clear();
	}
    }

    public final int size() {
	return stones[0];
    }

    public boolean isEmpty() {
	return stones[0] == 0;
    }

    /**
     * After this, stones is null and load must run before any other use. A second call adds
     * nothing to the pool.
     */
    public final void release(GameState state) {
	Solver.arrayReleases++;
	if (stones != null) {
	    Solver.arraysRecycled++;
	    state.freeArrays.addLast(stones);
	}
	stones = null;
    }

    public final void print() {
	if (stones[0] == 0) {
	    Solver.printErrLine("XXXXXXXXXXXXXXXXXX");
	}

	for (int i = 1; i < stones[0] + 1; ++i) {
	    int point = stones[i];
	    int value = stones[Solver.markOffset + point];
	    // Splits the mark into thousands and remainder: 2345 gives high 2, low 345.
	    int high = value / 1000;
	    int low = value - high * 1000;
	    if (value > 1000) {
		Solver.printErrLine(new StringBuffer().append(i).append("XXX").append(point).append("X").append(value).append("XXXX").append(high).append("X").append(low).append("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX").append(999 - low).toString());
	    } else {
		Solver.printErrLine(new StringBuffer().append(i).append("XXX").append(point).append("X").append(value).append("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX").append(999 - value).toString());
	    }
	}

	Solver.printErrLine("");
    }

    /**
     * Below 35 members, zeroing each member's mark is done point by point. Otherwise indexes 401
     * to 800 are copied from Solver.zeroMarks, so every mark must lie in that range.
     */
    public final void clear() {
	int count = stones[0];
	if (count == 0) {
	    return;
	}
	if (count < 35) {
	    for(int i = 1; i < count + 1; ++i) {
		stones[Solver.markOffset + stones[i]] = 0;
	    }
	} else {
	    // reset the upper half of the array from the template in one copy
	    System.arraycopy(Solver.zeroMarks, 401, stones, 401, 400);
	}
	stones[0] = 0;
    }

    /**
     * Returns the point's mark, or 0 if it was not in the set. The last member moves into the
     * freed slot, so order is not kept: removing 5 from [5, 9, 7] leaves [7, 9].
     */
    public int remove(int point) {
	int markIndex = Solver.markOffset + point;
	int mark = stones[markIndex];
	if (mark == 0) {
	    return mark;
	}
	for(int i = stones[0]; i >= 1; --i) {
	    if (stones[i] == point) {
		stones[i] = stones[stones[0]--];
		stones[markIndex] = 0;
		return mark;
	    }
	}
	Solver.printErrLine("XXXXXXXXXXXXXXXXXXX");
	return mark;
    }

    public final void removeAll(StoneList set) {
	for(int i = 1; i < set.stones[0] + 1; ++i) {
	    remove(set.stones[i]);
	}

    }

    public final int get(int idx) {
	return stones[idx];
    }

}
