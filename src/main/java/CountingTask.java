/**
 * Tallies rows of the current dataset under two integer keys, one from an id column and one from a
 * status column. It then writes each tally's marked and total counts back as two new integer
 * columns on the primary and secondary tables. accepts scans the rows once, creating a Tally the
 * first time a key appears and incrementing its count. writeCounts then copies the numbers across
 * by matching each table's id column against the tally keys. The tallies are instance fields, so
 * another call to accepts adds to the same counts; the static cancelled flag is checked inside
 * both row loops.
 */
public class CountingTask extends PersistentItem {
	
	/**
	 * Tallies keyed by each row's id-column value; when the id column is absent, every row falls
	 * under key 0.
	 */
	protected CellList<Tally> leftCounts = new CellList<Tally>();
	/**
	 * Tallies keyed by status value, filled in the same pass as leftCounts and written to the
	 * secondary table.
	 */
	protected CellList<Tally> rightCounts = new CellList<Tally>();

	/**
	 * Static, so setting it reaches every instance and any loop already running, since both loops
	 * read it on each row.
	 */
	public static boolean cancelled = false;
	
	
	public CountingTask() {
		super();
		this.visible = true;
		this.label = Strings[0];
		this.selected = false;
		width = 512;
		active = true;
		
		// When cancelled is already set, constructing a task flips the shared AppContext.toggle.
		if(cancelled)
		{
			AppContext.toggle = !AppContext.toggle;
		}
	}
	
	/** 
	 * Add the columns that contain the counts.
	 * @param counts
	 * @param table
	 */
	protected void writeCounts(CellList<Tally> counts, DataTable table) throws Exception {
		try {
			// The id column is found by the table's own name joined to a suffix from the string
			// table, so each table must carry a column named that way.
			int idColumn = table.columnIndex(table.getName() + Strings[1]);
			int markedColumn = table.addColumn(Strings[3], ColumnType.Int);
			int countColumn = table.addColumn(Strings[2], ColumnType.Int);
			for (int r = 0; r < table.rowCount(); r++) {
				int id = table.getInt(r, idColumn);
				// A row whose id has no tally gets 0 in both new columns.
				int marked = 0;
				int n = 0;
				// Returning here leaves later rows unwritten and skips both change notifications.
				if (cancelled)
					return;
				if (counts.contains(id)) {
					marked = counts.get(id).marked;
					n = counts.get(id).count;
				}
				table.setInt(r, markedColumn, marked);
				table.setInt(r, countColumn, n);
			}
			AppContext appContext = AppContext.getInstance();
			appContext.getColumnNotifier().columnChanged(table, Strings[3]);
			appContext.getColumnNotifier().columnChanged(table, Strings[2]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	@Override
	public boolean accepts(ProgressListener listener) {
		try {
			AppContext appContext = AppContext.getInstance();
			FileDataset ds = appContext.getDatasets().getCurrent();
			// -9999 marks a column as absent; the row loop reads key 0 for any negative index.
			int id = -9999;
			int status = -9999;
			{
				boolean containsid = ds.hasColumn(Strings[7]);
				if (cancelled)
					status = containsid ? 1 : 0;
				else if (containsid)
					id = ds.columnIndex(Strings[7]);
			}
			int pvalue;
			{
				boolean containsstatus = ds.hasColumn(Strings[6]);
				if (cancelled)
					pvalue = containsstatus ? 1 : 0;
				else {
					if (containsstatus)
						status = ds.columnIndex(Strings[6]);
					// The float column used for the 0.1 test is looked up without a presence
					// check, unlike the id and status columns.
					pvalue = ds.columnIndex(Strings[5]);
				}
			}
			listener.setStatus(Strings[4]);
			for (long r = 0; r < ds.rowCount(); r++) {
				int rowId = id >= 0 ? ds.getInt(r, id) : 0;
				int stat = status >= 0 ? ds.getInt(r, status) : 0;
				// Each distinct value gets one Tally; for example status values 3, 3, 7 give two
				// tallies with counts 2 and 1.
				boolean containsstat = rightCounts.contains(stat);
				if (cancelled)
					return containsstat;
				if (!containsstat)
					rightCounts.put(new Tally(this, stat), stat);
				{
					boolean containsid = leftCounts.contains(rowId);
					if (!containsid)
						leftCounts.put(new Tally(this, rowId), rowId);
				}
				leftCounts.get(rowId).count++;
				rightCounts.get(stat).count++;

				float p = ds.getFloat(r, pvalue);
				// Only values strictly above 0.1 call mark; a row at exactly 0.1 is counted but
				// not marked.
				if (p > .1f) {
					leftCounts.get(rowId).mark();
					rightCounts.get(stat).mark();
				}
				if (r % 50000 == 0) {
					// Dividing by twice the row count keeps this loop within 0 to 50 percent; row
					// 100000 of 400000 reports 12.5.
					listener.setProgress(100.0 * r / (2L * ds.rowCount()));
				}
			}
			// If the secondary write throws, the primary table is not written and false is
			// returned.
			DataTable statTable = appContext.getSecondaryTable();
			writeCounts(rightCounts, statTable);
			DataTable primaryTable = appContext.getPrimaryTable();
			writeCounts(leftCounts, primaryTable);
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			// On failure the message becomes the description, enabled is set to true and false is
			// returned.
			this.description = ex.getMessage();
			this.enabled = true;
		}
		return false;
	}

	/**
	 * Filled once by the static block below with the label and column names used above.
	 */
	private static final String[] Strings;

	// Decodes the string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		char[] key = { 4, 93, 39, 123, 54 };
		Strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] ^= key[j % key.length];
			Strings[i] = new String(chars).intern();
		}
	}
}
