import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
This tiny class simplifies creation of listeners objects which
subscribe and receive data from other objects in the publish-subscribe pattern.

The implementation in this class stores weak references to Listener objects,
so that their deletion is not prevented. When it's time to notify the listeners,
its weak references are first dereferenced to yield strong references.
Then, if the referenced object is not null, its onEvent method is called
*/

public class ListenerHub
{
	/*
	This method adds a listener to the list
	*/

	public void addListener(Listener listener)
	{
		try
		{
			if (listener != null)
				listeners.add(new WeakReference<>(listener));
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/*
	This method fetches strong references to the listeners,
	then calls their onEvent functions
	*/

	public void notifyListeners(Object data)
	{
		try
		{
			for (WeakReference<Listener> ref: listeners)
			{
				Listener listener = ref.get();

				if (listener != null)
					listener.onEvent(data);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/*
	This method clears the list of listeners
	*/

	public void clearListeners()
	{
		listeners.clear();
	}

	/*
	This is the list of weak references to the listeners
	*/

	protected ArrayList<WeakReference<Listener>> listeners = new ArrayList<>();
}
