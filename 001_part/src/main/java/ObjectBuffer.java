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

	/**
	 * A pooled object, or null when the pool is empty.
	 */
	public Object take() {
		if (free.size() == 0) {
			return null;
		}
		return free.removeLast();
	}

	/**
	 * Keeps o for reuse unless the pool is full.
	 */
	public void put(Object o) {
		if (free.size() < capacity) {
			free.addLast(o);
		}
	}
}
