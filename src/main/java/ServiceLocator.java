// The services that the panels reach: the key of the session, the file of the project that its summary hosts
public class ServiceLocator
{
	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static final ServiceLocator instance = new ServiceLocator();

	public String sessionKey = Project.PRIMARY;

	public static ServiceLocator getInstance()
	{
		return instance;
	}

	// The documents that the plug-ins opened, each under its key (SavedDocumentItem)
	public java.util.HashMap<String, DataDocument> documents = new java.util.HashMap<>();

	/**
	 * Returns itself, so getHandler().open(...) files the document in this map.
	 */
	public ServiceLocator getHandler()
	{
		return this;
	}

	public void open(DataDocument document, String key)
	{
		// A later open with the same key replaces the earlier document.
		documents.put(key, document);
	}
}
