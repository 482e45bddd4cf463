/*
Writes a table as text, a line for each row: write() has the subclass write
its header, then sets currentRow to each row in turn and has it write the line.
A subclass that writes regions or record indexes sets x0..y1, lookup and record
*/

public abstract class LineWriterBase
{
	protected Context context;
	protected DataTable table;
	protected int currentRow;
	protected boolean masked, filtered;
	protected double x0, y0, x1, y1;
	protected DataTable lookup;
	protected int record;

	public abstract void writeHeader() throws Exception;

	public abstract void writeLine() throws Exception;

	public void write(DataTable rows) throws Exception
	{
		table = rows;
		writeHeader();
		// Because currentRow is a field, writeLine() reads the current row through it; context
		// must be set before write(), and an empty table gets only the header.
		for (currentRow = 0; currentRow < rows.getRowCount(); currentRow++)
		{
			writeLine();
			// After row r, progress is 100*(r+1)/count, so four rows report 25, 50, 75 and 100.
			context.listener.setProgress(100.0 * (currentRow + 1) / rows.getRowCount());
		}
	}
}
