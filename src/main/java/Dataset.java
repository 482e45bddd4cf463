/*
 * The constructor reads column 0 of the project's dataset once and keeps each id at its first
 * appearance; getCount and fill then address gathers by their position in that list. With ids 5,
 * 5, 3, 5, 7 the list is 5, 3, 7, so getCount gives 3 and fill(1) loads id 3.
 */
import java.util.ArrayList;

/*
The project's gathers for the velocity analysis (HvaTask): a gather for each
record id of the project's dataset (its first column), in the order the ids
first appear. The analysis leaves its semblance (a row a gather, a column a
velocity), the axes and a velocity function for each gather here
*/

public class Dataset
{
	public float[][] semblance;
	public double[] rowAxis, columnAxis;
	protected ArrayList<Integer> ids = new ArrayList<>();
	protected Profile profile = new Profile();

	public Dataset()
	{
		FileDataset traces = AppContext.getInstance().getProject().getDataset();
		for (int row = 0; row < traces.getRowCount(); row++)
			if (!ids.contains(traces.getInt(row, 0)))
				ids.add(traces.getInt(row, 0));
	}

	public int getCount()
	{
		return ids.size();
	}

	public Profile getProfile()
	{
		return profile;
	}

	// Fills the document with gather index's traces and their samples
	public void fill(int index, DataDocument document)
	{
		AppContext.getInstance().load(document, ids.get(index), true);
	}

	// The velocity functions of the gathers, shown anew on refresh
	public static class Profile
	{
		/**
		 * Starts as an empty array, not null, so it can be read before the analysis runs.
		 */
		public float[][] velocities = new float[0][];

		public void refresh()
		{
			AppContext.getInstance().refresh();
		}
	}
}
