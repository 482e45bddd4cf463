/*
 * Both methods trim, parse and clamp: with min 0 and max 10, " 12 " gives 10, while unparsable
 * text, such as "3.5" for parseInt, gives the default without clamping.
 */
import javax.swing.JTextField;

/*
Reads a number from a text field: the default where the text is no
number, held within the least and the greatest value
*/

public class ValueParser
{
	public static double parse(JTextField field, double defaultValue, double min, double max)
	{
		try
		{
			return Math.max(min, Math.min(max, Double.parseDouble(field.getText().trim())));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public static int parseInt(JTextField field, int defaultValue, int min, int max)
	{
		try
		{
			return Math.max(min, Math.min(max, Integer.parseInt(field.getText().trim())));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
