public class GroupSearch {
	/**
	 * Builds distance maps from origin for targetColor. primary maps empty points to the moves
	 * needed, with origin or its liberties at 1. secondary maps touched opponent groups to the
	 * level first reached. A limit of 0 or less returns empty sets, and an opponent stone at
	 * origin returns null.
	 */
	public static SearchFrontier computeSearchBounds(int origin, int targetColor, int searchLimit, GameState state) {
		SearchFrontier result = new SearchFrontier();
		ValueSet stoneSet = new ValueSet(state);
		ValueSet groupSet = new ValueSet(state);
		result.secondary = groupSet;
		result.primary = stoneSet;

		if (searchLimit <= 0)
			return result;

		if (GoBoardLogic.getPointState(origin, null, 0, state) == -targetColor) {
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			return null;
		}

		if (GoBoardLogic.getPointState(origin, null, 0, state) == 0) {
			stoneSet.setMin(origin, 1);
		}

		if (GoBoardLogic.getPointState(origin, null, 0, state) == targetColor) {
			stoneSet.setMax(GoBoardLogic.getLibertyList(origin, state), 1);
			groupSet.setMax(GoBoardLogic.getAdjacentGroups(origin, state), 1);
		}

		for (int level = 2; level <= searchLimit; level++) {
			// This is the shared scratch set on the state, cleared each level and only read until
			// the merge below.
			ValueSet newStoneSet = state.scratchSet;
			newStoneSet.clear();

			// keyAt is indexed from 1 to size.
			for (int iter = 1; iter < stoneSet.size() + 1; iter++) {
				int currentStone = stoneSet.keyAt(iter);

				// Only points reached at the previous level or later are expanded.
				if (stoneSet.getValue(currentStone) < level - 1)
					continue;

				for (int dir = 3; dir >= 0; dir--) {
					int point = currentStone + BoardIndex.offsets[dir];
					int state2 = GoBoardLogic.getPointState(point, null, 0, state);

					if (state2 == -targetColor) {
						groupSet.setMin(GoBoardLogic.getGroupIndex(point, state), level);
					} else if (state2 == 0) {
						newStoneSet.setMin(point, level);
					} else if (state2 == targetColor) {
						newStoneSet.setMax(GoBoardLogic.getLibertyList(point, state), level);
						groupSet.setMax(GoBoardLogic.getAdjacentGroups(point, state), level);
					}
				}
			}

			// Merged after the whole level, so points found at this level are not expanded again
			// within it.
			stoneSet.mergeMin(newStoneSet);
		}

		return result;
	}

	/**
	 * Starts from the distance map and adds points reachable after capturing nearby opponent
	 * groups. Each candidate group's liberties are filled temporarily, the map is rebuilt with the
	 * remaining depth, and the board is restored.
	 */
	public static ValueSet findRequiredStones(int origin, int targetColor, int depth, GameState state) {
		ValueSet requiredStones = new ValueSet(state);

		SearchFrontier result2 = computeSearchBounds(origin, targetColor, depth, state);
		requiredStones.mergeMin(result2.primary);

		ValueSet groupClosure = new ValueSet(state);

		for (int i = 1; i < result2.secondary.size() + 1; i++) {
			int group = result2.secondary.keyAt(i);
			int numGroupLibs = GoBoardLogic.countLiberties(group, state);

			int numForeignLibs = 0;
			for (int j = 0; j < GoBoardLogic.countLiberties(group, state); j++) {
				int currentLib = GoBoardLogic.getLibertyAt(group, j, null, 0, state);
				if (!result2.primary.contains(currentLib)) numForeignLibs++;
			}
			int distToGroup = result2.secondary.getValue(group);
			// A stored distance of 0 becomes depth + 1, so the test below always fails.
			if (distToGroup == 0)
				distToGroup = depth + 1;
			// For example, depth 5 with distance 2 and 3 liberties outside the map gives 5 <= 5,
			// so the group is kept.
			if (distToGroup + numForeignLibs <= depth)
				groupClosure.setMin(group, 1);
		}

		ValueSet path = new ValueSet(state);

		for (int i = 1; i < groupClosure.size() + 1; i++) {
			path.clear();
			int group = groupClosure.keyAt(i);
			int numGroupLibs = GoBoardLogic.countLiberties(group, state);
			for (int j = 0; j < numGroupLibs; j++) {
				int currentLib = GoBoardLogic.getLibertyAt(group, j, null, 0, state);
				path.setMin(currentLib, 1);
			}

			// Fill all liberties of the group, marking them as pending
			for (int j = 0; j < numGroupLibs; j++) {
				// Liberties were copied into path first, so the keys read stay fixed while stones
				// are placed.
				int coveringLib = path.keyAt(j + 1);
				GoBoardLogic.refreshAround(-12345, -12345, -12345, coveringLib, targetColor, -12345, state);
				// 12345 marks a filled liberty whose distance is settled in the final loop.
				requiredStones.setMin(coveringLib, 12345);
			}

			// The remaining depth is reduced by the moves spent filling liberties.
			SearchFrontier result3 = computeSearchBounds(origin, targetColor, depth - numGroupLibs, state);

			for (int j = 1; j < result3.primary.size() + 1; j++) {
				requiredStones.setMin(result3.primary.keyAt(j), result3.primary.resolve(j) + numGroupLibs);
			}

			// One undo per refreshAround call, restoring the board before the next group.
			for (int j = 0; j < numGroupLibs; j++) {
				GoBoardLogic.undoMove(-12345, -12345, -12345, state);
			}

			result3.primary.release(state);
			result3.secondary.release(state);
		}

		path.release(state);
		groupClosure.release(state);
		result2.primary.release(state);
		result2.secondary.release(state);

		// Pending liberties take the smallest distance of an adjacent opponent point
		for (int iter = 1; iter < requiredStones.size() + 1; iter++) {
			int stone = requiredStones.keyAt(iter);

			if (requiredStones.resolve(iter) == 12345) {
				int minOpp = 12345;

				for (int dir = 3; dir >= 0; dir--) {
					int neigh = stone + BoardIndex.offsets[dir];
					if (state.board[neigh] == -targetColor) {
						int oppDist = requiredStones.getValue(neigh);
						if (oppDist > 0 && oppDist < minOpp)
							minOpp = oppDist;
					}
				}

				requiredStones.setMin(stone, minOpp);
				// A filled liberty with no adjacent opponent point of known distance is dropped.
				if (minOpp == 12345)
					requiredStones.remove(stone);
			}
		}

		return requiredStones;
	}

	/**
	 * Searches for points that link the two given points within sgLevels moves
	 * and returns them together with the number of moves needed, or -12345 if
	 * none was found.
	 */
	public static IndexedRef solveSearch(int linesPerStep, int gAi1, int gAi2, int initialColor, int sgLevels,
			int lastTurn, int totalPlies, GameState state) {
		// The budget is split between the two ends. sgLevels 7 gives 4 and 4, and 6 gives 4 and 3.
		int maxLevel = sgLevels;


		int maxLevel1a = maxLevel / 2 + 1;
		int maxLevel2a = maxLevel - maxLevel1a + 1;
		SearchFrontier result1 = computeSearchBounds(gAi1, initialColor, maxLevel1a, state);
		SearchFrontier result2 = computeSearchBounds(gAi2, initialColor, maxLevel2a, state);
		ValueSet stn = new ValueSet(state);

		stn.mergeMin(result1.primary);
		stn.retainAll(result2.primary);

		ValueSet mtn = new ValueSet(state);
		int maxLevel1 = 12345;

		if (!stn.isEmpty()) {
			for (int iter = 1; iter < stn.size() + 1; iter++) {
				int s = stn.keyAt(iter);
				// The meeting point is counted by both sides, hence the -1. Only points with the
				// smallest total are kept in mtn.
				int maxLevel2 = result1.primary.getValue(s) + result2.primary.getValue(s) - 1;
				if (maxLevel2 > maxLevel1)
					continue;
				if (maxLevel2 > sgLevels)
					continue;
				if (maxLevel2 < maxLevel1) {
					maxLevel1 = maxLevel2;
					mtn.clear();
				}
				mtn.setMin(s, maxLevel2);
			}
		}

		// The shared snapshot set is iterated, so floodConnected can add to mtn without disturbing
		// the loop.
		ValueSet pl = state.snapshotSet;
		pl.clear();
		pl.mergeMin(mtn);

		for (int iter = 1; iter < pl.size() + 1; iter++) {
			int t = pl.keyAt(iter);
			floodConnected(initialColor, t, mtn, result1.primary, state);
			floodConnected(initialColor, t, mtn, result2.primary, state);
		}

		ValueSet sl = new ValueSet(state);

		// When lastTurn is 1, captures of touched opponent groups are tried. allowRecursion drops
		// to 0 once linesPerStep is used up, which stops nesting.
		if (lastTurn == 1) {
			ValueSet slr = new ValueSet(state);
			slr.mergeMin(result1.secondary);
			slr.mergeMin(result2.secondary);

			if (!slr.isEmpty()) {
				for (int iter = 1; iter < slr.size() + 1; iter++) {
					int g = slr.keyAt(iter);
					int numGroupLibs = GoBoardLogic.countLiberties(g, state);
					int numForeignLibs = 0;
					for (int j = 0; j < GoBoardLogic.countLiberties(g, state); j++) {
						int currentLib = GoBoardLogic.getLibertyAt(g, j, null, 0, state);
						if (!result1.primary.contains(currentLib) && !result2.primary.contains(currentLib))
							numForeignLibs++;
					}
					int maxAdd1 = result1.secondary.getValue(g);
					if (maxAdd1 == 0)
						maxAdd1 = maxLevel1a + 1;
					int maxAdd2 = result2.secondary.getValue(g);
					if (maxAdd2 == 0)
						maxAdd2 = maxLevel2a + 1;
					// A distance of 0 becomes that side's budget + 1, marking the group as
					// unreached.
					int maxAdd = maxAdd1 + maxAdd2 - 1 + numForeignLibs;
					if (maxAdd > sgLevels - totalPlies)
						continue;
					sl.setMin(g, 1);
				}
			}

			for (int iter = 1; iter < sl.size() + 1; iter++) {
				ValueSet suffix = new ValueSet(state);
				int s = sl.keyAt(iter);
				int numStoneLibs = GoBoardLogic.countLiberties(s, state);

				for (int m = 0; m < numStoneLibs; m++) {
					int l0 = GoBoardLogic.getLibertyAt(s, m, null, 0, state);
					suffix.setMin(l0, 1);
				}
				for (int m = 0; m < numStoneLibs; m++) {
					int l = suffix.keyAt(m + 1);
					GoBoardLogic.refreshAround(-12345, -12345, -12345, l, initialColor, -12345, state);
					// totalPlies carries the placed stones into the nested call, shrinking its
					// budget test.
					totalPlies++;
				}

				int allowRecursion = 1;
				if (linesPerStep <= 0)
					allowRecursion = 0;
				IndexedRef result4 = solveSearch(linesPerStep - 1, gAi1, gAi2, initialColor, sgLevels, allowRecursion, totalPlies, state);

				// Each undo also takes its stone off totalPlies, so the next group starts from the
				// same budget.
				for (int m = 0; m < numStoneLibs; m++) {
					GoBoardLogic.undoMove(-12345, -12345, -12345, state);
					totalPlies--;
				}

				int numLevels4 = 12345;
				if (result4.index != -12345) {
					// The nested result counts plus the moves spent filling this group's
					// liberties.
					numLevels4 = result4.index + numStoneLibs;
				}
				if (numLevels4 <= maxLevel1 && numLevels4 <= sgLevels) {
					if (numLevels4 < maxLevel1) {
						maxLevel1 = numLevels4;
						mtn.clear();
					}
					mtn.addAllWith(result4.node, 1);
					for (int m = 0; m < numStoneLibs; m++) {
						mtn.setMin(suffix.keyAt(m + 1), 1);
					}
				}
				suffix.release(state);
				result4.node.release(state);
			}

			slr.release(state);
		}

		MoveSet mRet = new MoveSet(state);
		mRet.addAll(mtn);
		IndexedRef rst = new IndexedRef();
		// 12345 means nothing was found and is returned as -12345.
		if (maxLevel1 == 12345) maxLevel1 = -12345;
		rst.node = mRet;
		rst.index = maxLevel1;

		result1.primary.release(state);
		result1.secondary.release(state);
		result2.primary.release(state);
		result2.secondary.release(state);
		stn.release(state);
		mtn.release(state);
		sl.release(state);
		return rst;

	}

	/**
	 * Walks from s along strictly decreasing distances down to value 1, adding each point on such
	 * a path to mtn. Own stones are crossed through their liberties, and opponent stones block.
	 */
	public static void floodConnected(int player, int s, ValueSet mtn, ValueSet liberties, GameState state) {
		int numStepsS = liberties.getValue(s);
		if (numStepsS == 1)
			return;
		for (int dir = 3; dir >= 0; dir--) {
			int adj = s + BoardIndex.offsets[dir];
			int stateA = GoBoardLogic.getPointState(adj, null, 0, state);
			if (stateA == -player)
				continue;
			if (stateA == 0) {
				int au = liberties.getValue(adj);
				if (au != 0) {
					if (au == numStepsS - 1) {
						mtn.setMin(adj, 1);
						floodConnected(player, adj, mtn, liberties, state);
					}
				}
			}
			if (stateA == player) {
				for (int i = 0; i < GoBoardLogic.countLiberties(adj, state); i++) {
					int l = GoBoardLogic.getLibertyAt(adj, i, null, 0, state);
					int au = liberties.getValue(l);
					if (au == 0)
						continue;
					if (au == numStepsS - 1) {
						mtn.setMin(l, 1);
						floodConnected(player, l, mtn, liberties, state);
					}
				}
			}
		}
	}
}
