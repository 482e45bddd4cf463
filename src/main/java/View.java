/*
 * Holds two blank-titled tabs that build creates and refresh recreates from scratch. show
 * remembers the selected name, or forgets it when selected is false, and refresh selects that name
 * again after the rebuild.
 */
import java.awt.Component;

import javax.swing.JTabbedPane;

/*
The main window's view of the open project: the summary and detail tabs
(MainTabbedPanel) and the session and result tabs (SessionTabbedPane)
*/

public class View extends JTabbedPane
{
	protected String shown;

	public View()
	{
		build();
	}

	protected void build()
	{
		removeAll();
		addTab("", new MainTabbedPanel());
		addTab("", new SessionTabbedPane());
	}

	// Brings the first tab of the name forward, in the view or in its tab panes, where selected is set
	public void show(String name, boolean selected)
	{
		shown = selected ? name : null;
		if (selected)
			select(this, name);
	}

	protected boolean select(Component component, String name)
	{
		if (!(component instanceof JTabbedPane))
			return false;
		JTabbedPane tabs = (JTabbedPane) component;
		for (int i = 0; i < tabs.getTabCount(); i++)
		{
			boolean inside = false;
			for (Component child : ((java.awt.Container) tabs.getComponentAt(i)).getComponents())
				inside = inside || select(child, name);
			// Children are searched first, and a match anywhere below selects this tab too, so
			// every pane on the path to the named tab shows it.
			if (name.equals(tabs.getTitleAt(i)) || inside || select(tabs.getComponentAt(i), name))
			{
				tabs.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	// Builds the tabs again over the project's data now, the tab shown last kept forward
	public void refresh()
	{
		build();
		if (shown != null)
			select(this, shown);
	}
}
