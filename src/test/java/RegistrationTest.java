/*
 * Checks the start-up path when no valid licence exists, and the journal kept in a file. The first
 * test runs MainWindow.main with System.out captured and finds the LicensePanel it shows. It fills
 * and submits the panel through reflection, since the panel's fields and OK button are not
 * accessible to the test, and the field colours show which entries were refused. The second test
 * checks that the journal appends to a file already in the project folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The start's registration form (LicensePanel) and the log kept in a file (FileLog behind LogWriter)
class RegistrationTest
{
	@TempDir
	Path folder;

	LicensePanel panel;

	JTextField field(String name) throws Exception
	{
		// Looks the field up by name on LicensePanel; setAccessible lifts the access check so its
		// value can be read.
		java.lang.reflect.Field field = LicensePanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return (JTextField) field.get(panel);
	}

	// Fills the form and clicks its OK button as a user would
	void submit(String company, String key) throws Exception
	{
		java.lang.reflect.Field ok = LicensePanel.class.getDeclaredField("okButton");
		ok.setAccessible(true);
		JButton button = (JButton) ok.get(panel);
		// All field writes and the click run on the event thread; the reflection exceptions are
		// wrapped because the lambda cannot throw them.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				field("nameField").setText("Ann Lee");
				field("emailField").setText("ann@example.org");
				field("phoneField").setText("0123456789");
				field("companyField").setText(company);
				for (String part : new String[] { "keyPart1Field", "keyPart2Field", "keyPart3Field" })
					field(part).setText(key);
				// A MOUSE_CLICKED event at (5, 5) with button 1, dispatched directly, so the
				// button's mouse listeners run; doClick would fire only action listeners.
				button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	/*
	The licence is never valid here, so the start shows the form in a modal dialog and not
	the main window. The form refuses a short company and key, marking those fields; its key
	pattern is hidden (blank), so it refuses a key of any length too. The exit button and the
	dialog's close end the program, so the test only disposes the dialog
	*/
	@Test
	void startShowsTheRegistrationFormWhichRefusesEveryKey() throws Exception
	{
		// Remembers the window's visibility and hides it, so the checks after main see only what
		// main did; it is restored at the end.
		boolean shown = MainWindow.getInstance().isVisible();
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(false));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush puts the banner into the buffer as soon as it is printed.
		System.setOut(new PrintStream(printed, true));
		try
		{
			MainWindow.main(new String[0]);
			panel = Gui.find(LicensePanel.class);
		}
		finally
		{
			// Restores System.out even if main or the lookup throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith(System.lineSeparator()), "banner printed");
		Window dialog = SwingUtilities.getWindowAncestor(panel);
		assertTrue(dialog instanceof JDialog && ((JDialog) dialog).isModal());
		assertFalse(MainWindow.getInstance().isVisible());

		// A blank company and a two-character key: the company and key fields turn pink, while the
		// name stays white.
		submit("", "AB");
		assertEquals(Color.pink, field("companyField").getBackground());
		assertEquals(Color.pink, field("keyPart2Field").getBackground());
		assertEquals(Color.WHITE, field("nameField").getBackground());
		assertTrue(dialog.isShowing());

		// A filled company clears its mark, but the key is still refused.
		submit("Acme Ltd", "ABCD1234EFGH");
		assertEquals(Color.WHITE, field("companyField").getBackground());
		assertEquals(Color.pink, field("keyPart1Field").getBackground());
		assertTrue(dialog.isShowing());

		// Disposes the dialog instead of using its exit paths, which would end the program.
		SwingUtilities.invokeAndWait(dialog::dispose);
		Gui.idle();
		assertFalse(MainWindow.getInstance().isVisible(), "no main window without a registration");
		SwingUtilities.invokeAndWait(() -> MainWindow.getInstance().setVisible(shown));
	}

	// The journal of an earlier run stays in the project's folder; this run's lines follow it
	@Test
	void logKeptInAFileSurvivesARestart() throws Exception
	{
		AppContext context = AppContext.getInstance();
		context.load(folder.toString(), false);
		// Written before the journal writes anything, as the file left by an earlier run.
		Files.write(folder.resolve("journal.log"), List.of("earlier run"));
		context.getJournal().writeLine("this run");
		// Closed before reading, so the written line is in the file.
		context.getJournal().close();
		assertEquals(List.of("earlier run", "this run"), Files.readAllLines(folder.resolve("journal.log")));
		context.close();
	}
}
