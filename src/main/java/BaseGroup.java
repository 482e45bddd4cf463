// The base of the groups of buffers that views show; mode 0 lets the views follow their scroll bars
public class BaseGroup
{
	public static int mode;
}
