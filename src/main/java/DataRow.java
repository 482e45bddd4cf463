/*
One row of a DataDocument: its attribute values, its trace and the
corrections that the level model found for it
*/

public class DataRow
{
	/**
	 * The single attribute row that getValues, getHeader and getFields all return.
	 */
	protected Row values = new Row();
	/**
	 * The single trace that getTrace, getSpectrum and getSeries all return, so a change made
	 * through any of them shows through all.
	 */
	protected ValueArray trace = new ValueArray();
	// the station id of a station-value page's row
	public int id;
	public boolean adjusted;
	public float weight, scale, ratio, offset;

	public Row getValues()
	{
		return values;
	}

	public ValueArray getTrace()
	{
		return trace;
	}

	// The trace header: the row's attribute values
	public Row getHeader()
	{
		return values;
	}

	// Chosen for a series view (DataSeriesView); nothing chooses a row yet
	public boolean selected;

	public boolean isSelected()
	{
		return selected;
	}

	// The trace as the velocity analysis reads it
	public ValueArray getSpectrum()
	{
		return trace;
	}

	// A row counts in the velocity analysis where it holds samples
	public boolean isValid()
	{
		// An empty trace makes the row invalid.
		return trace.size() > 0;
	}

	// The row's values and its series as the contour processing fills them
	public Row getFields()
	{
		return values;
	}

	public ValueArray getSeries()
	{
		return trace;
	}

	// --- the grid of the start item (GridBuilder): a row takes part unless it is switched off or left out ---

	public boolean enabled = true, included = true;

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isIncluded()
	{
		return included;
	}
}
