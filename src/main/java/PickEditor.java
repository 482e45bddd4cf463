/*
 * Keeps a single modal dialog, made on first use, that holds a SplitEditorPane over a view host
 * named after the trace dataset. edit reloads the editor and shows the dialog. Once the dialog
 * closes, edit copies the session's changed flag into changed.
 */
import javax.swing.JDialog;

/*
The picks editor window: the dataset's picks in a SplitEditorPane, its viewer
beside its editor. edit() shows it modal; then changed tells whether a pick was changed
*/

public class PickEditor extends JDialog
{
	private static PickEditor instance;
	public boolean changed;
	protected SplitEditorPane pane = new SplitEditorPane(new ViewHost(Project.TRACES));

	public static PickEditor getInstance()
	{
		if (instance == null)
			instance = new PickEditor();
		return instance;
	}

	protected PickEditor()
	{
		super(MainWindow.getInstance(), true);
		add(pane);
		setSize(1000, 600);
	}

	// Shows the picks of the project's dataset as they are now (the menu passes no item)
	public void edit(Object item)
	{
		try
		{
			// The editor is reloaded at every opening, so it shows the dataset's current picks and
			// not those from the last time.
			pane.editor.load();
			setLocationRelativeTo(getOwner());
			setVisible(true);
			// This runs only after the modal dialog is closed, so it covers the whole editing
			// session.
			changed = pane.session.changed;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
