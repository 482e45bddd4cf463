/*
 * Splits the tab vertically into InfoTabPanels of the model's primary and secondary tables.
 */
import javax.swing.JSplitPane;

// The session tab: the project's primary and secondary station tables
public class SessionPanel extends JSplitPane
{
	protected DataModel model;
	protected DataStore store;

	public SessionPanel(DataModel model, DataStore store)
	{
		super(JSplitPane.VERTICAL_SPLIT, new InfoTabPanel(model.getPrimaryTable()), new InfoTabPanel(model.getSecondaryTable()));
		this.model = model;
		this.store = store;
		// A weight of 0.5 gives each half an equal share of any extra space.
		setResizeWeight(0.5);
	}
}
