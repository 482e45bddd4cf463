/*
 * Drives ProjectMenu's new, open and options items against a temporary folder. New makes nothing,
 * open loads primary, secondary and trace tables written by hand, and options stores adjusted
 * values in the settings. The items are clicked with Gui.clickLater because each opens a modal
 * dialog, and the test then waits on the context or the settings for the result.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectMenuTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	// The new-project dialog adds its panel under a hidden layout constraint, so it stops there:
	// it never shows, no name can be given and nothing is made
	@Test
	void newProjectStopsAtItsDialogAndMakesNothing() throws Exception
	{
		context.load(folder.toString(), false);
		// The folder's listing before the click, compared afterwards to show that nothing was
		// created.
		String[] before = folder.toFile().list();
		Gui.clickLater(((ProjectMenu) Gui.menu(ProjectMenu.class)).newItem);
		Gui.idle();
		assertEquals(folder.toString(), context.getDataFolder());
		assertArrayEquals(before, folder.toFile().list());
	}

	@Test
	void opensAFolderMadeByHand() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), "id:Int\tx:Double\ty:Double\n1\t10.5\t-20\n2\t11\t0\n");
		Files.writeString(folder.resolve(Project.SECONDARY), "id:Int\tname:Text\tx:Double\ty:Double\n7\tr7\t300\t40\n");
		Files.writeString(folder.resolve(Project.TRACES), "shot:Int\tpick:Float\n1\t0.25\n1\t0.5\n2\t0.75\n");
		Gui.clickLater(((ProjectMenu) Gui.menu(ProjectMenu.class)).openItem);
		// Gui.choose picks the folder in the chooser that the open item shows.
		Gui.choose(folder.toFile());
		Gui.waitUntil(() -> context.getProject() != null && context.getDataFolder().equals(folder.toString()));
		assertEquals(2, context.getPrimaryTable().getRowCount());
		assertEquals(11.0, context.getPrimaryTable().getDouble(1, 1));
		assertEquals("r7", context.getSecondaryTable().getValue(0, 1));
		assertEquals(3, context.getDatasets().getCurrent().getRowCount());
		assertEquals(0.75f, context.getProject().getDataset().getFloat(2, 1));
		// the window's map covers the stations of both tables
		Canvas map = MainWindow.getInstance().getCanvas();
		// The least x 10.5 and least y -20 come from the primary stations, and the greatest 300
		// and 40 from secondary station 7.
		assertArrayEquals(new double[] { 10.5, -20, 300, 40 }, new double[] { map.x0, map.y0, map.x1, map.y1 });
		context.close();
	}

	@Test
	void optionsAreClampedAndACancelledDialogChangesNothing() throws Exception
	{
		ProjectMenu menu = (ProjectMenu) Gui.menu(ProjectMenu.class);
		Gui.clickLater(menu.optionsItem);
		ParamDialog dialog = Gui.find(ParamDialog.class);
		dialog.rows[0].input.setText("100000");
		dialog.rows[2].input.setText("7");
		dialog.rows[3].input.setText("many");
		Gui.clickLater(dialog.okButton);
		// The offset reaching 7.0 is the sign that the options were applied.
		Gui.waitUntil(() -> "7.0".equals(context.getSettings().getString("offset", null)));
		MessageEvent settings = context.getSettings();
		// Every value is stored as a double's string; neither 100000 nor "many" is kept as typed.
		assertEquals("12000.0", settings.getString("timeSpan", null));
		assertEquals("100.0", settings.getString("stepSize", null));
		assertEquals("20000.0", settings.getString("limit", null));

		Gui.clickLater(menu.optionsItem);
		ParamDialog again = Gui.find(ParamDialog.class);
		again.rows[2].input.setText("9");
		Gui.clickLater(again.cancelButton);
		Gui.waitUntil(() -> !again.isShowing());
		// Cancel keeps the offset at 7.0, though 9 was typed.
		assertEquals("7.0", settings.getString("offset", null));
	}
}
