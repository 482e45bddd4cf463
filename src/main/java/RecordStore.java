/*
 * Holds records, each with an int id, an int level value, a float weight and a float score, plus X
 * and Y offsets. Records are built in a four-column DataTable, then extractArrays copies them into
 * parallel arrays and drops the table. writeTo serializes the arrays and the file constructor
 * reads them back. With the DebugFlags flag off, the layout is a magic int, a version int, two
 * offset doubles, the record count, then 16 bytes per record.
 */
import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class RecordStore
{
	//======================
	// Fields
	//======================
	public double offsetX;
	/**
	 * Offsets are written as doubles right after the header, X first.
	 */
	public double offsetY;
	public int width;
	public int height;
	
	/**
	 * Used only while building; set to null once arrays are extracted, so row access must happen
	 * before extractArrays.
	 */
	protected DataTable table;
	
	/**
	 * Column indexes returned by addColumn, used for every get and set on the table.
	 */
	protected int idColumn;
	protected int levelColumn;
	protected int weightColumn;
	protected int scoreColumn;
	
	/**
	 * Record count; after extractArrays or a version 1001 load it equals the length of each of the
	 * four arrays.
	 */
	public int size;
	/**
	 * Parallel arrays: index k of each holds one field of record k.
	 */
	public int[] ids;
	public int[] values;
	public float[] weights;
	public float[] scores;

	final RecordOwner owner;

	private static final String[] strings;

	static {
		final String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; ++index) {
			final char[] chars = encoded[index].toCharArray();
			// Each character is XORed with a key cycling through five values by position, then
			// interned.
			for (int i = 0; i < chars.length; ++i) {
				final int key;
				switch (i % 5) {
					case 0:
						key = 84;
						break;
					case 1:
						key = 6;
						break;
					case 2:
						key = 24;
						break;
					case 3:
						key = 26;
						break;
					default:
						key = 52;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}


	/**
	 * Starts an empty store with columns added in id, level, weight, score order; the arrays stay
	 * null until extractArrays runs.
	 */
	public RecordStore(final RecordOwner owner, final double offsetX, final double offsetY) {
		this.owner = owner;
		this.table = new DataTableImpl();
		this.size = 0;
		try {
			this.table = new DataTableImpl();
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.idColumn = this.table.addColumn(strings[0], ColumnType.Int);
			this.levelColumn = this.table.addColumn(strings[4], ColumnType.Int);
			this.weightColumn = this.table.addColumn(strings[1], ColumnType.Float);
			this.scoreColumn = this.table.addColumn(strings[2], ColumnType.Float);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public RecordStore(final RecordOwner owner, final RandomAccessFile randomAccessFile) throws Exception {
		boolean flag = DebugFlags.enabled;
		this.owner = owner;
		this.table = new DataTableImpl();
		this.size = 0;
		try {
			int version = randomAccessFile.readInt();
			if (!flag) {
				// The first int must be the magic value 876332, otherwise loading stops with an
				// exception; the second int is the version.
				if (version != 876332) {
					throw new Exception(RecordStore.strings[5]);
				}
				version = randomAccessFile.readInt();
			}
			this.idColumn = this.table.addColumn(RecordStore.strings[0], ColumnType.Int);
			this.levelColumn = this.table.addColumn(RecordStore.strings[4], ColumnType.Int);
			this.weightColumn = this.table.addColumn(RecordStore.strings[1], ColumnType.Float);
			this.scoreColumn = this.table.addColumn(RecordStore.strings[2], ColumnType.Float);
			// Version 1000 files are read row by row into the table, then converted to arrays.
			if (!flag && version == 1000) {
				this.offsetX = randomAccessFile.readDouble();
				this.offsetY = randomAccessFile.readDouble();
				this.size = randomAccessFile.readInt();
				for (int i = 0; i < this.size; ++i) {
					final int row = this.table.addRow();
					this.table.setInt(row, this.idColumn, randomAccessFile.readInt());
					this.table.setInt(row, this.levelColumn, randomAccessFile.readInt());
					this.table.setFloat(row, this.weightColumn, randomAccessFile.readFloat());
					this.table.setFloat(row, this.scoreColumn, randomAccessFile.readFloat());
				}
				this.extractArrays();
			}
			else {
				int recordSize = version;
				int count = flag ? 1000 : 1001;
				if (!flag) {
					// Any version other than 1000 or 1001 is rejected here.
					if (version != 1001) {
						throw new Exception(RecordStore.strings[3]);
					}
					this.table = null;
					this.offsetX = randomAccessFile.readDouble();
					this.offsetY = randomAccessFile.readDouble();
					this.size = randomAccessFile.readInt();
					// two ints and two floats per record must fit in the rest of the file
					if (this.size < 0 || (long) this.size * 16L > randomAccessFile.length() - randomAccessFile.getFilePointer()) {
						// A negative or oversized count fails before any array is allocated; for
						// example, 100 records need 1600 bytes left after the file pointer.
						throw new EOFException();
					}
					this.ids = new int[this.size];
					this.values = new int[this.size];
					this.weights = new float[this.size];
					this.scores = new float[this.size];
					// two ints and two floats per record
					recordSize = 16;
					count = this.size;
				}
				// For 3 records this is 16 × 3 = 48 bytes, fetched with one read call.
				final int byteCount = recordSize * count;
				final ByteBuffer buffer = BufferFactory.allocate(0, byteCount);
				randomAccessFile.read(buffer.array(), 0, byteCount);
				// Fields are taken in the order writeTo puts them: id, level, weight, score.
				for (int k = 0; k < this.size; ++k) {
					this.ids[k] = buffer.getInt();
					this.values[k] = buffer.getInt();
					this.weights[k] = buffer.getFloat();
					this.scores[k] = buffer.getFloat();
				}
				if (flag) {
					throw new Exception(RecordStore.strings[3]);
				}
			}
		}
		catch (Exception t) {
			// Logs and rethrows so the caller learns that loading failed.
			ErrorLog.log(t);
			throw t;
		}
		if (AppContext.active) {
			DebugFlags.enabled = !flag;
		}
	}
	
	/**
	 * Sizes the four arrays to the table's row count and copies each row into them. Then it drops
	 * the table, so a second call returns at the null check.
	 */
	public void extractArrays() {
		boolean flag = DebugFlags.enabled;
		try {
			int start = this.size;
			if (!flag) {
				if (this.table == null) {
					return;
				}
				this.size = this.table.getRowCount();
				if (this.size < 0) {
					return;
				}
				this.ids = new int[this.size];
				this.values = new int[this.size];
				this.weights = new float[this.size];
				this.scores = new float[this.size];
				start = 0;
			}
			for (int i = start; i < this.size; ++i) {
				this.ids[i] = this.table.getInt(i, this.idColumn);
				this.values[i] = this.table.getInt(i, this.levelColumn);
				this.weights[i] = this.table.getFloat(i, this.weightColumn);
				this.scores[i] = this.table.getFloat(i, this.scoreColumn);
			}
			this.table = null;
		}
		catch (Exception t) {
			ErrorLog.log(t);
		}
	}
	
	public void writeTo(final RandomAccessFile randomAccessFile) throws Exception {
		final boolean flag = DebugFlags.enabled;
		try {
			int magic = this.size;
			if (!flag) {
				// An empty store writes nothing, not even a header.
				if (this.size < 1) {
					return;
				}
				magic = 876332;
			}
			randomAccessFile.writeInt(magic);
			// The version written here is 1001, so files from this method are read back through
			// the buffered path.
			randomAccessFile.writeInt(1001);
			int recordSize = 1001;
			int count = 1001;
			if (!flag) {
				randomAccessFile.writeDouble(this.offsetX);
				randomAccessFile.writeDouble(this.offsetY);
				// two ints and two floats per record
				recordSize = 16;
				count = this.size;
			}
			// For 2 records this is 16 × 2 = 32 bytes.
			final int byteCount = recordSize * count;
			final ByteBuffer buffer = BufferFactory.allocate(0, byteCount);
			// The count precedes the record bytes, matching the order the constructor reads.
			randomAccessFile.writeInt(this.size);
			for (int i = 0; i < this.size; ++i) {
				buffer.putInt(this.ids[i]);
				buffer.putInt(this.values[i]);
				buffer.putFloat(this.weights[i]);
				buffer.putFloat(this.scores[i]);
				if (flag) {
					return;
				}
			}
			// The filled buffer is written in one call after every record has been packed.
			randomAccessFile.write(buffer.array(), 0, byteCount);
		}
		catch (Exception t) {
			ErrorLog.log(t);
			throw t;
		}
	}
}
