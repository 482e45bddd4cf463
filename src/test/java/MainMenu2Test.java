import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainMenu2Test
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();

	@Test
	void newProjectIsSavedOnCloseAndOpensAgain() throws Exception
	{
		MainMenu2 menu = (MainMenu2) Gui.menu(MainMenu2.class);
		File project = folder.resolve("survey").toFile();
		context.load(folder.toString(), false);
		Gui.clickLater(menu.newItem);
		ModalDialog dialog = Gui.find(ModalDialog.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> dialog.panel.nameInput.inputField.setText("survey"));
		Gui.clickLater(dialog.panel.applyButton);
		Gui.waitUntil(() -> context.getProject() != null && context.getDataFolder().equals(project.getPath()));
		DataTable stations = context.getPrimaryTable();
		stations.set(stations.addRow(), stations.addColumn("id", ColumnType.Int), 17);

		Gui.clickLater(menu.closeItem);
		Gui.waitUntil(() -> context.getProject() == null);
		Gui.clickLater(menu.openItem);
		Gui.choose(project);
		Gui.waitUntil(() -> context.getProject() != null);
		assertEquals(17, context.getPrimaryTable().getInt(0, context.getPrimaryTable().columnIndex("id")));
	}

	@Test
	void opensAFolderMadeByHand() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), "id:Int\tx:Double\n1\t10.5\n2\t11\n");
		Files.writeString(folder.resolve(Project.SECONDARY), "id:Int\tname:Text\n7\tr7\n");
		Files.writeString(folder.resolve(Project.TRACES), "shot:Int\tpick:Float\n1\t0.25\n1\t0.5\n2\t0.75\n");
		Gui.clickLater(((MainMenu2) Gui.menu(MainMenu2.class)).openItem);
		Gui.choose(folder.toFile());
		Gui.waitUntil(() -> context.getProject() != null && context.getDataFolder().equals(folder.toString()));
		assertEquals(2, context.getPrimaryTable().getRowCount());
		assertEquals(11.0, context.getPrimaryTable().getDouble(1, 1));
		assertEquals("r7", context.getSecondaryTable().getValue(0, 1));
		assertEquals(3, context.getDatasets().getCurrent().getRowCount());
		assertEquals(0.75f, context.getProject().getDataset().getFloat(2, 1));
		context.close();
	}

	@Test
	void optionsAreClampedAndACancelledDialogChangesNothing() throws Exception
	{
		MainMenu2 menu = (MainMenu2) Gui.menu(MainMenu2.class);
		Gui.clickLater(menu.optionsItem);
		ParamDialog dialog = Gui.find(ParamDialog.class);
		dialog.rows[0].input.setText("100000");
		dialog.rows[2].input.setText("7");
		dialog.rows[3].input.setText("many");
		Gui.clickLater(dialog.okButton);
		Gui.waitUntil(() -> "7.0".equals(context.getSettings().getString("offset", null)));
		MessageEvent settings = context.getSettings();
		assertEquals("12000.0", settings.getString("timeSpan", null));
		assertEquals("100.0", settings.getString("stepSize", null));
		assertEquals("20000.0", settings.getString("limit", null));

		Gui.clickLater(menu.optionsItem);
		ParamDialog again = Gui.find(ParamDialog.class);
		again.rows[2].input.setText("9");
		Gui.clickLater(again.cancelButton);
		Gui.waitUntil(() -> !again.isShowing());
		assertEquals("7.0", settings.getString("offset", null));
	}
}
