// The base of the groups of buffers that views show; mode 0 lets the views follow their scroll bars
public class BaseGroup
{
	/**
	 * Static, so setting it for one group sets it for every group.
	 */
	public static int mode;

	public boolean enabled, modified;
	// The buffers in use, from first to last
	public int first, last;
	public Object data;
	// The titles and texts of the buffers' columns, by buffer and column
	public CellList<String[]> headers = new CellList<>();
	/**
	 * Set only by the constructor; init changes first and last but never this.
	 */
	protected int count;

	public BaseGroup(int count)
	{
		this.count = count;
	}

	public void init(int first, int last)
	{
		this.first = first;
		this.last = last;
	}

	public void setHeader(int buffer, int column, String title, String text)
	{
		// A later call with the same buffer and column replaces the earlier title and text pair.
		headers.put(new String[] { title, text }, buffer, column);
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
