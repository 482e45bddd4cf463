// The preferences that the document plug-ins keep: the open project's settings, saved with it
public class AppPreferences
{
	/**
	 * Looks the settings up again through AppContext on each call, so after a project switch the
	 * value goes into the new project's settings.
	 */
	public static void set(String key, String value)
	{
		AppContext.getInstance().getSettings().set(key, value);
	}

	public static void put(String key, String value)
	{
		set(key, value);
	}

	public static String get(String key, String defaultValue)
	{
		return AppContext.getInstance().getSettings().getString(key, defaultValue);
	}
}
