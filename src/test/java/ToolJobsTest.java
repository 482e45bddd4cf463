/*
 * Drives the tool menu's run item, the status page and the feedback page. Before any test, the
 * static temporary folder is set as the jobs system property. The first test finds its new
 * FileStore record by its position after the earlier ones, then removes it through the status
 * table. The second renders and edits a null cell of column 9 with JobRecord's static switches on,
 * restoring them in finally. The third points mail.smtp.port at an in-process SMTP server.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.server.SMTPServer;

// The background-job, status and feedback pages
class ToolJobsTest
{
	@TempDir
	static Path jobs;

	@BeforeAll
	static void store()
	{
		System.setProperty("jobs", jobs.toString());
	}

	@Test
	void runItemStartsAJobThatTheStatusPageListsAndRemoves() throws Exception
	{
		// the store may already hold jobs (another page made it first, with its own folder): the new one is last
		int before = FileStore.getInstance().listAll().size();
		ToolMenuHandler menu = (ToolMenuHandler) Gui.menu(ToolMenuHandler.class);
		Gui.clickLater(menu.runItem);
		Gui.waitUntil(() -> FileStore.getInstance().listAll().size() == before + 1);
		String key = FileStore.getInstance().listAll().get(before);
		assertEquals(Filter.Working, FileStore.getInstance().loadItem(key).getState());

		StatusWindow page = (StatusWindow) MainWindow.getInstance().getNavigator().open(StatusWindow.class.getName(), "", "", true);
		JTable table = page.table;
		assertEquals(before + 1, table.getRowCount());
		// Column 9 holds the JobRecord itself rather than text, so its state can be read directly.
		assertSame(Filter.Working, ((JobRecord) table.getValueAt(before, 9)).getState());
		// elapsed time of the running job, from the start to the date its progress 0 was reached:
		// hours, minutes and seconds, their hidden (blank) labels between them; at progress 0 no remaining time is known
		assertEquals("000", table.getValueAt(before, 7));
		assertEquals("", table.getValueAt(before, 8));

		// Selecting and clicking in one event-thread task makes the remove button see the
		// selection.
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(before, before);
			page.removeButton.doClick();
		});
		assertEquals(before, table.getRowCount());
		// The pause gives a still-running job the chance to write its record back; the check then
		// shows the cancel stuck.
		Thread.sleep(200);
		assertFalse(FileStore.getInstance().listAll().contains(key), "the cancelled job writes no record again");
	}

	// the job button of an empty cell is blank, the enabled and read-only switches on
	@Test
	void theJobButtonOfAnEmptyCellIsBlank() throws Exception
	{
		StatusWindow page = (StatusWindow) MainWindow.getInstance().getNavigator().open(StatusWindow.class.getName(), "", "", true);
		javax.swing.table.TableColumn column = page.table.getColumnModel().getColumn(9);
		// The chained assignment sets both static switches to true.
		JobRecord.enabled = JobRecord.readOnly = true;
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				assertEquals("", ((JButton) column.getCellRenderer().getTableCellRendererComponent(page.table, null, false, false, 0, 9)).getText());
				assertEquals("", ((JButton) column.getCellEditor().getTableCellEditorComponent(page.table, null, false, 0, 9)).getText());
			});
		}
		finally
		{
			// These are static, so they are reset even when an assertion fails; otherwise later
			// tests would see them on.
			JobRecord.enabled = JobRecord.readOnly = false;
		}
	}

	@Test
	void feedbackIsMailedToTheLocalServerAndAnEmptyFormRefused() throws Exception
	{
		List<String> received = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, read back with getPortAllocated after start;
		// each mail is stored as its sender, a newline, then its data.
		SMTPServer server = SMTPServer.port(0).messageHandler((context, from, to, data) -> received.add(from + "\n" + new String(data))).build();
		server.start();
		try
		{
			// The page is expected to take its port from this property when it sends.
			System.setProperty("mail.smtp.port", Integer.toString(server.getPortAllocated()));
			FeedbackWindow page = (FeedbackWindow) MainWindow.getInstance().getNavigator().open(FeedbackWindow.class.getName(), "", "", false);
			// With both fields empty, send must return false; it must return true once a sender
			// and a text are filled in.
			assertFalse(page.send());
			page.senderField.setText("user@localhost");
			page.textArea.setText("the picks line is wrong");
			assertTrue(page.send());
			// The count is checked straight after send returns, so the test expects delivery to be
			// complete by then.
			assertEquals(1, received.size());
			assertTrue(received.get(0).startsWith("user@localhost"));
			assertTrue(received.get(0).contains("the picks line is wrong"));
		}
		finally
		{
			// Stopped in finally so the port is freed even when a check fails.
			server.stop();
		}
	}
}
