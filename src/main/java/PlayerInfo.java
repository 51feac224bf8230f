import java.io.Serializable;

/**
 * One markup or setup property of an SGF node: its board point, its property id (name) and
 * its value (title).
 */
public class PlayerInfo implements Serializable {
	/**
	 * A point of -12345 marks it as unset. Name and title start empty, not null.
	 */
	public PlayerInfo() {
		point=-12345;
		name="";
		title="";
	}
	public int point;
	public String name;
	public String title;
}
