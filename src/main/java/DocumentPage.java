/*
 * Holds the most recently loaded document and, when that document has the column named by a saved
 * preference and a system property is set, writes that column's values, one per line, to a file
 * named from the property value plus the preference. The file is replaced only when the property
 * value changes, compared without case; otherwise later loads keep writing to the same open
 * writer. saveSetting stores the preference that load reads. Only slot 0 holds a document.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class DocumentPage extends BaseItem {

	protected DataDocument document = null;

	protected String lastKey = "";

	protected String outputPath = "";

	protected PrintWriter writer;

	public static boolean paused = false;

	public int getRank() {
		return 1;
	}

	@Override
	public String getName() {
		return strings[3];
	}

	public DocumentPage() {
		try {
			this.itemName = strings[6];
			this.itemGroup = strings[7];
			this.itemDescription = strings[8];
			this.enabled = true;
			this.listed=false;
		} catch (Exception ec) {
			ErrorLog.log(ec);
		}
	}

	public void saveSetting(String linkItem) {
		try {
			AppPreferences.put(strings[2], linkItem);
		} catch (Exception ec) {
			ErrorLog.log(ec);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * While paused, odd indices report true and even ones false (3 gives true, 0 gives false);
	 * otherwise only slot 0 with a loaded document reports true.
	 */
	public boolean hasDocument(int i) throws Exception {
		try {
			if (paused)
				return (i & 1) != 0;
			switch (i) {
			case 0:
				return document != null;
			}
			return false;
		} catch (Exception ec) {
			throw ec;
		}
	}

	/**
	 * Slot 0 gets the second constant; any other index gets the first.
	 */
	public String getLabel(int i) throws Exception {
		try {
			switch (i) {
			case 0:
				return strings[1];
			}
			return strings[0];
		} catch (Exception ec) {
			throw ec;
		}
	}

	@Override
	public DataDocument getDocument(int i) throws Exception {
		try {
			switch (i) {
			case 0:
				return document;
			}
			return null;
		} catch (Exception ec) {
			throw ec;
		}
	}

	@Override
	public JComponent createView() throws Exception {
		return null;
	}

	/**
	 * The document is stored before any check, so getDocument(0) returns it even when nothing is
	 * written.
	 */
	protected void load(DataDocument document) throws Exception {
		try {
			this.document = document;
			String extension = AppPreferences.get(strings[2], "");
			// Export happens only when the column and the system property both exist; otherwise
			// load returns here.
			if (!document.getColumns().hasColumn(strings[5], extension))
				return;
			if (!System.getProperties().containsKey(strings[4]))
				return;
			String pointName = (String) System.getProperties().get(strings[4]);
			// a new target starts a new output file
			if (!pointName.equalsIgnoreCase(lastKey)) {
				// The previous file is closed before a new one is opened, and an existing file at
				// the new path is deleted so output starts empty.
				if (writer != null)
					writer.close();
				outputPath = pointName + "" + extension;
				if (FileUtils.exists(outputPath))
					FileUtils.delete(outputPath);
				FileWriter fileWriter = new FileWriter(outputPath);
				writer = new PrintWriter(new BufferedWriter(fileWriter));
				lastKey = pointName;
			}
			int pointType = document.getColumns().indexOf(strings[5], extension);
			ColumnType t = document.getColumns().typeOf(strings[5], extension);
			for (int i = 0; i < document.size(); i++) {
				DataRow row = document.getRow(i);
				// Int and Short columns are written as integers and any other type as a double,
				// one value per line.
				if (t == ColumnType.Int || t == ColumnType.Short) {
					int value = row.getValues().getInt(pointType);
					writer.println(value);
				} else {
					double value = row.getValues().getDouble(pointType);
					writer.println(value);
				}
			}
			// The buffer is flushed after each load because the writer stays open across loads to
			// the same target.
			writer.flush();
		} catch (Exception ec) {
			ErrorLog.log(ec);
			// Failures mark the page invalid with the exception message instead of propagating.
			valid = false;
			statusMessage = ec.getMessage();
		}
		// In alt mode paused flips after each load, including failed ones but not those that
		// returned early, switching hasDocument between its two behaviours.
		if (AppContext.altMode)
			paused = !paused;
	}

	/** Text constants, stored XOR-encoded and decoded on class load. */
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 31;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
