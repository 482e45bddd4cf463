/*
 * Loads an index describing a binary trace table, then on request reads one record's traces from a
 * data file and adds each trace as a row to a DataDocument. The constructor reads the index header
 * and its FileHeader entries and keys them by record and component id. Lookups find nothing unless
 * the constructor got through to setting loaded. Each trace occupies stride bytes: ids and scaling
 * fields, then 16-bit samples from byte 40.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BinaryTable {
	
	public boolean isLoaded() {
		return loaded;
	}


	protected CellList<FileHeader> index;
	protected ArrayList<FileHeader> records;
	protected String basePath;
	protected String dataPath;
	protected String indexPath;
	protected boolean loaded;
	protected int stride;
	protected int pointCount;
	protected float[] values;
	

	public BinaryTable(String path) {
		index = new CellList<FileHeader>();
		records = new ArrayList<FileHeader>();
		basePath = "";
		dataPath = "";
		indexPath = "";
		loaded = false;
		values = new float[1000];
		RandomAccessFile f = null;
		try {
			// Store paths
			basePath = path;
			dataPath = basePath + "" + strings[5];
			indexPath = basePath + "" + strings[4];

			// Check that the data and index files exist
			boolean exists = FileUtils.exists(dataPath);
			if (exists)
				exists = FileUtils.exists(indexPath); 
			if (!exists) {
				return;
			}
			
			// Read index
			f = new RandomAccessFile(indexPath, strings[1]);
			int version = f.readInt();
			// Only index version 1000 is read; any other version leaves loaded false and the index
			// empty.
			if (version == 1000) {
				pointCount = f.readInt();
				stride = f.readInt();
				int rcount = f.readInt();
				for (int irec = 0; irec < rcount; ++irec) {
					// Each FileHeader reads its own fields from the stream, so entries must be
					// read in file order right after the four header ints.
					FileHeader record = new FileHeader(f);
					records.add(record);
				}
				f.close();
			} else {
				f.close();
				return;
			}
			
			// Store records in index
			for (FileHeader record : records) {
				index.put(record, record.recordId, record.componentId);
			}
			loaded = true;
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		} finally {
			try { if (f != null) f.close(); } catch (Exception ex) { ErrorLog.log(ex); }
		}
	}
	
	
	public void applyToContext(DataDocument cx, int recordId, int componentId) {
		RandomAccessFile f = null;
		try {
			FileHeader record = null;
			if (!hasEntry(recordId, componentId)) {
				return;
			}
			record = index.get(recordId, componentId);
			// The size is computed as a long so that traceCount times stride cannot overflow
			// before it is compared with the file length; for example, 3 traces of stride 512 need
			// 1536 bytes.
			long requestedBytes = (long) record.traceCount * stride;
			f = new RandomAccessFile(dataPath, strings[1]);
			if (record.traceCount < 0 || stride < 0 || requestedBytes > f.length()) {
				f.close();
				throw new Exception("Record size exceeds data file length");
			}
			int payloadBytes = (int) requestedBytes;
			ByteBuffer payload = BufferFactory.allocate(0, payloadBytes + 10000);
			f.seek(record.firstTrace * stride);
			f.read(payload.array(), 0, payloadBytes);
			f.close();
			int storedRecordId;
			int storedComponentId;
			int sampleCount;
			int traceId;
			float scale;
			float baseline;
			int columnId = cx.getColumns().add(strings[3], strings[0], ColumnType.Int);
			for (int i = 0; i < record.traceCount; ++i) {
				int offset = i * stride;
				storedRecordId = payload.getInt(offset + 0);
				storedComponentId = payload.getInt(offset + 4);
				traceId = payload.getInt(offset + 8);
				// Every entry must belong to the requested pair
				if (storedRecordId != recordId || storedComponentId != componentId)
					throw new Exception(strings[2]);
				sampleCount = payload.getInt(offset + 12);
				// The float at offset 24 acts as a divisor: each sample is multiplied by its
				// reciprocal, so a stored 4.0 and a sample of 200 give 50.0.
				scale = 1.0f / payload.getFloat(offset + 24);
				baseline = payload.getFloat(offset + 16);
				float step = payload.getFloat(offset + 20);
				int start = offset + 40;
				// Samples take two bytes each, starting 40 bytes into the trace, and must end
				// inside it; with a stride of 512, at most 236 samples fit.
				if (sampleCount < 0 || start + 2L * sampleCount > offset + stride)
					throw new Exception("Sample count exceeds record data");
				// values is reused across traces and only grows, with 100 spare slots, so the
				// sample count is passed along with it.
				if (this.values.length < sampleCount)
					this.values = new float[sampleCount + 100];
				for (int k = 0; k < sampleCount; ++k) {
					values[k] = scale * payload.getShort(start + 2 * k);
				}
				DataRow row = cx.addRow();
				row.getTrace().setValues(values, sampleCount);
				row.getTrace().setBaseline(baseline);
				row.getTrace().setStep(step);
				// Each row stores its trace id in the integer column added once before the loop.
				row.getValues().set(columnId, traceId);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		} finally {
			try { if (f != null) f.close(); } catch (Exception ex) { ErrorLog.log(ex); }
		}
	}
	
	/**
	 * Any exception from the lookup is logged and reported as no entry.
	 */
	public boolean hasEntry(int recordId, int componentId) {
		try {
			return index.contains(recordId, componentId);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return false;
	}

	/**
	 * These are the path suffixes, file mode and messages used above, decoded once when the class
	 * loads.
	 */
	private static final String strings[] = decode(
			new String[] { "", "", "", "", "", "" },
			new char[] { 91, 118, 86, 20, 6 });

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
