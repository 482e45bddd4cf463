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

// MainMenuHandler's view items of the picks, each called as the menu calls it
class PickViewsTest
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();
	ArrayList<Object> events = new ArrayList<>();
	Listener listener = events::add;

	@BeforeEach
	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.TRACES), "shot:Int\n1\n2\n3\n");
		context.load(folder.toString(), true);
		EventBus.getInstance().addListener(listener);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	Dataset3 dataset()
	{
		return context.getProject().getDataset();
	}

	// view one as MainMenuHandler runs it; false where it refuses
	boolean viewOne(GridPanel panel)
	{
		if (dataset().hasColumnOfType(ColumnType.Float))
			return false;
		panel.showDialog();
		if (panel.accepted)
			EventBus.post(AppEvent.PickColumnAdded, null, null);
		return true;
	}

	@Test
	void addsAPickColumnAndRefusesASecond() throws Exception
	{
		GridPanel panel = new GridPanel();
		SwingUtilities.invokeLater(() -> viewOne(panel));
		Gui.find(GridPanel.class);
		SwingUtilities.invokeAndWait(() -> panel.nameField.setText("pick"));
		Gui.clickLater(panel.okButton);
		Gui.waitUntil(() -> !events.isEmpty());
		assertEquals(ColumnType.Float, dataset().getColumnType(dataset().columnIndex("pick")));
		assertEquals(List.of(AppEvent.PickColumnAdded), events);
		assertFalse(viewOne(panel));
	}

	@Test
	void editsAPickInTheEditorAndPostsThatThePicksChanged() throws Exception
	{
		int pick = dataset().addColumn("pick", ColumnType.Float);
		SwingUtilities.invokeLater(() -> {
			PickEditor.getInstance().edit(null);
			if (PickEditor.getInstance().changed)
				EventBus.post(AppEvent.PicksChanged, null, null);
		});
		PickEditor editor = Gui.find(PickEditor.class);
		JTable table = Gui.find(JTable.class, editor);
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(1, 0);
			((JTextField) table.getEditorComponent()).setText("2.5");
			table.getCellEditor().stopCellEditing();
			editor.setVisible(false);
		});
		Gui.waitUntil(() -> !events.isEmpty());
		assertEquals(2.5f, dataset().getFloat(1, pick));
		assertEquals(List.of(AppEvent.PicksChanged), events);
	}

	volatile boolean done;

	// view seven after its confirmation, as MainMenuHandler runs it
	void viewSeven(ParamDialog dialog)
	{
		dialog.showDialog();
		if (dialog.confirmed)
		{
			double targetPower = dialog.getValue(0, 3000.0, 500.0, 10000.0);
			double gateLen = dialog.getValue(1, 500.0, 100.0, 2000.0);
			double minSplitDist = dialog.getValue(2, targetPower + 100.0, targetPower + 50.0, 30000.0);
			ScaleAdjuster adjuster = new ScaleAdjuster();
			adjuster.offset = (minSplitDist - targetPower) / gateLen;
			adjuster.target = targetPower;
			adjuster.apply(dataset(), null);
		}
		done = true;
	}

	// view eight after its confirmation, as MainMenuHandler runs it
	void viewEight(ParamDialog dialog)
	{
		dialog.showDialog();
		if (dialog.confirmed)
		{
			double targetPower = dialog.getValue(0, 3000.0, 500.0, 10000.0);
			double orthWidth = dialog.getValue(1, 100.0, -100.0, 100000.0);
			double upLimit = dialog.getValue(2, targetPower + 100.0, targetPower + 50.0, 30000.0);
			double upDiff = dialog.getValue(3, orthWidth - 400.0, orthWidth - 5000.0, orthWidth - 50.0);
			double downLimit = dialog.getValue(4, upLimit + 100.0, upLimit + 50.0, 30000.0);
			ThresholdAdjuster adjuster = new ThresholdAdjuster();
			adjuster.levels[0] = targetPower;
			adjuster.levels[1] = upLimit;
			adjuster.levels[2] = downLimit;
			adjuster.widths[1] = orthWidth;
			adjuster.widths[2] = upDiff;
			adjuster.apply(dataset(), null);
		}
		done = true;
	}

	// Gives the picks, runs the view item with the values typed in and answers its dialog; the picks after it
	float[] run(java.util.function.Consumer<ParamDialog> item, boolean ok, float[] picks, String... values) throws Exception
	{
		int column = dataset().addColumn("pick", ColumnType.Float);
		for (float pick : picks)
			dataset().set(dataset().addRow(), column, pick);
		ParamDialog dialog = new ParamDialog(null, "", java.util.Collections.nCopies(values.length, "").toArray(new String[0]));
		done = false;
		SwingUtilities.invokeLater(() -> item.accept(dialog));
		Gui.find(ParamDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++)
				dialog.rows[i].input.setText(values[i]);
		});
		Gui.clickLater(ok ? dialog.okButton : dialog.cancelButton);
		Gui.waitUntil(() -> done);
		float[] after = new float[picks.length];
		for (int i = 0; i < picks.length; i++)
			after[i] = dataset().getFloat(dataset().getRowCount() - picks.length + i, column);
		return after;
	}

	@Test
	void viewSevenStretchesThePicksAboutTheTarget() throws Exception
	{
		// offset (3250 - 3000) / 500 = 0.5
		float[] picks = run(this::viewSeven, true, new float[] { 2000, 3000, 3500 }, "3000", "500", "3250");
		assertArrayEquals(new float[] { 1500, 3000, 3750 }, picks);
	}

	@Test
	void viewEightShiftsThePicksByTheirLevel() throws Exception
	{
		// shifts 0 up to 3000, 100 at 3100, -300 from 3200 on, straight between
		float[] picks = run(this::viewEight, true, new float[] { 2000, 3050, 3150, 4000 }, "3000", "100", "3100", "-300", "3200");
		assertArrayEquals(new float[] { 2000, 3100, 3050, 3700 }, picks);
	}

	@Test
	void aCancelledDialogChangesNoPick() throws Exception
	{
		float[] picks = run(this::viewSeven, false, new float[] { 2000, 3500 }, "3000", "500", "3250");
		assertArrayEquals(new float[] { 2000, 3500 }, picks);
	}
}
