/*
 * Lays out a single InfoTabPanel of the model's traces across the whole tab, and keeps the model
 * and store it was given.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

// The result tab: the project's traces
public class ResultPanel extends JPanel
{
	protected DataModel model;
	protected DataStore store;

	public ResultPanel(DataModel model, DataStore store)
	{
		super(new BorderLayout());
		this.model = model;
		this.store = store;
		add(new InfoTabPanel(model.getTraces()), BorderLayout.CENTER);
	}
}
