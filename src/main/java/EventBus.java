/*
The program's one event hub: a post reaches every listener with the event's type
*/

public class EventBus extends ListenerHub
{
	/**
	 * Made when the class loads, so every getInstance call and every post use this one object.
	 */
	private static final EventBus instance = new EventBus();

	public static EventBus getInstance()
	{
		return instance;
	}

	public static void post(AppEvent type, Object source, Object data)
	{
		instance.notifyListeners(type);
	}
}
