// The state of a view's page: the document it shows
public class PageState
{
	/**
	 * Null until setDocument is called, and nothing else here sets it.
	 */
	protected DataDocument document;

	public void setDocument(DataDocument document)
	{
		this.document = document;
	}
}
