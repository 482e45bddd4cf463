/**
 * Names the operating systems the program tells apart, with OS_NONE standing for none of them.
 */
public enum OsType
{
	OS_NONE, OS_LINUX, OS_WINDOWS, OS_MAC
}
