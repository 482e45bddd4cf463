/*
 * Writes one text line per dataset row holding the value of the column named by pageTitle. The row
 * state it reads (table, currentRow, masked, filtered, region corners, lookup, record) comes from
 * LineWriterBase. The constructor resolves the column index once. writeLine then reads the float,
 * may replace it, and formats it in region form or index form. No header is written.
 */
import java.io.BufferedWriter;

public class PageLineWriter extends LineWriterBase {
	protected int keyIndex;
	protected boolean useDefault;
	protected boolean writeRegion;
	protected boolean writeIndex;
	
	protected BufferedWriter writer;

	public PageLineWriter(Context cxt,FileDataset ds,BufferedWriter out,String pageTitle,boolean useDef,boolean writePos,boolean writeIndexes) {
		try{
			this.writeRegion=writePos;
			this.writeIndex=writeIndexes;
			this.useDefault=useDef;
			this.context=cxt;
			this.writer=out;		
			this.keyIndex=ds.columnIndex(pageTitle);
		}
		catch(Exception ex){
			ErrorLog.report(ex);
		}
	}

	@Override
	public void writeHeader() throws Exception {
	}
	
	@Override
	public void writeLine() throws Exception {
		try{
			float pageValue=table.getFloat(currentRow, keyIndex);
			// flagged values are written as -9999 when requested
			if(masked||filtered){
				// The value is replaced only when useDefault is set. Otherwise masked or filtered
				// values are written as read.
				if(useDefault) pageValue=-9999f;
			}
			
			
			String line="";
			if(writeRegion){
				line=String.format(strings[3], (int) x0,(int) y0,(int) x1,(int) y1,pageValue);
			}
		
			// When both flags are set, the index format overwrites the region line. When neither
			// is set, an empty line is written.
			if(writeIndex){
				// Both column indexes are resolved on the first row and cached. The -9999 initial
				// value fails the >=0 test, so the lookup runs only once.
				int rowIndex=(cachedRowIndex>=0?cachedRowIndex:(this.cachedRowIndex=lookup.columnIndex(strings[0])));
				int colIndex=(cachedColIndex>=0?cachedColIndex:(this.cachedColIndex=table.columnIndex(strings[2])));
				int row=lookup.getInt(record, rowIndex);
				int col=table.getInt(currentRow, colIndex);
				line=String.format(strings[1], row,col,pageValue);
			}
			
			this.writer.write(line);
			this.writer.newLine();
			
		}
		catch(Exception ex){
			ErrorLog.report(ex);
			// The exception is logged and then rethrown, so the caller's write loop stops instead
			// of continuing.
			throw ex;
		}
	}
	
	protected int cachedRowIndex=-9999;
	protected int cachedColIndex=-9999;
	
	private static final String[] strings;
	static {
		// strings are stored XOR-masked and unmasked on class load
		String[] encoded = {"", "", "", ""};
		// Decoding uses the same position-modulo-5 XOR scheme as the dialog, with its own five
		// masks.
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
				case 0: mask = 78; break;
				case 1: mask = 50; break;
				case 2: mask = 75; break;
				case 3: mask = 67; break;
				default: mask = 48; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
