/**
 * Allocates and fills every per-position array of a GameState before any play or search uses it,
 * with sizes fixed for a board of up to 19 by 19 (361 points). Board-indexed tables have 420
 * slots, matching the y*20+x point code that Solver.dumpState reads. History arrays have 722
 * entries, one per ply. Several values start at the -12345 sentinel. The hash step comes last,
 * after hashTables and the neighbour sets it may use exist.
 */
public class StateInitializer {
 /**
  * Allocates every per-state array at a fixed size; 722 is 2 × 361. scoreWeights is not allocated
  * here, so it must already exist with at least 32 entries.
  */
 static public void initialize(GameState state) {
    state.cellFlags = new int[722];
    state.liberties = new int[361];
    state.groupIds = new int[361];
    state.groupSizes = new int[361];
    state.eyeCounts = new int[361];
    state.editedGoalTypes = new int[361];
    state.editedGoalPoints = new int[361];
    state.editedGoalSecond = new int[361];

    state.zobristKeys = new long[361];

    state.turnColor = 1;
    state.moveKeys = new int[1998];
    state.historyKeys = new int[1998];
    state.moveFlags = new int[1998];
    state.savedBoard = new byte[1998];
    state.undoBoard = new byte[1998];
    state.patternLevels=new int[21][361];

    // Entry i holds 2^(i-16), so Solver.powerOfTwo(d) reads index d+16. For example, entry 0 is
    // 2^-16, entry 16 is 1 and entry 31 is 32768.
    for (int i=0; i<32; i++) {
      state.scoreWeights[i] = (float)Math.pow(2, i-16);
    }

    state.slotValues = new int[420];
    state.groupOf = new int[420];

    state.groupStones = new MoveSet[420];
    state.groupLiberties = new MoveSet[420];
    state.groupAdjacent = new MoveSet[420];

    // every 20th slot is left without move sets
    for(int i=21; i<=399; i++) {
      // In the y*20+x code, a multiple of 20 has x equal to 0, a column off the board. Slots 0 to
      // 20 and 400 to 419 are never assigned, so they stay null as well.
      if(i%20==0) {
        state.groupStones[i] = null ;
        state.groupLiberties[i] = null ;
        state.groupAdjacent[i] = null ;
        continue;
      }
      state.groupStones[i] = new MoveSet(state) ;
      state.groupLiberties[i] = new MoveSet(state) ;
      state.groupAdjacent[i] = new MoveSet(state) ;
    }

    // 722 rows of one int each.
    state.undoStack = new int[722][1];
    state.stackDepth = 0 ;
    state.moveCaptureStack = new IntStack(361);

    // One entry per ply; all but hashSlotHistory double when ply reaches their length.
    state.hashSlotHistory = new int[722];
    state.captureHistory = new int[722];
    state.koThreatsBlackHistory = new int[722];
    state.koThreatsWhiteHistory = new int[722];
    state.passesBlackHistory = new int[722];
    state.passesWhiteHistory = new int[722];
    state.zobristHashHistory = new long[722];
    state.positionHashHistory = new long[722];
    state.capturedByBlackHistory = new long[722];
    state.capturedByWhiteHistory = new long[722];

    state.cellCounts = new int[361];
    state.pointMarks = new int[361];
    state.pointLinks = new int[361];
    state.pointValues = new int[361];
    state.lastSeen = new int[361];
    // -12345 marks a point not yet seen.
    for(int i=0; i<361; i++) {
      state.lastSeen[i] = -12345 ;
    }

    state.hashKeys = new long[361];
    state.hashSeeds = new long[361];
    state.markOrder = new int[361];
    state.goalTypes = new int[361];
    state.goalPoints = new int[361];
    state.goalSecond = new int[361];
    state.markedPoints = new int[362];
    state.stateTags = new int[361];
    state.chainSizes = new int[361] ;
    state.emptyValue = -12345 ;
    state.hashTotal = 0;
    state.hashSalt = 0 ;

    state.passCount=0;
    state.timeStamp=0;

    state.libertyCounts = new int[722];
    state.pointCount = 361;

    // Every entry starts at pointCount, which is 361.
    for (int i=0; i < state.libertyCounts.length; i++) state.libertyCounts[i] = state.pointCount;

    state.hashTables=new LongDeque[722];

    // Each of the 722 entries gets its own empty LongDeque.
    for (int i=0; i<722; i++) state.hashTables[i]=new LongDeque();

    // Runs once for each colour, 1 and -1, after hashTables is filled.
    GoBoardLogic.storeHash(1, state);
    GoBoardLogic.storeHash(-1, state);

    state.emptyNeighbors = new MoveSet(state) ;
    state.friendlyNeighbors = new MoveSet(state) ;
    state.enemyNeighbors = new MoveSet(state) ;
    state.capturedGroups = new MoveSet(state)  ;
    state.newLiberties = new MoveSet(state)  ;

  }
} // end class
