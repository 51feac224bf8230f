import java.util.NoSuchElementException;

/**
 * Circular doubly linked list of longs around one sentinel. It is empty when the sentinel links to
 * itself. addLast and removeLast both work at sentinel.next, while addFirst and removeFirst work
 * at the sentinel.prev end.
 */
public class LongDeque
{

/**
 * Sentinel node of doubly linked list containing the queue entries.
 */
transient private ListNode sentinel =
	new ListNode (0L, null, null);

/**
 * Numbers of elements in the list.
 */
transient private int size = 0;

/**
 * Removes and returns the key following the sentinel.
 *
 * @return The removed key.
 * @exception NoSuchElementException if this queue is empty.
 */
public long removeLast ()
{
	// On an empty deque sentinel.next is the sentinel itself, and unlink throws before anything
	// changes.
	long result = sentinel.next.key;
	unlink (sentinel.next);
	return (result);
}

/**
 * Removes and returns the key at the sentinel.prev end, the one addFirst added last.
 *
 * @return The removed key.
 * @exception NoSuchElementException if this queue is empty.
 */
public long removeFirst ()
{
	long result = sentinel.prev.key;
	unlink (sentinel.prev);
	return (result);
}

/**
 * Inserts the key next to the sentinel's previous node.
 *
 * @param key the key to be inserted.
 */
public void addFirst (long key)
{
	insertAfter (key, sentinel.prev);
}

/**
 * Inserts the key next to the sentinel.
 *
 * @param key the key to be inserted.
 */
public void addLast (long key)
{
	insertAfter (key, sentinel);
}

/**
 * Returns <code>true</code> if this queue contains the key.
 *
 * @return <code>true</code> if this queue contains the key,
 * 	otherwise <code>false</code>.
 */
public boolean contains (long key)
{
	return (indexOf (key) != -1);
}

/**
 * Returns the number of elements in this queue.
 *
 * @return The number elements in this queue.
 */
public int size ()
{
	return (size);
}

/**
 * Returns the index in this queue of the first occurrence of the specified
 * key or -1 if the queue does not contain this key.
 *
 * @param key desired element.
 * @return the index in this list of the first occurrence of the
 *	specified key, or -1 if the list does not contain this key.
 */
public int indexOf(long key)
{
	int index = 0;
	// Index 0 is the element at the sentinel.prev end.
	for (ListNode e = sentinel.prev;e != sentinel; e = e.prev) {
		if (key == e.key) {
			return (index);
		}
		index++;
	}
	return (-1);
}

/**
 * Links a new node for the key in next to the specified element.
 */
private ListNode insertAfter (long key, ListNode e) {
	// The new node goes between e and e.next. With e as the sentinel it becomes sentinel.next.
	ListNode newNode = new ListNode (key, e, e.next);
	newNode.next.prev = newNode;
	newNode.prev.next = newNode;
	size++;
	return (newNode);
}

/**
 * Removes the given node from the list.
 */
private void unlink (ListNode e)
{
	if (e == sentinel) {
		throw new NoSuchElementException ();
	}
	e.next.prev = e.prev;
	e.prev.next = e.next;
	size--;
}

/**
 * Removes all elements from the list.
 */
public void clear ()
{
	// Old nodes are simply dropped. Resetting the sentinel links is enough.
	sentinel.prev = sentinel.next = sentinel;
	size = 0;
}

public LongDeque() {
	sentinel.prev = sentinel.next = sentinel;
}

}
