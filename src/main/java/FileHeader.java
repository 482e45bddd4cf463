/*
 * Reads and writes a binary header through RandomAccessFile. The layout is magic int, marker int
 * 1000, recordId, componentId, traceCount and a long firstTrace. Both the reading constructor and
 * writeTo branch on the shared static checked flag, which reading flips when AppContext.toggle is
 * set. Every I/O failure is reported to ErrorLog and rethrown to the caller.
 */
import java.io.RandomAccessFile;

public class FileHeader {
    protected int magic;
    
    public int recordId;
    public int componentId;
    public int traceCount;
    public long firstTrace;
    
    public static boolean checked;
    
    public FileHeader(int recordId, int componentId) {
        magic = 9101444;
        traceCount = 0;
        // firstTrace stays -9999 until it is read or assigned.
        firstTrace = -9999;
        this.recordId = recordId;
        this.componentId = componentId;
    }
    
    public FileHeader(RandomAccessFile f) throws Exception {
        magic = 9101444;
        traceCount = 0;
        firstTrace = -9999;
        try {
            int m = f.readInt();
            // The magic is verified only while checked is false. Otherwise the first int read is
            // treated as the marker.
            if (!FileHeader.checked) {
                if (m != magic) {
                    throw new Exception(s[1]);
                }
                m = f.readInt();
            }
            // The non-short-circuit & evaluates both tests. Fields are read only when checked is
            // false and the marker is 1000; otherwise the header is rejected.
            if (!checked & m == 1000) {
                recordId = f.readInt();
                componentId = f.readInt();
                traceCount = f.readInt();
                firstTrace = f.readLong();
            } else throw new Exception(s[0]);
            if (AppContext.toggle) checked = !checked;
        } catch (Exception ex) {
            ErrorLog.report(ex);
            throw ex;
        }
    }
    
    public void writeTo(RandomAccessFile f) throws Exception {
        try {
            int m = 1000;
            f.writeInt(magic);
            f.writeInt(m);
            // Fields are written in the same order the constructor reads them.
            if (!checked & m == 1000) {
                f.writeInt(recordId);
                f.writeInt(componentId);
                f.writeInt(traceCount);
            } else if (!checked) return;
            f.writeLong(firstTrace);
        } catch (Exception ex) {
            ErrorLog.report(ex);
            throw ex;
        }
    }
    
    /**
     * This table holds the two error messages, decoded at class initialization.
     */
    private static final String[] s;
    
    static {
        String[] encoded = { "", "" };
        s = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            s[n] = decode(encoded[n]);
        }
    }
    
    // XOR-decodes a string table entry with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
