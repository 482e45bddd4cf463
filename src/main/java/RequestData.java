/*
 * Holds a request's named parameters in a HashMap. setFlag and setValue store a boolean or a
 * string under a name and replace any earlier entry.
 */
import java.util.HashMap;

/*
A request that a menu submits to the context: its parameters by name
*/

public class RequestData
{
	public final Params params = new Params();

	public static class Params extends HashMap<String, Object>
	{
		public void setFlag(String name, boolean flag)
		{
			put(name, flag);
		}

		public void setValue(String name, String value)
		{
			put(name, value);
		}
	}
}
