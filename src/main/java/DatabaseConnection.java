import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * Opens a JDBC connection to the given database; the application exits if the
 * connection cannot be opened.
 */
public class DatabaseConnection extends BaseDatabase {
	
	public DatabaseConnection(String path) throws Exception {
		try {
			// Establish a JDBC connection
			prefix = strings[1];
			this.path = path;
			url = prefix + path;
			url += strings[2];
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			ready = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[3],
					strings[0] + path, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	private static final String strings[] = decode(
			new String[] { "", "", "", "" },
			new char[] { 118, 46, 58, 58, 97 });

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
}
