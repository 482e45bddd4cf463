/*
 * Lets a test thread work the program's Swing windows: clicks and edits run on the event thread,
 * while lookups poll the showing windows' component trees. Waits are bounded, about 10 s for a
 * condition and 5 s for a component, and fail with an AssertionError.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

// Drives the program's windows from a test, as a user would
class Gui
{
	// Clicks the item later on the event thread, so that a modal dialog it opens can be answered
	static void clickLater(javax.swing.AbstractButton item)
	{
		SwingUtilities.invokeLater(item::doClick);
	}

	static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception
	{
		// Polls every 25 ms; idle() then lets the events queued by the last change run before the
		// final check.
		for (int tries = 0; tries < 400 && !condition.getAsBoolean(); tries++)
			Thread.sleep(25);
		idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met");
	}

	static void idle() throws Exception
	{
		// Returns once every event queued before it has run; like any invokeAndWait, it must not
		// be called on the event thread itself.
		SwingUtilities.invokeAndWait(() -> { });
	}

	// The menu object of that type on the main window's menu bar
	static Object menu(Class<?> type) throws Exception
	{
		JMenuBar bar = MainWindow.getInstance().getJMenuBar();
		// Only the items directly in each top menu are searched, and the first listener of the
		// type wins.
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component item : bar.getMenu(i).getMenuComponents())
				if (item instanceof javax.swing.JMenuItem)
					for (Object listener : ((javax.swing.JMenuItem) item).getActionListeners())
						if (type.isInstance(listener))
							return listener;
		throw new AssertionError(type.getName());
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Class<T> type) throws Exception
	{
		for (int tries = 0; tries < 200; tries++)
		{
			for (Window window : Window.getWindows())
			{
				// Windows not yet showing are skipped, so a dialog is found only once it is on
				// screen.
				T found = window.isShowing() ? find(type, window) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(25);
		}
		throw new AssertionError(type.getName());
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Class<T> type, Component component)
	{
		// Depth-first, parent before children, so the component itself counts; null when nothing
		// matches.
		if (type.isInstance(component))
			return (T) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
			{
				T found = find(type, child);
				if (found != null)
					return found;
			}
		return null;
	}

	// Answers the file chooser that is showing with the file
	static void choose(File file) throws Exception
	{
		JFileChooser chooser = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		idle();
	}
}
