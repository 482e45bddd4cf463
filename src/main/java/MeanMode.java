// How the layer calculation's result is shifted: not, to a zero mean, or to the mean of another column
public enum MeanMode
{
	/**
	 * Ordinals follow the declaration order: None is 0, ZeroMean 1, TieToAnother 2.
	 */
	None, ZeroMean, TieToAnother
}
