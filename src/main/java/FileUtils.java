/*
 * Static helpers over java.io.File for path tests, joins, deletion and making folders. They also
 * cover a count-prefixed float format on RandomAccessFile and a lookup of files in the working
 * folder.
 */
import java.io.File;

public class FileUtils
{
	public static boolean exists(String path)
	{
		return path != null && new File(path).exists();
	}

	public static String combine(String folder, String name)
	{
		return new File(folder, name).getPath();
	}

	public static String buildPath(String folder, String name)
	{
		return combine(folder, name);
	}

	public static boolean delete(String path)
	{
		return new File(path).delete();
	}

	// A name that can stand as a file name: not blank, no path separators or characters that file systems refuse
	public static boolean isValidName(String name)
	{
		// For example, "notes.txt" passes, while "a/b", "c:d" and "   " fail.
		return name != null && !name.isBlank() && name.matches("[^\\\\/:*?\"<>|]+");
	}

	public static boolean ensureDirectory(String path)
	{
		// mkdirs returns false where the folder already exists, as well as where it cannot be
		// made.
		return new File(path).mkdirs();
	}

	// The name as it is where it is absolute or relative is not set, else the name inside folder; "" for no name
	public static String resolvePath(String folder, String name, boolean relative)
	{
		if (name == null || name.isEmpty())
			return "";
		// For example, ("data", "x.txt", true) gives data/x.txt with the platform separator, while
		// an absolute name comes back as it is.
		return relative && !new File(name).isAbsolute() ? combine(folder, name) : name;
	}

	// count floats of values, after their count
	public static void writeFloats(java.io.RandomAccessFile file, float[] values, int count) throws java.io.IOException
	{
		// The count goes first so that readFloats can size its array; count must not exceed
		// values.length.
		file.writeInt(count);
		for (int i = 0; i < count; i++)
			file.writeFloat(values[i]);
	}

	// The floats that writeFloats wrote
	public static float[] readFloats(java.io.RandomAccessFile file) throws java.io.IOException
	{
		float[] values = new float[file.readInt()];
		for (int i = 0; i < values.length; i++)
			values[i] = file.readFloat();
		return values;
	}

	// A document that ships with the program, in the folder it is started from; null where there is no such file
	public static File resourceFile(String name)
	{
		// A relative name is resolved against the process's working directory.
		File file = new File(name);
		return file.isFile() ? file : null;
	}
}
