/*
 * Keeps named lists of ConfigEntry in a map that keeps insertion order. addEntry builds an entry
 * from its arguments, stamps it with its position and appends it. findEntry scans a list for the
 * first name equal to the given one, ignoring case, and the other add and lookup methods go
 * through one of these two. Any call that names an unknown list creates that list empty, so even a
 * read grows the map.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
The project's entry lists: each list has a name and holds entries
(ConfigEntry) known by their names, case aside
*/

public class DataStore
{
	/**
	 * List names are matched exactly, case included; only entry names inside a list ignore case.
	 */
	protected LinkedHashMap<String, ArrayList<ConfigEntry>> lists = new LinkedHashMap<String, ArrayList<ConfigEntry>>();

	protected ArrayList<ConfigEntry> getList(String list)
	{
		return lists.computeIfAbsent(list, key -> new ArrayList<ConfigEntry>());
	}

	public ConfigEntry addEntry(String list, String name, ColumnType numberType, ColumnType storageType, int offset, EntryReadMode mode, int factor)
	{
		ConfigEntry entry = new ConfigEntry();
		entry.name = name;
		entry.numberType = numberType;
		entry.storageType = storageType;
		entry.offset = offset;
		entry.mode = mode;
		entry.weight = factor;
		// index is the list size before the add, so a list with two entries gives the third index
		// 2; no check for a repeated name is made.
		entry.index = getList(list).size();
		getList(list).add(entry);
		return entry;
	}

	public ConfigEntry add(String list, String name, ColumnType numberType, ColumnType storageType, int offset, EntryReadMode mode, int factor)
	{
		return addEntry(list, name, numberType, storageType, offset, mode, factor);
	}

	public ConfigEntry findEntry(String list, String name)
	{
		for (ConfigEntry entry : getList(list))
			if (entry.name.equalsIgnoreCase(name))
				return entry;
		return null;
	}

	public ConfigEntry lookup(String list, String name) { return findEntry(list, name); }
	public ConfigEntry getEntry(String list, String name) { return findEntry(list, name); }
	public boolean hasEntry(String list, String name) { return findEntry(list, name) != null; }
	public boolean contains(String list, String name) { return findEntry(list, name) != null; }

	// the entry, or a new one of that name where the list has none
	public ConfigEntry getPresetEntry(String list, String name)
	{
		ConfigEntry entry = findEntry(list, name);
		if (entry == null)
		{
			// The new entry is not added to the list, so a later find still misses it.
			entry = new ConfigEntry();
			entry.name = name;
		}
		return entry;
	}

	public void remove(String list, String name)
	{
		// An unknown name gives null, and removing null from a list that holds only entries
		// removes nothing; only the first match is removed.
		getList(list).remove(findEntry(list, name));
	}

	public ArrayList<String> find(String list) { return getNames(list); }

	public ArrayList<String> getNames(String list)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (ConfigEntry entry : getList(list))
			names.add(entry.name);
		return names;
	}

	public ConfigEntry addColumn(String list, String name, ColumnType numberType, ColumnType storageType, int offset, EntryReadMode mode, int factor)
	{
		return addEntry(list, name, numberType, storageType, offset, mode, factor);
	}
}
