/*
Resets a gather's weight column: adds it where it is missing and sets it
to 0 in every row. The column's group and name are set by the program
*/

public class WeightReset
{
	/**
	 * One shared instance, so a group and name set by one caller hold for all.
	 */
	private static final WeightReset instance = new WeightReset();

	public String group = "", name = "";

	public static WeightReset getInstance()
	{
		return instance;
	}

	public void apply(DataDocument fd)
	{
		int column = fd.getColumns().addColumn(group, name, ColumnType.Float);
		// Overwrites any earlier weights in every row.
		for (int r = 0; r < fd.rowCount(); r++)
			fd.getRow(r).getValues().setFloat(column, 0.0F);
	}
}
