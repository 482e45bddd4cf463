/*
A layer of a plot: adds its points to the plot's extent and paints itself
through the plot's Bounds
*/

public interface Drawable
{
	/**
	 * Each method takes an int n alongside its other arguments; the interface sets no range for
	 * it.
	 */
	boolean isEditable(int n);

	int getLayer(int n);

	void init(ValueList values, int n);

	// Adds the layer's x and y values, so that the plot takes them into its extent
	void collectPoints(ValueList xs, ValueList ys, int n);

	void paint(PaintContext context, int n);
}
