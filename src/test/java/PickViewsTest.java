import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
}
