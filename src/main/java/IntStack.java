/**
 * Int stack kept in an array. A push onto a full array replaces it via Solver.growIntArray with
 * twice the length and logs the new length. The constructor pushes three zeros, so size starts at
 * 3. pop, top and peekAt do no bounds checks, and peekAt(0) equals top().
 */
public class IntStack {

    public void push(int value) {
        if (count >= items.length) {
            items = Solver.growIntArray(items, 2*items.length);
            Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + items.length);
        }
        items[count++] = value;
    }

    public int pop() {
        return items[--count];
    }

    /* Returns value, making no changes to the stack. */
    public int top() {
        return items[count-1];
    }

    public int peekAt(int slot) {
        return items[count - slot - 1];
    }

    public int size() {
        return count;
    }
    
    public IntStack(int initialSize) {
        items = new int[initialSize];
        push(0);
        push(0);
        push(0);
    }    
    
    private int[] items;
    private int count = 0;
}
