/*
 * Static helpers without state: splitters for delimited lines, number and duration formatting, and
 * checks and cleaners for user-given names. The cleaners are built on isValid, which accepts a
 * name character by character.
 */
import java.util.ArrayList;

// Splits the lines of the user's text tables, and checks the names the user gives to files and folders
public class TimeFormat
{
	// The column names of a header line, split at commas, tabs or semicolons
	public static ArrayList<String> splitHeader(String line, boolean trim)
	{
		ArrayList<String> names = new ArrayList<>();
		// Any of the three separators splits, even mixed in one line; limit -1 keeps trailing
		// empty names, so a,b; gives a, b and an empty name.
		for (String name : line.split("[,;\t]", -1))
			names.add(trim ? name.trim() : name);
		return names;
	}

	public static ArrayList<String> split(String line, char separator)
	{
		ArrayList<String> values = new ArrayList<>();
		int start = 0;
		// Splits on the literal character, not a regex, and always gives one more value than there
		// are separators: an empty line gives one empty value, and 1,,2 gives 1, an empty value
		// and 2.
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
		// String.format uses the default locale, so the decimal mark may be a comma.
		return String.format("%." + decimals + "f", value);
	}

	// A name the user typed, without the blanks around it
	public static String clean(String name)
	{
		return name.trim();
	}

	protected static final String[] RESERVED = { "con", "prn", "aux", "nul", "com1", "com2", "com3", "com4",
		"com5", "com6", "com7", "com8", "com9", "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9" };

	// letters, '_' and '-'; digits, spaces and dots where allowed
	public static boolean isValid(String name, boolean digits, boolean spaces, boolean dots)
	{
		// An empty name passes because no character fails; Character.isLetter also accepts letters
		// outside ASCII.
		for (char c : name.toCharArray())
		{
			boolean ok = Character.isLetter(c) || c == '_' || c == '-'
				|| (digits && Character.isDigit(c)) || (spaces && c == ' ') || (dots && c == '.');
			if (!ok)
				return false;
		}
		return true;
	}

	public static boolean isValid(String name, boolean digits, boolean spaces)
	{
		return isValid(name, digits, spaces, false);
	}

	// a name that the system keeps for a device
	public static boolean isReserved(String name)
	{
		// Only the part before the first dot counts, compared case-insensitively after trimming,
		// so Com1.txt is reserved.
		String base = name.trim().toLowerCase();
		if (base.indexOf('.') >= 0)
			base = base.substring(0, base.indexOf('.'));
		for (String reserved : RESERVED)
			if (reserved.equals(base))
				return true;
		return false;
	}

	public static boolean isAllowed(String name)
	{
		return !isReserved(name);
	}

	// the name without the characters that a file name may not hold
	public static String sanitize(String name)
	{
		StringBuilder clean = new StringBuilder();
		for (char c : name.trim().toCharArray())
			if (isValid(String.valueOf(c), true, true, true))
				clean.append(c);
		// Trimmed again because removed characters can leave a blank at an end: a # becomes a.
		return clean.toString().trim();
	}

	// The name as a database name: letters, digits, '_' and '-', and blanks only where spaces is set
	public static String format(String name, boolean spaces)
	{
		StringBuilder clean = new StringBuilder();
		// Unlike sanitize, dots are dropped and the result is not trimmed again, so a # keeps its
		// trailing blank when spaces is set.
		for (char c : name.trim().toCharArray())
			if (isValid(String.valueOf(c), true, spaces))
				clean.append(c);
		return clean.toString();
	}

	// A span of seconds as hours, minutes and seconds
	public static String format(int seconds)
	{
		// Hours do not wrap: 3725 gives 1:02:05 and 90000 gives 25:00:00.
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
