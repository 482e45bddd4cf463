/*
 * Opens a page by fully qualified class name through reflection; with reuse, an open ContentFrame
 * whose content has that class is brought forward and returned instead. Otherwise the no-argument
 * constructor runs while an AWT hierarchy listener notes windows that became showing. A Window
 * page is shown only if it was not already shown during construction, and a JComponent page is
 * wrapped in a new selected ContentFrame; other types are returned unshown. Failures are logged,
 * and null is returned.
 */
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/*
Opens the program's pages and windows by class name: a window is shown,
a component is put into a ContentFrame on the main window's desktop
*/

public class Navigator
{
	protected JDesktopPane desktop;

	public Navigator(JDesktopPane desktop)
	{
		this.desktop = desktop;
	}

	public Object open(String className, String title, String subtitle, boolean reuse)
	{
		try
		{
			if (reuse)
			{
				for (JInternalFrame frame : desktop.getAllFrames())
				{
					// Only the first matching frame on the desktop is used.
					if (frame instanceof ContentFrame && ((ContentFrame) frame).getContent().getClass().getName().equals(className))
					{
						frame.toFront();
						frame.setSelected(true);
						return ((ContentFrame) frame).getContent();
					}
				}
			}
			// a dialog that shows itself in its constructor is not shown again once it is closed
			java.util.HashSet<Object> opened = new java.util.HashSet<>();
			// (the showing change is told at once, where the window-opened event may come after the dialog is closed)
			java.awt.event.AWTEventListener listener = event -> {
				if (event.getSource() instanceof Window && (((java.awt.event.HierarchyEvent) event).getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0)
					opened.add(event.getSource());
			};
			java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(listener, java.awt.AWTEvent.HIERARCHY_EVENT_MASK);
			Object page;
			try
			{
				page = Class.forName(className).getDeclaredConstructor().newInstance();
			}
			finally
			{
				// Removed in finally, so a failing constructor does not leave the toolkit-wide
				// listener installed.
				java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			}
			if (page instanceof Window && !opened.contains(page))
			{
				((Window) page).setVisible(true);
			}
			else if (page instanceof JComponent)
			{
				ContentFrame frame = new ContentFrame((JComponent) page, title);
				frame.setToolTipText(subtitle);
				desktop.add(frame);
				frame.setVisible(true);
				frame.setSelected(true);
			}
			return page;
		}
		catch (Exception e)
		{
			// A missing class, a missing no-argument constructor, or a vetoed selection all end
			// here.
			ErrorLog.log(e);
		}
		return null;
	}

	public Object openFrame(String className, String title, String subtitle, boolean reuse)
	{
		// Behaves exactly as open(), as does openPage().
		return open(className, title, subtitle, reuse);
	}

	public Object openPage(String className, String title, String subtitle, boolean reuse)
	{
		return open(className, title, subtitle, reuse);
	}
}
