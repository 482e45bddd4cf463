/*
 * Checks the main window's menus and desktop, that the file menu's items commit an open table
 * edit, and how the navigator reuses pages. All Swing work runs on the event thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainWindowTest
{
	// Tests begin behind the registration form: they construct and show the main window themselves
	@BeforeEach
	void show() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
	}

	@Test
	void mainWindowHasMenusAndDesktop() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			MainWindow app = MainWindow.getInstance();
			assertTrue(app.getJMenuBar().getMenuCount() > 0);
			assertTrue(app.getContentPane().getComponent(0) instanceof JDesktopPane);
		});
	}

	@Test
	void fileItemsOnlyCommitOpenEdits() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			MainWindow app = MainWindow.getInstance();
			// The page is opened through the navigator and a one-cell table is placed on it, so
			// its edit is live when the items are clicked.
			JPanel page = (JPanel) app.getNavigator().openPage(JPanel.class.getName(), "", "", false);
			JTable table = new JTable(1, 1);
			page.add(table);
			JMenu fileMenu = app.getJMenuBar().getMenu(0);
			int items = 0;
			for (int i = 0; i < fileMenu.getItemCount(); i++)
			{
				// getItem gives null for a separator, which is skipped and not counted.
				if (fileMenu.getItem(i) == null)
					continue;
				// Each item starts from a fresh edit with its own text, so the value seen
				// afterwards shows that this item's click committed it.
				table.editCellAt(0, 0);
				((JTextField) table.getEditorComponent()).setText("v" + i);
				fileMenu.getItem(i).doClick();
				assertFalse(table.isEditing());
				assertEquals("v" + i, table.getValueAt(0, 0));
				items++;
			}
			assertEquals(3, items);
		});
	}

	@Test
	void navigatorReusesAnOpenPage() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			Navigator navigator = MainWindow.getInstance().getNavigator();
			Object first = navigator.open(JPanel.class.getName(), "", "", false);
			// true reuses the open page; false makes a new one even though one is open.
			Object again = navigator.open(JPanel.class.getName(), "", "", true);
			Object fresh = navigator.open(JPanel.class.getName(), "", "", false);
			assertTrue(first instanceof JPanel);
			assertSame(first, again);
			assertNotSame(first, fresh);
			assertTrue(((JPanel) first).isShowing());
		});
	}
}
