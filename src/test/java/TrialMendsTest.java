import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Jobs tried from the main window as a new user would: records, chart, level model, project chooser, input request, viewer
class TrialMendsTest
{
	@TempDir
	Path folder;

	AppContext3 context = AppContext3.getInstance();

	@AfterEach
	void close()
	{
		context.close();
	}

	@Test
	void recordsPageShowsItsEntriesAfterARefusedAddAndRemoves() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> PanelsTest.menu(ToolsMenu.class).getItem(0).doClick());
		RecordPanel panel = ((RecordsFrame) PanelsTest.page(RecordsFrame.class)).recordPanel;
		PanelsTest.answer(() -> panel.addButton.doClick(), "Gamma");
		PanelsTest.answer(() -> panel.addButton.doClick(), "Delta");
		PanelsTest.answer(() -> panel.addButton.doClick(), "Gamma");
		ArrayList<String> shown = new ArrayList<String>();
		for (RecordPanel.EntryRow row : panel.rows)
			shown.add(row.nameLabel.getText());
		assertTrue(shown.contains("Gamma") && shown.contains("Delta"), shown.toString());
		SwingUtilities.invokeAndWait(() -> {
			for (RecordPanel.EntryRow row : panel.rows)
				if ("Gamma".equals(row.nameLabel.getText()))
					row.removeButton.doClick();
		});
		ArrayList<String> stored = context.getProjectSettings().dataStore.getNames(RecordsFrame.LIST_NAME);
		assertTrue(stored.contains("Delta") && !stored.contains("Gamma"), stored.toString());
		for (RecordPanel.EntryRow row : panel.rows)
			assertNotEquals("Gamma", row.nameLabel.getText());
		context.getProjectSettings().dataStore.remove(RecordsFrame.LIST_NAME, "Delta");
	}
}
