/**
 * Set of board moves stored in one int array. stones[0] is the count, and stones[1..count] holds
 * the moves in the order added until sorted. The flag slot at move + Solver.markOffset is 1 while
 * the move is present. add appends only when that flag is 0, so duplicates are ignored, and both
 * addAll overloads feed another set's moves or a ValueSet's values through add. retainAll removes
 * each move the other set lacks and steps the index back so that slot is examined again. The two
 * sorts are bubble sorts over positions 1 to size(), repeated until a pass makes no swap; swap
 * moves entries only and leaves the flags untouched.
 */
public class MoveSet extends StoneList
{
    // membership flags are kept in the same array, offset by markOffset
    public final boolean contains(int move)
    {
        return stones[move + Solver.markOffset] != 0;
    }

    public final void add(int move)
    {
        if(stones[move + Solver.markOffset] == 0)
        {
            stones[++stones[0]] = move;
            stones[move + Solver.markOffset] = 1;
        }
    }

    public final void addAll(MoveSet moveset)
    {
        int other[] = moveset.stones;
        for(int i = 1; i < other[0] + 1; i++)
            add(other[i]);

    }

    public final void retainAll(MoveSet moveset)
    {
        for(int i = 1; i < stones[0] + 1; i++)
        {
            int move = stones[i];
            if(!moveset.contains(move))
            {
                remove(move);
                i--;
            } else
            {
                add(move);
            }
        }

    }

    public final void swap(int i, int j)
    {
        int tmp = stones[i];
        stones[i] = stones[j];
        stones[j] = tmp;
    }

    public final void sortAscending()
    {
        for(int i = 0; i < Integer.MAX_VALUE; i++)
        {
            boolean swapped = false;
            for(int j = 1; j <= size() - 1; j++)
                if(get(j) > get(j + 1))
                {
                    swap(j, j + 1);
                    swapped = true;
                }

            if(!swapped)
                break;
        }

    }

    public final void sortDescending()
    {
        for(int i = 0; i < Integer.MAX_VALUE; i++)
        {
            boolean swapped = false;
            for(int j = 1; j <= size() - 1; j++)
                if(get(j) < get(j + 1))
                {
                    swap(j, j + 1);
                    swapped = true;
                }

            if(!swapped)
                break;
        }

    }

    public final void addAll(ValueSet valueset)
    {
        int other[] = valueset.values;
        for(int i = 1; i < other[0] + 1; i++)
            add(other[i]);

    }

    public MoveSet(GameState gamestate)
    {
        load(gamestate);
    }
}
