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
}
