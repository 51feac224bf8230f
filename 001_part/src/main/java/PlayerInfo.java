import java.io.Serializable;

/**
 * Stores information about a player, such as rank, player name and title.
 */
public class PlayerInfo implements Serializable {
	/**
	 * A rank of -12345 marks it as unset. Name and title start empty, not null.
	 */
	public PlayerInfo() {
		rank=-12345;
		name="";
		title="";
	}
	public int rank;
	public String name;
	public String title;
}
