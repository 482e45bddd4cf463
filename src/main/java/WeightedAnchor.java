public class WeightedAnchor
{
	private Point anchor;
	private double weight;
	private static final String labelPrefix;
	
	public WeightedAnchor(final Point anchor, final double weight) {
        this.anchor = anchor;
        this.weight = weight;
	}
	
	public WeightedAnchor(final WeightedAnchor weightedAnchor) {
        this.anchor = weightedAnchor.anchor;
        this.weight = weightedAnchor.weight;
	}
	
	@Override
	public String toString() {
        return new String(WeightedAnchor.labelPrefix + this.anchor.toString() + "" + this.weight + "" + (int)Math.round(Math.sqrt(this.weight)) + "");
	}
	
	public Point getAnchor() {
        return this.anchor;
	}
	
	public double getWeight() {
        return this.weight;
	}
	
    static {
        final char[] charArray = "".toCharArray();
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            final int index = i;
            charArray[index] = (char)(charArray[index] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '#' : '\u0007') : '\u0006') : '4') : 'v'));
            ++i;
        }
        labelPrefix = new String(charArray).intern();
    }
}
