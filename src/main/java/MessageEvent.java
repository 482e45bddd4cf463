import java.util.HashMap;

/*
A node of the program's settings: texts, numbers and switches by key
*/

public class MessageEvent
{
	protected HashMap<String, String> values = new HashMap<String, String>();

	public String getString(String key, String defaultValue)
	{
		return values.getOrDefault(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
	}

	public void set(String key, String value)
	{
		values.put(key, value);
	}

	public void set(String key, double value)
	{
		values.put(key, Double.toString(value));
	}

	public void set(String key, boolean value)
	{
		values.put(key, Boolean.toString(value));
	}
}
