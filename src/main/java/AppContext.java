/*
The open project and the program's settings: the one context object
that the program's files reach through getInstance() and its other names
*/

public class AppContext
{
	/**
	 * Created when the class loads; every accessor below returns this same object.
	 */
	private static final AppContext instance = new AppContext();

	public static AppContext getInstance()
	{
		return instance;
	}

	public static AppContext get()
	{
		return instance;
	}

	public static AppContext current()
	{
		return instance;
	}

	public static AppContext instance()
	{
		return instance;
	}

	public static AppContext appContext()
	{
		return instance;
	}

	protected Project project;
	/**
	 * The program-wide settings, which getSettings returns while no project is open.
	 */
	protected MessageEvent settings = new MessageEvent();
	/**
	 * Stands in for either station table while no project is open, so callers need no null check.
	 */
	protected DataTableImpl emptyTable = new DataTableImpl();
	/**
	 * The nesting depth of beginUpdate calls; refresh repaints only while this is 0.
	 */
	protected int updating;

	public Project getProject()
	{
		return project;
	}

	// The datasets of the open project: getDatasets().getCurrent() is the one in use
	public Project getDatasets()
	{
		return project;
	}

	public DataTable getPrimaryTable()
	{
		return project == null ? emptyTable : project.primaryTable;
	}

	public DataTable getSecondaryTable()
	{
		return project == null ? emptyTable : project.secondaryTable;
	}

	public String getDataFolder()
	{
		return project == null ? "" : project.getFolder();
	}

	// The open project's settings, or the program's while no project is open
	public MessageEvent getSettings()
	{
		return project == null ? settings : project.settings;
	}

	// Holds back refreshes while a task changes the project's data
	public void beginUpdate()
	{
		updating++;
	}

	public void endUpdate()
	{
		// Each beginUpdate needs one endUpdate, and a surplus endUpdate is clamped back to 0. For
		// example, begin, begin, end leaves 1 and no repaint; the next end reaches 0 and
		// refreshes.
		if (--updating <= 0)
		{
			updating = 0;
			refresh();
		}
	}

	// Shows the project's current data in the main window
	public void refresh()
	{
		// While updates are held the repaint is skipped; endUpdate calls this again when the last
		// hold ends.
		if (updating == 0)
			MainWindow.getInstance().repaint();
	}

	protected boolean editable = true;
	protected DocumentRequest request;
	protected ItemModel tasks = new ItemModel();
	protected ColumnNotifier columnNotifier = new ColumnNotifier();

	public boolean isEditable()
	{
		return editable;
	}

	public ColumnNotifier getColumnNotifier()
	{
		return columnNotifier;
	}

	// Opens the project in the folder the user chooses
	public void open()
	{
		try
		{
			// With no folder chosen (null), the open project stays.
			String folder = PathChooser.chooseFolder(null);
			if (folder != null)
				load(folder, true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Closes the open project, if any, and opens the one in folder, reading its files where read is set
	public void load(String folder, boolean read) throws Exception
	{
		// close saves the current project first. The new project is then made, handed to Data, the
		// map is fitted to its stations, and the window is refreshed.
		close();
		project = new Project(folder, read);
		Data.open(project);
		fitMap();
		refresh();
	}

	// Sets the main window's map over the stations of both tables, by their columns "x" and "y"
	protected void fitMap()
	{
		Canvas map = getDisplay().getCanvas();
		// The bounds start inverted so the first station sets them. With no station, or no x and y
		// column, they stay inverted and are zeroed below.
		map.x0 = map.y0 = Double.MAX_VALUE;
		map.x1 = map.y1 = -Double.MAX_VALUE;
		// The x and y indexes are looked up per table, and the loop condition skips a table that
		// lacks either.
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
			for (int row = 0, x = table.getColumnIndex("x"), y = table.getColumnIndex("y"); x >= 0 && y >= 0 && row < table.getRowCount(); row++)
			{
				map.x0 = Math.min(map.x0, table.getDouble(row, x));
				map.x1 = Math.max(map.x1, table.getDouble(row, x));
				map.y0 = Math.min(map.y0, table.getDouble(row, y));
				map.y1 = Math.max(map.y1, table.getDouble(row, y));
			}
		if (map.x0 > map.x1)
			map.x0 = map.y0 = map.x1 = map.y1 = 0;
		map.build();
	}

	// Saves and closes the open project
	public void close()
	{
		try
		{
			if (project != null)
				project.save();
			// Clearing currentDataset makes getCurrentDataset read the next project's saved
			// solution. A failed save jumps past these lines, so the project stays open.
			project = null;
			currentDataset = null;
			refresh();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void setRequest(DocumentRequest request)
	{
		this.request = request;
	}

	// Carries out the request: a new project in a folder of the name the user gives, or the project in the folder the user chooses
	public void processRequest()
	{
		try
		{
			// setRequest must have been called first. A request that isn't new opens a chosen
			// folder, as open() does.
			if (!request.isNew())
			{
				String folder = PathChooser.chooseFolder(request.title);
				if (folder != null)
					load(folder, true);
				return;
			}
			ModalDialog dialog = new ModalDialog(true, true);
			if (dialog.rv != 1)
				return;
			// The base path is read before load closes the current project. The new folder
			// therefore lies inside the open project's folder, or inside the working folder if
			// none is open; it is made unread and saved at once.
			load(getBasePath() + dialog.panel.nameInput.getInputText(), false);
			project.save();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Keeps the run settings in the project settings
	public void applySettings(RunSettings runSettings)
	{
		try
		{
			MessageEvent values = getSettings();
			// The values are stored as strings; newGrid reads them back by the same keys, offset
			// and limit becoming the grid's minDistance and maxDistance.
			values.setProperty("timeSpan", Double.toString(runSettings.timeSpan));
			values.setProperty("stepSize", Double.toString(runSettings.stepSize));
			values.setProperty("offset", Double.toString(runSettings.offset));
			values.setProperty("limit", Double.toString(runSettings.limit));
			// Without a project the values go into the program settings and are not saved.
			if (project != null)
				project.save();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * getTaskList and getItemModel return the same queue.
	 */
	public ItemModel getTaskList()
	{
		return tasks;
	}

	public ItemModel getItemModel()
	{
		return tasks;
	}

	// The start item: queues the grid of the project's traces (GridBuilder) with the run settings, and runs the queued tasks
	public void start()
	{
		// newGrid reads the settings now, so later setting changes leave a queued grid as it is.
		tasks.add(newGrid());
		runTasks();
	}

	public void run()
	{
		runTasks();
	}

	// Starts the runner on the queued tasks
	public void runTasks()
	{
		// run() and start() both end here; run() starts the runner without queuing anything.
		TaskController.getInstance().start();
	}

	/**
	 * Queues the task and starts the runner at once.
	 */
	public void execute(PersistentItem task)
	{
		tasks.add(task);
		runTasks();
	}

	// ---- The mesh and the level model: members that MeshBuilder and LevelAdjuster call ----

	public static boolean countingEnabled;
	/**
	 * Shared by all callers; levelProject records the project it was built for.
	 */
	protected static LevelAdjuster levelAdjuster;
	protected Chart chart = new Chart();
	/**
	 * Plain public switches that useWideLimit and useWideTolerance report; nothing here sets them.
	 */
	public boolean wideLimit, wideTolerance;

	// The open project's layer model and the columns it keeps, made anew when another project is open
	public static synchronized LevelAdjuster getLevelAdjuster() throws Exception
	{
		// Rebuilt whenever the open project is not the one levelProject records, so opening or
		// closing a project replaces it on the next call. Being synchronized, concurrent callers
		// share one build.
		if (levelAdjuster == null || levelProject != instance.project)
		{
			levelProject = instance.project;
			levelAdjuster = new LevelAdjuster("levels", instance);
		}
		return levelAdjuster;
	}

	public LevelAdjuster getLookupSource() throws Exception
	{
		return getLevelAdjuster();
	}

	public Chart getChart()
	{
		return chart;
	}

	public boolean useWideLimit()
	{
		return wideLimit;
	}

	public boolean useWideTolerance()
	{
		return wideTolerance;
	}

	// Side A of the mesh is the primary table's stations, side B the secondary table's; both read the project settings
	public DataTable getSourceA()
	{
		return getPrimaryTable();
	}

	public DataTable getSourceB()
	{
		return getSecondaryTable();
	}

	/**
	 * Both sides read one settings object, so a change made through one is seen through the other.
	 */
	public MessageEvent getSettingsA()
	{
		return getSettings();
	}

	public MessageEvent getSettingsB()
	{
		return getSettings();
	}

	public MainWindow getDisplay()
	{
		return MainWindow.getInstance();
	}

	public Project getCellSource()
	{
		return getProject();
	}

	// A grid over the map with cells of dx by dy; dz, the vertical step, is not a grid dimension
	public ValueGrid createMesh(double dx, double dy, double dz)
	{
		Canvas canvas = new Canvas();
		Canvas map = getDisplay().getCanvas();
		// The mesh copies the map's extent but sets its own spacing, leaving the main window's
		// canvas unchanged.
		canvas.x0 = map.x0;
		canvas.y0 = map.y0;
		canvas.x1 = map.x1;
		canvas.y1 = map.y1;
		canvas.setSpacing(dx, dy);
		canvas.build();
		return new ValueGrid(canvas);
	}

	// Adds the column, filled with value, to each station table that lacks it
	public void setColumnDefault(String column, double value)
	{
		// Existing columns keep their values; only missing ones are added and filled.
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
			if (!table.hasColumn(column))
				table.fillColumn(table.addColumn(column, ColumnType.Double), value);
	}

	// Sets the column to value in every row of both station tables, adding it where it is missing
	public void setColumnValue(String column, double value)
	{
		// Unlike setColumnDefault, this overwrites the values in every row.
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
			table.fillColumn(table.addColumn(column, ColumnType.Double), value);
	}

	// ---- The record table and its documents, and opaque switches (off) ----

	public static boolean toggle, flagged, altMode;

	// The project's record table: a row for each record of traces
	public DataTable getTable()
	{
		return getPrimaryTable();
	}

	/*
	Fills the document with the traces of record id: the rows of the project's
	dataset whose first column holds id, its columns ungrouped. The dataset keeps
	no samples, so there are none to load where samples is set
	*/
	public void loadDocument(DataDocument document, int id, boolean samples)
	{
		// The binary files come first; the dataset is read only when they lack the record.
		if (loadFromFiles(document, id, samples))
			return;
		FileDataset dataset = getProject().getDataset();
		// Each dataset column gets a document column of the same name and type in an unnamed
		// group; columns maps a dataset index to its document index.
		int[] columns = new int[dataset.getColumnCount()];
		for (int column = 0; column < columns.length; column++)
			columns[column] = document.getColumns().add("", dataset.getColumnName(column), dataset.getColumnType(column));
		// Every dataset row is scanned for the id, so the cost grows with the dataset, not with
		// the record.
		for (int row = 0; row < dataset.getRowCount(); row++)
			if (dataset.getInt(row, 0) == id)
			{
				Row values = document.addRow().getValues();
				for (int column = 0; column < columns.length; column++)
					values.set(columns[column], dataset.get(row, column));
			}
	}

	// --- the licence gate, the file menu's pages ---

	// Guard flags that the exporters read; they stay false
	public static boolean toggled, countInstances;

	protected License license = new License();

	public License getLicense()
	{
		return license;
	}

	public boolean isLicensed()
	{
		return license.isValid();
	}

	// ---- the panels' members: project folder, project settings, submitted requests

	protected ProjectSettings projectSettings = new ProjectSettings();
	/**
	 * Every submitted request, in order; nothing here removes them.
	 */
	protected java.util.ArrayList<RequestData> requests = new java.util.ArrayList<RequestData>();

	// The project folder, or the working folder while no project is open, ending in a separator
	public String getBasePath()
	{
		// Always ends in a separator, so callers can append a bare name.
		return (project == null ? System.getProperty("user.dir") : project.getFolder()) + java.io.File.separator;
	}

	public ProjectSettings getProjectSettings()
	{
		return projectSettings;
	}

	// Keeps the request and makes the new, empty file it names under the base path: its text parameter is the name
	public void submit(RequestData request)
	{
		try
		{
			requests.add(request);
			// Each String parameter becomes a file name under the base path. createNewFile leaves
			// an existing file untouched, and non-string values are skipped.
			for (Object value : request.params.values())
				if (value instanceof String)
					new java.io.File(getBasePath() + value).createNewFile();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected Profiles profiles = new Profiles();

	public Profiles getProfiles()
	{
		return profiles;
	}

	public DataStore getLookup()
	{
		return projectSettings.dataStore;
	}

	// --- plots and overlays: the station tables' rows by station id, the display, the overlays ---

	public IndexLookup getPrimaryIndex()
	{
		return indexOf(getPrimaryTable());
	}

	public IndexLookup getSecondaryIndex()
	{
		return indexOf(getSecondaryTable());
	}

	// The rows of a station table by the station id in its column "id"
	protected IndexLookup indexOf(DataTable table)
	{
		IndexLookup index = new IndexLookup();
		// A table without an id column gives an empty lookup.
		int column = table.getColumnIndex("id");
		for (int row = 0; column >= 0 && row < table.getRowCount(); row++)
			index.put(table.getInt(row, column), row);
		return index;
	}

	// A screen of twice the usual pixel density or more
	public boolean isHighResolution()
	{
		return java.awt.Toolkit.getDefaultToolkit().getScreenResolution() >= 192;
	}

	protected NameRegistry overlays = new NameRegistry();

	// The overlays that the plots draw, by name, with their colours and styles
	public NameRegistry getOverlays()
	{
		return overlays;
	}

	// --- the binary files: the project's trace file (BinaryTable) and record-header index (RecordIndex) ---

	public static boolean toggleState;
	protected BinaryTable traceFile;
	protected RecordIndex recordIndex;
	/**
	 * The project the two readers were opened for, compared by identity.
	 */
	protected Project filesProject;

	/*
	Fills the document from the project's binary files where they hold record id:
	its traces with their samples from the trace file where samples is set, else
	its header rows from the record index. The files key a record by id and a
	component, 0 for the project's one component. False where they don't hold it
	*/
	protected boolean loadFromFiles(DataDocument document, int id, boolean samples)
	{
		// The readers are made once per project and then reused; a project change rebuilds them on
		// the new base path at the next load.
		if (filesProject != project)
		{
			filesProject = project;
			traceFile = new BinaryTable(getBasePath());
			recordIndex = new RecordIndex(getBasePath());
		}
		// Only component 0 is used. With samples set, only the trace file is tried; otherwise only
		// the record index is.
		if (samples && traceFile.hasEntry(id, 0))
			traceFile.applyToContext(document, id, 0);
		else if (!samples && recordIndex.hasEntry(id, 0))
			recordIndex.applyRecords(document, id, 0);
		else
			return false;
		return true;
	}

	// --- the station-geometry settings that SettingsDialog shows, kept in the project settings ---

	protected static Session session = new Session();

	public static Session getSession()
	{
		return session;
	}

	/**
	 * These settings live under geometry keys of getSettings(), so they follow the open project,
	 * or the program settings without one.
	 */
	public boolean isEnabled() { return getSettings().getBoolean("geometry.enabled", false); }
	public void setEnabled(boolean value) { getSettings().set("geometry.enabled", value); }
	public boolean isSnapEnabled() { return getSettings().getBoolean("geometry.snap", false); }
	public void setSnapEnabled(boolean value) { getSettings().set("geometry.snap", value); }
	public double getMinDistance() { return getSettings().get("geometry.minDistance", 0.0); }
	public void setMinDistance(double value) { getSettings().set("geometry.minDistance", value); }
	/**
	 * The default maximum follows the minimum: with the minimum set to 50 and no maximum set, this
	 * reads 150.
	 */
	public double getMaxDistance() { return getSettings().get("geometry.maxDistance", getMinDistance() + 100.0); }
	public void setMaxDistance(double value) { getSettings().set("geometry.maxDistance", value); }
	public boolean isAngleEnabled() { return getSettings().getBoolean("geometry.angleEnabled", false); }
	public void setAngleEnabled(boolean value) { getSettings().set("geometry.angleEnabled", value); }
	// the angles in radians
	public double getAngle() { return getSettings().get("geometry.angle", 0.0); }
	public void setAngle(double value) { getSettings().set("geometry.angle", value); }
	/**
	 * The default elevation is π/4, that is 45 degrees.
	 */
	public double getElevation() { return getSettings().get("geometry.elevation", Math.PI / 4); }
	public void setElevation(double value) { getSettings().set("geometry.elevation", value); }

	// Saves the settings with the open project
	public void saveSettings() throws Exception
	{
		if (project != null)
			project.save();
	}

	// Fills the document with the traces of record id alone: the rows it held before are dropped
	public void load(DataDocument document, int id, boolean samples)
	{
		// reset(false) drops the earlier rows before loading. Each module then gets the document,
		// and a failing module is logged without stopping the rest.
		document.reset(false);
		loadDocument(document, id, samples);
		for (BaseItem module : modules)
		{
			try
			{
				module.load(document);
			}
			catch (Exception e)
			{
				ErrorLog.log(e);
			}
		}
	}

	// --- the view menu's tabs and the report page ---

	public static boolean toggleFlag;
	protected CellList<ItemRecord> cells = new CellList<>(), otherCells = new CellList<>();
	protected DebugFlags debugFlags = new DebugFlags();

	// The cells of the geometry tree by id, of the first kind and of the other
	public CellList<ItemRecord> getCellList()
	{
		return cells;
	}

	public CellList<ItemRecord> getCellListAlt()
	{
		return otherCells;
	}

	// A project with stations in its secondary table as well as its primary one
	public boolean isExtended()
	{
		return getSecondaryTable().getRowCount() > 0;
	}

	public MessageEvent settings()
	{
		return getSettings();
	}

	public DebugFlags debugFlags()
	{
		return debugFlags;
	}

	public MachineInfo getHardware()
	{
		return MachineInfo.getInstance();
	}

	// --- grids: the map's grid, and the grid the layer dialog shows ---

	// An empty grid over the main window's map
	public ValueGrid createGrid()
	{
		// Shares the main window's canvas, unlike createMesh, which copies only its extent.
		return new ValueGrid(getDisplay().getCanvas());
	}

	// The grid of the layer dialog: the primary table's stations (x, y, z) interpolated over the map by GridInterpolator
	public ValueGrid getGrid()
	{
		// Each call computes the grid again.
		return GridInterpolator.computeGrid("x", "y", "z", getPrimaryTable().getName(), 1000.0);
	}

	// A mode switch of the spectrum's velocity band (off: the band is 3.1 times narrower)
	public boolean fullScale;
	protected LogWriter journal = new LogWriter("journal");

	public boolean isFullScale()
	{
		return fullScale;
	}

	// The run journal, kept in the project's folder
	public LogWriter getJournal()
	{
		return journal;
	}

	// --- the layer menu: the columns the layer jobs add and change ---

	public ColumnNotifier getResults()
	{
		return columnNotifier;
	}
	// The project the level model was made for
	protected static Project levelProject;
	// --- the database menu: the project's database and pages of its traces ---

	// The open project's database is named after its folder
	public String getDatabaseName()
	{
		// A project must be open.
		return new java.io.File(getProject().getFolder()).getName();
	}

	// Fills the document with count rows of the dataset from offset on, its columns ungrouped; the dataset keeps no samples
	public void loadRows(DataDocument document, long offset, int count, boolean samples)
	{
		FileDataset dataset = getProject().getDataset();
		int[] columns = new int[dataset.getColumnCount()];
		for (int column = 0; column < columns.length; column++)
			columns[column] = document.getColumns().add("", dataset.getColumnName(column), dataset.getColumnType(column));
		// Rows run from offset up to offset + count and stop at the dataset's end; an offset past
		// the end adds only the columns. The long index is narrowed to int for the dataset.
		for (long row = offset; row < offset + count && row < dataset.getRowCount(); row++)
		{
			Row values = document.addRow().getValues();
			for (int column = 0; column < columns.length; column++)
				values.set(columns[column], dataset.get((int) row, column));
		}
	}

	// --- optimisers, calibration, station-value pages: the distance and angle settings, the last model run ---

	protected TimeTermModel currentDataset;
	public static boolean stateFlag;

	// The last model run on the open project, or the one it saved when the project was open before
	public TimeTermModel getCurrentDataset()
	{
		// Kept after the first read; close() clears it, so the next project reads its own saved
		// solution.
		if (currentDataset == null && project != null)
			currentDataset = TimeTermModel.load(FileUtils.combine(getDataFolder(), TimeTermModel.SOLUTION));
		return currentDataset;
	}

	protected Logs logs = new Logs();

	public Logs getLogs()
	{
		return logs;
	}

	// The calibration's parameters: the project settings
	public MessageEvent getParameters()
	{
		return getSettings();
	}

	public Snapshot createSnapshot()
	{
		// The snapshot gets the settings object in use at the moment: the project's, or the
		// program's when no project is open.
		return new Snapshot(getSettings());
	}

	// --- the chart page: the table store it asks for its tables ---

	public Chart getService()
	{
		return chart;
	}

	// --- the main menu and its processing submenu ---

	protected java.util.HashSet<String> entries = new java.util.HashSet<>();
	/**
	 * The project whose page names entries holds.
	 */
	protected Project entriesProject;

	// The names of the open project's pages whose spectrum is made (Format.pageName)
	public java.util.Set<String> getEntries()
	{
		// The set is emptied on the first request after the project changes, so names from one
		// project are not seen in the next.
		if (entriesProject != getProject())
		{
			entries.clear();
			entriesProject = getProject();
		}
		return entries;
	}

	// Whether a project is open
	public AppContext getFileState()
	{
		return this;
	}

	public boolean hasFile()
	{
		return getProject() != null;
	}

	// The main window's status line
	public TaskController getStatusBar()
	{
		return TaskController.getInstance();
	}
	// --- RecordStore's switch (off) ---
	public static boolean active;

	// --- the document plug-ins (SettingsDialog's modules) that load() hands each document ---

	public static boolean tracing;

	/**
	 * List.of fixes the module list; its order is the order in which load() hands each document
	 * on.
	 */
	public java.util.List<BaseItem> modules = java.util.List.of(new ConfigItem(), new DataSeriesView(), new DocumentPage(), new SavedDocumentItem());

	public ServiceLocator getServices()
	{
		return ServiceLocator.getInstance();
	}

	// --- the session item: the velocity analysis and the trend grid ---

	// A mode switch of the trend grid's cells (off: 200 to 3000 wide, 300 deep)
	public boolean enabledMode;
	public EntryStyle trendStyle = EntryStyle.Solid;

	public boolean isEnabledMode()
	{
		return enabledMode;
	}

	public EntryStyle currentStyle()
	{
		return trendStyle;
	}

	// The picks, whose dataset the trend grid reads
	public Data orientation()
	{
		// Each call makes a new Data.
		return new Data();
	}

	// Readies a gather for processing: finds its region columns (the level model's)
	public void prepare(DataDocument document, boolean levels, boolean limits)
	{
		document.update();
	}

	// Keeps the gather's level corrections within the level model's limit
	public void process(DataDocument document) throws Exception
	{
		Limits.update(document);
	}

	// --- the contour processing (ContourSurface) ---

	// The open project, whose layer model (getModel()) the contour processing updates
	public Project getView()
	{
		return project;
	}

	// The open project's name: its folder's
	public String getName()
	{
		// Like getDatabaseName, this needs an open project.
		return getDatabaseName();
	}

	// --- the start item's grid (GridBuilder) ---

	/*
	The grid the start item queues: the traces' times from 0 over the run settings'
	timeSpan in bins of their stepSize, of the rows whose distance is from their
	offset to their limit; GridBuilder's own values where a setting is not set
	*/
	public GridBuilder newGrid()
	{
		MessageEvent values = getSettings();
		GridBuilder grid = new GridBuilder();
		grid.session = getSession();
		grid.suffix = "grid";
		// timeSpan sets the width above rangeMin: rangeMin 0 and timeSpan 2.5 give rangeMax 2.5.
		// Settings that are absent keep GridBuilder's own range, step and distances.
		grid.rangeMax = grid.rangeMin + (float) values.get("timeSpan", (double) (grid.rangeMax - grid.rangeMin));
		grid.stepSize = (float) values.get("stepSize", (double) grid.stepSize);
		// offset and limit are the keys that applySettings writes from the run settings.
		grid.minDistance = values.get("offset", grid.minDistance);
		grid.maxDistance = values.get("limit", grid.maxDistance);
		return grid;
	}

	// The table store that holds the lookup tables of that name: the program's one store
	public Chart getChart(String name)
	{
		return chart;
	}
}
