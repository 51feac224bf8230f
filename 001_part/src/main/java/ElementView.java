/**
 * Thin view over one MoveInfo: every accessor reads or writes a field of state, and none uses its
 * GameState argument.
 */
public class ElementView {
	public MoveInfo state = null;
	public PositionData config = null;

	public final float getFloatF(GameState GS) {
		Solver.errorCount++;
		return state.floatValue;
	}

	public final void setFloatF(float value, GameState GS) {
		state.floatValue = value;
	}

	public final float getAngle(GameState GS) {
		return state.angle;
	}

	public final void setAngle(float value, GameState GS) {
		state.angle = value;
	}

	public final long getTimeStamp(GameState GS) {
		return state.timeStamp;
	}

	public final void setTimeStamp(long value, GameState GS) {
		state.timeStamp = value;
	}

	public final long getDuration(GameState GS) {
		return state.duration;
	}

	public final void setDuration(long value, GameState GS) {
		state.duration = value;
	}

	public final long getOffset(GameState GS) {
		return state.offset;
	}

	public final void setOffset(long value, GameState GS) {
		state.offset = (short) value;
	}

	public final ElementView[] getChildren(GameState GS) {
		return state.children;
	}

	/**
	 * Setters store the given array itself, so later changes made by the caller show through this
	 * view.
	 */
	public final void setChildren(ElementView[] value, GameState GS) {
		state.children = value;
	}

	public final ElementView[] getParents(GameState GS) {
		return state.parents;
	}

	public final void setParents(ElementView[] value, GameState GS) {
		state.parents = value;
	}

	public final short[] getFlags(GameState GS) {
		return state.flags;
	}

	public final void setFlags(short[] value, GameState GS) {
		state.flags = value;
	}

	public final long getRate(GameState GS) {
		return state.rate;
	}

	public final void setRate(long value, GameState GS) {
		state.rate = value;
	}

	public final int getKind(GameState GS) {
		return state.kind;
	}

	public final void setKind(int value, GameState GS) {
		state.kind = value;
	}

	public final int getLevel(GameState GS) {
		return state.level;
	}

	public final void setLevel(int value, GameState GS) {
		state.level = value;
	}

	public final short[] getTags(GameState GS) {
		return state.tags;
	}

	public final void setTags(short[] value, GameState GS) {
		state.tags = value;
	}

	public final short[] getLabels(GameState GS) {
		return state.labels;
	}

	public final void setLabels(short[] value, GameState GS) {
		state.labels = value;
	}

	public final short[] getIds(GameState GS) {
		return state.ids;
	}

	public final void setIds(short[] value, GameState GS) {
		state.ids = value;
	}

	public final float[] getWeights(GameState GS) {
		return state.weights;
	}

	public final void setWeights(float[] value, GameState GS) {
		state.weights = value;
	}

	public final float[] getScales(GameState GS) {
		return state.scales;
	}

	public final void setScales(float[] value, GameState GS) {
		state.scales = value;
	}

	public final short getMode(GameState GS) {
		return state.mode;
	}

	public final void setMode(short value, GameState GS) {
		state.mode = value;
	}

	public final short[] getCodes(GameState GS) {
		return state.codes;
	}

	public final void setCodes(short[] value, GameState GS) {
		state.codes = value;
	}

	public final short[] getNames(GameState GS) {
		return state.names;
	}

	public final void setNames(short[] value, GameState GS) {
		state.names = value;
	}

	public final short[] getStates(GameState GS) {
		return state.states;
	}

	public final void setStates(short[] value, GameState GS) {
		state.states = value;
	}

	public final int getSize(GameState GS) {
		return state.size;
	}

	public final void setSize(int value, GameState GS) {
		state.size = value;
	}

	public final int getIndex(GameState GS) {
		return state.index;
	}

	public final void setIndex(int value, GameState GS) {
		state.index = value;
	}

	public final int getHeight(GameState GS) {
		return state.height;
	}

	public final void setHeight(int value, GameState GS) {
		state.height = value;
	}

	public final int getWidth(GameState GS) {
		return state.width;
	}

	public final void setWidth(int value, GameState GS) {
		state.width = value;
	}

	public final int getCapacity(GameState GS) {
		return state.capacity;
	}

	public final void setCapacity(int value, GameState GS) {
		state.capacity = value;
	}

	public final int getCount(GameState GS) {
		return state.count;
	}

	public final void setCount(int value, GameState GS) {
		state.count = value;
	}

	/**
	 * Lists are treated as 1-based: index 0 of labels, children and parents is never printed, and
	 * each loop runs up to and including the last index reported by Solver.
	 */
	public void dump(GameState GS) {
		Solver.printErrLine("XXXXXXXXXXXXXXXXXX");
		Solver.printErrLine("XXXXXXXXXXXX" + getFloatF(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getAngle(GS));
		Solver.printErrLine("XXXXXXXXXXXX" + getRate(GS));
		Solver.printLine("XXXXXXXXXXXXXXXX");
		Solver.toIntArray(getTags(GS));

		Solver.printErrLine("XXXXXXXXXX" + getKind(GS));
		Solver.printErrLine("XX" + getLevel(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXX" + getDuration(GS));
		Solver.printErrLine("XXXXXXXX" + getOffset(GS));
		// When labels is non-null, tags, weights, scales, names and ids must also be non-null and
		// reach at least the last label index.
		if (getLabels(GS) != null) {
			for (int nodi = 1; nodi < (Solver.lastShortIndex(getLabels(GS)) + 1); nodi++) {
				// Odd tags[0] checks weights for a zero entry, even checks scales; a negative odd
				// value gives -1 here and takes the scales branch.
				if ((getTags(GS)[0] % 2) == 1) {
					if (getWeights(GS)[nodi] == 0) {
						Solver.printLine("XXXXXXXXXXXX");
					}
				} else {
					if (getScales(GS)[nodi] == 0) {
						Solver.printLine("XXXXXXXXXXXX");
					}
				}
				// Without codes the line leaves out the code column; with codes, codes must reach
				// the same index.
				if (getCodes(GS) == null) {
					Solver.printErrLine("XXXXX" + nodi + "XX"
							+ getLabels(GS)[nodi] + "X" + getNames(GS)[nodi]
							+ "XXXXXXXXXXXXX" + "XXXX" + getWeights(GS)[nodi]
							+ "X" + getScales(GS)[nodi] + "XXXXX"
							+ getIds(GS)[nodi]);
				} else {
					Solver.printErrLine("XXXXX" + nodi + "XX"
							+ getLabels(GS)[nodi] + "X" + getNames(GS)[nodi]
							+ "XXXX" + getCodes(GS)[nodi] + "XXXX"
							+ getWeights(GS)[nodi] + "X" + getScales(GS)[nodi]
							+ "XXXXX" + getIds(GS)[nodi]);
				}
			}
		} else {
			Solver.printErrLine("XXXXXXXXXXX");
		}
		Solver.printErrLine(("" + Solver.lastNodeIndex(getChildren(GS)))
				+ "XXXXXXXXX");
		if (getChildren(GS) != null) {
			for (int nodi = 1; nodi < (Solver.lastNodeIndex(getChildren(GS)) + 1); nodi++) {
				// Every child slot up to the last index must hold a view, since its rate is read
				// here.
				Solver.printErrLine("XXXXXXXXXX" + nodi
						+ "XX" + getChildren(GS)[nodi].getRate(GS));
			}
		} else {
			Solver.printErrLine("XXXXXXXXX");
		}
		Solver.printErrLine(("" + Solver.lastNodeIndex(getParents(GS)))
				+ "XXXXXXXXXX");
		if (getParents(GS) != null) {
			// flags is read at each parent index, so it must be at least as long as the used part
			// of parents.
			for (int nodi = 1; nodi < (Solver.lastNodeIndex(getParents(GS)) + 1); nodi++) {
				Solver.printErrLine("XXXXXXXXX" + nodi
						+ "XX" + getParents(GS)[nodi].getRate(GS)
						+ "XXXXXXX" + getFlags(GS)[nodi] + "XXXX"
						+ getParents(GS)[nodi].getFloatF(GS) + "X"
						+ getParents(GS)[nodi].getAngle(GS));
			}
		} else {
			Solver.printErrLine("XXXXXXXXX");
		}
		Solver.printErrLine("XXXXXXXXXXXX" + getSize(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getIndex(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXX" + getHeight(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getCount(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXXX" + getMode(GS));
		GoBoardLogic.printMoveNumbers(this, GS);
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getWidth(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXX" + getCapacity(GS));
		Solver.printErrLine("XXXXXXXXXXXXXXXX");
		Solver.printErrLine("");

	}

	public ElementView(GameState GS) {
		// count every view created for this game state
		GS.viewCount = GS.viewCount + 1;
		// MoveInfo receives this view before the constructor returns; state is never null
		// afterwards, which every accessor relies on.
		state = new MoveInfo(this, GS);
	}
}
