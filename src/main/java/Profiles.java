/*
 * Always holds at least one profile, made by the constructor, and that first profile is the one
 * getDefault returns. Each profile hands out its own names list, so callers change that list in
 * place.
 */
import java.util.ArrayList;

/*
The project's profiles: lists of names, the first of them the default
*/

public class Profiles
{
	protected ArrayList<Profile> profiles = new ArrayList<Profile>();

	public Profiles()
	{
		profiles.add(new Profile());
	}

	public Profile getDefault()
	{
		return profiles.get(0);
	}

	public static class Profile
	{
		protected ArrayList<String> names = new ArrayList<String>();

		public ArrayList<String> getNames()
		{
			return names;
		}
	}
}
