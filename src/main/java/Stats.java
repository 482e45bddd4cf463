// The counts of a buffer group's reads
public class Stats
{
	/**
	 * Public counter that callers increase directly; it starts at zero here.
	 */
	public long reads;
}
