import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The pages of AppMenu, opened as its items open them, on a project of a few stations
class AppMenuPagesTest
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();

	void open() throws Exception
	{
		Files.writeString(folder.resolve(Project.PRIMARY), ":Int\n1\n2\n3\n");
		Files.writeString(folder.resolve(Project.TRACES), ":Float\n0.1\n0.2\n");
		context.load(folder.toString(), true);
	}

	@AfterEach
	void close()
	{
		context.close();
	}

	// Enters the texts into the settings page, as the map item opens it, and presses OK
	void enterSettings(String min, String max, String angle, String elevation) throws Exception
	{
		SwingUtilities.invokeLater(() -> App2.getInstance().getNavigator().open(SettingsDialog.class.getName(), "", "", true));
		SettingsDialog dialog = Gui.find(SettingsDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dialog.minDistanceField.setText(min);
			dialog.maxDistanceField.setText(max);
			dialog.angleField.setText(angle);
			dialog.elevationField.setText(elevation);
			dialog.snapCheckBox.setSelected(true);
			dialog.okButton.doClick();
		});
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	@Test
	void settingsAreSavedWithTheProject() throws Exception
	{
		open();
		enterSettings("250", "900", "30", "60");
		context.close();
		context.load(folder.toString(), true);
		assertEquals(250.0, context.getMinDistance());
		assertEquals(900.0, context.getMaxDistance());
		assertEquals(30.0, Math.toDegrees(context.getAngle()), 1e-9);
		assertEquals(60.0, Math.toDegrees(context.getElevation()), 1e-9);
		assertTrue(context.isSnapEnabled());
	}

	@Test
	void valuesOutOfRangeAreNotTaken() throws Exception
	{
		open();
		enterSettings("500", "550", "400", "95");
		assertEquals(600.0, context.getMaxDistance());
		assertEquals(360.0, Math.toDegrees(context.getAngle()), 1e-9);
		assertEquals(90.0, Math.toDegrees(context.getElevation()), 1e-9);
	}
}
