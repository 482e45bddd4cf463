import java.util.ArrayList;

// The rows of RowMatcher's right table that share a group id, and the left row they match
public class Group
{
	public int id;
	/**
	 * Stays -1 until a left row is found for the group.
	 */
	public int match = -1;
	public ArrayList<Integer> rows = new ArrayList<Integer>();

	public Group(int id)
	{
		this.id = id;
	}
}
