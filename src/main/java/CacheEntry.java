// One entry of an EntryRegistry: its key, type and value
public class CacheEntry
{
	/**
	 * All three are plain strings and stay null until set.
	 */
	public String key, type, value;
}
