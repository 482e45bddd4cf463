/*
 * Ties a small Swing toolbar to a DataDocument of station rows. The constructor adds the percent
 * field and the two buttons, names the log by id, and reads the saved file if one exists. Apply
 * runs the two abstract steps in order, closes the log and refreshes the main window. A failure in
 * either step is logged and skips what follows. Save and load convert between the rows and a flat
 * float array in a DataFile.
 */
import java.awt.FlowLayout;
import java.io.RandomAccessFile;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/*
A page that applies per-station values to the station tables: its rows
(a station id and values each) are kept in the project folder as a DataFile
named by the page's id, loaded when the page opens and saved by its button.
Apply applies the values to the primary and then the secondary stations,
each change logged
*/
public abstract class BaseTask extends JPanel
{
	public int id, valueCount, stopFlag;
	public String name = "";
	protected DataDocument data = new DataDocument();
	protected JTextField percentField = new JTextField("50", 5);
	protected LogWriter log;
	protected JButton applyButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton saveButton = new JButton(UIManager.getString("FileChooser.saveButtonText"));

	public BaseTask(int id)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		this.id = id;
		log = new LogWriter(Integer.toString(id));
		add(percentField);
		add(applyButton);
		add(saveButton);
		applyButton.addActionListener(e -> apply());
		// getPath is read when the button is clicked, so the file follows the data folder of the
		// project open at that moment.
		saveButton.addActionListener(e -> save(getPath()));
		try
		{
			// On a first open with no file the document stays empty. A file that fails to read is
			// logged, and the page still opens.
			if (FileUtils.exists(getPath()))
				load(getPath());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public abstract void applyFirstDelays();

	public abstract void applySecondDelays();

	public LogWriter getLog()
	{
		return log;
	}

	public void apply()
	{
		try
		{
			applyFirstDelays();
			applySecondDelays();
			// The log is closed only when both steps succeed; after a failure it stays open.
			log.close();
			AppContext.getInstance().refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getPath()
	{
		return FileUtils.combine(AppContext.getInstance().getDataFolder(), id + ".dat");
	}

	// Writes the rows as the values block: per row the station id, then its values
	public void save(String path)
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "rw"))
		{
			DataFile block = new DataFile(this);
			block.columns = 1 + data.getColumns().size();
			block.rows = data.rowCount();
			// The layout is row-major, one station per row. For example, 3 rows with 2 values give
			// 3 columns and 9 floats, and row 1's id sits at index 3.
			valueCount = block.rows * block.columns;
			block.values = new float[valueCount];
			for (int row = 0; row < block.rows; row++)
			{
				DataRow values = data.rowAt(row);
				// Value column c of the document is written to column c + 1, after the id.
				block.values[row * block.columns] = values.id;
				for (int column = 1; column < block.columns; column++)
					block.values[row * block.columns + column] = values.getValues().getFloat(column - 1);
			}
			// Opening with "rw" keeps the old bytes, so the file is truncated first. Otherwise a
			// shorter block would leave stale data at its end.
			file.setLength(0);
			block.save(file);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Reads the rows that save wrote; the file keeps no column names, so its value columns come back unnamed, in their order
	public void load(String path) throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			DataFile block = new DataFile(this);
			block.load(file);
			data.reset(true);
			for (int column = 1; column < block.columns; column++)
				data.getColumns().tables.add(new Table("", "", column - 1, ColumnType.Double));
			for (int row = 0; row < block.rows; row++)
			{
				DataRow values = data.addRow();
				// The cast drops any fraction, so the id comes back whole.
				values.id = (int) block.values[row * block.columns];
				for (int column = 1; column < block.columns; column++)
					values.getValues().setFloat(column - 1, block.values[row * block.columns + column]);
			}
		}
	}
}
