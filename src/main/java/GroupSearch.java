public class GroupSearch {
	/**
	 * Builds distance maps from origin for targetColor. pointDistances maps empty points to the moves
	 * needed, with origin or its liberties at 1. groupDistances maps touched opponent groups to the
	 * level first reached. A limit of 0 or less returns empty sets, and an opponent stone at
	 * origin returns null.
	 */
	public static SearchFrontier computeSearchBounds(int origin, int targetColor, int searchLimit, GameState state) {
		SearchFrontier result = new SearchFrontier();
		ValueSet stoneSet = new ValueSet(state);
		ValueSet groupSet = new ValueSet(state);
		result.groupDistances = groupSet;
		result.pointDistances = stoneSet;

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
			stoneSet.addAllMin(GoBoardLogic.getLibertyList(origin, state), 1);
			groupSet.addAllMin(GoBoardLogic.getAdjacentGroups(origin, state), 1);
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
					int color = GoBoardLogic.getPointState(point, null, 0, state);

					if (color == -targetColor) {
						groupSet.setMin(GoBoardLogic.getGroupIndex(point, state), level);
					} else if (color == 0) {
						newStoneSet.setMin(point, level);
					} else if (color == targetColor) {
						newStoneSet.addAllMin(GoBoardLogic.getLibertyList(point, state), level);
						groupSet.addAllMin(GoBoardLogic.getAdjacentGroups(point, state), level);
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
		requiredStones.mergeMin(result2.pointDistances);

		ValueSet groupClosure = new ValueSet(state);

		for (int i = 1; i < result2.groupDistances.size() + 1; i++) {
			int group = result2.groupDistances.keyAt(i);
			int numGroupLibs = GoBoardLogic.countLiberties(group, state);

			int numForeignLibs = 0;
			for (int j = 0; j < GoBoardLogic.countLiberties(group, state); j++) {
				int currentLib = GoBoardLogic.getLibertyAt(group, j, null, 0, state);
				if (!result2.pointDistances.contains(currentLib)) numForeignLibs++;
			}
			int distToGroup = result2.groupDistances.getValue(group);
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
				GoBoardLogic.playMove(-12345, -12345, -12345, coveringLib, targetColor, -12345, state);
				// 12345 marks a filled liberty whose distance is settled in the final loop.
				requiredStones.setMin(coveringLib, 12345);
			}

			// The remaining depth is reduced by the moves spent filling liberties.
			SearchFrontier result3 = computeSearchBounds(origin, targetColor, depth - numGroupLibs, state);

			for (int j = 1; j < result3.pointDistances.size() + 1; j++) {
				requiredStones.setMin(result3.pointDistances.keyAt(j), result3.pointDistances.valueAt(j) + numGroupLibs);
			}

			// One undo per playMove call, restoring the board before the next group.
			for (int j = 0; j < numGroupLibs; j++) {
				GoBoardLogic.undoMove(-12345, -12345, -12345, state);
			}

			result3.pointDistances.release(state);
			result3.groupDistances.release(state);
		}

		path.release(state);
		groupClosure.release(state);
		result2.pointDistances.release(state);
		result2.groupDistances.release(state);

		// Pending liberties take the smallest distance of an adjacent opponent point
		for (int iter = 1; iter < requiredStones.size() + 1; iter++) {
			int stone = requiredStones.keyAt(iter);

			if (requiredStones.valueAt(iter) == 12345) {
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
	 * Searches for points that link the two given points within moveLimit moves
	 * and returns them together with the number of moves needed, or -12345 if
	 * none was found.
	 */
	public static IndexedRef solveSearch(int recursionBudget, int point1, int point2, int initialColor, int moveLimit,
			int tryCaptures, int totalPlies, GameState state) {
		// The budget is split between the two ends. moveLimit 7 gives 4 and 4, and 6 gives 4 and 3.
		int maxLevel = moveLimit;


		int maxLevel1a = maxLevel / 2 + 1;
		int maxLevel2a = maxLevel - maxLevel1a + 1;
		SearchFrontier result1 = computeSearchBounds(point1, initialColor, maxLevel1a, state);
		SearchFrontier result2 = computeSearchBounds(point2, initialColor, maxLevel2a, state);
		ValueSet common = new ValueSet(state);

		common.mergeMin(result1.pointDistances);
		common.retainAll(result2.pointDistances);

		ValueSet linkPoints = new ValueSet(state);
		int bestLevel = 12345;

		if (!common.isEmpty()) {
			for (int iter = 1; iter < common.size() + 1; iter++) {
				int s = common.keyAt(iter);
				// The meeting point is counted by both sides, hence the -1. Only points with the
				// smallest total are kept in linkPoints.
				int total = result1.pointDistances.getValue(s) + result2.pointDistances.getValue(s) - 1;
				if (total > bestLevel)
					continue;
				if (total > moveLimit)
					continue;
				if (total < bestLevel) {
					bestLevel = total;
					linkPoints.clear();
				}
				linkPoints.setMin(s, total);
			}
		}

		// The shared snapshot set is iterated, so floodConnected can add to linkPoints without
		// disturbing the loop.
		ValueSet snapshot = state.snapshotSet;
		snapshot.clear();
		snapshot.mergeMin(linkPoints);

		for (int iter = 1; iter < snapshot.size() + 1; iter++) {
			int t = snapshot.keyAt(iter);
			floodConnected(initialColor, t, linkPoints, result1.pointDistances, state);
			floodConnected(initialColor, t, linkPoints, result2.pointDistances, state);
		}

		ValueSet captureGroups = new ValueSet(state);

		// When tryCaptures is 1, captures of touched opponent groups are tried. allowRecursion
		// drops to 0 once recursionBudget is used up, which stops nesting.
		if (tryCaptures == 1) {
			ValueSet touchedGroups = new ValueSet(state);
			touchedGroups.mergeMin(result1.groupDistances);
			touchedGroups.mergeMin(result2.groupDistances);

			if (!touchedGroups.isEmpty()) {
				for (int iter = 1; iter < touchedGroups.size() + 1; iter++) {
					int g = touchedGroups.keyAt(iter);
					int numGroupLibs = GoBoardLogic.countLiberties(g, state);
					int numForeignLibs = 0;
					for (int j = 0; j < GoBoardLogic.countLiberties(g, state); j++) {
						int currentLib = GoBoardLogic.getLibertyAt(g, j, null, 0, state);
						if (!result1.pointDistances.contains(currentLib) && !result2.pointDistances.contains(currentLib))
							numForeignLibs++;
					}
					int maxAdd1 = result1.groupDistances.getValue(g);
					if (maxAdd1 == 0)
						maxAdd1 = maxLevel1a + 1;
					int maxAdd2 = result2.groupDistances.getValue(g);
					if (maxAdd2 == 0)
						maxAdd2 = maxLevel2a + 1;
					// A distance of 0 becomes that side's budget + 1, marking the group as
					// unreached.
					int maxAdd = maxAdd1 + maxAdd2 - 1 + numForeignLibs;
					if (maxAdd > moveLimit - totalPlies)
						continue;
					captureGroups.setMin(g, 1);
				}
			}

			for (int iter = 1; iter < captureGroups.size() + 1; iter++) {
				ValueSet liberties = new ValueSet(state);
				int s = captureGroups.keyAt(iter);
				int numStoneLibs = GoBoardLogic.countLiberties(s, state);

				for (int m = 0; m < numStoneLibs; m++) {
					int liberty = GoBoardLogic.getLibertyAt(s, m, null, 0, state);
					liberties.setMin(liberty, 1);
				}
				for (int m = 0; m < numStoneLibs; m++) {
					int liberty = liberties.keyAt(m + 1);
					GoBoardLogic.playMove(-12345, -12345, -12345, liberty, initialColor, -12345, state);
					// totalPlies carries the placed stones into the nested call, shrinking its
					// budget test.
					totalPlies++;
				}

				int allowRecursion = 1;
				if (recursionBudget <= 0)
					allowRecursion = 0;
				IndexedRef result4 = solveSearch(recursionBudget - 1, point1, point2, initialColor, moveLimit, allowRecursion, totalPlies, state);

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
				if (numLevels4 <= bestLevel && numLevels4 <= moveLimit) {
					if (numLevels4 < bestLevel) {
						bestLevel = numLevels4;
						linkPoints.clear();
					}
					linkPoints.addAllMin(result4.node, 1);
					for (int m = 0; m < numStoneLibs; m++) {
						linkPoints.setMin(liberties.keyAt(m + 1), 1);
					}
				}
				liberties.release(state);
				result4.node.release(state);
			}

			touchedGroups.release(state);
		}

		MoveSet moves = new MoveSet(state);
		moves.addAll(linkPoints);
		IndexedRef result = new IndexedRef();
		// 12345 means nothing was found and is returned as -12345.
		if (bestLevel == 12345) bestLevel = -12345;
		result.node = moves;
		result.index = bestLevel;

		result1.pointDistances.release(state);
		result1.groupDistances.release(state);
		result2.pointDistances.release(state);
		result2.groupDistances.release(state);
		common.release(state);
		linkPoints.release(state);
		captureGroups.release(state);
		return result;

	}

	/**
	 * Walks from s along strictly decreasing distances down to value 1, adding each point on such
	 * a path to linkPoints. Own stones are crossed through their liberties, and opponent stones
	 * block.
	 */
	public static void floodConnected(int player, int s, ValueSet linkPoints, ValueSet distances, GameState state) {
		int numStepsS = distances.getValue(s);
		if (numStepsS == 1)
			return;
		for (int dir = 3; dir >= 0; dir--) {
			int adj = s + BoardIndex.offsets[dir];
			int color = GoBoardLogic.getPointState(adj, null, 0, state);
			if (color == -player)
				continue;
			if (color == 0) {
				int adjSteps = distances.getValue(adj);
				if (adjSteps != 0) {
					if (adjSteps == numStepsS - 1) {
						linkPoints.setMin(adj, 1);
						floodConnected(player, adj, linkPoints, distances, state);
					}
				}
			}
			if (color == player) {
				for (int i = 0; i < GoBoardLogic.countLiberties(adj, state); i++) {
					int liberty = GoBoardLogic.getLibertyAt(adj, i, null, 0, state);
					int adjSteps = distances.getValue(liberty);
					if (adjSteps == 0)
						continue;
					if (adjSteps == numStepsS - 1) {
						linkPoints.setMin(liberty, 1);
						floodConnected(player, liberty, linkPoints, distances, state);
					}
				}
			}
		}
	}
}
