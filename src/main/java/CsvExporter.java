import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Exports the current dataset's table to a text file: a header line with the
 * column names, then one line per row.
 */
public class CsvExporter extends PersistentItem {
	
	public static int flag = 0;
	
    @Override
    protected void onLoaded() {}
	
	/**
	 * Writes the current dataset to the export file, reporting progress every
	 * 1000 rows.
	 * @param pl Receives the status message and the progress updates.
	 * @return true on success, false if the export failed.
	 */
    @Override
	public boolean accepts(ProgressListener pl) {
		BufferedWriter csv = null;
		try {
			// Get working folder
			String uuid = xmlState.getString(strings[7], strings[5]);
			AppContext ctx = AppContext.getInstance();
            FileDataset df = ctx.getDatasets().getCurrent();
			String wf = FileUtils.combine(ctx.getDataFolder(), strings[1]);
			String file_csv = wf + "" + uuid + strings[8];

			// Open output file
			pl.setStatus(strings[4]);
			csv = new BufferedWriter(new FileWriter(file_csv));

			// Column names
			int this_col;
			for (this_col = 0; this_col < df.getColumnCount(); ++this_col) {
				if (this_col >= 1) csv.write("");
				String value = df.getColumnName(this_col);
				if (df.getColumnType(this_col) == ColumnType.Int) value += strings[3];
				if (df.getColumnType(this_col) == ColumnType.Float) value += strings[6];
				if (df.getColumnType(this_col) == ColumnType.Double) value += strings[2];
				csv.write(value);
			}
			csv.newLine();

			// Column values
			int this_row; 
			for (this_row = 0; this_row < df.getRowCount(); ++this_row) {
				for (this_col = 0; this_col < df.getColumnCount(); ++this_col) {
					if (this_col >= 1) csv.write("");
					csv.write(df.getValue(this_row, this_col));
				}
				csv.newLine();	
				if (this_row % 1000 == 0)
					pl.setProgress(100.0 * this_row / (df.getRowCount() + 1L));
			}
			csv.close();
			return true;
			
		} catch (Exception ex) {
			ErrorLog.log(ex); // Log the error for debugging
			description = ex.getMessage();
			enabled = true;
			return false;
		} finally {
			try { if (csv != null) csv.close(); } catch (Exception ex) { ErrorLog.log(ex); }
		}
	}
	
	private static final String strings[] = decode(
			new String[] { "", "", "", "", "", "", "", "", "" },
			new char[] { 53, 82, 115, 68, 72 });

	// Strings are stored XOR-encoded with a repeating key
	private static String[] decode(String[] encoded, char[] key) {
		String[] out = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] cs = encoded[n].toCharArray();
			for (int k = 0; k < cs.length; ++k)
				cs[k] ^= key[k % key.length];
			out[n] = new String(cs).intern();
		}
		return out;
	}

	public CsvExporter() {
		visible = true;
		label = strings[0];
		selected = false;
		width = 512;
	}
}
