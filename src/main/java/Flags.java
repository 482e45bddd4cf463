/*
The shot and receiver sides, and a static guard switch, off unless set
*/

public enum Flags
{
	Shot, Receiver;

	/**
	 * Static, so one value is shared program-wide; it starts at 0.
	 */
	public static int guardFlag = 0;
}
