import java.io.File;

/*
File helpers
*/

public class FileUtils
{
	public static boolean exists(String path)
	{
		return new File(path).exists();
	}
}
