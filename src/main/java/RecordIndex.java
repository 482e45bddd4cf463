/*
 * Loads an index of record/component entries from three files under a base path, then adds one
 * integer column to a document for a chosen entry. The constructor checks that all three files
 * exist and opens the header file into the FileDataset. It then reads a signature-checked list of
 * GridHeader entries from the index file and keys them by recordId and componentId; loaded becomes
 * true only if every step succeeds. applyRecords uses an entry's firstRow and rowCount to select
 * rows from the store and to read the matching 4-byte values from the data file. Exceptions are
 * logged, not thrown.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecordIndex {

	protected String basePath;
	protected String headerPath;
	protected String indexPath;
	protected String dataPath;
	protected boolean loaded;

	public boolean isLoaded() {
		return loaded;
	}

	protected FileDataset store;
	/**
	 * Scratch array of row numbers reused across applyRecords calls; it grows when needed and
	 * never shrinks.
	 */
	protected int[] rowOffsets;

	protected CellList<GridHeader> lookup;
	protected ArrayList<GridHeader> entries;

	/**
	 * All fields are set before the try block, so a load that stops early still leaves non-null,
	 * empty collections and loaded false.
	 */
	public RecordIndex(String ibasePath) {

		basePath = "";
		headerPath = "";
		indexPath = "";
		dataPath = "";
		loaded = false;
		store = new FileDataset();
		rowOffsets = new int[200];
		lookup = new CellList<GridHeader>();
		entries = new ArrayList<GridHeader>();
		RandomAccessFile indexFile = null;

		try {

			basePath = ibasePath;
			headerPath = basePath + "" + strings[4];
			indexPath = basePath + "" + strings[3];
			dataPath = basePath + "" + strings[5];

			if (!(FileUtils.exists(headerPath)))
				return;
			if (!(FileUtils.exists(indexPath)))
				return;
			if (!(FileUtils.exists(dataPath)))
				return;

			store.open(headerPath);

			if (!store.isOpen())
				return;

			indexFile = new RandomAccessFile(indexPath, strings[2]);

			int indexSign = 1000;

			// The first int must equal the signature 1000, or the file is rejected; the second int
			// is the entry count.
			int index = indexFile.readInt();

			if (index != indexSign) {
				indexFile.close();
				return;
			}

			index = indexFile.readInt();

			for (int i = 0; i < index; i++) {
				// Each GridHeader reads its own fields from the stream in turn, so entries must be
				// read in file order.
				entries.add(new GridHeader(indexFile));
			}

			indexFile.close();

			for (GridHeader h : entries) {
				lookup.put(h, h.recordId, h.componentId);
			}

			loaded = true;

		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		finally {
			// Covers paths where an exception skipped the close calls above.
			try { if (indexFile != null) indexFile.close(); } catch (Exception e) { ErrorLog.log(e); }
		}

	}

	/**
	 * Returns without change when no entry exists; for example firstRow 50 and rowCount 3 select
	 * rows 50 to 52 and read 12 bytes starting at byte 200 of the data file.
	 */
	public void applyRecords(DataDocument document, int recordId,
			int componentId) {
		try {

			if (!hasEntry(recordId, componentId))
				return;

			GridHeader header = lookup.get(recordId, componentId);

			// Grows with 100 spare slots, so rowCount 250 gives an array of 350.
			if (rowOffsets.length < header.rowCount) {
				rowOffsets = new int[header.rowCount + 100];

			}
			for (int k = 0; k < header.rowCount; k++)
				rowOffsets[k] = header.firstRow + k;

			store.select(document, rowOffsets, header.rowCount, false, true);

			ByteBuffer buffer = BufferFactory.allocate(0, 4 * header.rowCount + 1000);

			RandomAccessFile dataFile = new RandomAccessFile(dataPath, strings[2]);

			// The data file holds one 4-byte int per row, so row r starts at byte 4*r.
			dataFile.seek(4 * header.firstRow);

			dataFile.read(buffer.array(), 0, 4 * header.rowCount);

			dataFile.close();

			int ci = document
					.getColumns().addColumn(strings[0],
							strings[1], ColumnType.Int);

			// Document row i gets the i-th int read, which relies on the selected rows keeping the
			// order of rowOffsets.
			for (int i = 0; i < document.rowCount(); i++) {
				int val = buffer.getInt(4 * i);
				document.getRow(i).getValues().set(ci, val);
			}

		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Also returns false if the lookup throws.
	 */
	public boolean hasEntry(int recordId, int componentId) {
		try {
			return lookup.contains(recordId, componentId);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[6];
		int slot = 0;
		String empty = "";
		String current = "";
		int state = -1;
		do {
			int prev = state;
			char chars[] = current.toCharArray();
			int len = chars.length;
			for (int k = 0; k < len; k++) {
				char c = chars[k];
				int key;
				// Each character is XORed with one of five keys chosen by its position modulo 5.
				switch (k % 5) {
				case 0:
					key = 115;
					break;

				case 1:
					key = 39;
					break;

				case 2:
					key = 20;
					break;

				case 3:
					key = 15;
					break;

				default:
					key = 45;
					break;
				}
				chars[k] = (char)(c ^ key);
			}

			current = (new String(chars)).intern();
			// The state starts at -1, so the first pass takes the default branch; each pass stores
			// into the current slot and moves to the next, and the last state ends the loop.
			switch (prev) {
			default:
				decoded[slot] = current;
				slot = 1;
				current = empty;
				state = 0;
				continue;

			case 0:
				decoded[slot] = current;
				slot = 2;
				current = empty;
				state = 1;
				continue;

			case 1:
				decoded[slot] = current;
				slot = 3;
				current = empty;
				state = 2;
				continue;

			case 2:
				decoded[slot] = current;
				slot = 4;
				current = empty;
				state = 3;
				continue;

			case 3:
				decoded[slot] = current;
				slot = 5;
				current = empty;
				state = 4;
				continue;

			case 4:
				decoded[slot] = current;
				break;
			}
			break;
		} while (true);
		strings = decoded;
	}
}
