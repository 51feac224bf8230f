/**
 * Gives named get and set access to the fields of one MoveInfo, which the constructor creates for
 * this view and stores in state. Every accessor takes a GameState, but it reads or writes state
 * alone and ignores the game argument. Views link to other views through the children and parents
 * arrays held in MoveInfo. dump prints the fields, the entries for each label and the linked views
 * through Solver's error-output helpers, and it also passes this view to
 * GoBoardLogic.printMoveNumbers.
 */
public class ElementView {
	/**
	 * This is the backing record for every accessor and is assigned in the constructor, so all
	 * accessors depend on it being non-null.
	 */
	public MoveInfo state = null;
	public PositionData config = null;

	/**
	 * Unlike the other accessors, each call also increments Solver.errorCount, so one dump call
	 * raises that counter once for this view and once for each parent it prints; with three
	 * parents it adds 4.
	 */
	public final float getFloatF(GameState game) {
		Solver.errorCount++;
		return state.floatValue;
	}

	public final void setFloatF(float value, GameState game) {
		state.floatValue = value;
	}

	public final float getAngle(GameState game) {
		return state.angle;
	}

	public final void setAngle(float value, GameState game) {
		state.angle = value;
	}

	public final long getTimeStamp(GameState game) {
		return state.timeStamp;
	}

	public final void setTimeStamp(long value, GameState game) {
		state.timeStamp = value;
	}

	public final long getDuration(GameState game) {
		return state.duration;
	}

	public final void setDuration(long value, GameState game) {
		state.duration = value;
	}

	public final long getOffset(GameState game) {
		return state.offset;
	}

	/**
	 * The value is narrowed to short before it is stored, so only the low 16 bits survive; for
	 * example, 40000 is stored as -25536.
	 */
	public final void setOffset(long value, GameState game) {
		state.offset = (short) value;
	}

	public final ElementView[] getChildren(GameState game) {
		return state.children;
	}

	public final void setChildren(ElementView[] value, GameState game) {
		state.children = value;
	}

	public final ElementView[] getParents(GameState game) {
		return state.parents;
	}

	public final void setParents(ElementView[] value, GameState game) {
		state.parents = value;
	}

	public final short[] getFlags(GameState game) {
		return state.flags;
	}

	public final void setFlags(short[] value, GameState game) {
		state.flags = value;
	}

	public final long getRate(GameState game) {
		return state.rate;
	}

	public final void setRate(long value, GameState game) {
		state.rate = value;
	}

	public final int getKind(GameState game) {
		return state.kind;
	}

	public final void setKind(int value, GameState game) {
		state.kind = value;
	}

	public final int getLevel(GameState game) {
		return state.level;
	}

	public final void setLevel(int value, GameState game) {
		state.level = value;
	}

	public final short[] getTags(GameState game) {
		return state.tags;
	}

	public final void setTags(short[] value, GameState game) {
		state.tags = value;
	}

	public final short[] getLabels(GameState game) {
		return state.labels;
	}

	public final void setLabels(short[] value, GameState game) {
		state.labels = value;
	}

	public final short[] getIds(GameState game) {
		return state.ids;
	}

	public final void setIds(short[] value, GameState game) {
		state.ids = value;
	}

	public final float[] getWeights(GameState game) {
		return state.weights;
	}

	public final void setWeights(float[] value, GameState game) {
		state.weights = value;
	}

	public final float[] getScales(GameState game) {
		return state.scales;
	}

	public final void setScales(float[] value, GameState game) {
		state.scales = value;
	}

	public final short getMode(GameState game) {
		return state.mode;
	}

	public final void setMode(short value, GameState game) {
		state.mode = value;
	}

	public final short[] getCodes(GameState game) {
		return state.codes;
	}

	public final void setCodes(short[] value, GameState game) {
		state.codes = value;
	}

	public final short[] getNames(GameState game) {
		return state.names;
	}

	public final void setNames(short[] value, GameState game) {
		state.names = value;
	}

	public final short[] getStates(GameState game) {
		return state.states;
	}

	public final void setStates(short[] value, GameState game) {
		state.states = value;
	}

	public final int getSize(GameState game) {
		return state.size;
	}

	public final void setSize(int value, GameState game) {
		state.size = value;
	}

	public final int getIndex(GameState game) {
		return state.index;
	}

	public final void setIndex(int value, GameState game) {
		state.index = value;
	}

	public final int getHeight(GameState game) {
		return state.height;
	}

	public final void setHeight(int value, GameState game) {
		state.height = value;
	}

	public final int getWidth(GameState game) {
		return state.width;
	}

	public final void setWidth(int value, GameState game) {
		state.width = value;
	}

	public final int getCapacity(GameState game) {
		return state.capacity;
	}

	public final void setCapacity(int value, GameState game) {
		state.capacity = value;
	}

	public final int getCount(GameState game) {
		return state.count;
	}

	public final void setCount(int value, GameState game) {
		state.count = value;
	}

	/**
	 * Prints the scalar fields first, then one line for each label entry, then summaries of the
	 * child and parent views, then the remaining sizes and counts.
	 */
	public void dump(GameState game) {
		Solver.printErrLine("XXXXXXXXXXXXXXXXXX");
		Solver.printErrLine("XXXXXXXXXXXX" + getFloatF(game));
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getAngle(game));
		Solver.printErrLine("XXXXXXXXXXXX" + getRate(game));
		Solver.printErr("XXXXXXXXXXXXXXXX");
		Solver.printShortArray(getTags(game));

		Solver.printErrLine("XXXXXXXXXX" + getKind(game));
		Solver.printErrLine("XX" + getLevel(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXX" + getDuration(game));
		Solver.printErrLine("XXXXXXXX" + getOffset(game));
		if (getLabels(game) != null) {
			// Entries are read from index 1 up to and including Solver.lastShortIndex(labels), so
			// slot 0 is never printed. The names, weights, scales, ids and codes arrays use the
			// same index i, so each needs at least that many slots.
			for (int i = 1; i < (Solver.lastShortIndex(getLabels(game)) + 1); i++) {
				// An odd first tag selects weights for the zero check and an even one selects
				// scales; for example, tags[0] = 3 checks weights[i]. Because Java's remainder
				// keeps the sign, tags[0] = -3 gives -1 and takes the scales branch.
				if ((getTags(game)[0] % 2) == 1) {
					if (getWeights(game)[i] == 0) {
						Solver.printErr("XXXXXXXXXXXX");
					}
				} else {
					if (getScales(game)[i] == 0) {
						Solver.printErr("XXXXXXXXXXXX");
					}
				}
				// When codes is null, the line is printed without a code column; otherwise
				// codes[i] is inserted after the name.
				if (getCodes(game) == null) {
					Solver.printErrLine("XXXXX" + i + "XX"
							+ getLabels(game)[i] + "X" + getNames(game)[i]
							+ "XXXXXXXXXXXXX" + "XXXX" + getWeights(game)[i]
							+ "X" + getScales(game)[i] + "XXXXX"
							+ getIds(game)[i]);
				} else {
					Solver.printErrLine("XXXXX" + i + "XX"
							+ getLabels(game)[i] + "X" + getNames(game)[i]
							+ "XXXX" + getCodes(game)[i] + "XXXX"
							+ getWeights(game)[i] + "X" + getScales(game)[i]
							+ "XXXXX" + getIds(game)[i]);
				}
			}
		} else {
			Solver.printErrLine("XXXXXXXXXXX");
		}
		Solver.printErrLine(("" + Solver.lastNodeIndex(getChildren(game)))
				+ "XXXXXXXXX");
		if (getChildren(game) != null) {
			for (int i = 1; i < (Solver.lastNodeIndex(getChildren(game)) + 1); i++) {
				// Only each child's rate is printed, and dump is not called on the child, so the
				// walk goes one level deep.
				Solver.printErrLine("XXXXXXXXXX" + i
						+ "XX" + getChildren(game)[i].getRate(game));
			}
		} else {
			Solver.printErrLine("XXXXXXXXX");
		}
		Solver.printErrLine(("" + Solver.lastNodeIndex(getParents(game)))
				+ "XXXXXXXXXX");
		if (getParents(game) != null) {
			for (int i = 1; i < (Solver.lastNodeIndex(getParents(game)) + 1); i++) {
				// This view's flags[i] is printed beside parent i, so flags is indexed in step
				// with the parents array.
				Solver.printErrLine("XXXXXXXXX" + i
						+ "XX" + getParents(game)[i].getRate(game)
						+ "XXXXXXX" + getFlags(game)[i] + "XXXX"
						+ getParents(game)[i].getFloatF(game) + "X"
						+ getParents(game)[i].getAngle(game));
			}
		} else {
			Solver.printErrLine("XXXXXXXXX");
		}
		Solver.printErrLine("XXXXXXXXXXXX" + getSize(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getIndex(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXX" + getHeight(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getCount(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getMode(game));
		GoBoardLogic.printMoveNumbers(this, game);
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getWidth(game));
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getCapacity(game));
		Solver.printErrLine("XXXXXXXXXXXXXXXX");
		Solver.printErrLine("");

	}

	public ElementView(GameState game) {
		// count every view created for this game state
		game.viewCount = game.viewCount + 1;
		// MoveInfo receives this view while state is still null, so any accessor it called on the
		// view during construction would find no state.
		state = new MoveInfo(this, game);
	}
}
