/*
 * Copies the project's dataset into a DataTableImpl, shifts one column by value and writes the
 * result to path through a PageLineWriter. On failure it logs, keeps the message as description
 * and returns false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

/*
Writes a column of the project's dataset to the file at path, a line for each
row, with value added to the column's values as an offset
*/

public class SaveRequest extends PersistentItem
{
	public String path;
	public double value;
	// The column written; MainMenuHandler checks that the dataset has it under its own name
	public String columnName = "";

	@Override
	public boolean accepts(ProgressListener listener)
	{
		// try-with-resources closes the file even when writing fails. The file is created or
		// truncated before the dataset is read.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(path)))
		{
			FileDataset dataset = AppContext.getInstance().getProject().getDataset();
			DataTableImpl rows = new DataTableImpl();
			rows.append(dataset);
			int column = dataset.columnIndex(columnName);
			for (int row = 0; row < rows.getRowCount(); row++)
				rows.setDouble(row, column, rows.getDouble(row, column) + value);
			new PageLineWriter(new Context(listener), dataset, out, columnName, true, true, false).write(rows);
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			description = e.getMessage();
			enabled = true;
		}
		return false;
	}
}
