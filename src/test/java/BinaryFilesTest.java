/*
 * Checks two binary layouts. The grid is built as a byte buffer and handed to
 * GridFile.parseBuffer, which is also checked to refuse a curve count larger than the buffer
 * holds. The index headers are written with FileHeader and GridHeader into one RandomAccessFile
 * and read back from position 0 in the same order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The binary files' formats. Every file these classes open themselves takes a hidden (empty) open mode, which
// RandomAccessFile refuses: so the grid is read here from its bytes, and the index entries from a file the test opens
class BinaryFilesTest
{
	@TempDir
	Path folder;

	// header: version 1000, maxY, minY, curve count, points per curve, offset of the curves; then the curves as floats
	@Test
	void gridCurvesAreReadEachWithItsOwnValuesAndTheFilesRange() throws Exception
	{
		// The buffer ends right after the curve data at offset 1000: two curves of two floats, 4
		// bytes each, so 1000 + 16 bytes.
		ByteBuffer bytes = BufferFactory.allocate(0, 1000 + 4 * 4);
		bytes.putInt(0, 1000).putFloat(4, 9f).putFloat(8, -1f).putInt(12, 2).putInt(16, 2).putInt(20, 1000);
		// Curve 0 takes the floats at 1000 and 1004, and curve 1 those at 1008 and 1012.
		bytes.putFloat(1000, 1f).putFloat(1004, 2f).putFloat(1008, 3f).putFloat(1012, 4f);
		DataDocument grid = new GridFile().parseBuffer(bytes);
		assertEquals(2, grid.size());
		float[] first = new float[2], second = new float[2];
		grid.getRow(0).getTrace().copyTo(first);
		grid.getRow(1).getTrace().copyTo(second);
		assertArrayEquals(new float[] { 1f, 2f }, first);
		assertArrayEquals(new float[] { 3f, 4f }, second);
		// min and max come from the header's -1 and 9, not from curve 1's own values 3 and 4.
		assertEquals(-1f, grid.getRow(1).getTrace().min);
		assertEquals(9f, grid.getRow(1).getTrace().max);
		// Three curves of two points need 24 bytes from offset 1000, past the buffer's 1016-byte
		// limit, so reading the third curve goes out of bounds.
		bytes.putInt(12, 3);
		assertThrows(IndexOutOfBoundsException.class, () -> new GridFile().parseBuffer(bytes));
	}

	@Test
	void indexEntriesAreReadBackAsWrittenAndOthersRefused() throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(folder.resolve("index").toFile(), "rw"))
		{
			FileHeader traces = new FileHeader(7, 2);
			traces.traceCount = 3;
			traces.firstTrace = 40;
			traces.writeTo(file);
			GridHeader records = new GridHeader(7, 2);
			records.rowCount = 5;
			records.firstRow = 12;
			records.writeTo(file);
			// The trailing int leaves only 4 bytes after the two headers.
			file.writeInt(1234);
			file.seek(0);
			FileHeader readTraces = new FileHeader(file);
			assertEquals(java.util.List.of(7, 2, 3, 40L), java.util.List.of(readTraces.recordId, readTraces.componentId, readTraces.traceCount, readTraces.firstTrace));
			GridHeader readRecords = new GridHeader(file);
			assertEquals(java.util.List.of(7, 2, 5, 12), java.util.List.of(readRecords.recordId, readRecords.componentId, readRecords.rowCount, readRecords.firstRow));
			// Those 4 bytes cannot hold another GridHeader's four values, so the read throws.
			assertThrows(Exception.class, () -> new GridHeader(file));
		}
	}
}
