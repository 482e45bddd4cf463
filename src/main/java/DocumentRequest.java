// What the user asks of the project: a new one (no file type) or one to open
public class DocumentRequest
{
	public String title;
	public String fileType;

	public DocumentRequest(String title, String fileType)
	{
		this.title = title;
		this.fileType = fileType;
	}

	/**
	 * Only a null fileType counts as new; any other value means a file to open.
	 */
	public boolean isNew()
	{
		return fileType == null;
	}
}
