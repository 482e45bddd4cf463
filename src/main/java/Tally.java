// The rows a CountingTask counts for one id, and how many of them are marked
public class Tally
{
	/**
	 * marked grows by one per mark call; count is left to callers.
	 */
	public final int id;
	public int count, marked;

	public Tally(CountingTask owner, int id)
	{
		this.id = id;
	}

	public void mark()
	{
		marked++;
	}
}
