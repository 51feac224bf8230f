import java.util.Arrays;

/**
 * The lambda-search behind Solver.searchGoals and Solver.search. A seeker move of lambda-order n is
 * one after which the seeker, if the avoider passed, would reach a goal by a search of order n-1
 * (the threat); order 0 reaches a goal at once. The avoider then tries the moves inside the zone
 * the threat's proof read (a move elsewhere leaves the threat standing) and on the liberties of
 * the seeker's groups next to the goal groups, and the seeker wins if none of them refutes. A win
 * returns its zone as a bit set of board codes: the points whose state the proof rests on.
 * Results are kept by position in the context's TimeQueue, without the path, so a superko
 * repetition is judged as on the path it was first met.
 */
public class LambdaSearch {
	/** Thrown on Stop search or a spent node budget; the driver then takes the moves back. */
	static final RuntimeException ABORT = new RuntimeException("search stopped");

	/** Table entry: smallest order proven won (99 none) with its move and zone, largest order proven lost (-1 none). */
	static class Entry {
		int win = 99;
		int fail = -1;
		int move = -12345;
		long[] zone;
	}

	GameState s;
	SearchContext ctx;
	TimeQueue tt;
	int seeker;
	int[] goalColor;
	long budget;
	long nodes = 0;
	long threatNodes = 0;
	int inThreat = 0;
	int rootPly;
	int maxPly;
	int winMove = -12345;
	// progress kept for a stopped search: last order finished and the move it leaves
	int doneOrder = -1;
	int doneMove = -12345;

	/**
	 * Searches for seeker (obtain) or against it (avoid), orders start..max. The board and its
	 * superko tables are as before when it returns; ctx.zone holds the zone of a win, or else the
	 * points the search read, which also go into state.searchDeadList. flag 1: stopped, out of
	 * budget, or (status 117) no seeker move keeps a goal in reach.
	 */
	static SearchResult run(int start, int max, int plies, boolean avoid, int seeker, long budget,
			SearchContext ctx, GameState s) {
		LambdaSearch search = new LambdaSearch();
		SearchResult res = new SearchResult();
		res.score = 0;
		res.status = 0;
		search.s = s;
		search.ctx = ctx;
		search.tt = ctx.positionTable;
		search.seeker = seeker;
		search.budget = budget;
		search.goalColor = new int[s.goalTypes[0]+1];
		for (int g = 1; g < s.goalTypes[0]+1; g++) search.goalColor[g] = s.board[s.goalPoints[g]];
		search.rootPly = s.ply;
		search.maxPly = Math.min(Math.min(plies, 150), 715 - s.ply);
		max = Math.min(max, 20);
		if (ctx.zone == null) ctx.zone = new ValueSet(s);
		ctx.zone.clear();
		// startSearch leaves the seeker unset (-12345) when the last goal row is of no kind 1-4
		if (seeker != 1 && seeker != -1) return res;
		int lastMove = s.lastMove;
		int previousMove = s.previousMove;
		long[] proof = null;
		try {
			if (avoid) search.avoid(max, res);
			else proof = search.obtain(start, max, res);
		} catch (RuntimeException e) {
			if (e != ABORT) throw e;
			res.flag = 1;
			res.score = 0;
			res.lambdaOrder = search.doneOrder;
			res.bestMove = search.doneMove;
		} finally {
			while (s.ply > search.rootPly) search.undo();
			s.lastMove = lastMove;
			s.previousMove = previousMove;
			s.threatPhase = 0;
		}
		res.nodesVisited = search.nodes;
		res.threatNodes = search.threatNodes;
		if (s.searchDeadList != null) s.searchDeadList.mergeMin(ctx.zone);
		if (proof != null) {
			ctx.zone.clear();
			for (int p = 21; p < 420; p++) {
				if (get(proof, p) && s.board[p] != -128) ctx.zone.setMin(p, 1);
			}
		}
		return res;
	}

	/** Iterative deepening for the seeker at the root; returns the winning zone or null. */
	long[] obtain(int start, int max, SearchResult res) {
		for (int n = start; n <= max; n++) {
			s.obtainOrder = n;
			s.iterations++;
			long[] z = or(n, 0);
			if (z != null) {
				res.score = 1;
				res.lambdaOrder = n;
				res.bestMove = winMove;
				s.verifying = 1;
				s.verifySuccess = 1;
				return z;
			}
			doneOrder = n;
		}
		res.lambdaOrder = max;
		// 117: no seeker move, or every one makes all goals impossible at once
		res.status = 117;
		res.flag = 1;
		int[] moves = seekerMoves(-12345);
		for (int i = 0; i < moves.length && res.flag == 1; i++) {
			if (!play(moves[i], seeker)) continue;
			if (!lost()) {
				res.status = 0;
				res.flag = 0;
			}
			undo();
		}
		s.verifying = 1;
		s.verifySuccess = 0;
		return null;
	}

	/**
	 * The engine moves for the avoider: first the seeker's threat as if the avoider passed, then
	 * each avoider move in that threat's defences, order by order, keeping the moves that survive.
	 */
	void avoid(int max, SearchResult res) {
		s.threatPhase = 1;
		long[] zt = null;
		int n0 = 0;
		for (; n0 <= max; n0++) {
			s.obtainOrder = n0;
			zt = or(n0, 0);
			if (zt != null) break;
		}
		s.threatPhase = 0;
		if (zt == null) {
			res.status = 118;
			res.score = 1;
			res.lambdaOrder = max;
			res.bestMove = 0;
			return;
		}
		int[] moves = empties(defences(zt), -12345);
		int[] keep = new int[moves.length];
		int k = 0;
		for (int i = 0; i < moves.length; i++) {
			if (GoBoardLogic.checkMove(moves[i], -seeker, null, 0, 0, s) >= 1) keep[k++] = moves[i];
		}
		int[] surv = Arrays.copyOf(keep, k);
		doneOrder = n0-1;
		doneMove = k > 0 ? surv[0] : -12345;
		if (k == 0) {
			s.noGoalMoves = 1;
			res.status = 117;
			res.lambdaOrder = n0-1;
			res.bestMove = -12345;
			return;
		}
		for (int n = n0; n <= max; n++) {
			s.avoidOrder = n;
			k = 0;
			for (int i = 0; i < surv.length; i++) {
				s.currentMove = surv[i];
				s.rootMovesLeft = surv.length-i;
				s.rootMoveCount = surv.length;
				if (!play(surv[i], -seeker)) continue;
				long[] z = or(n, 1);
				undo();
				if (z == null) keep[k++] = surv[i];
			}
			if (k == 0) {
				res.status = 117;
				res.lambdaOrder = n-1;
				res.bestMove = surv[0];
				return;
			}
			surv = Arrays.copyOf(keep, k);
			doneOrder = n;
			doneMove = surv[0];
		}
		res.status = 118;
		res.score = 1;
		res.lambdaOrder = max;
		res.bestMove = surv[0];
	}

	/** Seeker to move: the zone of a win within order n, or null. */
	long[] or(int n, int ply) {
		long[] z = reachedZone();
		if (z != null) {
			winMove = -12345;
			return z;
		}
		if (lost() || ply >= maxPly) return null;
		long key = key(s, true);
		Entry e = (Entry)tt.retrieve(key);
		if (e != null && (e.win <= n || e.fail >= n)) {
			s.cacheHits++;
			winMove = e.move;
			return e.win <= n ? e.zone : null;
		}
		int[] moves = seekerMoves(e == null ? -12345 : e.move);
		for (int i = 0; i < moves.length; i++) {
			int m = moves[i];
			if (ply == 0) {
				s.level = 0;
				s.levelValues[1] = m;
				s.rootMoveCount = moves.length;
				s.rootMovesLeft = moves.length-i;
			}
			long[] w = new long[7];
			moveZone(m, w);
			if (!play(m, seeker)) continue;
			z = reachedZone();
			if (z == null && n > 0) z = and(n, ply+1);
			undo();
			if (z != null) {
				or(w, z);
				store(key, n, w, m);
				winMove = m;
				return w;
			}
		}
		store(key, n, null, -12345);
		return null;
	}

	/** Avoider to move after a seeker move of order n: the zone if no avoider move refutes, or null. */
	long[] and(int n, int ply) {
		long[] z = reachedZone();
		if (z != null) return z;
		if (lost() || ply >= maxPly) return null;
		long key = key(s, false);
		Entry e = (Entry)tt.retrieve(key);
		if (e != null && (e.win <= n || e.fail >= n)) {
			s.cacheHits++;
			return e.win <= n ? e.zone : null;
		}
		play(0, -seeker);
		inThreat++;
		long[] t = or(n-1, ply+1);
		inThreat--;
		int threat = winMove;
		undo();
		if (t == null) {
			store(key, n, null, -12345);
			return null;
		}
		long[] zone = defences(t);
		int[] moves = empties(zone, threat);
		for (int i = 0; i < moves.length; i++) {
			moveZone(moves[i], zone);
			if (!play(moves[i], -seeker)) continue;
			z = or(n-1, ply+1);
			if (z == null) z = or(n, ply+1);
			undo();
			if (z == null) {
				store(key, n, null, -12345);
				return null;
			}
			or(zone, z);
		}
		store(key, n, zone, -12345);
		return zone;
	}

	void store(long key, int n, long[] zone, int move) {
		Entry e = (Entry)tt.retrieve(key);
		if (e == null) {
			e = new Entry();
			tt.insert(key, n, 0, e);
			s.positionsInMemory = s.cacheSize = tt.size();
			Solver.positionsInMemory = tt.size();
		}
		if (zone != null && n < e.win) {
			e.win = n;
			e.zone = zone;
			e.move = move;
		}
		if (zone == null && n > e.fail) e.fail = n;
	}

	/** Table key of the position: stones, spent ko threats, threats left and who moves. */
	static long key(GameState s, boolean seekerToMove) {
		return s.zobristHash*31 + (seekerToMove ? 7 : 0) + 1009L*s.koThreatsBlack + 2003L*s.koThreatsWhite;
	}

	/** Plays m (0 passes) for col through GoBoardLogic; false if illegal, the board unchanged. */
	boolean play(int m, int col) {
		if (s.stopRequested == 1 || nodes+threatNodes >= budget) throw ABORT;
		int r = GoBoardLogic.checkMove(m, col, ctx, 0, 0, s);
		if (r < 1) return false;
		// Show thinking repaints each move (mode 1: thinkingColor 1 black, 2 white) or the moves of
		// the highest order searched, outside its threat searches (mode 2: mainLine 1).
		GoBoardLogic.playMove(col == 1 ? 1 : 2, inThreat == 0 ? 1 : 0, -12345, m, col, r, s);
		if (inThreat > 0) threatNodes++;
		else nodes++;
		if (m > 0 && s.pointPlayCounts != null) s.pointPlayCounts[m]++;
		return true;
	}

	/** Takes back the last play. */
	void undo() {
		GoBoardLogic.undoMove(1, inThreat == 0 ? 1 : 0, -12345, s);
	}

	boolean reached(int g) {
		int a = s.goalPoints[g];
		int c = goalColor[g];
		if (s.goalTypes[g] == 1) return s.board[a] != c;
		if (s.board[a] != c) return false;
		if (s.goalTypes[g] == 2) {
			return s.board[s.goalSecond[g]] == c && GoBoardLogic.sameGroup(a, s.goalSecond[g], s);
		}
		return s.goalTypes[g] > 2 && s.goalTypes[g] < 5 && eyes(a, c, null) >= s.goalTypes[g]-2;
	}

	boolean impossible(int g) {
		int k = s.goalTypes[g];
		if (k == 1) return false;
		return s.board[s.goalPoints[g]] != goalColor[g]
				|| (k == 2 && s.board[s.goalSecond[g]] != goalColor[g]);
	}

	/** All goals out of reach (a goal stone captured). */
	boolean lost() {
		for (int g = 1; g < goalColor.length; g++) {
			if (!impossible(g)) return false;
		}
		return true;
	}

	/** The zone of the first goal reached, or null if none is: any one goal wins. */
	long[] reachedZone() {
		for (int g = 1; g < goalColor.length; g++) {
			if (!reached(g)) continue;
			long[] z = new long[7];
			int a = s.goalPoints[g];
			set(z, a);
			if (s.goalTypes[g] > 1) group(a, z);
			if (s.goalTypes[g] > 2) eyes(a, goalColor[g], z);
			return z;
		}
		return null;
	}

	/**
	 * Eyes of the group at a: liberties whose four neighbours are the group's stones or the edge,
	 * with no enemy stone diagonal to it on the edge and at most one in the centre.
	 */
	int eyes(int a, int c, long[] z) {
		MoveSet libs = GoBoardLogic.getLibertyList(a, s);
		int count = 0;
		for (int i = 1; i < libs.size()+1; i++) {
			int e = libs.get(i);
			int bad = 0;
			boolean eye = true;
			for (int d = 0; d < 4; d++) {
				int q = e+BoardIndex.offsets[d];
				if (s.board[q] == -128) bad = 1;
				else if (s.board[q] != c || !GoBoardLogic.sameGroup(q, a, s)) eye = false;
			}
			for (int d = 0; d < 4; d++) {
				if (s.board[e+BoardIndex.offsets[d]+BoardIndex.offsets[(d+1)%4]] == -c) bad++;
			}
			if (!eye || bad > 1) continue;
			count++;
			if (z != null) {
				for (int d = 0; d < 4; d++) {
					set(z, e+BoardIndex.offsets[d]);
					set(z, e+BoardIndex.offsets[d]+BoardIndex.offsets[(d+1)%4]);
				}
				set(z, e);
			}
		}
		return count;
	}

	/** What decides the effect of a move at m: the point, its neighbours, their groups' stones and liberties. */
	void moveZone(int m, long[] z) {
		set(z, m);
		for (int d = 0; d < 4; d++) {
			int q = m+BoardIndex.offsets[d];
			set(z, q);
			if (s.board[q] == 1 || s.board[q] == -1) group(q, z);
		}
	}

	/** A threat's zone with the liberties of the seeker's groups next to the goal groups: capturing one defends. */
	long[] defences(long[] t) {
		long[] z = t.clone();
		for (int g = 1; g < goalColor.length; g++) {
			int a = s.goalPoints[g];
			if (s.board[a] != 1 && s.board[a] != -1) continue;
			MoveSet adj = GoBoardLogic.getAdjacentGroups(a, s);
			for (int i = 1; i < adj.size()+1; i++) {
				if (s.board[adj.get(i)] != seeker) continue;
				MoveSet libs = GoBoardLogic.getLibertyList(adj.get(i), s);
				for (int j = 1; j < libs.size()+1; j++) set(z, libs.get(j));
			}
		}
		return z;
	}

	void group(int a, long[] z) {
		for (int i = 0; i < GoBoardLogic.countStones(a, s); i++) set(z, GoBoardLogic.getStoneAt(a, i, s));
		MoveSet libs = GoBoardLogic.getLibertyList(a, s);
		for (int i = 1; i < libs.size()+1; i++) set(z, libs.get(i));
	}

	/**
	 * Seeker candidates, first being tried first: liberties of the goal groups, liberties of groups
	 * touching them with at most two, then points next to the liberties. Leaving a move out can
	 * only miss a win, never prove a false one.
	 */
	int[] seekerMoves(int first) {
		int[] out = new int[400];
		long[] seen = new long[7];
		int n = add(first, out, 0, seen);
		for (int pass = 0; pass < 3; pass++) {
			for (int g = 1; g < goalColor.length; g++) {
				if (impossible(g)) continue;
				n = around(s.goalPoints[g], pass, out, n, seen);
				if (s.goalTypes[g] == 2) n = around(s.goalSecond[g], pass, out, n, seen);
			}
		}
		return Arrays.copyOf(out, n);
	}

	int around(int a, int pass, int[] out, int n, long[] seen) {
		if (s.board[a] != 1 && s.board[a] != -1) return n;
		MoveSet libs = GoBoardLogic.getLibertyList(a, s);
		if (pass == 1) {
			MoveSet adj = GoBoardLogic.getAdjacentGroups(a, s);
			for (int i = 1; i < adj.size()+1; i++) {
				if (GoBoardLogic.countLiberties(adj.get(i), s) > 2) continue;
				MoveSet l = GoBoardLogic.getLibertyList(adj.get(i), s);
				for (int j = 1; j < l.size()+1; j++) n = add(l.get(j), out, n, seen);
			}
		}
		for (int i = 1; i < libs.size()+1; i++) {
			if (pass == 0) n = add(libs.get(i), out, n, seen);
			for (int d = 0; pass == 2 && d < 4; d++) n = add(libs.get(i)+BoardIndex.offsets[d], out, n, seen);
		}
		return n;
	}

	int add(int p, int[] out, int n, long[] seen) {
		if (p <= 0 || s.board[p] != 0 || get(seen, p)) return n;
		set(seen, p);
		out[n++] = p;
		return n;
	}

	/** Empty points of a zone, first being put in front. */
	int[] empties(long[] z, int first) {
		int[] out = new int[400];
		long[] seen = new long[7];
		int n = add(first, out, 0, seen);
		for (int p = 21; p < 420; p++) {
			if (get(z, p)) n = add(p, out, n, seen);
		}
		return Arrays.copyOf(out, n);
	}

	static boolean get(long[] z, int p) {
		return (z[p >> 6] & (1L << p)) != 0;
	}

	static void set(long[] z, int p) {
		z[p >> 6] |= 1L << p;
	}

	static void or(long[] z, long[] o) {
		for (int i = 0; i < 7; i++) z[i] |= o[i];
	}
}
