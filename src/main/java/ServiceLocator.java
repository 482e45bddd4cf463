// The services that the panels reach: the key of the session, the file of the project that its summary hosts
public class ServiceLocator
{
	private static final ServiceLocator instance = new ServiceLocator();

	public String sessionKey = Project.PRIMARY;

	public static ServiceLocator getInstance()
	{
		return instance;
	}
}
