/**
 * A single-method callback receiving an event's data as an untyped Object.
 */
public interface Listener
{
	void onEvent(Object data);
}
