/**
 * Pool of reusable objects holding at most capacity of them.
 */
public class ObjectBuffer {
	public int capacity;

	public ObjectBuffer(int capacity) {
		this.capacity = capacity;
	}
}
