// The project's settings as they stood when a calibration pass began
public class Snapshot extends MessageEvent
{
	/**
	 * Copies every entry of the given settings into the new event at construction.
	 */
	public Snapshot(MessageEvent settings)
	{
		putAll(settings);
	}
}
