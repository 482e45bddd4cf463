// Tells its listeners that the source did something
public class ActionNotifier extends ListenerHub
{
	public void fire(Object source, Object data)
	{
		// Only the source reaches the listeners; data is not handed on.
		notifyListeners(source);
	}
}
