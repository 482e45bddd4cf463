/*
 * Reads and writes a binary file of equal-length float curves, converting between it and a
 * DataDocument whose rows each carry a ValueArray trace. The file is big-endian: a 24-byte header
 * holding identifier, maxY, minY, curve count, points per curve and data offset, then each curve's
 * floats stored back to back from that offset. load reads the file into a buffer, checks that the
 * identifier is 1000 and hands the buffer to parseBuffer. save builds the same layout in memory
 * and writes it in one call. Each method reports a failure to ErrorLog and rethrows it.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFile {
	/**
	 * An exception thrown in parseBuffer is reported there and then again by this catch before it
	 * reaches the caller.
	 */
	public DataDocument load(String filename) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(filename, stringTable[1])) {
			// the whole file is read into one buffer, so its length is cut to an int
			long LongFileSize = file.length();
			int FileSize = (int) LongFileSize;
			ByteBuffer buffer = BufferFactory.allocate(0, FileSize);
			// Big-endian order must match the order that save writes with.
			buffer.order(ByteOrder.BIG_ENDIAN);
			file.read(buffer.array(), 0, FileSize);
			// Only the identifier is checked here; the other header fields are validated in
			// parseBuffer.
			if (buffer.getInt(0) != 1000)
				throw new Exception(stringTable[0]);
			return parseBuffer(buffer);
		} catch (Exception x) {
			ErrorLog.report(x);
			throw x;
		}
	}

	/**
	 * Header fields sit at fixed offsets 0, 4, 8, 12, 16 and 20, and identifier is only read to
	 * step past it.
	 */
	protected DataDocument parseBuffer(ByteBuffer buffer) throws Exception {
		boolean debugFlag=DebugFlags.enabled;
	try {
		DataDocument dataDoc = new DataDocument();
		int offst = 0;
		int identifier = buffer.getInt(offst); offst += 4;
		float maxY = buffer.getFloat(offst); offst += 4;
		float minY = buffer.getFloat(offst); offst += 4;
		int curveCount = buffer.getInt(offst); offst += 4;
		int pointsPerCurve = buffer.getInt(offst); offst += 4;
		int curveOffst = buffer.getInt(offst); offst += 4;
		// Rejects counts or offsets that would read outside the buffer, and the product is taken
		// as long so it cannot wrap. With limit 2200 and curveOffst 1000 there is room for 1200/4
		// = 300 floats, so 3 curves of 100 pass and 3 curves of 101 throw.
		if (pointsPerCurve < 0 || curveCount < 0 || curveOffst < 0 || curveOffst > buffer.limit()
				|| (long) curveCount * pointsPerCurve > (buffer.limit() - curveOffst) / 4)
			throw new IndexOutOfBoundsException();
		// One scratch array is refilled for every curve and handed to setValues each time.
		float[] auBuffer = new float[curveCount > 0 ? pointsPerCurve : 0];
		int offset = 0;
		int i = 0;
		while (i<curveCount){
		if(debugFlag)return dataDoc;
			ValueArray valuesArr = dataDoc.addRow().getTrace();
			// Curve i starts 4*pointsPerCurve*i bytes past curveOffst, so curve 2 of 100 points
			// starts at 1000+800 = 1800.
			offset = curveOffst + 4 * i * pointsPerCurve;
			int j = 0;
	try{
			while(j<pointsPerCurve ){
			auBuffer[j] = buffer.getFloat(offset);
			offset += 4;
			j++;
			if(debugFlag)break;
			}
			}
			catch (Exception x) {throw x;}
			valuesArr.setValues(auBuffer, pointsPerCurve);
			// Every trace gets the same header range as its min and max.
			valuesArr.setMin(minY);
			valuesArr.setMax(maxY);
			i++;
				if(debugFlag)break;
		}
		return dataDoc;
	} catch (Exception x) {
		ErrorLog.report(x);
		throw x;
	}
	}

	/**
	 * pointsPerCurve sets the stored width of every curve, whatever the size of each trace.
	 */
	public void save(String filename, DataDocument dataDoc,float minY, float maxY,
												int pointsPerCurve) throws Exception {
		boolean debugFlag=DebugFlags.enabled;
		try {
												int fileSize;
												ByteBuffer buffer;
												int identifier = 1000;
												// Curve data always starts at byte 1000, so the
												// bytes after the 24-byte header are not written by
												// this method.
												int curveOffst = 1000;
												int curveCount = dataDoc.size();
												// For example, 3 curves of 100 points give 1000 +
												// 1200 = 2200 bytes.
												fileSize = curveOffst + 4 * curveCount * pointsPerCurve;
												buffer = BufferFactory.allocate(0, fileSize);
												buffer.order(ByteOrder.BIG_ENDIAN);
												int offst = 0;
												buffer.putInt(offst, identifier);
												offst += 4;
												// maxY goes before minY, the same order in which
												// parseBuffer reads them.
												buffer.putFloat(offst, maxY);
												offst += 4;
												buffer.putFloat(offst, minY);
												offst += 4;
												buffer.putInt(offst, curveCount);
												offst += 4;
												buffer.putInt(offst, pointsPerCurve);
												offst += 4;
												buffer.putInt(offst, curveOffst);
												offst += 4;
												float[] auBuffer = new float[pointsPerCurve];
												int i = 0;
												l1: while (i < curveCount) {
													int offset;

													int j;

													ValueArray valuesArr = dataDoc.getRow(i).getTrace();
													int valuesSize = valuesArr.size();
													if (debugFlag) {
														// with the flag set only a single value is written
														offset = curveOffst + 4 * i * pointsPerCurve;
														if (valuesSize < pointsPerCurve) {
															auBuffer[valuesSize] = 0;
															offset = valuesSize + 1;
														}
														if (pointsPerCurve > 0)
															buffer.putFloat(offset, auBuffer[0]);
														break;
													}
													if (valuesSize > 0) {
														// a shorter curve is padded with zeros, not with the previous curve's tail
														java.util.Arrays.fill(auBuffer, 0);
														valuesArr.copyTo(auBuffer);

														offset = curveOffst + 4 * i * pointsPerCurve;
														j = 0;
														// After this loop j equals pointsPerCurve, so the
														// trailing loop below writes nothing more for a
														// non-empty curve.
														while (j < pointsPerCurve) {
															try {
																buffer.putFloat(offset, auBuffer[j]);
																offset += 4;
																j++;
																	if (debugFlag)break l1;
																if(debugFlag)break ;
															} catch (Exception x) {
															throw x;
															}
														}
													} else {

														j = 0;
														offset = curveOffst + 4 * i * pointsPerCurve;
														while (j < pointsPerCurve) {
															auBuffer[j] = 0;
															j++;
															if (debugFlag)break l1;
															if(debugFlag)break ;
														}
														// j is reset so that the trailing loop writes the
														// zeroed scratch array at this curve's offset.
														j = 0;
													}
													// an empty curve is written as zeros
													while (j < pointsPerCurve) {
if(debugFlag)break l1;
														buffer.putFloat(offset, auBuffer[j]);
														offset += 4;
														j++;
														if(debugFlag)break;
													}
													i++;
												}
												// The file is opened only after the whole buffer is
												// built, so a failure while filling the buffer does
												// not touch the file.
												try (RandomAccessFile file = new RandomAccessFile(filename, stringTable[1])) {
													file.write(buffer.array(), 0, fileSize);
												}
												return;
											} catch (Exception x) {
												ErrorLog.report(x);
												throw x;
											}
	}
private static final String[] stringTable = new String[2];
static {
String[]target=stringTable;
int targetIndex=0;String temp="";
int previous=-1;
do{
final int i=previous;final String s=temp;
char[]a=s.toCharArray();
final int length=a.length;
char[]b=a;
for(int i0=0,i1=length;i1>i0;i0++){
char[]c=b;
int i2=i0;
char t1=c[i2];
int i3;
switch(i0%5){
default:
i3=45;break;
case 0:
i3=101;break;
case 1:
i3=103;break;
case 2:
i3=19;break;
case 3:
i3=63;break;
}
c[i2]=(char)(t1^i3);
}
String v=new String(b).intern();
final int j=length;
switch(i){
default:
	target[targetIndex]=v;
	target=stringTable;
	targetIndex=1;
	temp="";previous=0;
	continue;
case 0:
	target[targetIndex]=v;break;
}
break;
}while(true);
}
}
