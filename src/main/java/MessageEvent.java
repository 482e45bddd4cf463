/*
 * Extends java.util.Properties with typed accessors that store every value as a string, parsing on
 * read and falling back to the given default. write() and read() move values to and from XML
 * elements carrying name and text attributes, and save() writes the standard properties text
 * format.
 */
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
A bag of named values: a task's parameters and the project's settings
*/

public class MessageEvent extends Properties
{
	public String getString(String key, String defaultValue)
	{
		return getProperty(key, defaultValue);
	}

	public String getValue(String key, String defaultValue)
	{
		return getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue)
	{
		try
		{
			// A missing key reads as an empty string, which fails to parse, so a missing or
			// malformed value gives the default: " 42 " gives 42, while "4.2" gives the default.
			return Integer.parseInt(getProperty(key, "").trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		// Only a missing key gives the default; a present value other than "true", in any case,
		// reads as false.
		return containsKey(key) ? Boolean.parseBoolean(getProperty(key)) : defaultValue;
	}

	public void set(String key, String value)
	{
		setProperty(key, value);
	}

	public void set(String key, double value)
	{
		setProperty(key, Double.toString(value));
	}

	public void set(String key, boolean value)
	{
		setProperty(key, Boolean.toString(value));
	}

	public void set(String key, int value)
	{
		// With an int argument this resolves to put(String, int) in this class rather than
		// Hashtable.put, so the number is stored as a decimal string that getProperty() and
		// store() can see.
		put(key, value);
	}

	public String get(String key, String defaultValue)
	{
		return getString(key, defaultValue);
	}

	public int get(String key, int defaultValue)
	{
		return getInt(key, defaultValue);
	}

	public void putString(String key, String value)
	{
		set(key, value);
	}

	public void putInt(String key, int value)
	{
		// Takes the same overload as set(String, int), storing a decimal string.
		put(key, value);
	}

	public void putBoolean(String key, boolean value)
	{
		set(key, value);
	}

	public void put(String key, int value)
	{
		setProperty(key, Integer.toString(value));
	}

	// Writes each value as a child element of the node
	public void write(Element node, boolean first, boolean second)
	{
		for (String key : stringPropertyNames())
		{
			Element item = node.getOwnerDocument().createElement("value");
			item.setAttribute("name", key);
			item.setAttribute("text", getProperty(key));
			node.appendChild(item);
		}
	}

	public void read(Element node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				setProperty(((Element) child).getAttribute("name"), ((Element) child).getAttribute("text"));
	}

	// The number of settings held
	public int getCount()
	{
		return size();
	}

	// The settings whose names start with the prefix, under the rest of their names
	public MessageEvent getSection(String prefix)
	{
		MessageEvent section = new MessageEvent();
		for (String key : stringPropertyNames())
			if (key.startsWith(prefix))
				section.setProperty(key.substring(prefix.length()), getProperty(key));
		return section;
	}

	public double get(String key, double defaultValue)
	{
		try
		{
			// Double.parseDouble also accepts exponents, so "1e3" gives 1000.0; a missing or
			// malformed value gives the default.
			return Double.parseDouble(getProperty(key, "").trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	// --- the grid of the start item (GridBuilder): its configuration file ---

	public void put(String key, double value)
	{
		set(key, value);
	}

	public void save(String path) throws java.io.IOException
	{
		try (java.io.FileWriter writer = new java.io.FileWriter(path))
		{
			// Overwrites the file at path; try-with-resources closes the writer even when store()
			// fails.
			store(writer, null);
		}
	}
}
