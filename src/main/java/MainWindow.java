/*
 * Starts the program and builds its single main window. main() initialises the system, then on the
 * event thread shows the registration form while the licence is invalid, and creates and shows the
 * window only if registration succeeded. The window puts the desktop driven by the Navigator in
 * the centre and the status bar at the bottom, with a menu bar that each builder is handed in
 * turn. The tabbed View is added lazily on the west side, and mode changes go out through an
 * AppState notifier.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/*
The program's start and its main window: a desktop for the pages
and one menu bar that holds every menu
*/

public class MainWindow extends JFrame
{
	private static MainWindow instance;

	protected JDesktopPane desktop = new JDesktopPane();
	protected JMenuBar menuBar = new JMenuBar();
	protected Navigator navigator = new Navigator(desktop);
	protected BasePanel statusBar = new BasePanel(Orientation.Horizontal, 2, null);
	protected MemoryPanel memoryPanel = new MemoryPanel(1);
	protected Canvas canvas = new Canvas();

	public static void main(String[] args)
	{
		BannerPrinter.printBanner();
		try
		{
			SystemInfo.initialize(args);
		}
		catch (Exception e)
		{
			// A failed initialisation is only logged, so describe() and the window still run.
			ErrorLog.log(e);
		}
		SystemInfo.describe();
		// Registration and the window are built on the Swing event thread, and the window becomes
		// visible only after register() returns true.
		SwingUtilities.invokeLater(() -> {
			if (register(new Profile()))
				getInstance().setVisible(true);
		});
	}

	/*
	While the program's licence is not valid, the registration form in a modal dialog:
	true once the form has accepted a registration into the profile. Closing the
	dialog ends the program like the form's exit button
	*/

	protected static boolean register(Profile profile)
	{
		// With a valid licence, the form is skipped and no dialog is created.
		if (AppContext.getInstance().getLicense().isValid())
			return true;
		JDialog dialog = new JDialog((JFrame) null, true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing the dialog ends the program with exit status 2.
				System.exit(2);
			}
		});
		dialog.add(new LicensePanel(profile));
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// setVisible() blocks on the modal dialog until the form closes it; the outcome is whether
		// the form has set profile.key.
		return profile.key != null;
	}

	public static synchronized MainWindow getInstance()
	{
		// Creates the one window on first call; synchronized, so two threads cannot create two
		// windows; get() and instance() return this same object.
		if (instance == null)
			instance = new MainWindow();
		return instance;
	}

	public static MainWindow get()
	{
		return getInstance();
	}

	public static MainWindow instance()
	{
		return getInstance();
	}

	protected MainWindow()
	{
		try
		{
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setSize(1200, 900);
			setLocationRelativeTo(null);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(desktop, BorderLayout.CENTER);
			setJMenuBar(menuBar);
			getContentPane().add(statusBar, BorderLayout.SOUTH);
			// The status bar fills from left to right: the task controller first, then, after the
			// menus, glue that pushes the memory panel and later the mode box to the right end.
			statusBar.add(TaskController.getInstance());
			new MenuBarBuilder(menuBar);
			new ProjectMenu(menuBar);
			new OpenMenu(menuBar);
			new ToolsMenu(menuBar);
			new MainMenuHandler(menuBar);
			new MainMenu(menuBar);
			new ExternalToolsMenu(menuBar);
			new LayerMenu(menuBar);
			new DatabaseBenchmarkMenu(menuBar);
			new ToolMenuHandler(menuBar);
			new MainMenuHandler2(menuBar);
			new AppMenu(menuBar);
			statusBar.add(Box.createHorizontalGlue());
			statusBar.addComponent(memoryPanel, 0);
			// The mode box is added in a later event-thread pass, and initialized turns true only
			// then, so a true value means the status bar is complete.
			SwingUtilities.invokeLater(() -> {
				statusBar.addComponent(new EnumComboBox(), 0);
				initialized = true;
			});
		}
		catch (Exception e)
		{
			// A failure partway through is logged, and the window keeps whatever was added before
			// it.
			ErrorLog.log(e);
		}
	}

	public Navigator getNavigator()
	{
		return navigator;
	}

	// The grid geometry of the map that the window shows
	public Canvas getCanvas()
	{
		return canvas;
	}

	/*
	The first call of every menu action: ends any open table or field edit,
	so that the action sees committed values
	*/

	public void prepare()
	{
		try
		{
			stopEditing(getContentPane());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void stopEditing(Container parent) throws ParseException
	{
		// Recurses through every nested container, so tables and fields inside internal frames and
		// the view are reached too.
		for (Component child : parent.getComponents())
		{
			if (child instanceof JTable && ((JTable) child).isEditing())
				((JTable) child).getCellEditor().stopCellEditing();
			// Only a field whose current text parses is committed; an invalid edit stays
			// uncommitted, and a ParseException from commitEdit() is logged by prepare().
			if (child instanceof JFormattedTextField && ((JFormattedTextField) child).isEditValid())
				((JFormattedTextField) child).commitEdit();
			if (child instanceof Container)
				stopEditing((Container) child);
		}
	}

	// --- the file menu's pages ---

	// What the next DataTransferView does: one of its modes
	public String pageMode;

	// The main menu's check item: on or off
	public static boolean toggleEnabled;

	// the folders that output files of each kind go to: the project folder

	public static String getStaticsPath() { return AppContext.get().getBasePath(); }
	/**
	 * Every kind returns the same base path of the application context.
	 */
	public static String getAvoPath() { return AppContext.get().getBasePath(); }
	public static String getVelocityPath() { return AppContext.get().getBasePath(); }
	public static String getGeometryPath() { return AppContext.get().getBasePath(); }
	public static String getResidualPath() { return AppContext.get().getBasePath(); }

	// --- the view menu's tabs and the external tools' settings ---

	protected View view;

	// The tabbed view of the open project, put beside the desktop when first asked for
	public View getView()
	{
		if (view == null)
		{
			view = new View();
			// A 450-pixel preferred width; the height of 0 is left to the BorderLayout's west
			// region.
			view.setPreferredSize(new java.awt.Dimension(450, 0));
			getContentPane().add(view, BorderLayout.WEST);
			// Revalidation makes the layout include the new view at once.
			getContentPane().revalidate();
		}
		return view;
	}

	// Shows the open project's data again
	public void refresh()
	{
		// Until the view is first requested, only the window itself is laid out and repainted.
		if (view != null)
			view.refresh();
		getContentPane().revalidate();
		repaint();
	}

	// The program's settings: the system properties it is started with (-Dname=value), read as a table so that any name may be asked
	public String getProperty(String name)
	{
		// Returns null for a name that was not set at start.
		return System.getProperties().getProperty(name);
	}

	// --- the window's mode, chosen on its status bar (EnumComboBox); its listeners hear of each change ---

	protected Mode mode = Mode.Interactive;
	protected AppState modeNotifier = new AppState();
	public boolean initialized;

	public Mode getMode()
	{
		return mode;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
		// Listeners are told on every call, even when the mode is unchanged, with the window as
		// the source.
		modeNotifier.notifyListeners(this, mode);
	}

	public AppState getModeNotifier()
	{
		return modeNotifier;
	}
}
