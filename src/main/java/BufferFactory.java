/*
 * Allocates a new zero-filled, big-endian heap buffer on every call; nothing is pooled or reused.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Byte buffers for the binary files: on the heap (callers read into array()), big-endian, at position 0
public class BufferFactory
{
	public static ByteBuffer allocate(int slot, int capacity)
	{
		return ByteBuffer.allocate(capacity).order(ByteOrder.BIG_ENDIAN);
	}
}
