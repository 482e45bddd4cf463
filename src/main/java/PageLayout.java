// The layout of a view's page: the document it is laid out for
public class PageLayout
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
