/*
 * Keeps one map tile's header (count, latitude, longitude and tile coordinates) and a list of
 * Items in memory, and moves them to and from a binary tile file named by Store.tileFileName. The
 * file begins with a magic int and a version int, followed by the header fields. append creates
 * the file with a header if it is missing, adds the pending entries at its end, raises count and
 * empties the list. save writes only the header, or deletes the file when count is below one. The
 * reading constructor checks magic and version and loads entries only in debug mode, and draw
 * pushes each in-memory entry into the document's renderer.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TileCache {
	/**
	 * Items waiting in memory; append writes and then clears them, while count holds the total the
	 * header reports.
	 */
	public ArrayList<Item> entries;
	public boolean loaded;
	
	public double latitude;
	public double longitude;
	public int tileX;
	public int tileY;
	
	final Store store;	
	public int count;
	
	public TileCache(Store s) {
		this.store = s;
		this.count = 0;
		this.entries = new ArrayList<Item>();
		this.loaded = true;
	}
	
	public TileCache(Store s, String filename, boolean debug) {
		this.store = s;
		this.count = 0;
		this.entries = new ArrayList<Item>();
		this.loaded = true;		
		RandomAccessFile raf = null;
		try {	
			// loaded is cleared before opening, so a wrong magic, a wrong version or an exception
			// leaves it false, and only a complete header read sets it back to true.
			this.loaded = false;
			raf = new RandomAccessFile(filename, _S[2]);
			int magic = raf.readInt();
			if (magic == TileCache.MAGIC_NUMBER) {
				int version = raf.readInt();
				if (version == TileCache.FILE_VERSION) {
					this.count = raf.readInt();
					this.latitude = raf.readDouble();
					this.longitude = raf.readDouble();
					this.tileX = raf.readInt();
					this.tileY = raf.readInt();
				
					// Entries are only read in debug mode
					if (debug) {
						System.out.println(String.format(_S[0], this.tileX, this.tileY, this.count));
					
						// Checks the file position before each of the count entries, so a file
						// shorter than its header claims prints one message per missing entry
						// instead of reading past the end.
						for(int i = 0; i < this.count; i++) {
							long pos = raf.getFilePointer();
							long max = raf.length();
							if (pos < max) {
								this.entries.add(new Item(raf));
							} else {
								// Past the end of the file: report the missing entry
								System.out.println(String.format(_S[1], i, this.count));
							}
						}
					}					
					raf.close();
					this.loaded = true;
				} else {
					raf.close();
				}
			} else {
				raf.close();
			}
		} catch(Exception ee) { ErrorLog.log(ee);
			this.loaded = false;
		} finally {
			// Closes the file on the exception path as well; on normal paths it was already closed
			// above.
			try { if (raf != null) raf.close(); } catch(Exception ee) { ErrorLog.log(ee); }
		}
	}
	
	public void draw(DataDocument doc) {
		try {
			// The document is deactivated before the renderer is fed, and nothing here reactivates
			// it.
			doc.setActive(false);
			
			// Column positions are looked up once, by group and name as Int columns, and reused
			// for every item.
			int longitudeIndex = doc.attributeLayout().indexOf(_S[7], _S[5], ColumnType.Int);
			int latitudeIndex = doc.attributeLayout().indexOf(_S[7], _S[6], ColumnType.Int);
			int weightIndex = doc.attributeLayout().indexOf(_S[7], _S[4], ColumnType.Int);
	
			// The buffer is reallocated only when an item's value count differs, so items with 3,
			// 3 and 5 values allocate 3 floats, reuse them, then allocate 5.
			float[] attribs = new float[10];
	
			for (Item it : this.entries) {
				Renderer r = doc.renderer();
				r.attributes().set(longitudeIndex, it.longitude);
				r.attributes().set(latitudeIndex, it.latitude);
				r.attributes().set(weightIndex, it.weight);
				
				if (it.values.length != attribs.length) {
					attribs = new float[it.values.length];
				}
				it.copyValues(attribs);
				r.shader().setAttributes(attribs, attribs.length);
				
				r.shader().setColor(it.color);
				r.shader().setSize(it.size);
			}
		} catch(Exception ee) { ErrorLog.log(ee); }
	}
	
	public void save() {
		RandomAccessFile raf = null;
		try {
			int magic = TileCache.MAGIC_NUMBER;
			int version = TileCache.FILE_VERSION;
			String filename = this.store.tileFileName(this.tileX, this.tileY);
				
			// Writes just the header from the start of the file; entry records are written only by
			// append.
			if (this.count >= 1) {						
				raf = new RandomAccessFile(filename, _S[2]);
				raf.writeInt(magic);
				raf.writeInt(version);
			
				raf.writeInt(this.count);
				raf.writeDouble(this.latitude);
				raf.writeDouble(this.longitude);
				raf.writeInt(this.tileX);
				raf.writeInt(this.tileY);
			
				raf.close();
								
				System.out.println(String.format(_S[3], this.tileX, this.tileY, this.count, this.entries.size()));

			} else if (FileUtils.exists(filename)) {
				// An empty tile has its file removed
				FileUtils.delete(filename);
			}
		} catch(Exception ee) { ErrorLog.log(ee);
		} finally {
			try { if (raf != null) raf.close(); } catch(Exception ee) { ErrorLog.log(ee); }
		}
	}

	public void append() {
		RandomAccessFile raf = null;
		try {
			// Does nothing when no entries are pending.
			int num = this.entries.size();
			if (num >= 1) {				
				int magic = TileCache.MAGIC_NUMBER;
				int version = TileCache.FILE_VERSION;
				String filename = this.store.tileFileName(this.tileX, this.tileY);
				
				// A new file's header carries the count from before this batch and is not
				// rewritten afterwards, so the file reports the new total only after save.
				if (!FileUtils.exists(filename)) {
					raf = new RandomAccessFile(filename, _S[2]);
					raf.writeInt(magic);
					raf.writeInt(version);
					raf.writeInt(this.count);
					raf.writeDouble(this.latitude);
					raf.writeDouble(this.longitude);
					raf.writeInt(this.tileX);
					raf.writeInt(this.tileY);
					raf.close();
				}

				File file = new File(filename);
				raf = new RandomAccessFile(filename, _S[2]);
				// Seeks to the current length so new records follow the header and any earlier
				// batches.
				raf.seek(file.length());
							
				for (Item it : this.entries) {
					it.write(raf);
				}
				
				raf.close();
				
				// count grows by the batch size, so 4 on disk plus 3 pending gives 7, and the list
				// is cleared after the message so a later append does not write these items again.
				this.count += this.entries.size();
				
				System.out.println(String.format(_S[8], this.tileX, this.tileY, this.count, this.entries.size()));
				this.entries.clear();
			}				
		} catch(Exception ee) { ErrorLog.log(ee);
		} finally {
			try { if (raf != null) raf.close(); } catch(Exception ee) { ErrorLog.log(ee); }
		}
	}
	
	/**
	 * The reading constructor checks these header values, and save and append write them.
	 */
	private static final int MAGIC_NUMBER = 838383;
	private static final int FILE_VERSION = 1000;
	private static final String[] _S = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are kept XOR-masked with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 40;
					break;
			}
			// Applying the same key again restores the original character.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
