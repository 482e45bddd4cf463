import java.util.HashMap;

// Maps an int key, such as a station id, to an int value, such as its row
public class IndexLookup
{
	protected HashMap<Integer, Integer> map = new HashMap<>();

	public boolean contains(int key)
	{
		return map.containsKey(key);
	}

	public void put(int key, int value)
	{
		map.put(key, value);
	}

	public int get(int key)
	{
		// Unboxing means a missing key throws NullPointerException; use indexOf where the key may
		// be absent.
		return map.get(key);
	}

	// The value of key, or -1 where the key is missing
	public int indexOf(int key)
	{
		return map.getOrDefault(key, -1);
	}
}
