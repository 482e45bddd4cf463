/*
 * Runs a modal histogram picker. showDialog fills the chooser with the dataset's non-text columns
 * and counts the selected one, count bins the chosen column, onEvent follows the bin under the
 * pointer, and the apply button closes the dialog with accepted set. setVisible blocks until the
 * dialog closes, so the caller reads accepted after showDialog returns and then calls apply to
 * store the choice. Closing the dialog writes no settings.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/*
The histogram of a column of the project's dataset, in a modal dialog. The
chooser picks the column, moving over the chart picks a bin and shows the counts
up to it and above it; the apply button accepts the bin, and apply() keeps the
column and the bin in the project settings
*/

public class ChartPanel extends JDialog implements ActionListener, Listener
{
	public boolean accepted;
	protected HistogramPanel histogram;
	protected int bins = 20;

	public ChartPanel()
	{
		super(MainWindow.getInstance(), true);
		histogram = new HistogramPanel(this, Color.WHITE, this);
		histogram.plot.aNotifier.addListener(this);
		add(histogram);
		setSize(900, 500);
	}

	public void showDialog()
	{
		try
		{
			accepted = false;
			FileDataset dataset = AppContext.getInstance().getProject().getDataset();
			// The listener is off while the items change, so filling the chooser does not start a
			// count for each item added.
			histogram.controls.removeActionListener(this);
			histogram.controls.removeAllItems();
			for (int column = 0; column < dataset.getColumnCount(); column++)
				if (dataset.getColumnType(column) != ColumnType.Text)
					histogram.controls.addItem(dataset.getColumnName(column));
			histogram.controls.addActionListener(this);
			count();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Counts the values of the chosen column into the bins, from its least value to its greatest
	protected void count()
	{
		FileDataset dataset = AppContext.getInstance().getProject().getDataset();
		// A negative column index skips both loops and leaves every bin at zero.
		int column = dataset.columnIndex((String) histogram.controls.getSelectedItem());
		HistogramData data = new HistogramData(bins);
		double least = Double.MAX_VALUE, greatest = -Double.MAX_VALUE;
		for (int row = 0; column >= 0 && row < dataset.getRowCount(); row++)
		{
			least = Math.min(least, dataset.getDouble(row, column));
			greatest = Math.max(greatest, dataset.getDouble(row, column));
		}
		for (int row = 0; column >= 0 && row < dataset.getRowCount(); row++)
		{
			// Scales each value into 0..bins. With 20 bins over 0..100, 37 goes to bin 7 and the
			// greatest value, 100, to 20, which the min folds into the last bin. If every value is
			// equal, all of them go to bin 0.
			int bin = greatest > least ? (int) (bins * (dataset.getDouble(row, column) - least) / (greatest - least)) : 0;
			data.counts[Math.min(bin, bins - 1)]++;
		}
		histogram.plot.data = data;
		histogram.clearCounts();
		histogram.plot.repaint();
	}

	// The bin the chart is on
	public void onEvent(Object source)
	{
		histogram.updateCounts(histogram.plot.selectedIndex);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == histogram.applyButton)
			{
				accepted = true;
				setVisible(false);
			}
			else
				count();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void apply()
	{
		MessageEvent settings = AppContext.getInstance().getSettings();
		settings.setProperty("histogramColumn", String.valueOf(histogram.controls.getSelectedItem()));
		settings.put("histogramBin", histogram.plot.selectedIndex);
	}
}
