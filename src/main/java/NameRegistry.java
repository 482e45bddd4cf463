import java.awt.Color;
import java.util.ArrayList;

public class NameRegistry
{
	/*
	This method checks if the name registry contains a given name
	*/

	public boolean containsName(String name)
	{
		try
		{
			for (String each : names)
			{
				if (each.equalsIgnoreCase(name))
					return (true);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}

		return (false);
	}

	/*
	This method removes a name from the registry
	*/

	public void removeName(String name)
	{
		try
		{
			if (!name.startsWith(prefix))
				return;

			for (int i = names.size() -1; i >= 0; i--)
			{
				String each = names.get(i);

				if (each.equalsIgnoreCase(name))
					names.remove(i);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/*
	This method adds a name to the registry, unless it is already there
	*/

	public void addName(String name)
	{
		try
		{
			if (!name.startsWith(prefix))
				return;

			for (String each : names)
			{
				if (each.equalsIgnoreCase(name))
					return;
			}

			names.add(name);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/*
	This method clears the list of names
	*/

	public void clearNames()
	{
		names.clear();
	}

	/*
	This method tries to find a name entry. If such entry is failed to be found,
	it is created. The caller gets an object to configure it the way he needs.
	*/

	public ColorEntry findOrCreateEntry(String entryName)
	{
		ColorEntry result = null;
		try
		{
			result = null;

			for (ColorEntry entry : entries)
			{
				if (entry.name.equalsIgnoreCase(entryName))
				{
					result = entry;
					break;
				}
			}

			if (result == null)
			{
				result = new ColorEntry();

				entries.add(result);

				result.name = entryName;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}

		return (result);
	}

	/*
	This function uses findOrCreateEntry to set an entry the way user wants
	*/

	public void setEntry(String entryName, Color color, int value, EntryStyle style)
	{
		try
		{
			ColorEntry entry = findOrCreateEntry(entryName);

			entry.style = style; entry.color = color; entry.value = value;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/*
	This method clears a list of entries
	*/

	public void clearEntries()
	{
		entries.clear();
	}

	/*
	This method determines the entries count
	*/

	public int entryCount()
	{
		return (entries.size());
	}

	/*
	This method returns the entry by index
	*/

	public ColorEntry getEntry(int index)
	{
		return (entries.get(index));
	}

	/*
	Restores a string stored in scrambled form
	*/

	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 21;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 110;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	/*
	This is a list of entries
	*/

	protected ArrayList<ColorEntry> entries = new ArrayList<>();

	/*
	This is a list of registered names, all of them start with the prefix
	*/

	protected ArrayList<String> names = new ArrayList<>();

	private static final String prefix = decode("");
}
