/*
 * Builds the report page: the non-empty station tables become coloured plot rows, and a one-row
 * editor below collects a range, a zone state and an altitude state. apply fills the single
 * StatusReport from the editor, hands it to a new TraceSettings and then marks every row active.
 * Errors in building or applying are logged, not thrown.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
The report page: a coloured plot row for each of the project's plots (its station
tables that hold stations), and an editor of a report item whose range and states
the ChoiceComboBox and SelectorComboBox give; apply hands the item to TraceSettings
*/

public class ReportDialog extends JPanel implements ComponentHost, SelectorOwner
{
	protected ArrayList<DataTable> plots = new ArrayList<>();
	protected ColoredRowsPanel rows;
	protected StatusReport report = new StatusReport();
	protected JTextField rangeInput = new JTextField(8);
	protected ChoiceComboBox zoneInput = new ChoiceComboBox(new Flags2());
	protected SelectorComboBox altitudeInput = new SelectorComboBox(this);
	protected JButton applyButton = new JButton();

	public ReportDialog()
	{
		super(new BorderLayout());
		try
		{
			AppContext context = AppContext.getInstance();
			// Only tables that have rows become plots, so the panel can show zero, one or two
			// rows.
			for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() })
				if (table.getRowCount() > 0)
					plots.add(table);
			// rows is sized from plots, so it has to be created after the loop.
			rows = new ColoredRowsPanel(this, plots.size());
			rows.setVisibleRows(plots.size());
			add(rows, BorderLayout.CENTER);
			JPanel editor = new JPanel(new GridLayout(1, 4));
			editor.add(rangeInput);
			editor.add(zoneInput);
			editor.add(altitudeInput);
			editor.add(applyButton);
			add(editor, BorderLayout.SOUTH);
			applyButton.addActionListener(e -> apply());
			setPreferredSize(new java.awt.Dimension(700, 500));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public ArrayList<DataTable> getPlots()
	{
		return plots;
	}

	// Applies the report item with the edited range and states to the range column
	public void apply()
	{
		try
		{
			report.enabled = true;
			// The item's text is set to its own keyRange.
			report.text = report.keyRange;
			// A blank or non-numeric range throws NumberFormatException, which is logged. The
			// report then keeps the fields already set above it.
			report.rangeValue = Double.parseDouble(rangeInput.getText().trim());
			report.zoneState = zoneInput.getSelectedValue();
			report.altitudeState = altitudeInput.getSelectedMode();
			// The TraceSettings is built for the work its constructor does with report, and the
			// reference is not kept.
			new TraceSettings(report);
			rows.setAllActive(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
