/**
 * Doubly linked list node holding a long key and an Object value, which starts null.
 */
public class ListNode
{
    public long key;
    public ListNode prev;
    public ListNode next;
    public Object value;

    public ListNode(long key, ListNode prev, ListNode next)
    {
        this.key = key;
        this.prev = prev;
        this.next = next;
        value = null;
    }
}
