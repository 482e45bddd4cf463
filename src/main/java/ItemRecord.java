/*
 * Plain holder with no checks; details starts as an empty list.
 */
import java.util.ArrayList;

// A cell of the geometry tree: its id, three values, and the details below it
public class ItemRecord
{
	public int id;
	public double first, second, third;
	public ArrayList<ItemDetail> details = new ArrayList<>();
}
