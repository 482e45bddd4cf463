/*
 * Builds a scrollable records page from a RecordPanel and an EntryFormPanel that share the
 * project's settings, with an apply button beneath them. The panels are laid out and wired first,
 * then filled from the settings.
 */
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/*
The records page (ToolsMenu's open item): the user's entries of the
project's DataStore list, and the form of its fixed entries
*/

public class RecordsFrame extends JScrollPane
{
	// the list's name: RecordPanel knows its lists by their hidden names, emptied as they are
	protected static final String LIST_NAME = "";

	/**
	 * Field initializers run in textual order, so settings is set before the two panels below are
	 * given it.
	 */
	protected ProjectSettings settings = AppContext.get().getProjectSettings();
	protected RecordPanel recordPanel = new RecordPanel(LIST_NAME, settings);
	protected EntryFormPanel entryFormPanel = new EntryFormPanel(LIST_NAME, settings);
	protected JButton applyButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

	public RecordsFrame()
	{
		try
		{
			BasePanel page = new BasePanel(Orientation.Vertical, 5, null);
			page.addComponent(recordPanel, 10);
			page.addComponent(entryFormPanel, 5);
			page.addComponent(applyButton, 0);
			setViewportView(page);
			// Apply only calls the form's onOpen and does nothing else here.
			applyButton.addActionListener(e -> entryFormPanel.onOpen());
			recordPanel.load();
			entryFormPanel.loadValues();
		}
		catch (Exception e)
		{
			// Any failure while building or loading is logged, which can leave the page partly
			// built.
			ErrorLog.log(e);
		}
	}
}
