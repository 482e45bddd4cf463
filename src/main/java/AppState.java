/*
 * Collects Applicable listeners, each at most once by equals, and passes every change to them
 * through their ignore entry point. A listener that throws is logged and the rest still run.
 */
import java.util.ArrayList;

/*
A listener hub: tells every added Applicable of a change. The panels call
its one notify method as fireChange, notifyListeners or refresh
*/

public class AppState
{
	protected ArrayList<Applicable> listeners = new ArrayList<Applicable>();

	public void addListener(Applicable listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void fireChange(Object sender, Object arg)
	{
		// Loops over a copy, so a listener can add listeners during the loop without a
		// concurrent-modification failure.
		for (Applicable listener : new ArrayList<Applicable>(listeners))
		{
			try
			{
				listener.ignore(sender, arg);
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
			}
		}
	}

	public void notifyListeners(Object sender, Object arg)
	{
		fireChange(sender, arg);
	}

	public void refresh(Object sender, Object arg)
	{
		fireChange(sender, arg);
	}
}
