/*
 * Exercises the layer menu through its items, as a user would: each test loads a project from an
 * empty temporary folder, gives the primary table three stations, finds the LayerMenu listener on
 * the main window's menu bar, and closes the shared context afterwards. Items whose first response
 * is a modal message or dialog are clicked with clickLater and answered from the test thread,
 * while items that open non-modal windows are clicked with invokeAndWait. Results are read back
 * from the primary table, the project's model or the task list.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The layer menu (LayerMenu) on the main window: layer dialog, picks list, calibrate, compute, help
class LayerMenuTest
{
	@TempDir
	Path folder;

	/**
	 * One context serves all tests, so each test's project must be closed in close() before the
	 * next one loads.
	 */
	AppContext context = AppContext.getInstance();
	LayerMenu menu;
	DataTable primary;

	// Three stations, two layers: surface level0, layer bases level1 and level2, velocities value0..2, spreads;
	// the code's hidden column names are blank, so the blank column (the flag, x and y of calibrate) is there too
	@BeforeEach
	void open() throws Exception
	{
		context.load(folder.toString(), false);
		primary = context.getPrimaryTable();
		String[] columns = { "id", "", "level0", "level1", "level2", "value0", "value1", "value2", "spread1", "spread2" };
		double[][] rows = { { 1, 0, 100, 90, 60, 500, 1500, 2500, 10, 20 }, { 2, 0, 110, 95, 70, 500, 1600, 2600, 12, 22 },
			{ 3, 0, 120, 100, 80, 500, 1700, 2700, 14, 24 } };
		for (String column : columns)
			primary.addColumn(column, ColumnType.Double);
		for (double[] values : rows)
		{
			int row = primary.addRow();
			// Values are written by column position, so each row array follows the order of the
			// column names above.
			for (int column = 0; column < values.length; column++)
				primary.setValue(row, column, values[column]);
		}
		menu = (LayerMenu) Gui.menu(LayerMenu.class);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	// Answers the message that the item shows first
	static void dismissMessage() throws Exception
	{
		JOptionPane pane = Gui.find(JOptionPane.class);
		// Setting the pane's value closes the dialog that holds it, which lets the click queued by
		// clickLater finish.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	void theLayerDialogShowsTheLayersAndOkRecalculates() throws Exception
	{
		// invokeAndWait returns only when the click does, so the layer dialog must not block the
		// way a modal one would.
		SwingUtilities.invokeAndWait(menu.openItem::doClick);
		HelpPanel dialog = Gui.find(HelpPanel.class);
		assertEquals(2, dialog.layerPanel.table.getRowCount());
		assertEquals("layer1", dialog.layerPanel.table.getValueAt(1, 0));
		// a layer edited: the second one becomes a base layer
		SwingUtilities.invokeAndWait(() -> dialog.layerPanel.table.setValueAt(ItemState.Base, 1, 1));
		// The table edit reaches the project's layer at once, with no OK needed.
		assertEquals(ItemState.Base, context.getProject().getModel().getLayer(1).getState());

		JTextField name = Gui.find(JTextField.class, (InputValidationPanel) dialog.namePanel);
		// too short a name is refused: the dialog stays and nothing is written
		SwingUtilities.invokeAndWait(() -> name.setText("st"));
		SwingUtilities.invokeAndWait(dialog.okButton::doClick);
		assertTrue(dialog.isVisible());
		assertFalse(primary.hasColumn("st"));

		// the datum at the fixed elevation 50: the code's hidden column names are all blank, so the surface,
		// the datum and the station elevation are one column, and the time is 50 m through the deepest layer
		SwingUtilities.invokeAndWait(() -> {
			dialog.configPanel.elevationField.setText("50");
			name.setText("statics");
			dialog.okButton.doClick();
		});
		assertFalse(dialog.isVisible());
		// 50 m at 2500 makes 0.02, and times 1000 that gives 20.
		assertEquals(1000.0 * 50 / 2500, primary.getDouble(0, primary.getColumnIndex("statics")), 1e-4);
	}

	// The status line's station value is the primary table's hidden (blank) column, which the secondary table lacks
	@Test
	void theLayerDialogsStatusReadsTheStationsValue() throws Exception
	{
		primary.setValue(1, primary.getColumnIndex(""), 7.0);
		assertEquals(7, new DualTableReader(context.getProject().getModel()).readPrimaryInt(1));
	}

	// the layers' button column (its hidden name is blank) draws an empty cell blank, the enabled switch on
	@Test
	void theLayerDialogsButtonColumnDrawsAnEmptyCellBlank() throws Exception
	{
		SwingUtilities.invokeAndWait(menu.openItem::doClick);
		HelpPanel dialog = Gui.find(HelpPanel.class);
		javax.swing.JTable table = dialog.layerPanel.table;
		// The flag is static and shared, so it is switched back in finally even when the assertion
		// fails.
		AppFlags.enabled = true;
		try
		{
			SwingUtilities.invokeAndWait(() -> assertEquals("", ((javax.swing.JButton) table.getColumn("").getCellRenderer()
				.getTableCellRendererComponent(table, null, false, false, 0, 0)).getText()));
		}
		finally
		{
			AppFlags.enabled = false;
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}

	@Test
	void calibrateWritesAWeightColumnPerLayer() throws Exception
	{
		Gui.clickLater(menu.calibrateItem);
		// The message comes before the work, so it must be answered before the weight columns can
		// appear; they then come later, hence the wait.
		dismissMessage();
		Gui.waitUntil(() -> primary.hasColumn("weight1"));
		// One weight column per layer: the model has layers 0 and 1, so weight2 must not exist.
		assertFalse(primary.hasColumn("weight2"));
		// layer 0 of station 1: gap 10 m, velocity 1500, spread 0.01 s
		double expected = 10 * 1500 / Math.sqrt(10 * 10 + 1500 * 1500 * 0.01 * 0.01);
		// With the comment's numbers: 15000 / sqrt(100 + 225) = 15000 / 18.03 ≈ 832.05.
		assertEquals(expected, primary.getDouble(0, primary.getColumnIndex("weight0")), 1e-9);
	}

	@Test
	void computeWritesTheColumnFromTheValuesGivenAndCancelChangesNothing() throws Exception
	{
		// Every station gets the weight 2 in both layers; the expected residual below divides by
		// it.
		for (String weight : new String[] { "weight0", "weight1" })
			primary.fillColumn(primary.addColumn(weight, ColumnType.Double), 2);
		int columns = primary.getColumnCount();
		Gui.clickLater(menu.computeItem);
		ComputeSettings cancelled = Gui.find(ComputeSettings.class);
		SwingUtilities.invokeAndWait(cancelled.cancelButton::doClick);
		// Lets anything the cancel queued run before the columns are counted.
		Gui.idle();
		assertEquals(columns, primary.getColumnCount());

		Gui.clickLater(menu.computeItem);
		ComputeSettings settings = Gui.find(ComputeSettings.class);
		SwingUtilities.invokeAndWait(() -> {
			settings.namePanel.textField.setText("residual");
			settings.scaleField.setText("500");
			settings.referenceField.setText("50");
			settings.okButton.doClick();
		});
		// The column is written later, hence the wait. Station 1's row gives the numbers below:
		// level2 60, layer thicknesses 100 − 90 and 90 − 60, each divided by the weight 2, so -20
		// - (5000 + 15000) = -20020.
		Gui.waitUntil(() -> primary.hasColumn("residual"));
		// station 1: 1000 * (50 - 60) / 500 - (1000 * 10 / 2 + 1000 * 30 / 2)
		assertEquals(-20 - 20000, primary.getDouble(0, primary.getColumnIndex("residual")), 1e-9);
	}

	@Test
	void thePicksListShowsTheRepeatedPages() throws Exception
	{
		DataTable traces = context.getProject().getDataset();
		int key = traces.addColumn("", ColumnType.Int);
		// The keys 5, 5, 6 hold one repeated value, so the list has one row.
		for (int value : new int[] { 5, 5, 6 })
			traces.setValue(traces.addRow(), key, value);
		Gui.clickLater(menu.picksItem);
		DuplicatesDialog list = Gui.find(DuplicatesDialog.class);
		assertEquals(1, list.result.getRowCount());
		SwingUtilities.invokeAndWait(list::dispose);
	}

	@Test
	void helpOpensTheHelpPage() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The main window is shown first, in the same event task, so the help page that the
			// item opens can be showing.
			MainWindow.getInstance().setVisible(true);
			menu.helpItem.doClick();
		});
		assertTrue(Gui.find(HelpView.class).isShowing());
	}

	// The velocity tab maps, over the map's grid, the velocity at the altitude of the layer model at the nearest station
	@Test
	void theLayerDialogShowsTheVelocityGridAtTheAltitude() throws Exception
	{
		double[][] places = { { 0, 0 }, { 300, 0 }, { 300, 200 } };
		for (int column = 0; column < 2; column++)
			for (int row = 0, c = primary.addColumn(column == 0 ? "x" : "y", ColumnType.Double); row < 3; row++)
				primary.setValue(row, c, places[row][column]);
		// the project opened again: the map covers its stations
		context.close();
		context.load(folder.toString(), true);
		Canvas map = MainWindow.getInstance().getCanvas();
		// With spacing 100, the places (0,0), (300,0) and (300,200) fall on the cells [0][0],
		// [3][0] and [3][2], which are the cells checked below.
		map.setSpacing(100, 100);
		map.build();
		SwingUtilities.invokeAndWait(menu.openItem::doClick);
		HelpPanel dialog = Gui.find(HelpPanel.class);
		VelocityPanel panel = dialog.velocityPanel;
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(javax.swing.JTabbedPane.class, dialog).setSelectedComponent(panel);
			// validate() lays the tab out at once, so the sizes checked next are real ones.
			dialog.validate();
		});
		// the input row keeps its height, the map takes the rest of the tab
		assertTrue(panel.toggle.getHeight() > panel.getHeight() / 2, panel.toggle.getHeight() + " of " + panel.getHeight());
		SwingUtilities.invokeAndWait(() -> {
			panel.input.setText("95");
			panel.button.doClick();
		});
		// The grid that the button built is the toggle's first layer.
		ValueGrid grid = (ValueGrid) panel.toggle.layers.get(0);
		// altitude 95: in the first layer at stations 1 and 2 (bases 90, 95), in the second at station 3 (base 100)
		assertEquals(1500, grid.getValues()[0][0]);
		assertEquals(1600, grid.getValues()[3][0]);
		assertEquals(2700, grid.getValues()[3][2]);
		SwingUtilities.invokeAndWait(Gui.find(HelpPanel.class)::dispose);
	}

	// The item queues the mesh processing and runs it: the mesh pairs the project's stations (see GridsTasksTest).
	// The runner is held while the item queues, so the task is seen before it runs
	@Test
	void simulateRunsTheMeshProcessingOnTheProject() throws Exception
	{
		primary.addColumn("x", ColumnType.Double);
		primary.addColumn("y", ColumnType.Double);
		MeshContourTask task = null;
		// Inside the lock, the item's message is answered and the queue is polled for up to 10 s;
		// the task can run only once the block is left.
		synchronized (TaskController.getInstance())
		{
			Gui.clickLater(menu.simulateItem);
			dismissMessage();
			for (int tries = 0; tries < 400 && context.getItemModel().isEmpty(); tries++)
				Thread.sleep(25);
			task = (MeshContourTask) context.getItemModel().get(0);
		}
		// A final copy for the lambda below, which cannot use the reassigned task.
		MeshContourTask queued = task;
		Gui.waitUntil(() -> queued.state == ProgressState.Done || queued.state == ProgressState.Failed);
		assertEquals(ProgressState.Done, task.state, task.description);
		// Three stations on the first side, matching the primary table's three rows.
		assertEquals(3, task.handler.sideA.x.length);
		assertNotNull(task.handler.mesh);
	}
}
