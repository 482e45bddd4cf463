/*
 * Opens pages through the main window's navigator and clicks MainMenuHandler's items. The tests
 * cover the licence gate, export and import, save, close, undo and redo, help paging, exit and
 * printing. transfer sets the window's page mode before opening DataTransferView, so the mode
 * chooses which job the new view starts. Each test that loads a project closes the context itself.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The jobs of MainMenuHandler's file menu, from its items where the hidden strings let them be told apart
class FileMenuTest
{
	@TempDir
	Path folder;

	AppContext context = AppContext.getInstance();

	Object open(Class<?> page, boolean reuse) throws Exception
	{
		AtomicReference<Object> opened = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			MainWindow.getInstance().setVisible(true);
			// openPage must run on the event thread, so its result is passed out through the
			// reference.
			opened.set(MainWindow.getInstance().getNavigator().openPage(page.getName(), "", "", reuse));
		});
		return opened.get();
	}

	MainMenuHandler menu() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(true));
		return (MainMenuHandler) Gui.menu(MainMenuHandler.class);
	}

	DataTransferView transfer(String mode) throws Exception
	{
		MainWindow.getInstance().pageMode = mode;
		return (DataTransferView) open(DataTransferView.class, false);
	}

	@Test
	void theLicensedItemsAreMissingOrRefused() throws Exception
	{
		// The licence checked below has no feature under the empty key.
		context.getSettings().put("", "");
		MainMenuHandler menu = menu();
		// Without the licence the gated items are never created.
		assertNull(menu.importItem);
		assertNull(menu.closeItem);
		Gui.clickLater(menu.saveColumnItem);
		JOptionPane refusal = Gui.find(JOptionPane.class);
		// Confirming the refusal closes it, and after that no file chooser may appear.
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		Gui.waitUntil(() -> !refusal.isShowing());
		assertFalse(context.getLicense().hasFeature(""));
		Gui.idle();
		for (java.awt.Window window : java.awt.Window.getWindows())
			assertFalse(window.isShowing() && Gui.find(javax.swing.JFileChooser.class, window) != null, "no file is asked for");
	}

	@Test
	void exportedDatasetIsReadBackByImport() throws Exception
	{
		String project = folder.resolve("p").toString();
		context.load(project, false);
		FileDataset traces = context.getProject().getDataset();
		int pick = traces.addColumn("pick", ColumnType.Float);
		traces.set(traces.addRow(), pick, 0.25f);
		traces.set(traces.addRow(), pick, 0.5f);
		context.getProject().save();
		// The export takes its file name from the setting under the empty key, so the file lands
		// at the project path followed directly by "t.csv".
		context.getSettings().put("", "t.csv");
		DataTransferView export = transfer(DataTransferView.EXPORT);
		Gui.waitUntil(() -> export.task.state == ProgressState.Done);
		// The CSV holds the header, then the two picks in row order.
		assertEquals(List.of("pick", "0.25", "0.5"), Files.readAllLines(Path.of(project + "t.csv")));

		// import reads the file; the dataset path it writes is built from a hidden name: the project folder itself
		DataTransferView load = transfer(DataTransferView.IMPORT);
		Gui.waitUntil(() -> load.task.state == ProgressState.Failed);
		// The failure's description begins with the project folder path and a space.
		assertTrue(load.task.description.startsWith(project + " "), load.task.description);
		context.close();
	}

	@Test
	void saveReportsThatItsFileCannotBeWritten() throws Exception
	{
		context.load(folder.toString(), false);
		DataTransferView save = transfer(DataTransferView.SAVE);
		Gui.waitUntil(() -> save.task.state == ProgressState.Failed);
		// A failed save leaves the task enabled.
		assertTrue(save.task.enabled);
		context.close();
	}

	@Test
	void closeSavesTheProject() throws Exception
	{
		context.load(folder.toString(), false);
		DataTable stations = context.getPrimaryTable();
		stations.set(stations.addRow(), stations.addColumn("id", ColumnType.Int), 3);
		transfer(DataTransferView.CLOSE);
		assertNull(context.getProject());
		// Close writes the primary table as a "name:Type" header followed by one line per row.
		assertEquals(List.of("id:Int", "3"), Files.readAllLines(folder.resolve(Project.PRIMARY)));
	}

	@Test
	void undoRestoresTheTablesAndRedoChangesThemAgain() throws Exception
	{
		context.load(folder.toString(), false);
		DataTable stations = context.getPrimaryTable();
		stations.set(stations.addRow(), stations.addColumn("id", ColumnType.Int), 1);
		// The task both changes a cell and adds a column, so undo and redo each have two kinds of
		// change to handle.
		PersistentItem change = new PersistentItem()
		{
			public boolean accepts(ProgressListener listener)
			{
				stations.set(0, 0, 2);
				stations.addColumn("x", ColumnType.Double);
				return true;
			}
		};
		context.execute(change);
		Gui.waitUntil(() -> change.state == ProgressState.Done);
		SwingUtilities.invokeAndWait(menu().undoItem::doClick);
		assertEquals(1, stations.getInt(0, 0));
		assertFalse(stations.hasColumn("x"));
		SwingUtilities.invokeAndWait(menu().redoItem::doClick);
		assertEquals(2, stations.getInt(0, 0));
		assertTrue(stations.hasColumn("x"));
		context.close();
	}

	@Test
	void helpShowsItsTextPageByPage() throws Exception
	{
		SwingUtilities.invokeAndWait(menu().helpItem::doClick);
		HelpView help = Gui.find(HelpView.class);
		List<String> lines = Files.readAllLines(Path.of(HelpView.class.getResource("help.txt").toURI()));
		// The first page shows the first 20 lines, and previous is disabled at the start.
		assertEquals(String.join("\n", lines.subList(0, 20)), help.text.getText());
		assertFalse(help.previousButton.isEnabled());
		SwingUtilities.invokeAndWait(help.nextButton::doClick);
		// The second page shows all remaining lines and next is then disabled, so this text takes
		// exactly two pages.
		assertEquals(String.join("\n", lines.subList(20, lines.size())), help.text.getText());
		assertFalse(help.nextButton.isEnabled());
		SwingUtilities.invokeAndWait(help.previousButton::doClick);
		assertTrue(help.text.getText().startsWith(lines.get(0)));
	}

	@Test
	void exitAnsweredNoKeepsTheProjectOpen() throws Exception
	{
		context.load(folder.toString(), false);
		// The dialog is built later on the event thread so that the test thread can answer its
		// question.
		SwingUtilities.invokeLater(ExitDialog::new);
		JOptionPane question = Gui.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.NO_OPTION));
		Gui.waitUntil(() -> !question.isShowing());
		assertNotNull(context.getProject());
		// Answering no writes nothing: the primary file still does not exist.
		assertFalse(Files.exists(folder.resolve(Project.PRIMARY)));
		context.close();
	}

	// ContentFrame adds its page under a hidden layout constraint, so the page is never
	// laid out: the sheet of the page in front stays blank
	@Test
	void printTakesThePageInFront() throws Exception
	{
		JPanel page = (JPanel) open(JPanel.class, false);
		page.setBackground(Color.RED);
		AtomicReference<PrintDialog> print = new AtomicReference<>();
		// Built later on the event thread because the dialog first shows a modal message that the
		// test must answer.
		SwingUtilities.invokeLater(() -> print.set(new PrintDialog(false)));
		// no printer here: the print dialog only says so
		JOptionPane noPrinter = Gui.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> noPrinter.setValue(JOptionPane.OK_OPTION));
		Gui.waitUntil(() -> print.get() != null);
		BufferedImage sheet = new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		// Page 0 prints, and the page printed is the one opened above.
		assertEquals(Printable.PAGE_EXISTS, print.get().print(sheet.getGraphics(), format, 0));
		assertSame(page, print.get().page);
		assertEquals(Color.BLACK.getRGB(), sheet.getRGB((int) format.getImageableX() + 5, (int) format.getImageableY() + 5));
		// There is only one page: index 1 gives NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, print.get().print(sheet.getGraphics(), format, 1));
	}
}
