import java.util.ArrayList;

// Splits the lines of the user's text tables
public class TimeFormat
{
	// The column names of a header line, split at commas, tabs or semicolons
	public static ArrayList<String> splitHeader(String line, boolean trim)
	{
		ArrayList<String> names = new ArrayList<>();
		for (String name : line.split("[,;\t]", -1))
			names.add(trim ? name.trim() : name);
		return names;
	}

	public static ArrayList<String> split(String line, char separator)
	{
		ArrayList<String> values = new ArrayList<>();
		int start = 0;
		for (int end = line.indexOf(separator); end >= 0; end = line.indexOf(separator, start))
		{
			values.add(line.substring(start, end).trim());
			start = end + 1;
		}
		values.add(line.substring(start).trim());
		return values;
	}

	// The number with that many decimals
	public static String format(double value, int decimals)
	{
		return String.format("%." + decimals + "f", value);
	}

	// A name the user typed, without the blanks around it
	public static String clean(String name)
	{
		return name.trim();
	}
}
