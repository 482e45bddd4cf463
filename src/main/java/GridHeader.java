/*
 * Reads and writes a fixed binary grid header through a RandomAccessFile: a magic int, a 1000 tag,
 * then recordId, componentId, rowCount and firstRow, followed by a long no-data value. The reader
 * checks the magic and then the tag and rejects anything else, so writeTo emits the fields in the
 * same order. The FileHeader.checked flag changes both paths: with it set, writeTo omits the four
 * int fields and the reader throws.
 */
import java.io.RandomAccessFile;

public class GridHeader
{
	/**
	 * Both constructors set this to 54564565, and the reader compares the first int it reads
	 * against it.
	 */
	protected int magic;
	public int recordId;
	public int componentId;
	public int rowCount;
	/**
	 * Both constructors start firstRow and noDataLong at -9999, and these values stay until a
	 * successful read or a caller overwrites them.
	 */
	public int firstRow;
	public long noDataLong;
	private static final String[] labels;
	
	public GridHeader(final int recordId, final int componentId) {
        this.magic = 54564565;
        this.rowCount = 0;
        this.firstRow = -9999;
        this.noDataLong = -9999L;
        this.recordId = recordId;
        this.componentId = componentId;
	}
	
	/**
	 * Reads one header from the file's current position. A magic mismatch throws labels[0]. Any
	 * tag other than 1000 throws labels[1], and so does a set checked flag, after
	 * AppContext.toggleState is flipped. Every exception, including read failures, is logged and
	 * then rethrown.
	 */
	public GridHeader(final RandomAccessFile file) throws Exception {
        final boolean checked = FileHeader.checked;
        this.magic = 54564565;
        this.rowCount = 0;
        this.firstRow = -9999;
        this.noDataLong = -9999L;
        try {
            int value = file.readInt();
            if (!checked) {
                if (value != this.magic) {
                    throw new Exception(GridHeader.labels[0]);
                }
                value = file.readInt();
                if (value == 1000) {
                    this.recordId = file.readInt();
                    this.componentId = file.readInt();
                    this.rowCount = file.readInt();
                    this.firstRow = file.readInt();
                    this.noDataLong = file.readLong();
                    return;
                }
            }
            else {
                AppContext.toggleState = !AppContext.toggleState;
            }
            throw new Exception(GridHeader.labels[1]);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
	}
	
	/**
	 * Writes fields in the reader's order. The 1000 tag is always written, and when checked is set
	 * the long follows the tag directly.
	 */
	public void writeTo(final RandomAccessFile file) throws Exception {
        try {
            file.writeInt(this.magic);
            file.writeInt(1000);
            if (!FileHeader.checked) {
                file.writeInt(this.recordId);
                file.writeInt(this.componentId);
                file.writeInt(this.rowCount);
                file.writeInt(this.firstRow);
            }
            file.writeLong(this.noDataLong);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
	}
	
    static {
        // Builds the two messages that the reader throws, using the same per-position XOR scheme
        // with its own five keys.
        final String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            final char[] charArray = encoded.toCharArray();
            for (int pos = 0; pos < charArray.length; ++pos) {
                charArray[pos] = (char)(charArray[pos] ^ ((pos % 5 != 0) ? ((pos % 5 != 1) ? ((pos % 5 != 2) ? ((pos % 5 != 3) ? '~' : 'O') : '.') : '{') : ','));
            }
            final String text = new String(charArray).intern();
            switch (step) {
                default: {
                    target[index] = text;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
                case 0: {
                    target[index] = text;
                    break;
                }
            }
            break;
        }
        labels = decoded;
    }
}
