import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/*
This static class represents a pseudo-singleton object which contains
information about the environment: current user, machine name,
MAC address, operating system type, and install path.
It also contains infrastructure for processing command line arguments
*/

public class SystemInfo
{
    static
    {
        machineId = "";
        os = OsType.OS_NONE;
        parentPath = "";
        installPath = "";
        macAddress = "";
        localAddress = "";
        publicAddress = "";
        userName = "";
        hostName = "";

        initialized = false;
    }

    /*
	This method returns a string containing information about the current operating environment.
	It includes machine id, OS type, parent path, install path and the passed arguments
	*/

    public static String describe()
    {
        String result = "";

        if (initialized)
        {
            String mainLine = String.format(strings[8],
                    machineId, os.toString(), parentPath, installPath);

            result = mainLine + "\n" + arguments.toString() + "\n";
            System.out.print(result);
        }

        return (result);
    }

    /*
	This method collects the environment information into the class fields
	*/

    public static void initialize(String[] argv)
    {
        try
        {
            /*
            These lines convert command line parameter array to a hash map,
            so that it becomes possible to retrieve the parameters by name,
            to simplify formatting
			*/

            arguments = new HashMap<>();

            for (int i = 0; i < argv.length; ++i)
                arguments.put(String.format(strings[7], i), argv[i]);

            //add machine id

            machineId = MachineInfo.getInstance().getMachineId();

            //detect operating system type

            String osName = System.getProperty(strings[3]).toUpperCase();

            if (osName.contains(strings[6]))
                os = OsType.OS_LINUX;
            else if (osName.contains(strings[1]))
                os = OsType.OS_WINDOWS;
            else if (osName.contains(strings[4]))
                os = OsType.OS_MAC;

            //get the location of the running code

            String classPath = SystemInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();

            String installStr = classPath.substring(0, classPath.lastIndexOf(""));

            //extract the install path

            installPath = URLDecoder.decode(installStr, strings[0]);

            //cut the install path to obtain a parent path

            parentPath = URLDecoder.decode(installStr.substring(0, installStr.lastIndexOf("")), strings[0]);

            Boolean macObtained = false;

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            for (NetworkInterface face : Collections.list(interfaces))
            {
                //get hardware address of this entry

                byte[] macBytes = face.getHardwareAddress();

                if ((macBytes != null) && (!macObtained) && (!face.isLoopback()))
                {
                    /*
					We take the MAC address of the first non-loopback interface
					which has a hardware address, and build a string from its bytes
					*/

                    StringBuilder mac = new StringBuilder();

                    for (int i = 0; i < macBytes.length; ++i)
                    {
                        mac.append(String.format(strings[2], macBytes[i],
                                (i < macBytes.length - 1) ? "" : ""));
                    }

                    //copy the new MAC to the class variable

                    macAddress = mac.toString();

                    macObtained = true;
                }

                //determine local IP address

                Enumeration<InetAddress> addresses = face.getInetAddresses();

                for (InetAddress address : Collections.list(addresses))
                {
                    if (address.isSiteLocalAddress())
                    {
                        //copy local address to the class variable

                        localAddress = address.getHostAddress();
                    }
                }
            }

            userName = System.getProperty(strings[5]);
            hostName = InetAddress.getLocalHost().getHostName();

            fetchPublicAddress();

            initialized = true;
        }
        catch (UnsupportedEncodingException | SocketException | UnknownHostException ex)
        {
            ex.printStackTrace();

            ErrorLog.log(ex);

            initialized = false;
        }
    }

    /*
	This method fetches the public IP address from a web service.
	On failure, the local address is used instead
	*/

    public static void fetchPublicAddress()
    {
        try
        {
            URL url = new URL(strings[11]);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(in);

            String publicLocation = reader.readLine();

            if (arguments.containsValue(strings[10]))
                System.out.print(strings[9] + publicLocation);

            publicAddress = publicLocation;
        }
        catch (IOException ex)
        {
            ErrorLog.log(ex);

            publicAddress = localAddress;
        }
    }

    /*
	Restores a string stored in scrambled form
	*/

    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 24;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    public static String userName;

    public static String hostName;

    public static String macAddress;

    public static String machineId;

    /*
    IP address as seen from outside
    */

    public static String publicAddress;

    /*
    IP address inside a LAN
    */

    public static String localAddress;

    public static String parentPath;

    /*
	The path where the program is installed
	*/

    public static String installPath;

    /*
	Detected operating system
	*/

    public static OsType os;

    /*
	Convert all passed arguments to a hash map for future simpler access
	*/

    public static HashMap<String, String> arguments;

    private static boolean initialized;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    public static int flag;
}
