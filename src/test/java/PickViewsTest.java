/*
 * Checks MainMenuHandler's pick items on a project loaded from a three-row traces file: adding a
 * pick column, editing in the pick editor, and the stretch, shift and scale items. Each test
 * clicks an item off the event thread with Gui.clickLater, answers the confirmation panes and
 * parameter dialog that the item opens, then reads the dataset back. The listener added to
 * EventBus in open records every AppEvent posted, so a test can wait for events and assert exactly
 * which ones a run produced.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// MainMenuHandler's view items of the picks, clicked on the main window's menu
class PickViewsTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();
	ArrayList<Object> events = new ArrayList<>();
	Listener listener = events::add;

	@BeforeEach
	void open() throws Exception
	{
		// The file is written before load, so the dataset starts with one Int column, shot, and
		// three rows.
		Files.writeString(folder.resolve(Project.TRACES), "shot:Int\n1\n2\n3\n");
		context.load(folder.toString(), true);
		EventBus.getInstance().addListener(listener);
	}

	@AfterEach
	void close()
	{
		// Closing after each test lets the next open start again from the file it writes.
		context.close();
	}

	FileDataset dataset()
	{
		return context.getProject().getDataset();
	}

	MainMenuHandler menu() throws Exception
	{
		return (MainMenuHandler) Gui.menu(MainMenuHandler.class);
	}

	// Answers the option pane that is showing
	static void answer(int value) throws Exception
	{
		javax.swing.JOptionPane pane = Gui.find(javax.swing.JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		// Waits for the pane to close, so the dialog that follows it is the one the next lookup
		// finds.
		Gui.waitUntil(() -> !pane.isShowing());
	}

	@Test
	void addsAPickColumnAndRefusesASecond() throws Exception
	{
		// clickLater, because the item opens a modal dialog that would block an invokeAndWait.
		Gui.clickLater(menu().pickColumnItem);
		GridPanel panel = Gui.find(GridPanel.class);
		SwingUtilities.invokeAndWait(() -> panel.nameField.setText("pick"));
		Gui.clickLater(panel.okButton);
		// The event is posted only once the column exists, so waiting for it orders the type check
		// after the add.
		Gui.waitUntil(() -> !events.isEmpty());
		assertEquals(ColumnType.Float, dataset().getColumnType(dataset().columnIndex("pick")));
		assertEquals(List.of(AppEvent.PickColumnAdded), events);
		// A second click finds a pick column already present, shows a pane instead of the dialog
		// and, after OK, posts nothing more.
		Gui.clickLater(menu().pickColumnItem);
		answer(javax.swing.JOptionPane.OK_OPTION);
		assertEquals(1, events.size());
	}

	@Test
	void editsAPickInTheEditorAndPostsThatThePicksChanged() throws Exception
	{
		int pick = dataset().addColumn("pick", ColumnType.Float);
		Gui.clickLater(menu().pickEditorItem);
		PickEditor editor = Gui.find(PickEditor.class);
		JTable table = Gui.find(JTable.class, editor);
		SwingUtilities.invokeAndWait(() -> {
			// Edits row 1, column 0; stopping the edit commits 2.5, and hiding the editor then
			// leads to the PicksChanged event the test waits for.
			table.editCellAt(1, 0);
			((JTextField) table.getEditorComponent()).setText("2.5");
			table.getCellEditor().stopCellEditing();
			editor.setVisible(false);
		});
		Gui.waitUntil(() -> !events.isEmpty());
		assertEquals(2.5f, dataset().getFloat(1, pick));
		assertEquals(List.of(AppEvent.PicksChanged), events);
	}

	// Gives the picks, clicks the view item, confirms, types the values, answers its dialog; the picks after it
	float[] run(javax.swing.JMenuItem item, boolean ok, float[] picks, String... values) throws Exception
	{
		// The picks are added as new rows after the three from the file, so they are read back
		// from the last picks.length rows.
		int column = dataset().addColumn("pick", ColumnType.Float);
		for (float pick : picks)
			dataset().set(dataset().addRow(), column, pick);
		Gui.clickLater(item);
		// The item first asks for confirmation, and only then shows its parameter dialog.
		answer(javax.swing.JOptionPane.OK_OPTION);
		ParamDialog dialog = Gui.find(ParamDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++)
				dialog.rows[i].input.setText(values[i]);
		});
		Gui.clickLater(ok ? dialog.okButton : dialog.cancelButton);
		Gui.waitUntil(() -> !dialog.isShowing());
		// Only an accepted dialog is followed by a second pane.
		if (ok)
			answer(javax.swing.JOptionPane.OK_OPTION);
		Gui.idle();
		float[] after = new float[picks.length];
		for (int i = 0; i < picks.length; i++)
			after[i] = dataset().getFloat(dataset().getRowCount() - picks.length + i, column);
		return after;
	}

	@Test
	void stretchPicksItemStretchesThePicksAboutTheTarget() throws Exception
	{
		// offset (3250 - 3000) / 500 = 0.5
		float[] picks = run(menu().stretchPicksItem, true, new float[] { 2000, 3000, 3500 }, "3000", "500", "3250");
		// Each pick moves away from 3000 by 1.5 times its distance from it: 2000 becomes 3000 -
		// 1500 = 1500, 3500 becomes 3000 + 750 = 3750, and 3000 stays.
		assertArrayEquals(new float[] { 1500, 3000, 3750 }, picks);
	}

	@Test
	void shiftPicksItemShiftsThePicksByTheirLevel() throws Exception
	{
		// shifts 0 up to 3000, 100 at 3100, -300 from 3200 on, straight between
		float[] picks = run(menu().shiftPicksItem, true, new float[] { 2000, 3050, 3150, 4000 }, "3000", "100", "3100", "-300", "3200");
		// 2000 lies below 3000 and keeps a shift of 0; 3050 lies midway to 3100 and gets +50,
		// giving 3100; 3150 lies midway between +100 and -300 and gets -100, giving 3050; 4000
		// gets -300, giving 3700.
		assertArrayEquals(new float[] { 2000, 3100, 3050, 3700 }, picks);
	}

	@Test
	void aCancelledDialogChangesNoPick() throws Exception
	{
		float[] picks = run(menu().stretchPicksItem, false, new float[] { 2000, 3500 }, "3000", "500", "3250");
		// Cancel leaves both picks as they were, and the run expects no second pane.
		assertArrayEquals(new float[] { 2000, 3500 }, picks);
	}

	@Test
	void scaleValuesItemDoublesTheNonNegativeValues() throws Exception
	{
		int column = dataset().addColumn("", ColumnType.Float);
		dataset().set(0, column, 1.5f);
		dataset().set(1, column, -2f);
		// invokeAndWait is enough here, since the scale item shows no dialog.
		SwingUtilities.invokeAndWait(menu().scaleValuesItem::doClick);
		assertEquals(3f, dataset().getFloat(0, column));
		// -2 stays as it is: only non-negative values are doubled.
		assertEquals(-2f, dataset().getFloat(1, column));
	}
}
