/*
Resets a gather's offset column the way WeightReset resets its weight column
*/

public class OffsetReset extends WeightReset
{
	/**
	 * The one shared instance, made when the class loads; getInstance always returns this same
	 * object.
	 */
	private static final OffsetReset instance = new OffsetReset();

	public static OffsetReset getInstance()
	{
		return instance;
	}
}
