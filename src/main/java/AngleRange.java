// An azimuth window: the angles within halfWidth of center, and, where both ways is set, of the opposite direction too
public class AngleRange
{
	protected double center, halfWidth;
	protected boolean bothWays;

	public void set(double center, double halfWidth, boolean bothWays)
	{
		this.center = center;
		this.halfWidth = halfWidth;
		this.bothWays = bothWays;
	}

	public boolean contains(double angle)
	{
		double period = bothWays ? Math.PI : 2 * Math.PI;
		// IEEEremainder folds the difference into half a period either side of center. With
		// bothWays set, an angle π from center gives 0 and matches.
		double off = Math.abs(Math.IEEEremainder(angle - center, period));
		return off <= halfWidth;
	}
}
