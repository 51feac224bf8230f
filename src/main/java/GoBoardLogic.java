/*
 * Maintains a Go position on a 20-wide padded grid, where point x+1+20*(y+1) holds 0-based column
 * x and row y and 0 means a pass, and it predicts, plays and undoes moves on that grid. Each group
 * is identified by one of its stone points, and the groupOf, groupStones, groupLiberties and
 * groupAdjacent arrays are indexed by that point. recordAction predicts a move's liberties,
 * captures and hash without touching the board, checkMove turns that prediction into a result
 * code, and makeMove then applies the move, reusing recordAction's neighbor sets when the same
 * move was just predicted. makeMove saves every field it changes into a per-ply undo buffer and
 * appends hashes and counters to per-ply histories, which undoMove replays and reads back.
 * Position keys are stored in hashTables, bucketed by hashSlot, which rises with each placed stone
 * and each ko threat pass and falls with each capture.
 */
import java.awt.Component;
import java.util.Random;

/**
 * All methods are static and work on the GameState passed in; scratch sets such as emptyNeighbors,
 * friendlyNeighbors, enemyNeighbors and capturedGroups live in that state and are shared between
 * recordAction and makeMove.
 */
public class GoBoardLogic {
	
	/**
	 * Accepts a padded point code or 0 for a pass. A point is rejected when below 21, above
	 * 21*boardSize, in the padding column (remainder 0) or in a column past boardSize. Example
	 * with boardSize 9: 30 has remainder 10 > 9 and is rejected, while 189 (column 8, row 8) is
	 * the highest accepted point, since 21*9 = 189.
	 */
	public static boolean isOnBoard(int move, GameState state) {
		boolean offBoard = false;
		if ((move < 21) || (move > 21 * state.boardSize) ||
				((move % 20) == 0) ||
				((move % 20) > state.boardSize))
			offBoard = true;
		// Needed because 0 fails the range test above.
		if (move == 0) offBoard = false;  //Pass move
		if (offBoard == true) return false;
		else return true;
	}
	
	/**
	 * Recomputes all group structures and hashes from the stones alone: a fresh scratch state gets
	 * the board mask for this size, then every stone of state is placed into it by playMove with
	 * moveResult 1, which plays without a legality check, and the results are copied back.
	 */
	public static void rebuildBoard (int player, GameState state) {
		// Copy essential information
		GameState scratch = new GameState();
		StateInitializer.initialize(scratch); 
		scratch.boardSize = state.boardSize;
		scratch.pointCount = state.pointCount;
		buildNeighborTable(scratch);
		scratch.board = BoardIndex.withinBoundsMask(state.boardSize);
		scratch.distanceMap = BoardIndex.distanceMap(state.boardSize);
		
		// Reconstruct board
		for (int square = 21; square <= 399; square++) {
			if ((square % 20) != 0) {
				if (state.board[square] == 1) {
					playMove(-12345, -12345, -12345, square, 1, 1, scratch);
				}
				if (state.board[square] == -1) {
					playMove(-12345, -12345, -12345, square, -1, 1, scratch);
				}
			}
		}
		
		// Update board, hashing, and scoring
		state.board = scratch.board;
		state.groupOf = scratch.groupOf;

		state.groupStones = scratch.groupStones;

		state.groupLiberties = scratch.groupLiberties;

		state.groupAdjacent = scratch.groupAdjacent;
		// The rebuilt hashes overwrite the history entries of the current ply, so a later undo
		// back to this ply restores them.
		storeHashes(state.ply, scratch.zobristHash, scratch.positionHash, scratch.combinedHash, state);
		// the superko slot follows the stones on the board, or a capture would index below slot 0
		state.hashSlot = scratch.hashSlot;
		// Records the rebuilt slot at the current ply so an undo back to this ply returns to it.
		recordHashSlot(state);
		scratch = null;
		return;
	}
	
	/**
	 * Returns the smallest point among the group's stones, which can differ from the group index
	 * held in groupOf; with no stones the loop does not run and Integer.MAX_VALUE is returned.
	 */
	public static int findChainRoot (int anyStone, GameState state) {
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < countStones(anyStone, state); i++)
			if (getStoneAt(anyStone, i, state) < min) 
				min = getStoneAt(anyStone, i, state); 
		return min;
	}
	
	/**
	 * Both arrays are grown together in recordKoThreats, so their lengths match.
	 */
	public static void fillKoThreatHistory(int koThreatsBlack, int koThreatsWhite, GameState state) {
		// Overwrites every history slot, not just the current ply, so an undo to any earlier ply
		// also yields these counts.
		for (int i = 0; i < state.koThreatsBlackHistory.length; i++) {
			state.koThreatsBlackHistory[i] = koThreatsBlack;
			state.koThreatsWhiteHistory[i] = koThreatsWhite;
		}
	}
	
	/**
	 * combinedHash is set but not written to a history; undoMove rebuilds it as the sum of the
	 * other two.
	 */
	public static void storeHashes(int ply, long zobristHash, long positionHash, long combinedHash, GameState state) {
		state.zobristHash = zobristHash;
		state.positionHash = positionHash;
		state.combinedHash = combinedHash;
		state.zobristHashHistory[ply] = zobristHash;
		state.positionHashHistory[ply] = positionHash;
	}
	
	/**
	 * When a search context is given, the read is reported to Solver.markPoint before the value is
	 * returned; pass null for a plain read.
	 */
	public static final int getPointState (int point, SearchContext history,
			int atNode, GameState state) {
		if (history != null) Solver.markPoint(point, history, atNode, state);
		return (int)state.board[point];
	}
	
	public static final int getGroupIndex (int point, GameState state) {
		return state.groupOf[point];
	}
	
	public static final boolean sameGroup (int point1, int point2, GameState state) {
		return (getGroupIndex(point1, state) == getGroupIndex(point2, state));
	}
	
	/**
	 * The count is the size of the list kept at the group's index, so any stone of the group gives
	 * the same answer.
	 */
	public static final int countLiberties(int anyStone, GameState state) {
		return state.groupLiberties[state.groupOf[anyStone]].size();
	}
	
	public static final MoveSet getAdjacentGroups(int anyStone, GameState state) {
		return state.groupAdjacent[state.groupOf[anyStone]];
	}
	
	public static final MoveSet getLibertyList(int anyStone, GameState state) {
		return state.groupLiberties[state.groupOf[anyStone]];
	}
	
	/**
	 * True when the group has at most maxLibs liberties. Otherwise the excess goes to
	 * Solver.markGroup with pathNumber before false is returned. Example: 3 liberties with maxLibs
	 * 1 gives excess 2, a markGroup call and false; 1 liberty gives excess 0 and true with no
	 * marking.
	 */
	public static final boolean atLibertyLimit(int pathNumber, int anyStone, int maxLibs,
			SearchContext history, int atNode, GameState state) {
		int excess = countLiberties(anyStone, state) - maxLibs;
		if (excess <= 0) return true;
		Solver.markGroup(pathNumber, anyStone, excess, history, atNode, state);
		return false;
	}
	
	/**
	 * n is 0-based while MoveSet positions start at 1, hence get(n+1); getStoneAt below works the
	 * same way.
	 */
	public static final int getLibertyAt(int anyStone, int n,
			SearchContext history, int atNode, GameState state) {
		int l = state.groupLiberties[state.groupOf[anyStone]].get(n+1);   
		if (history != null) Solver.markPoint(l, history, atNode, state);
		return l;
	} 
	
	public static final int countStones (int anyStone, GameState state) {
		return state.groupStones[state.groupOf[anyStone]].size();
	} 
	
	public static final int getStoneAt (int anyStone, int n, GameState state) {
		return state.groupStones[state.groupOf[anyStone]].get(n+1);         
	} 
	
	/**
	 * dir 1 to 4 selects offsets[3] down to offsets[0]. A neighbor whose board byte is -128 is
	 * reported as -12345.
	 */
	public static final int neighborIndex(int point, int dir, GameState state) {
		int neighbor = point + BoardIndex.offsets[4 - dir];
		if (state.board[neighbor] == -128) return -12345; //Point off board
		return neighbor;
	}
	
	/**
	 * Works on unpadded indices y*boardSize+x, not padded codes. dir 1 raises y, 2 raises x, 3
	 * lowers y, 4 lowers x, and a step off any edge returns -12345. Example with boardSize 9:
	 * start 10 is x 1, y 1, so dir 1 gives 19 and dir 3 gives 1, while start 0 with dir 4 gives
	 * -12345.
	 */
	public static int getNeighbor (int start, int dir, GameState state) {
		int y = start / state.boardSize;
		int x = start -(y * state.boardSize);
		//Moving up
		if ((dir == 1) && (y < state.boardSize-1)) { 
			return (x+((y+1)*state.boardSize));
		}
		//Moving right
		if ((dir == 2) && (x < state.boardSize-1)) { 
			return ((x+1)+(y*state.boardSize));
		}
		//Moving down
		if ((dir == 3) && (y > 0)) { 
			return (x+((y-1)*state.boardSize));
		}
		//Moving left
		if ((dir == 4) && (x > 0)) { 
			return ((x-1)+(y*state.boardSize));
		}
		return -12345;
	}
	
	/**
	 * Needs boardSize and pointCount set first. Each row keeps the four neighbors in direction
	 * slots 1 to 4, with -12345 left in a slot for an edge, and slot 0 counts the real ones.
	 * Example with boardSize 9: corner 0 gets count 2, slots 1 and 2 holding 9 and 1, and slots 3
	 * and 4 holding -12345.
	 */
	public static void buildNeighborTable(GameState state) {
		if (state.boardSize <= 0)
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		state.neighbors = new int[state.pointCount][5]; 
		for (int start = 0; start < state.pointCount; start++) {
			int neighborCount = 0;
			for (int dir = 1; dir <= 4; dir++) {
				int nbr = getNeighbor(start, dir, state);
				if (nbr != -12345) neighborCount++; // Length of array
				state.neighbors[start][dir] = nbr;  // Add neighbor to array
			}
			state.neighbors[start][0] = neighborCount;  // Store length of array
		}
	}
	
	/**
	 * Maps an unpadded index to a padded code and -1 to the pass code 0. Example with boardSize 9:
	 * index 10 (x 1, y 1) becomes 1+1+20*2 = 42.
	 */
	public static int toBoardCode(int move, GameState state) {
		if (move == -1) return 0;
		int y = move / state.boardSize;
		int x = move -(y * state.boardSize);
		return x +1 + 20*(y+1);
	}
	
	/**
	 * Inverse of toBoardCode: 42 splits into y 2 and x 2, giving 2-1+9*(2-1) = 10 for boardSize 9,
	 * and 0 becomes -1.
	 */
	public static int fromBoardCode(int move, GameState state) {
		if (move == 0) return -1;
		int y = move / 20;
		int x = move -(y * 20);
		return (x -1 +(state.boardSize*(y-1)));
	}
	
	/**
	 * Result codes: 1 playable (a pass always is), 0 skipped, occupied or left without liberties,
	 * -2 when the move captures a single ko stone while the opponent's ko threat count is at least
	 * 500, 2 when the move repeats a stored position but the mover still has ko threats, and -1
	 * for such a repeat without them.
	 */
	public static int checkMove(int move, int player, SearchContext history, int atNode,
			int treeLevel, GameState state) {
		// Inside a search not in mode 1, moves by the side to move at levels up to maxDepth minus
		// twice extraPly are counted in skippedNodes and rejected before any board work.
		if ((history!=null) && (history.config.searchMode != 1) && (player == state.colorToMove) 
				&& (treeLevel <= history.config.maxDepth - 2 * history.config.extraPly)) {
			history.config.counters.skippedNodes++;
			return 0;
		}
		if (move == 0) return 1;
		if (getPointState(move, history, treeLevel, state) != 0)
			return 0;
		// Must run before the checks below, because it sets koPoint, isCapture, predictedHashSlot and
		// predictedZobristHash.
		recordAction(move, 0, player, history, treeLevel, state);
		if (state.koPoint != -12345) {
			if ((player == 1) && (state.koThreatsWhite >= 500)) return -2; 
			if ((player == -1) && (state.koThreatsBlack >= 500)) return -2; 
		}
		// requiredCount is 0 here, so isCapture means the predicted liberty list, including points
		// freed by captures, is empty.
		if (state.isCapture == true) return 0; 
		// Looks up the predicted position, keyed with the opponent to move, in the bucket for
		// predictedHashSlot.
		if (hashContains(player, state)) {
			if (player == 1) {
				if (state.koThreatsBlack > 0) return 2; 
			} else {
				if (state.koThreatsWhite > 0) return 2;
			}
			return -1;
		}
		return 1;
	}
	
	/**
	 * player is the colour of the stone added or removed, and column (player+1)/2 selects 0 for -1
	 * and 1 for 1.
	 */
	public static void updateHash(long[][] zobristTable, int point, int player,
			int action, GameState state) { 
		// A pass (action -12345) leaves zobristHash unchanged. Action 0 adds a stone's value and
		// action 1 subtracts it.
		if (action != -12345) 
			state.zobristHash += (1 - 2*action) *
				zobristTable[point][(player+1)/2];
		// positionHash is recomputed, not accumulated. The capturedByBlack and capturedByWhite
		// changes below take effect only at the next recomputation.
		state.positionHash = (177787 * state.ply) + (277787 * state.capturedByBlack)
			+ (377787 * state.capturedByWhite)  + (477787 * state.passesBlack)
			+ (577787 * state.passesWhite); 
		// hashSlot follows the stones: each placed stone raises it and each removed one lowers it.
		if (action == 0) state.hashSlot++;
		// Example: removing a -1 stone subtracts zobristTable[point][0], lowers hashSlot by one
		// and credits the capture to capturedByBlack.
		if (action == 1) {
			state.hashSlot--; 
			if (player == -1) state.capturedByBlack++;
			if (player == 1) state.capturedByWhite++;
		}
	}
	
	/**
	 * Called before each pass of the ko threat sequence in makeMove, so after the two passes
	 * hashSlot is two higher and zobristHash carries two extra table values from columns 2 and 3.
	 */
	public static void addMoveScore(int player, GameState state) {
		state.hashSlot++;
		state.zobristHash += Solver.zobristTable[state.koThreatsBlack+1][(player+1)/2+2];
	}
	
	/**
	 * Builds 1005 rows by 10 columns from a Random seeded with 12345, so every call returns the
	 * same values; each is a double in [-0.5, 0.5) scaled by 1E15 and truncated to long. This
	 * class reads columns 0 and 1 for stones, 2 and 3 in addMoveScore, 4 for captured points, 5
	 * for the last stone move and 6 for pass depth.
	 */
	public static long [][] createZobristTable(long[][] sampleTable) {
		Random r = new Random();
		r.setSeed(12345);	
		long[][] codeTable = new long[1005][10];
		for(int x=0; x<codeTable.length; x++){
			for (int y=0; y<codeTable[0].length; y++) {
				codeTable[x][y] = (long) (1E15*(r.nextDouble()-0.5));
			}
		}
		return codeTable;
		
	}
	
	/**
	 * Prints the padded grid from row 19 down to row 0, all 20 columns, to the error stream; a
	 * null map is replaced by a fresh ValueSet. Empty points print the map value at markOffset
	 * plus the point, padded to two characters.
	 */
	public static void printTerritoryMap(ValueSet territoryMap, GameState state) { 
		if (territoryMap == null) {
			territoryMap = new ValueSet(state);
		}
		byte[] s = state.board;
		int sz = 20;
		Solver.printErrLine("X");
		
		for (int y=sz-1; y>=0; y--) {
			// Simplifies to 20*y+1, the first code of row y; y 19 gives 381. The branches below
			// pad it to a fixed width.
			int l1 = sz*(sz-1) + ((y-(sz-1))*sz) + 1;
			if (l1 >= 100) Solver.printErr(""+l1+"X");
			else if (l1 >= 10) Solver.printErr("X"+l1+"X");
			else if (l1 >= 0) Solver.printErr("XX"+l1+"X");
			for (int x=0; x<=sz-1; x++) { 
				if (s[(sz*y)+x]== 1) Solver.printErr("XX");
				if (s[(sz*y)+x]== -1) Solver.printErr("XX");
				int d = 0;
				if (s[(sz*y)+x]== 0) {
					d = territoryMap.values[Solver.markOffset + ((sz*y)+x)];
					if ((d > 0) && (d <= 9)) Solver.printErr("X"+d);
					if (d >= 10) Solver.printErr(""+d);
					if (d < 0) Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXX");
					if (d == 0) Solver.printErr("XX") ;
				}
			}
			// Equals 20*y+19, the last padded column of the row.
			int l2 = sz*(sz-1) + ((y-(sz-1))*sz) + sz - 1 ;
			Solver.printErr("XX"+l2);
			Solver.printErrLine("X");
		}
		Solver.printErrLine("");
	}
	
	public static void printBoard(StoneList branchSize, 
			GameState state) {
		printBoardMarked(branchSize, state);
	}
	
	/**
	 * An empty MoveSet marks no background points.
	 */
	public static void printEmptyBoard (GameState state) { 
		MoveSet notMarked = new MoveSet(state);
		printBoardMarked(notMarked, state);
	}

	public static void printBoardMarked(StoneList backgroundMap, 
			GameState state) {
		printBoardHighlight(-12345, backgroundMap, state);
	}
	
	/**
	 * move names a point to print with its own output; -12345 highlights nothing. Empty points
	 * with a positive backgroundMap entry take a separate branch from unmarked ones.
	 */
	public static void printBoardHighlight(int move, StoneList backgroundMap, 
			GameState state) {
		if (backgroundMap == null) backgroundMap = new MoveSet(state);
		if (state == null)
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
		byte[] s = state.board;
		int sz = 20;
		Solver.printErrLine("X");
		// Rows run from 19 down to 1; row 0 holds only codes below 21, which are off the board.
		for (int y=sz-1; y>=1; y--) {
			int rowStart = sz*(sz-1) + ((y-(sz-1))*sz) + 1;
			if (rowStart >= 100) Solver.printErr(""+rowStart+"X");
			else if (rowStart >= 10) Solver.printErr("X"+rowStart+"X");
			else if (rowStart >= 0) Solver.printErr("XX"+rowStart+"X");
			for (int x=0; x<=sz-1; x++) { 
				if (s[(sz*y)+x]== 1) 
					if (move == (sz*y)+x) Solver.printErr("XX");
					else Solver.printErr("XX");
				if (s[(sz*y)+x]== -1) 
					if (move == (sz*y)+x) Solver.printErr("XX");
					else Solver.printErr("XX");
				if (s[(sz*y)+x]== 0) {
					if ((move != (sz*y)+x) && 
							(backgroundMap.stones[Solver.markOffset + ((sz*y)+x)] <= 0))
						Solver.printErr("XX");
					else Solver.printErr("XX") ;
				}
			}
			// Label of the last on-board point of the row: boardSize 19 on row 19 gives 381+18 =
			// 399.
			int rowEnd = rowStart + state.boardSize - 1;
			Solver.printErr("XX"+rowEnd);
			Solver.printErrLine("X");
		}
		// The footer shows the hashes, ensuingCapture, ko threat counts, node count and the signed
		// move keys of this ply and the one before.
		int lastMove = state.moveKeys[state.ply];
		int previousMove = 0;
		if (state.ply >= 1) previousMove = state.moveKeys[state.ply - 1];
		Solver.printErrLine("XXXXXX"+state.zobristHash+"XXXXXX"+state.positionHash+"XXXXXXXXX"
				+ state.ensuingCapture+"XXXXXXXXXX"+state.koThreatsBlack+"X"+state.koThreatsWhite
				+ "XXXXXXX"+state.nodeCount+"XXXX"+ lastMove + "XXXXX" + previousMove);
		Solver.printErrLine("");
	}
	
	/**
	 * Prints each 19-column row twice on one line, stones in the first copy and, in the second,
	 * the tag from getTags for an empty point found in getNames; when several entries match a
	 * point the last one wins. A null getStates result prints three lines and returns.
	 */
	public static void printMoveNumbers(ElementView theGame, GameState state) { 
		if (theGame.getStates(state) == null) {
			Solver.printErrLine("XXXXXXXXXXXXXXXX");
			Solver.printErrLine("XXXXXXXXXXXXXXXX");
			Solver.printErrLine("XXXXXXXXXXXXXXXX");
			return;
		}
		// Row start codes go from 381 down to 21 in steps of 20, a fixed 19 by 19 layout.
		for (int row=381; row>=21; row=row-20) {
			Solver.printErr("XXXXX");
			int l1 = row;
			if (l1 >= 100) Solver.printErr(""+l1+"X");
			else if (l1 >= 10) Solver.printErr("X"+l1+"X");
			for (int x=0; x<=18; x++) { 
				int point = row + x;
				if (theGame.getStates(state)[point]== 1) Solver.printErr("XX");
				if (theGame.getStates(state)[point]== -1) Solver.printErr("XX");
				if (theGame.getStates(state)[point]== 0) Solver.printErr("XX");
			}
			Solver.printErr("XX"+(row + 18));
			Solver.printErr("XXXXX");
			if (l1 >= 100) Solver.printErr(""+l1+"X");
			else if (l1 >= 10) Solver.printErr("XX"+l1+"X");
			
			for (int x=0; x<=18; x++) { 
				int point = row + x;
				if (theGame.getStates(state)[point]== 1) Solver.printErr("XX");
				if (theGame.getStates(state)[point]== -1) Solver.printErr("XX");
				if (theGame.getStates(state)[point]== 0) {
					short moveNumber = -12345;
					if (theGame.getNames(state) != null) 
						for (int n=1; n < Solver.lastShortIndex(theGame.getNames(state))+1; n++) {
							if ((theGame != null) &&  (theGame.getNames(state)[n] == point))
								moveNumber = theGame.getTags(state)[n];
						}
					if (moveNumber == -12345) Solver.printErr("XX") ;
					else if (moveNumber < 10)Solver.printErr("X"+moveNumber);
					else Solver.printErr(""+moveNumber);
				}
			}
			Solver.printErr("XX"+(row + 18));
			Solver.printErrLine("X");
		}
		Solver.printErrLine("X");
	}
	
	/**
	 * Swaps the entry equal to action into position 1 and returns the same list; with action
	 * -12345 or no match it comes back unchanged. Example: [30, 41, 52] with action 52 becomes
	 * [52, 41, 30].
	 */
	public static MoveSet removeFromGroup (MoveSet theBranches, int color, int action, int move, int move2, int historyChoice,
			SearchContext history, GameState state) {
		if (action != -12345) {
			for (int n=1; n < theBranches.size()+1; n++) {
				if (theBranches.get(n) == action) {
					theBranches.swap(1, n); 
					return theBranches;
				}
			}
		}
		return theBranches;
	}
	
	/**
	 * Sets the live counts and overwrites every history slot with them.
	 */
	public static void setKoThreats (int koThreatsBlack, int koThreatsWhite, GameState state) {
		state.koThreatsBlack = koThreatsBlack; 
		state.koThreatsWhite = koThreatsWhite;
		fillKoThreatHistory(koThreatsBlack, koThreatsWhite, state);
	}
	
	/**
	 * True when no neighbor is empty or an opponent stone; any other value, including points past
	 * the edge, counts like an own stone.
	 */
	public static boolean isEye(int move, int player, GameState state) { 
		boolean resultX = true;
		byte[] s = state.board;
		for (int dir=3; dir>=0; dir--) { 
			int neighbor = s[move+BoardIndex.offsets[dir]];
			if (neighbor == 0) {resultX = false;}
			else if (neighbor == -player) resultX = false;
		}
		if (resultX == false) 
			return (false);
		else return (true);
	}
	
	/**
	 * Each record method follows one pattern: once ply reaches the array length, the arrays are
	 * grown with twice their length before the current ply's values are written.
	 */
	public static void recordCaptures(GameState state) {
		if (state.ply >= state.capturedByBlackHistory.length) {
			state.capturedByBlackHistory = Solver.growLongArray(state.capturedByBlackHistory, 2*state.capturedByBlackHistory.length);
			state.capturedByWhiteHistory = Solver.growLongArray(state.capturedByWhiteHistory, 2*state.capturedByWhiteHistory.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.capturedByBlackHistory.length);
		}
		state.capturedByBlackHistory[state.ply] = state.capturedByBlack;
		state.capturedByWhiteHistory[state.ply] = state.capturedByWhite;
	}
	
	public static void recordPasses(GameState state) {
		if (state.ply >= state.passesBlackHistory.length) {
			state.passesBlackHistory = Solver.growIntArray(state.passesBlackHistory, 2*state.passesBlackHistory.length);
			state.passesWhiteHistory = Solver.growIntArray(state.passesWhiteHistory, 2*state.passesWhiteHistory.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.passesBlackHistory.length);
		}
		state.passesBlackHistory[state.ply] = state.passesBlack;
		state.passesWhiteHistory[state.ply] = state.passesWhite;
	}
	
	public static void recordMove(int move, int player, GameState state) {
		if (state.ply >= state.moveKeys.length) {
			state.moveKeys = Solver.growIntArray(state.moveKeys, 2*state.moveKeys.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.moveKeys.length);
		}
		// Stores the move signed by colour, so -45 is a -1 stone at 45, and a pass stays 0 for
		// either side.
		state.moveKeys[state.ply] = (move * player);
	}
	
	public static void recordEnsuingCapture (int move, GameState state) {
		if (state.ply >= state.captureHistory.length) {
			state.captureHistory = Solver.growIntArray(state.captureHistory, 2*state.captureHistory.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.captureHistory.length);
		}
		state.captureHistory[state.ply] = move;
	}
	
	public static void recordHashes(GameState state) {
		if (state.ply >= state.zobristHashHistory.length) {
			state.zobristHashHistory = Solver.growLongArray(state.zobristHashHistory, 2*state.zobristHashHistory.length);
			state.positionHashHistory = Solver.growLongArray(state.positionHashHistory, 2*state.positionHashHistory.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.zobristHashHistory.length);
		}
		state.zobristHashHistory[state.ply] = state.zobristHash;
		state.positionHashHistory[state.ply] = state.positionHash;
	}
	
	/**
	 * Unlike the other record methods this one does not grow its array, so hashSlotHistory must
	 * already cover ply.
	 */
	public static void recordHashSlot(GameState state) {
		state.hashSlotHistory[state.ply] = state.hashSlot;
	}
	
	/**
	 * Pushes to the front so clearHashSlot pops the newest key. Adding 1000*player keeps the same
	 * stones with a different side to move apart.
	 */
	public static void storeHash(int player, GameState state) {
		state.hashTables[state.hashSlot].addFirst(state.zobristHash + 
				1000 * player);
	} 
	
	/**
	 * Pops the newest key, the one storeHash pushed in the ply being undone.
	 */
	public static void clearHashSlot(GameState state) {
		// rebuildBoard may have moved hashSlot to a slot this ply stored nothing in
		if (state.hashTables[state.hashSlot].size() > 0)
			state.hashTables[state.hashSlot].removeFirst();
	}
	
	public static void recordKoThreats(GameState state) {
		if (state.ply >= state.koThreatsBlackHistory.length) {
			state.koThreatsBlackHistory = Solver.growIntArray(state.koThreatsBlackHistory, 2*state.koThreatsBlackHistory.length);
			state.koThreatsWhiteHistory = Solver.growIntArray(state.koThreatsWhiteHistory, 2*state.koThreatsWhiteHistory.length);
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.koThreatsBlackHistory.length);
		}
		state.koThreatsBlackHistory[state.ply] = state.koThreatsBlack;
		state.koThreatsWhiteHistory[state.ply] = state.koThreatsWhite;
	}
	
	/**
	 * Mirrors storeHash: after a move by player, makeMove stores the key for -player, so the
	 * predicted key is built with -player too.
	 */
	public static boolean hashContains (int player, GameState state) {
		return (state.hashTables[state.predictedHashSlot]
				.contains(state.predictedZobristHash + 1000 * -player));
	}
	
	/**
	 * Predicts a move without changing the board: it gathers the empty, friendly and enemy
	 * neighbors into state's shared sets, finds enemy groups left with at most one liberty, and
	 * builds the liberty list the new group would have, adding captured stones that touch the move
	 * or a joining friendly group. Results go to state fields read by checkMove and makeMove, and
	 * liberties and groups are reported to Solver.markCell and markGroup.
	 */
	public static void recordAction(int move, int requiredCount, int player,
			SearchContext history, int bufTag, GameState state) {
		// The same move by the same player was already predicted with at least this requiredCount,
		// so the stored results still hold. Example: player -1 at 45 gives key -955.
		if ((state.lastMoveKey == (1000*player) + move) 
				&& (requiredCount <= state.requiredCount)) return;
		int caType = -12345;
		// Predicts the zobristHash this move would give. It adds the placed stone's value, column
		// (player+1)/2 (1 for player 1, 0 for player -1), in the same way updateHash does with
		// action 0.
		long predictedZobristHash = state.zobristHash + (1L*(Solver.zobristTable[move][(player+1)/2]));
		// Assumes one stone is added; each captured stone below takes one away again.
		int predictedHashSlot = state.hashSlot + 1;
		int captureCount = 0;
		int capturedPoint = -12345;
		byte[] s = state.board;                          
		int[] grp =  state.groupOf;                        
		MoveSet[] libs = state.groupLiberties;                           
		MoveSet[] stones = state.groupStones;                          
		MoveSet[] adjacent = state.groupAdjacent;
		MoveSet empties = state.emptyNeighbors;
		MoveSet friends = state.friendlyNeighbors;                           
		MoveSet enemies = state.enemyNeighbors;                         
		MoveSet capturedGroups = state.capturedGroups;                             
		MoveSet newLiberties = state.newLiberties;                       
		if (move != 0) {   
			empties.clear();
			friends.clear();
			enemies.clear();
			capturedGroups.clear();
			newLiberties.clear();
			if ((move < 21) || 
					(move > 399) || 
					(move % 20) == 0)
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXX");
			//Check neighbors
			for (int dir=3; dir>=0; dir--) { 
				int neighbor = move+BoardIndex.offsets[dir];   
				int neighborType = s[neighbor];  
				if (neighborType == 0)  {	
					empties.add(neighbor);
				} else if (neighborType == player) {
					// friends and enemies hold group indices, not points.
					friends.add(grp[neighbor]);
				} else if (neighborType == -player) { 
					int c = grp[neighbor]; 
					enemies.add(c);
					if (state != null) {
						caType = 1;
						if (player == state.colorToMove) caType = 0;
					}
					// An enemy group with at most one liberty is predicted captured, since that
					// liberty is the point being played.
					if (atLibertyLimit(caType, c, 1, history, bufTag, state)) {
						capturedGroups.add(c);
						StoneList adjacentGroups = getAdjacentGroups(c, state);
						for (int n=1; n < adjacentGroups.size()+1; n++) { 
							int anyStone = adjacentGroups.get(n);
							if (state != null) {
								caType = 0;
								if (player == state.colorToMove) caType = 1;
							}
							// With limit 0, every neighbor group of the captured group that has a
							// liberty is marked with its full count; the returned value is not
							// needed.
							if (atLibertyLimit(caType, anyStone, 0, history, bufTag, state)){
							}
						}
					}
				}
			}
			//Turn neighbors into one or more new groups or a single extended group
			if (friends.size() != 0) {
				for (int n=1; n < friends.size()+1; n++) { 
					newLiberties.addAll(libs[friends.get(n)]); 
				}
				newLiberties.remove(move);
				newLiberties.addAll(empties);
			} else if (enemies.size() == 0) {
				newLiberties.addAll(empties);
			} else {
				newLiberties.addAll(empties);
			}
			//Calculate the new score of the position
			for (int n=1; n < capturedGroups.size()+1; n++) {
				int group = capturedGroups.get(n);
				for (int x=1; x < stones[group].size()+1; x++) { 
					int anyStone = stones[group].get(x);                       
					// Captured stones belong to the opponent, hence column (-player+1)/2.
					predictedZobristHash += -1L * Solver.zobristTable[anyStone][(-player+1)/2];
					predictedHashSlot--;
					captureCount++;  
					capturedPoint = anyStone;
					// A captured stone becomes a liberty of the new group only when it touches the
					// played point or a joining friendly group; one match is enough.
					for (int dir=3; dir>=0; dir--) { 
						int neighbor = anyStone+BoardIndex.offsets[dir];
						if (neighbor == move) {
							newLiberties.add(anyStone);      
							break;
						}
						if ((s[neighbor] == player) && (friends.contains(grp[neighbor]))) {
							newLiberties.add(anyStone);             
							break;
						}
					}
				}
			}
		}
		// Keeps capturedPoint only for a single-stone capture by a lone stone with exactly one
		// resulting liberty.
		if ((captureCount == 1) && (newLiberties.size() == 1) && (friends.size() == 0)) {
			capturedPoint = capturedPoint;  } else capturedPoint = -12345;
			// More points than required left over means no capture
			int surplus = newLiberties.size() - requiredCount;
			boolean isCapture;
			if (surplus > 0) {
				//No capture
				isCapture = false;
				if (state != null) {
					caType = 0;
					if (player == state.colorToMove) caType = 1;
				}
				for (int n=1; n < newLiberties.size()+1; n++) { 
					int liberty = newLiberties.get(n);
					Solver.markCell(caType, liberty, surplus, history, bufTag, state);
				}
			} else {
				//Capture or suicide
				isCapture = true;
				// With a single liberty under requiredCount 1, that liberty is marked, as is the
				// last liberty of each group next to a joining friendly group that has at most one
				// left.
				if ((newLiberties.size() == 1) && (requiredCount == 1)) {
					if (state != null) {
						caType = 1;
						if (player == state.colorToMove) caType = 0;
					}
					for (int n=1; n < newLiberties.size()+1; n++) { 
						int liberty = newLiberties.get(n);          
						Solver.markCell(caType, liberty, 1, history, bufTag, state);
					}
					for (int fn=1; fn < friends.size()+1; fn++) {
						StoneList adjacentGroups = getAdjacentGroups(friends.get(fn), state);
						for (int n=1; n < adjacentGroups.size()+1; n++) {
							int anyStone = adjacentGroups.get(n);
							if (countLiberties(anyStone, state) <= 1) {
								int liberty = getLibertyAt(anyStone, 0, null, 0, state);
								Solver.markCell(caType, liberty, 1, history, bufTag, state);
							}
						}
					}
				}
			}
		// With requiredCount 0 and no liberty, the groups next to each joining friendly group go
		// to atLibertyLimit with limit 0 for marking.
		if (newLiberties.size() == 0) {
			if (requiredCount == 0) {
				for (int fn=1; fn < friends.size()+1; fn++) {
					StoneList adjacentGroups = getAdjacentGroups(friends.get(fn), state);
					for (int n=1; n < adjacentGroups.size()+1; n++) {
						int anyStone = adjacentGroups.get(n);
						int mt = 1;
						if (player == state.colorToMove) mt = 0;
						if (atLibertyLimit(mt, anyStone, 0, history, bufTag, state)) {
						}
					}
				}
			}
		}
		// checkMove and hashContains read these fields, and makeMove compares lastMoveKey to
		// decide whether the neighbor sets still belong to this move.
		state.predictedHashSlot = predictedHashSlot;
		state.predictedZobristHash = predictedZobristHash;
		state.koPoint = capturedPoint;
		state.requiredCount = requiredCount;
		state.isCapture = isCapture;
		state.lastMoveKey = (1000*player) + move;
		return;
	}
	
	/**
	 * Saves state for the renderer and repaints the selected board panel; in thinking modes 1 and
	 * 2 with echo on it then waits for Enter, pausing the caller.
	 */
	public static void repaintBoard (GameState state) {
		Component theBoard = null;
		theBoard = (GoBoard)(Solver.boardPanels.get(new Short((short) BoardRenderer.getSelectedBoardId())));
		BoardRenderer.saveBoardState(state);
		theBoard.repaint(0,0,800,800);
		if (((Solver.thinkingMode == 1) ||
				(Solver.thinkingMode == 2)) &&
				(state.echoEnabled == 1)) {
			ConsoleIO.readInt("<Enter>"); 
		}
	}
	
	/**
	 * Appends one entry to the current ply's undo buffer. Slot 0 holds the index of the last used
	 * slot; each entry is the point, the action type, a size, then the saved data: one value for
	 * types 1 and 2, the list contents for 3 to 5, none for marker 10. Example: saving board point
	 * 45 holding 0 into an empty buffer fills slots 1 to 4 with 45, 1, 1, 0 and sets slot 0 to 4.
	 */
	public static void recordUndoEntry (int move, int actionType, GameState state) {
		int[] currentStack = state.undoStack[state.stackDepth];
		int arraySize = currentStack.length;
		int bufPointer = currentStack[0] + 1;
		// An empty buffer that is a one-slot placeholder or longer than 1000 is replaced by a
		// fresh 1000-slot array; otherwise it is grown via growIntArray with nine times its length
		// once fewer than 371 slots remain past the next free one. Example: length 1000 with slot
		// 0 at 700 leaves 299, so it grows.
		if (((currentStack[0] == 0) && (arraySize == 1)) ||
				((currentStack[0] == 0) && (arraySize > 1000))) {
			state.undoStack[state.stackDepth] = new int[1000];
		} else if ((arraySize - bufPointer) < 371) {
			state.undoStack[state.stackDepth] = Solver.growIntArray(state.undoStack[state.stackDepth], 10 * arraySize - arraySize);
		}
		currentStack = state.undoStack[state.stackDepth];
		bufPointer = currentStack[0] + 1;
		currentStack[bufPointer] = move;
		bufPointer++;
		currentStack[bufPointer] = actionType;
		bufPointer++;
		int actionSize = 1;
		if (actionType == 3) {
			actionSize = state.groupStones[move].size();
		} else if (actionType == 4) {
			actionSize = state.groupLiberties[move].size();
		} else if (actionType == 5) {
			actionSize = state.groupAdjacent[move].size();
		}
		currentStack[bufPointer] = actionSize;
		bufPointer++;
		if (actionType ==  1) {
			currentStack[bufPointer] = state.board[move];
			bufPointer++;
		} else if (actionType ==  2) {
			currentStack[bufPointer] = state.groupOf[move];
			bufPointer++;
		} else if (actionType ==  3) {
			System.arraycopy(state.groupStones[move].stones, 1, currentStack, bufPointer, actionSize);
			bufPointer += actionSize;
		} else if (actionType ==  4) {
			System.arraycopy(state.groupLiberties[move].stones, 1, currentStack, bufPointer, actionSize);
			bufPointer += actionSize;
		} else if (actionType ==  5) {
			System.arraycopy(state.groupAdjacent[move].stones, 1, currentStack, bufPointer, actionSize);
			bufPointer += actionSize;
		} else if (actionType ==  10) {
			// The marker writes -12345 without advancing bufPointer, so slot 0 ends at the size
			// field and undo reads no payload for it.
			currentStack[bufPointer] = -12345;
		}
		currentStack[0] = bufPointer - 1;
	}
	
	/**
	 * Must be called before the flagged field is changed, because recordUndoEntry copies the
	 * field's current value. Calling it after a change would make undo restore the changed value.
	 */
	public static void saveForUndo (
			int move, int board_, int groupOf_, int groupStones_, int groupLiberties_,
			int groupAdjacent_, VisitMarks boardFlags, VisitMarks groupOfFlags,
			VisitMarks groupStonesFlags, VisitMarks groupLibertiesFlags,
			VisitMarks groupAdjacentFlags, GameState state) {
		// The flags, reset at the start of each ply, let each field of each point be saved once
		// per ply, so undo restores its value from before the ply even when it changes several
		// times.
		if ((board_ == 1) && boardFlags.isUnmarked(move)) {
			boardFlags.mark(move);
			recordUndoEntry(move, 1, state);
		}
		if ((groupOf_ == 1) && groupOfFlags.isUnmarked(move)) {
			groupOfFlags.mark(move);
			recordUndoEntry(move, 2, state);
		}
		if ((groupStones_ == 1) && groupStonesFlags.isUnmarked(move)) {
			groupStonesFlags.mark(move);
			recordUndoEntry(move, 3, state);
		}
		if ((groupLiberties_ == 1) && groupLibertiesFlags.isUnmarked(move)) {
			groupLibertiesFlags.mark(move);
			recordUndoEntry(move, 4, state);
		}
		if ((groupAdjacent_ == 1) && groupAdjacentFlags.isUnmarked(move)) {
			groupAdjacentFlags.mark(move);
			recordUndoEntry(move, 5, state);
		}
	}
	
	/**
	 * appendUndo 0 starts a fresh undo buffer for the new ply.
	 */
	public static void playMove (int thinkingColor, int mainLine, int move2, int move, int player, 
			int moveResult, GameState state) {
		makeMove(thinkingColor, mainLine, move2, move, player, moveResult, state, 0);
	}
	
	/**
	 * Applies move for player: raises ply and stackDepth, updates board, group arrays and hashes
	 * while saving each changed field to the ply's undo buffer, then appends the new hashes and
	 * counters to the per-ply histories. moveResult 1 plays directly and 2 takes the ko threat
	 * path below. thinkingColor and mainLine only affect move counters and repainting.
	 */
	public static void makeMove(int thinkingColor, int mainLine, int move2, int move, int player, 
			int moveResult,  GameState state, int appendUndo) {
		// Plays a pass for player and then one for -player, each as its own ply with moveResult 1.
		// It then checks the move with checkMove and plays it, passing checkMove's result on as
		// moveResult.
		if (moveResult == 2) {
			recordHashSlot(state);
			addMoveScore(player, state);
			playMove(thinkingColor, mainLine, move2, 0, player, 1, state);
			recordHashSlot(state);
			addMoveScore(-player, state);
			playMove(thinkingColor, mainLine, move2, 0, -player, 1, state);
			// The threat is charged after both passes, so they record the old count and the move's
			// ply records the lower one.
			if (player == 1) state.koThreatsBlack--;
			else state.koThreatsWhite--;
			int checkResult = checkMove(move, player, null, thinkingColor, 0, state);
			if (checkResult != 1)
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			if (player == state.colorToMove) {
				state.positionHash += -454545L;
			} else {
				state.positionHash += -545454L;
			}
			playMove(thinkingColor, mainLine, move2, move, player, checkResult, state);
			// stackDepth now belongs to the move's ply, so the marker lands in its buffer and
			// tells undoMove to undo the two passes too.
			recordUndoEntry(move, 10, state);
			return;
		}
		if (moveResult != -12345 && moveResult < 1)
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
		boolean listsReady = false;
		// recordAction already filled the neighbor and capture sets for this exact move, so the
		// neighbor scan below is skipped.
		if (state.lastMoveKey == (1000*player) + move)
			listsReady = true;
		if (state.debugLevel == 0) {
			// Prints a status block every statusInterval nodes: 3000 nodes with interval 1000
			// gives 3.0, equal to its rounding, so it prints, while 3500 gives 3.5 and does not.
			if ((state.nodeCount > 0) && 
					(Solver.statusInterval != -12345) &&
					((double)state.nodeCount/Solver.statusInterval == 
					Math.round((double)state.nodeCount/Solver.statusInterval))) {
				Solver.printErrLine("");
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				printEmptyBoard(state);
				Solver.printErrLine("XXXXXXXX"+state.nodeCount+"XXXXXX");
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				Solver.printErrLine("");
			}
		}
		if ((state.nodeCount > 0) && (Solver.bestMoveInterval != -12345) &&
				((double)state.nodeCount/Solver.bestMoveInterval == 
				Math.round((double)state.nodeCount/Solver.bestMoveInterval))) {
		}
		// Counters stop at this cap instead of wrapping.
		if (state.nodeCount < 9223372036854775L) {
			state.nodeCount++;
		}
		if (state.visitCount < 9223372036854775L) {
			state.visitCount++;
		}
		if ((thinkingColor == 1) && (move != 0)) {
			state.blackMoveCount++;
		}
		if ((thinkingColor >= 2) && (move != 0)) {
			state.whiteMoveCount++;
		}
		// ply and stackDepth rise together here and fall together in undoMove.
		state.ply++;
		state.stackDepth++; 
		// A zero appendUndo starts this ply's undo buffer empty. Otherwise entries are appended
		// to it.
		if (appendUndo == 0) {
			state.undoStack[state.stackDepth][0] = 0; 
		}
		int captureCount = 0;
		int capturedPoint = -12345;
		byte[] s = state.board;                              
		int[] grp =  state.groupOf;                        
		MoveSet[] libs = state.groupLiberties;                           
		MoveSet[] stones = state.groupStones;                           
		MoveSet[] adjacent = state.groupAdjacent;
		MoveSet empties = state.emptyNeighbors;                     
		MoveSet friends = state.friendlyNeighbors;                      
		MoveSet enemies = state.enemyNeighbors;                         
		MoveSet capturedGroups = state.capturedGroups;                              
		VisitMarks boardFlags = state.boardFlags;                           
		VisitMarks groupOfFlags = state.groupOfFlags;                           
		VisitMarks groupStonesFlags = state.groupStonesFlags;                           
		VisitMarks groupLibertiesFlags = state.groupLibertiesFlags;                          
		VisitMarks groupAdjacentFlags = state.groupAdjacentFlags;                          
		// Clearing the flags lets saveForUndo record each field's first value again in this ply.
		boardFlags.reset();
		groupOfFlags.reset();
		groupStonesFlags.reset();
		groupLibertiesFlags.reset();
		groupAdjacentFlags.reset();
		state.previousMove = state.lastMove;
		state.lastMove = move;
		if (move != 0) {   
			// Adds the stone's hash value and raises hashSlot before any capture is removed.
			updateHash(Solver.zobristTable, move, player, 0, state);
			if (listsReady == false) {
				empties.clear();
				friends.clear();
				enemies.clear();
				capturedGroups.clear();
				if ((move < 21) || 
						(move > 399) || 
						(move % 20) == 0)
					Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXX");
				for (int dir=3; dir>=0; dir--) { 
					int neighbor = move+BoardIndex.offsets[dir];  
					int neighborColor = s[neighbor];   
					if (neighborColor == 0) {
						empties.add(neighbor); 
					} else if (neighborColor == player) {
						friends.add(grp[neighbor]);
					} else if (neighborColor == -player) {
						int c = grp[neighbor];
						enemies.add(c);
						// Same rule as recordAction: an enemy group whose only liberty is this
						// point is captured.
						if (libs[c].size() <= 1) {
							capturedGroups.add(c);
						}
					}
				}
			}
			// Joins friendly groups; each field is saved before it is changed, as saveForUndo
			// requires.
			if (friends.size() != 0) {
				saveForUndo(move, 1, 0, 0, 0, 0, boardFlags, 
						groupOfFlags, groupStonesFlags, 
						groupLibertiesFlags, groupAdjacentFlags, state);
				// The biggest friendly group keeps its index so only stones of the others need a
				// new groupOf entry; on a tie the first found wins.
				int largestSize = 0;
				int largestGroup = -12345;
				for (int n=1; n < friends.size()+1; n++) {
					int j = friends.get(n);
					int size = stones[j].size();
					if (size > largestSize) {
						largestSize = size;
						largestGroup = j;
					}
				}
				for (int n=1; n < friends.size()+1; n++) {
					int j = friends.get(n);
					if (j != largestGroup) {
						saveForUndo(j, 0, 1, 1, 1, 1, boardFlags, 
								groupOfFlags, groupStonesFlags,
								groupLibertiesFlags, groupAdjacentFlags, state);
						for (int m=1; m < stones[j].size()+1; m++) {
							int anyStone = stones[j].get(m);
							// The index stone's groupOf entry was saved just above with the
							// group's lists.
							if (anyStone != j) {
								saveForUndo(anyStone, 0, 1, 0, 0, 0, boardFlags, 
										groupOfFlags, groupStonesFlags,
										groupLibertiesFlags, groupAdjacentFlags, state);
							}
						}
					} else {
						saveForUndo(j, 0, 0, 1, 1, 1, boardFlags, 
								groupOfFlags, groupStonesFlags, 
								groupLibertiesFlags, groupAdjacentFlags, state);
					}
				}
				for (int n=1; n < friends.size()+1; n++) {
					int j = friends.get(n);
					if (j != largestGroup) {
						// Enemy groups next to an absorbed group are repointed at the surviving
						// index.
						for (int m=1; m < adjacent[j].size()+1; m++) {
							int anyStone = adjacent[j].get(m);
							saveForUndo(anyStone, 0, 0, 0, 0, 1, boardFlags, 
									groupOfFlags, groupStonesFlags, 
									groupLibertiesFlags, groupAdjacentFlags, state);
							adjacent[anyStone].remove(j); 
							adjacent[anyStone].add(largestGroup);               
						}
					}
				}
				// Lists are merged only after all saves, so the undo buffer holds the lists from
				// before the merge.
				for (int n=1; n < friends.size()+1; n++) {
					int j = friends.get(n);
					if (j != largestGroup) {
						stones[largestGroup].addAll(stones[j]);
						libs[largestGroup].addAll(libs[j]);
						adjacent[largestGroup].addAll(adjacent[j]);
					}
				}
				for (int n=1; n < friends.size()+1; n++) {
					int j = friends.get(n);
					if (j != largestGroup) {
						for (int m=1; m < stones[j].size()+1; m++) {
							int anyStone = stones[j].get(m);
							grp[anyStone] = largestGroup;    
						}
					}
				}
				stones[largestGroup].add(move);        
				// The played point stops being a liberty and its empty neighbors become liberties.
				libs[largestGroup].remove(move);            
				libs[largestGroup].addAll(empties);
				adjacent[largestGroup].addAll(enemies);
				s[move] = (byte) player; 
				grp[move] = largestGroup;
				for (int n=1; n < enemies.size()+1; n++) {
					int q = enemies.get(n);
					saveForUndo(q, 0, 0, 0, 1, 1, boardFlags, 
							groupOfFlags, groupStonesFlags,
							groupLibertiesFlags, groupAdjacentFlags, state);
					adjacent[q].add(largestGroup);               
					// Each adjacent enemy group loses the played point as a liberty and gains the
					// joined group as a neighbor.
					libs[q].remove(move);          
				}
			} else {
				// A lone stone starts a new group indexed by its own point; the lists at that
				// index are emptied first so nothing left there carries over.
				libs[move].clear();
				stones[move].clear();
				adjacent[move].clear();
				if (enemies.size() != 0) {
					saveForUndo(move, 1, 0, 0, 0, 0, boardFlags, 
							groupOfFlags, groupStonesFlags, 
							groupLibertiesFlags, groupAdjacentFlags, state);
					s[move] = (byte) player; 
					grp[move] = move;
					libs[move].addAll(empties);                  
					stones[move].add(move);          
					adjacent[move].addAll(enemies);                      
					for (int n=1; n < enemies.size()+1; n++) {
						int q = enemies.get(n);
						saveForUndo(q, 0, 0, 0, 1, 1, boardFlags, 
								groupOfFlags, groupStonesFlags,
								groupLibertiesFlags, groupAdjacentFlags, state);
						adjacent[q].add(move);                 
						libs[q].remove(move);         
					}
				} else {
					saveForUndo(move, 1, 0, 0, 0, 0, boardFlags, 
							groupOfFlags, groupStonesFlags, 
							groupLibertiesFlags, groupAdjacentFlags, state);
					s[move] = (byte) player; 
					grp[move] = move;
					libs[move].addAll(empties);                   
					stones[move].add(move);          
				}
			}
			// Removes each captured group: its fields are saved, it leaves its neighbors'
			// adjacency lists, and each stone is taken out of the hash, pushed as a negative
			// entry, returned as a liberty to touching player groups and cleared from the board.
			for (int n=1; n < capturedGroups.size()+1; n++) {
				int group = capturedGroups.get(n);
				saveForUndo(group, 1, 1, 1, 1, 1, boardFlags, 
						groupOfFlags, groupStonesFlags, 
						groupLibertiesFlags, groupAdjacentFlags, state);
				for (int m=1; m < adjacent[group].size()+1; m++) {
					int neighbor = adjacent[group].get(m);
					saveForUndo(neighbor, 0, 0, 0, 1, 1, boardFlags, 
							groupOfFlags, groupStonesFlags,
							groupLibertiesFlags, groupAdjacentFlags, state);
					adjacent[neighbor].remove(group); 
				}
				for (int m=1; m < stones[group].size()+1; m++) {
					int anyStone = stones[group].get(m);
					updateHash(Solver.zobristTable, anyStone, -player, 1, state);
					captureCount++;
					capturedPoint = anyStone;
					// Negative entries mark captures; undoMove pops them together with the move
					// pushed after them.
					state.moveCaptureStack.push(-anyStone);
					if (group != anyStone) {
						saveForUndo(anyStone, 1, 1, 0, 0, 0, boardFlags, 
								groupOfFlags, groupStonesFlags, groupLibertiesFlags, 
								groupAdjacentFlags, state);
					}
					// Every player group touching the captured stones is in adjacent[group], whose
					// liberty lists were saved just above.
					for (int dir=3; dir>=0; dir--) { 
						int neighbor = anyStone+BoardIndex.offsets[dir];             
						if (s[neighbor] == player) {             		
							libs[grp[neighbor]].add(anyStone);   
						}
					}
					s[anyStone] = 0;	
					grp[anyStone] = -12345;           
				}
			}
		} else {
			// For a pass, only the counter for player changes. zobristHash is left untouched.
			if (player == 1) state.passesBlack++;
			if (player == -1) state.passesWhite++;
			updateHash(Solver.zobristTable, move, player, -12345, state);
		}
		// Pushed after its captures, so the move is on top with its captures just below.
		state.moveCaptureStack.push(move);
		int passDepth = -12345;
		int lastStoneMove = -12345;
		int passes = 0;
		int stoneMoves = 0;
		int captureHash = 0;
		// The loop ends only through a break. Example in peekAt order: 45, -44, -64, 30. The
		// result is captureHash = book[44][4] + book[64][4] + book[45][5], and the scan stops at
		// 30.
		for (int n = 0; n < Integer.MAX_VALUE; n++) {
			int j = state.moveCaptureStack.peekAt(n);
			if (j > 0) {
				stoneMoves++;
				if (stoneMoves == 1) lastStoneMove = j;
				if (stoneMoves >= 2) break;
			} else if (j == 0) {
				passes++;
				if (stoneMoves == 1) passDepth = n;
				if (passes >= 2) break;
			} else {
				captureHash += Solver.zobristTable[-j][4];
			}
		}
		if (captureHash != 0) { 
			captureHash += Solver.zobristTable[lastStoneMove][5];
			if (lastStoneMove==-12345) Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXX");
		}
		// Example: peekAt order 0, 45, 0 gives one pass, then stone move 45, then a second pass at
		// n 2, so passDepth is 2 and zobristTable[2][6] is added.
		if (passDepth != -12345) {
			captureHash += Solver.zobristTable[passDepth][6];
		}
		state.positionHash += captureHash;
		state.ensuingCapture = -12345;
		// Set only when a single stone is captured by a stone that is still a one-stone group with
		// one liberty. capturedPoint is the captured point.
		if (captureCount == 1) {
			int c = state.groupOf[move];
			if ((state.groupLiberties[c].size() == 1) 
					& (state.groupStones[c].size() == 1)) {
				state.ensuingCapture = capturedPoint;
			}
		}
		// storeHash below keys only on zobristHash, so positionHash and these capture terms do not
		// affect repetition lookups.
		state.combinedHash = state.zobristHash + state.positionHash;
		recordEnsuingCapture(state.ensuingCapture, state);
		// Stored for -player, the side to move next, matching hashContains.
		storeHash(-player, state);
		recordHashes(state);
		recordMove(move, player, state);
		recordHashSlot(state);
		recordKoThreats(state);
		recordCaptures(state);
		recordPasses(state);
		// The board has changed, so any recordAction prediction is void.
		state.lastMoveKey = 0;
		if (((thinkingColor >= 1) && (Solver.thinkingMode == 1)) ||
				((mainLine == 1) && (Solver.thinkingMode == 2))) {
			repaintBoard(state);
		}
		if (state.statsEnabled == 1 && state.statsPaused == 0) {
			if (state.verbose == 1) 
				Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			if ((state.statsMode == 1) && 
					(state.statsArray != null)) {
				state.statsArray[move] = state.statsArray[move] + 1;        
			}
			// Mode 2 counts, on nodes whose count ends in 1, every stone move from statsStart+1
			// through the current ply, using the unsigned point.
			if ((state.statsMode == 2) && 
					(state.statsStart != -12345) && (state.nodeCount % 10 == 1)) {
				for (int plyIndex = state.statsStart + 1; plyIndex <= state.ply; plyIndex++) {
					move = Math.abs(state.moveKeys[plyIndex]);
					if ((move != 0) && (state.statsArray != null)) {
						state.statsArray[move] = state.statsArray[move] + 1;       
					}
				}
			}
		}
	}
	
	/**
	 * Reverses the latest makeMove ply: replays its undo buffer to restore saved fields, copies
	 * hashes, ko threat counts, hashSlot, capture and pass counts back from the histories at the
	 * previous ply, and pops the move and its captures from moveCaptureStack.
	 */
	public static void undoMove(int thinkingColor, int mainLine, int move2, GameState state) {
		boolean undoPasses = false;
		// Takes the undone position's key, the newest, out of the slot it was stored in, before
		// hashSlot is rolled back below.
		clearHashSlot(state);
		state.ply--; 
		int[] currentBuffer = state.undoStack[state.stackDepth];
		int bufPointer = 1;
		int saveMove, saveAction, saveSize;
		// Entries replay oldest first; since each field of a point is saved at most once per ply,
		// their order does not change the result.
		while (bufPointer <= currentBuffer[0]) {
			saveMove = currentBuffer[bufPointer++];
			saveAction = currentBuffer[bufPointer++];
			saveSize = currentBuffer[bufPointer++];
			if (saveAction ==  1) {
				state.board[saveMove] = (byte) currentBuffer[bufPointer++];
				continue;
			} else if (saveAction ==  2) {
				state.groupOf[saveMove] = currentBuffer[bufPointer++];
				continue;
			} else if (saveAction ==  3) {
				state.groupStones[saveMove].clear();
				for (int i=0; i < saveSize; i++) {
					state.groupStones[saveMove].add(currentBuffer[bufPointer++]);
				}
			} else if (saveAction ==  4) {
				state.groupLiberties[saveMove].clear();
				for (int i=0; i < saveSize; i++) {
					state.groupLiberties[saveMove].add(currentBuffer[bufPointer++]);
				}
			} else if (saveAction ==  5) {
				state.groupAdjacent[saveMove].clear();
				for (int i=0; i < saveSize; i++) {
					state.groupAdjacent[saveMove].add(currentBuffer[bufPointer++]);
				}
			} else if (saveAction ==  10) {
				undoPasses = true; 
			}
		}
		state.stackDepth--; 
		if (state.ply < 0)
			Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"+state.ply);
		// ply now names the position being returned to, whose values makeMove or rebuildBoard
		// stored in the histories.
		state.zobristHash = state.zobristHashHistory[state.ply];
		state.positionHash = state.positionHashHistory[state.ply];
		state.combinedHash = state.zobristHash + state.positionHash;
		state.ensuingCapture = state.captureHistory[state.ply];     
		state.koThreatsBlack = state.koThreatsBlackHistory[state.ply];
		state.koThreatsWhite = state.koThreatsWhiteHistory[state.ply];
		state.hashSlot = state.hashSlotHistory[state.ply];
		state.capturedByBlack = state.capturedByBlackHistory[state.ply];
		state.capturedByWhite = state.capturedByWhiteHistory[state.ply];
		state.passesBlack = state.passesBlackHistory[state.ply];
		state.passesWhite = state.passesWhiteHistory[state.ply];
		state.moveCaptureStack.pop();
		while (state.moveCaptureStack.top() < 0) state.moveCaptureStack.pop();
		// Any recordAction prediction no longer fits the restored board.
		state.lastMoveKey = 0;
		if (((thinkingColor >= 1) && (Solver.thinkingMode == 1)) ||
				((mainLine == 1) && (Solver.thinkingMode == 2))) {
			repaintBoard(state);
		}
		// A type-10 entry means this ply was played through the moveResult 2 path of makeMove,
		// which first played two passes. Those two plies are undone here as well, so one call
		// removes all three plies.
		if (undoPasses == true) {
			undoMove(thinkingColor, mainLine, move2, state);
			undoMove(thinkingColor, mainLine, move2, state);
		}
		return;
	}
}
