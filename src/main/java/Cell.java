// One station's result, summed over its picks: its term, its residual and their count
public class Cell
{
	/**
	 * count is the number of picks summed into the two values.
	 */
	public int index, count;
	public double firstValue, secondValue, baseValue;
}
