// A listener of the event bus that takes each event's type
public interface ValueHolder extends Listener
{
	void handleEvent(AppEvent event, Object source, Object context);

	/**
	 * Other data is ignored, and handleEvent always receives a null source and context.
	 */
	default void onEvent(Object data)
	{
		if (data instanceof AppEvent)
			handleEvent((AppEvent) data, null, null);
	}
}
