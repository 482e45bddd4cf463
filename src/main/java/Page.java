// One page of a PagedResults: its part of the text, its title, and where a search found it
public class Page
{
	/**
	 * The PagedResults this page belongs to, set once by the constructor.
	 */
	public PagedResults owner;
	public Document document;
	public String title = "";
	public int index;

	public Page(PagedResults owner)
	{
		this.owner = owner;
	}
}
