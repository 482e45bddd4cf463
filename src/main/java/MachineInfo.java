/*
 * Gives a single shared instance that reports a machine id and a clamp setting.
 */
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/*
Identifies this machine: the system's machine id where it has one,
else the host name
*/

public class MachineInfo
{
	private static final MachineInfo instance = new MachineInfo();

	public static MachineInfo getInstance()
	{
		return instance;
	}

	public String getMachineId()
	{
		try
		{
			Path idFile = Path.of("/etc/machine-id");
			// If the file is readable, its trimmed contents are the id; otherwise the local host
			// name is used.
			if (Files.isReadable(idFile))
				return Files.readString(idFile).trim();
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		// Any failure is logged, and an empty string is returned.
		return "";
	}

	// Whether this machine limits values to the report items' ranges
	public boolean clampEnabled = true;

	/**
	 * Reads the public field, which starts true and can be set directly.
	 */
	public boolean isClampEnabled()
	{
		return clampEnabled;
	}
}
