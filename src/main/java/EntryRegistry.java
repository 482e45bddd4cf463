/*
 * Builds CacheEntry objects from a key, type and value and appends them to a public list, logging
 * any failure.
 */
import java.util.ArrayList;

public class EntryRegistry{


	public void addEntry(
		String key,
		String type,
		String value){
		try{
			CacheEntry entry = new CacheEntry();
			entry.key = key;
			entry.value = value;
			entry.type = type;
			entries.add(entry);
		}catch(Exception ex){
			ErrorLog.record(ex);
		}
	}

	public ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();






}
