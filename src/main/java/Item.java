/*
 * Reads and writes one point record at the file's current position: three doubles, a float array,
 * an ARGB colour and a float size, in that order. write must keep the same order that the
 * constructor reads.
 */
import java.awt.Color;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
One point of a map tile (TileCache): where it is, its weight, values, colour
and size, as the tile's file holds it
*/

public class Item
{
	public double longitude, latitude, weight;
	public float[] values = new float[0];
	public Color color = Color.BLACK;
	public float size;


	public Item(RandomAccessFile file) throws IOException
	{
		longitude = file.readDouble();
		latitude = file.readDouble();
		weight = file.readDouble();
		values = FileUtils.readFloats(file);
		// The true flag keeps the alpha byte, which matches the getRGB value that write stores.
		color = new Color(file.readInt(), true);
		size = file.readFloat();
	}

	public void write(RandomAccessFile file) throws IOException
	{
		file.writeDouble(longitude);
		file.writeDouble(latitude);
		file.writeDouble(weight);
		FileUtils.writeFloats(file, values, values.length);
		file.writeInt(color.getRGB());
		file.writeFloat(size);
	}

	public void copyValues(float[] target)
	{
		// Copies only as many values as both arrays hold, and leaves the rest of target as it was.
		System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
	}
}
