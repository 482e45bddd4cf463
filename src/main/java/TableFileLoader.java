/*
 * Reads fixed-width text files and stores a double from each line into a new column of the table
 * row with the same integer id. loadAll loads one file into the secondary table, then one into the
 * primary table, and logs failures instead of passing them on. loadFile first maps each id to its
 * row and fills the new column with -9999.0. It then parses every line, writes each value where
 * the id is known, and notifies column listeners at the end.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class TableFileLoader {
	public static void loadAll() {
		try {
			AppContext appContext = AppContext.getInstance();
			loadFile(Strings[1], appContext.getSecondaryTable());
			loadFile(Strings[0], appContext.getPrimaryTable());
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
	}

	
	public static void loadFile(String path, DataTable table) {
		// Read once at entry; any non-zero mode ends each loop after its first step.
		int mode = Switches.mode;
		BufferedReader reader = null;
		try {
			AppContext appContext = AppContext.getInstance();
			// Row index of each id in the table.
			IndexLookup lookupIndices = new IndexLookup();
			int idCol = table.columnIndex(Strings[4]);
			for (int r = 0; r < table.rowCount(); r++) {
				int id = table.getInt(r, idCol);
				// For a duplicate id a message is printed and the later row replaces the earlier
				// one, so file values reach only the last such row.
				if (mode == 0 && lookupIndices.contains(id))
					System.out.println(Strings[3] + id);
				lookupIndices.put(id, r);
				if (mode != 0)
					break;
			}
			int pvalueCol = table.addColumn(Strings[2],
					ColumnType.Double);
			for (int r = 0; r < table.rowCount(); r++) {
				// -9999.0 stays in every row whose id never appears in the file.
				table.setDouble(r, pvalueCol, -9999.0);
				if (mode != 0)
					return;
			}

			reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();

			while (line != null) {
				if (mode != 0)
					return;
				if (line.startsWith("")) {
					// The id sits at characters 12 to 19 and the value at 25 to 34, counted from
					// zero. A line shorter than 35 characters throws, ending the load after
					// logging while keeping values already written.
					String aid = line.substring(12, 20);
					String pvalue = line.substring(25, 35);
					int id = Integer.parseInt(aid.trim());
					double value = Double.parseDouble(pvalue);
					// Ids present in the file but not in the table are skipped.
					if (lookupIndices.contains(id)) {
						table.setDouble(lookupIndices.get(id), pvalueCol, value);
					}
				}
				line = reader.readLine();
			}
			// Listeners hear of the column only after a complete read; an early return or an
			// exception skips this.
			appContext.getColumnNotifier().columnChanged(table, Strings[2]);
		} catch (Exception e) {
			ErrorLog.log(e);
		} finally {
			// Closing in finally releases the file on every exit, including the early returns.
			try { if (reader != null) reader.close(); } catch (Exception e) { ErrorLog.log(e); }
		}
	}

	/**
	 * Holds the two file paths, the column names and the duplicate-id message prefix, decoded once
	 * below.
	 */
	private static final String[] Strings;

	// Decodes the string table.
	static {
		String[] encoded = { "", "", "", "", "" };
		char[] key = { 32, 45, 38, 12, 111 };
		Strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] ^= key[j % key.length];
			Strings[i] = new String(chars).intern();
		}
	}
}
