// A layer cell of the layer table that refreshes the view it comes from; no layer model item is one
public interface Layer
{
	/**
	 * The cell editor calls getSource, then getView, then refresh.
	 */
	Layer getSource();

	Layer getView();

	void refresh();
}
