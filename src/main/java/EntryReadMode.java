/*
How an entry of the DataStore is read: None reads it as it stands
*/

public enum EntryReadMode
{
	/**
	 * The sole constant, so any non-null mode an entry holds is None.
	 */
	None
}
