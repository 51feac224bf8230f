import java.util.LinkedList;

/**
 * Pool of reusable objects holding at most capacity of them.
 */
public class ObjectBuffer {
	public int capacity;
	public LinkedList free = new LinkedList();

	public ObjectBuffer(int capacity) {
		this.capacity = capacity;
	}
}
