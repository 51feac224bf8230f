// tracks visit marks with borrowed storage.
// after initialization or a wraparound in "reset",
// isUnmarked(loc) is true for every loc.
public class VisitMarks {
    private int[] marks;
    private int stamp;

    /**
     * Bumping the stamp unmarks every location at once. Only on int wraparound are the marks
     * actually cleared, so no stale value can equal the new stamp.
     */
    public final void reset() {
        // increment, but jump 0 on wraparound
        if (++stamp == 0) {
            // found the wraparound case. advance to stamp 1 and clear the marks
            stamp = 1;
            BoardIndex.copyBoardInto(marks);
        }
    }

    // the caller is responsible for location validity
    public final void mark(int location) {
        marks[location] = stamp;
    }

    // the caller is responsible for location validity
    public final boolean isUnmarked(int location) {
        return marks[location] != stamp;
    }

    public VisitMarks() {
        // Starts at 1 so that zeroed entries count as unmarked.
        stamp = 1;
        marks = BoardIndex.borrowIntBuffer();
    }
}
