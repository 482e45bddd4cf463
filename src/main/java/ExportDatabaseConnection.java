/*
 * Opens a JDBC connection on construction. The URL is one of two prefixes from STRINGS, chosen by
 * primary, followed by the database name and a suffix. The URL is printed, the connection is
 * opened through DriverManager and auto-commit is turned off. Any failure prints its trace, shows
 * an error dialog naming the database and ends the program with status 1, so no unconnected object
 * is ever returned.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class ExportDatabaseConnection extends BaseDatabase
{
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = { "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        // Each entry is XORed position by position with a key that cycles over five values, then
        // interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public ExportDatabaseConnection(final boolean primary, final String databaseName) throws Exception
    {
        try {
            if (primary) {
                this.urlPrefix = STRINGS[2];
            }
            else {
                this.urlPrefix = STRINGS[1];
            }
            this.databaseName = databaseName;
            this.url = this.urlPrefix + databaseName;
            this.url = this.url + STRINGS[4];
            System.out.println(STRINGS[3] + this.url);
            this.connection = DriverManager.getConnection(this.url);
            // With auto-commit off, statements stay in one transaction until they are committed.
            this.connection.setAutoCommit(false);
            this.connected = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, STRINGS[0], STRINGS[5] + databaseName, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
