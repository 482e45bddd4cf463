// Which header a view labels its traces from
public enum HeaderMode
{
	/**
	 * The only choice, so every view labels its traces from the trace header.
	 */
	TraceHeader
}
