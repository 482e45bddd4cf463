/*
 * Drives the main window's Swing panels end to end: each test reaches a panel through the menu
 * bar, or builds it, changes its fields on the event thread and checks what reached AppContext,
 * its data store or the screen. The menu helper finds a menu by the class of its first item's
 * first action listener. The page helper finds an open desktop page by the type of its
 * ContentFrame content, and answer fills in the option pane that an action opens. Tests that load
 * a folder first create the name "taken" in it, so the panels have a clash to refuse.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PanelsTest
{
	/**
	 * JUnit makes a new empty directory for each test, so the name checks see only the files the
	 * test creates.
	 */
	@TempDir
	Path folder;

	// The menu whose items the menu object of that type handles
	static JMenu menu(Class<?> type)
	{
		// A menu is matched by the class of item 0's first action listener; item 0 must have a
		// listener, or the index throws before any later menu is tried.
		javax.swing.JMenuBar bar = MainWindow.getInstance().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (type.isInstance(bar.getMenu(i).getItem(0).getActionListeners()[0]))
				return bar.getMenu(i);
		// Throws rather than returning null, so a test fails at the lookup and the message names
		// the class it looked for.
		throw new AssertionError(type.getName());
	}

	static Object page(Class<?> type)
	{
		// Every desktop frame is cast to ContentFrame, and the first one whose content has the
		// type wins; null means no such page is open.
		for (JInternalFrame frame : MainWindow.getInstance().desktop.getAllFrames())
			if (type.isInstance(((ContentFrame) frame).getContent()))
				return ((ContentFrame) frame).getContent();
		return null;
	}

	// runs the action on the event thread and answers the option pane it shows with the text
	static void answer(Runnable action, String text) throws Exception
	{
		// invokeLater, not invokeAndWait: the action shows a modal pane that holds the event
		// thread until it is answered, so waiting here would never return.
		SwingUtilities.invokeLater(action);
		JOptionPane pane = Gui.find(JOptionPane.class);
		Window dialog = SwingUtilities.getWindowAncestor(pane);
		// The input value is set before the value because setting the value closes the pane, and
		// the text must already be in place when the caller reads it.
		SwingUtilities.invokeAndWait(() -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// Polls until the dialog is gone, so the action has returned from its showing call before
		// the test goes on.
		while (dialog.isShowing())
			Thread.sleep(20);
		// An empty task queued behind everything the answer caused lets that follow-up work on the
		// event thread finish first.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void optionsPageAppliesValidValuesAndRefusesATakenName() throws Exception
	{
		AppContext context = AppContext.get();
		context.load(folder.toString(), false);
		Files.createFile(folder.resolve("taken"));
		DataStore store = context.getProjectSettings().dataStore;
		// The entry under the blank names gives the row-offset field somewhere to write; it is
		// added only when missing, so a rerun adds no duplicate.
		if (!store.hasEntry("", ""))
			store.addEntry("", "", ColumnType.Int, ColumnType.Int, 0, EntryReadMode.None, 1);
		SwingUtilities.invokeAndWait(() -> {
			menu(OpenMenu.class).getItem(0).doClick();
			OptionsFrame options = (OptionsFrame) page(OptionsFrame.class);
			// With "taken" already a file in the folder, apply must refuse: the error label turns
			// red, and the limit of 42 typed in the same apply is not stored either.
			options.settingsPanel.staticsPanel.setText("taken");
			options.settingsPanel.limitField.setText("42");
			options.settingsPanel3.firstRow.input.setText("17");
			options.filterPanel.checkBox.doClick();
			options.applyButton.doClick();
			assertEquals(Color.red, options.settingsPanel.staticsPanel.errorLabel.getForeground());
			assertNotEquals(42, context.getProjectSettings().limit);
			// A free name lets the same typed values through: statics, the limit 42 and the
			// entry's offset 17 all land in the settings.
			options.settingsPanel.staticsPanel.setText("out");
			options.applyButton.doClick();
			assertEquals("out", context.getProjectSettings().statics);
			assertEquals(42, context.getProjectSettings().limit);
			assertEquals(17, store.findEntry("", "").offset);
			((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, options)).dispose();
			menu(OpenMenu.class).getItem(0).doClick();
			OptionsFrame again = (OptionsFrame) page(OptionsFrame.class);
			assertNotSame(options, again);
			assertEquals("17", again.settingsPanel3.firstRow.input.getText());
			assertTrue(again.filterPanel.checkBox.isSelected());
		});
	}

	@Test
	void recordsPageAddsAndRemovesEntries() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> menu(ToolsMenu.class).getItem(0).doClick());
		RecordsFrame records = (RecordsFrame) page(RecordsFrame.class);
		RecordPanel panel = records.recordPanel;
		// Each add opens a name prompt, and answering it adds one row.
		answer(() -> panel.addButton.doClick(), "Alpha");
		answer(() -> panel.addButton.doClick(), "Beta");
		SwingUtilities.invokeAndWait(() -> {
			for (RecordPanel.EntryRow row : panel.rows)
				if ("Alpha".equals(row.nameLabel.getText()))
					row.removeButton.doClick();
		});
		// Only rows with an enabled remove button count as shown, so the check holds whether
		// removal drops the row or only disables it.
		ArrayList<String> shown = new ArrayList<String>();
		for (RecordPanel.EntryRow row : panel.rows)
			if (row.removeButton.isEnabled())
				shown.add(row.nameLabel.getText());
		assertEquals(java.util.List.of("Beta"), shown);
		// The store under RecordsFrame.LIST_NAME must agree with the screen: Beta kept, Alpha
		// gone.
		ArrayList<String> stored = records.settings.dataStore.getNames(RecordsFrame.LIST_NAME);
		assertTrue(stored.contains("Beta") && !stored.contains("Alpha"));
	}

	@Test
	void inputItemRefusesATakenNameAndSubmitsANewOne() throws Exception
	{
		AppContext context = AppContext.get();
		context.load(folder.toString(), false);
		Files.createFile(folder.resolve("taken"));
		// Counting requests beforehand makes the checks hold whatever earlier tests queued.
		int before = context.requests.size();
		// Tools item 1 prompts for a name; "taken" already exists as a file, so it is refused.
		answer(() -> menu(ToolsMenu.class).getItem(1).doClick(), "taken");
		// The refusal shows a second pane, which an empty action with a null answer just
		// dismisses.
		answer(() -> { }, null);
		assertEquals(before, context.requests.size());
		answer(() -> menu(ToolsMenu.class).getItem(1).doClick(), "fresh");
		// A free name adds exactly one request, whose blank-keyed parameter holds the name.
		assertEquals(before + 1, context.requests.size());
		assertEquals("fresh", context.requests.get(before).params.get(""));
	}

	@Test
	void newFolderPanelAppliesOnlyAFreeValidName() throws Exception
	{
		AppContext.get().load(folder.toString(), false);
		Files.createDirectory(folder.resolve("taken"));
		// Collects the panels passed to onApply, showing that apply calls the listener once, with
		// the panel itself.
		ArrayList<SelectionPanel> applied = new ArrayList<SelectionPanel>();
		SwingUtilities.invokeAndWait(() -> {
			SelectionPanel panel = new SelectionPanel(true, new PanelListener() {
				public void onClose(SelectionPanel p) { }
				public void onApply(SelectionPanel p) { applied.add(p); }
			}, true);
			// Apply starts disabled with no name, stays disabled for a name that is already a
			// directory in the folder, and turns on for a free one.
			assertFalse(panel.applyButton.isEnabled());
			panel.nameInput.inputField.setText("taken");
			assertFalse(panel.applyButton.isEnabled());
			panel.nameInput.inputField.setText("survey1");
			assertTrue(panel.applyButton.isEnabled());
			panel.applyButton.doClick();
			assertEquals(java.util.List.of(panel), applied);
		});
	}

	@Test
	void statusBarMemoryFigureUpdatesOnItsTimer() throws Exception
	{
		MemoryPanel memory = MainWindow.getInstance().memoryPanel;
		assertTrue(SwingUtilities.isDescendingFrom(memory, MainWindow.getInstance().getContentPane()));
		assertTrue(memory.refreshTimer.isRunning());
		SwingUtilities.invokeAndWait(() -> {
			// Fires the timer's listeners by hand on the event thread, so a refresh runs at once
			// instead of waiting for a tick.
			for (ActionListener listener : memory.refreshTimer.getActionListeners())
				listener.actionPerformed(new ActionEvent(memory.refreshTimer, 0, null));
		});
		// The colour after a refresh depends on the memory reading at that moment, so both blue
		// and red are accepted.
		Color shown = memory.memoryLabels.get(0).getForeground();
		assertTrue(shown == Color.blue || shown == Color.red);
	}
}
