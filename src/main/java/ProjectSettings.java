/*
The open project's settings, which the option and record pages read and
write: its entry lists (dataStore) and its output settings
*/

public class ProjectSettings
{
	public DataStore dataStore = new DataStore();
	public String value = "";
	public String statics = "";
	public int length;
	public float numericValue;
	public boolean enabled;
	public int choice;
	public int limit;
}
