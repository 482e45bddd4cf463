/*
 * Reads the model from the settings text into arrays sized count+1. Index 0 of enabled and of both
 * coefficient arrays stays unused, because regions count from 1. save writes the same fields in
 * the same order, so saved text is read back by load. evaluate leaves its results in the public
 * fields firstValue and secondValue, which the caller must read after a true return and before the
 * next call. assignRegions needs group and distance set first, since it finds its columns through
 * them.
 */
import java.util.Locale;
import java.util.Scanner;

/*
The layer (region) model. Region r holds the offsets from bounds[r-1] up to
bounds[r], and two values that are first-degree polynomials of a station's
two inputs a and b: value = c0 + c1*a + c2*b. The model is kept as text in
the settings under its key: the region count, the count+1 bounds, then per
region enabled (0/1) and the three coefficients of each value
*/

public class Constants
{
	protected int count;
	protected double[] bounds = new double[1];
	protected boolean[] enabled = new boolean[1];
	protected double[][] first = new double[1][3], second = new double[1][3];
	protected LogWriter log;
	public double firstValue, secondValue;

	// The gathers' header group and their offset column, which assignRegions reads
	public String group = "", distance = "";

	public void load(String key)
	{
		// With no stored text, the default "0 0" gives no regions and a single bound; Locale.ROOT
		// makes the decimal point a dot whatever the user's locale.
		Scanner in = new Scanner(AppContext.getInstance().getSettings().getString(key, "0 0")).useLocale(Locale.ROOT);
		count = in.nextInt();
		bounds = new double[count + 1];
		enabled = new boolean[count + 1];
		first = new double[count + 1][3];
		second = new double[count + 1][3];
		for (int n = 0; n <= count; n++)
			bounds[n] = in.nextDouble();
		// Regions start at 1, so slot 0 keeps its defaults.
		for (int r = 1; r <= count; r++)
		{
			enabled[r] = in.nextInt() != 0;
			for (int c = 0; c < 3; c++)
				first[r][c] = in.nextDouble();
			for (int c = 0; c < 3; c++)
				second[r][c] = in.nextDouble();
		}
	}

	public void save(String key)
	{
		StringBuilder text = new StringBuilder().append(count);
		for (double bound : bounds)
			text.append(' ').append(bound);
		for (int r = 1; r <= count; r++)
		{
			text.append(' ').append(enabled[r] ? 1 : 0);
			for (double c : first[r])
				text.append(' ').append(c);
			for (double c : second[r])
				text.append(' ').append(c);
		}
		AppContext.getInstance().getSettings().setProperty(key, text.toString());
	}

	public int regionCount()
	{
		return count;
	}

	public boolean isEnabled(int region)
	{
		return region >= 1 && region <= count && enabled[region];
	}

	// Sets firstValue and secondValue for inputs a and b; false where the region isn't in the model
	public boolean evaluate(int region, double a, double b)
	{
		if (region < 1 || region > count)
			return false;
		// Example: coefficients (1, 2, 0.5) with a = 3 and b = 4 give 1 + 6 + 2 = 9.
		firstValue = first[region][0] + first[region][1] * a + first[region][2] * b;
		secondValue = second[region][0] + second[region][1] * a + second[region][2] * b;
		return true;
	}

	// The region whose offsets hold offset, or 0; the model is the same everywhere, so x and y don't move it
	public int findCell(double x, double y, double offset)
	{
		for (int r = 1; r <= count; r++)
			if (offset >= bounds[r - 1] && offset < bounds[r])
				return r;
		return 0;
	}

	// Writes each row's region, found from its offset, into the Int column named column
	public void assignRegions(DataDocument fd, String column)
	{
		// An existing column of that group and name is reused.
		int regionColumn = fd.getColumns().addColumn(group, column, ColumnType.Int);
		int distanceColumn = fd.getColumns().columnIndex(group, distance);
		for (int r = 0; r < fd.rowCount(); r++)
		{
			Row row = fd.getRow(r).getValues();
			row.setDouble(regionColumn, findCell(0.0, 0.0, row.getDouble(distanceColumn)));
		}
	}

	public void setLogWriter(LogWriter writer)
	{
		log = writer;
	}
}
