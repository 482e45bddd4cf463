/*
 * Turns the int keys into an unmodifiable list of Integers, whose equals and hashCode compare by
 * content. So put(v, 3, 7) and get(3, 7) reach the same entry, while (3, 7) differs from (7, 3)
 * and from (3). getRecords and toList return copies of the values, but getItems returns the map's
 * live view.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Values kept under a key of one to three ints, such as an id or a pair of ids
public class CellList<T>
{
	protected HashMap<List<Integer>, T> cells = new HashMap<>();

	public void put(T value, int... keys)
	{
		cells.put(key(keys), value);
	}

	public T get(int... keys)
	{
		return cells.get(key(keys));
	}

	public boolean contains(int... keys)
	{
		return cells.containsKey(key(keys));
	}

	public void clear()
	{
		cells.clear();
	}

	protected static List<Integer> key(int[] keys)
	{
		return Arrays.stream(keys).boxed().toList();
	}

	public int size()
	{
		return cells.size();
	}

	public java.util.ArrayList<T> getRecords()
	{
		return new java.util.ArrayList<T>(cells.values());
	}

	public boolean containsKey(int... keys)
	{
		return contains(keys);
	}

	public java.util.Collection<T> getItems()
	{
		return cells.values();
	}

	public java.util.ArrayList<T> toList()
	{
		return getRecords();
	}
}
