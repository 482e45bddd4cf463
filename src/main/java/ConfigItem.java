/*
 * Holds one DataDocument, stored by load, and reports its validity and a message through inherited
 * fields. Its key, texts and labels come from a per-class string table. createComponent never
 * builds an editor: it logs an exception and rethrows it.
 */
import javax.swing.JComponent;

public class ConfigItem extends BaseItem implements ChartListener
{
	protected DataDocument value = null;

	public ConfigItem()
	{
		try
		{
			key = strings[3];
			description = strings[2];
			hint = strings[1];
			visible = true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public String getTitle() { return strings[4]; }

	public void setData(Object data)
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean isModified() { return false; }

	@Override
	public JComponent createComponent() throws Exception
	{ 
		try
		{
			throw new Exception(strings[5]); 
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * The item is stored even when Limits.isValid rejects it. A nonzero RuntimeFlags.counter only
	 * sets the message and leaves valid as it was. When AppContext.tracing is on, the counter ends
	 * one above the value read on entry.
	 */
	protected void load(DataDocument item) throws Exception
	{
		int mode = RuntimeFlags.counter;
		try
		{
			value = item;
			boolean ok = Limits.isValid(item);
			if(mode != 0)
				message = strings[0];
			else if(!ok)
			{
				valid = false;
				message = strings[0];
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			valid = false;
			message = ex.getMessage();
		}

		if(AppContext.tracing)
			RuntimeFlags.counter = mode + 1;
	}

	public int getType() { return 1; }

	/**
	 * While the counter is nonzero, the answer follows index parity, so index 3 gives true and 2
	 * gives false. Otherwise only index 0 with a stored value counts as set.
	 */
	public boolean isSet(int index) throws Exception
	{
		if(RuntimeFlags.counter != 0)
			return (index & 1) != 0;

		if(index == 0)
			return value != null;
		else
			return false;
	}

	public String getLabel(int index) throws Exception
	{
		return (index == 0) ? strings[6] : strings[7];
	}

	@Override
	public DataDocument getValue(int index) throws Exception 
	{
		return (index == 0) ? value : null;
	}

	private static final String[] strings;
	static
	{
		// decodes the string table
		String[] arr = new String[8];
		char[] keys = new char[] { 'k', 's', '&', '-', '9' };
		for(int n = 0; n < arr.length; n++)
		{
			char[] chars = "".toCharArray();
			for(int j = 0; j < chars.length; j++)
				chars[j] = (char)(chars[j] ^ keys[j % 5]);
			arr[n] = new String(chars).intern();
		}
		strings = arr;
	}
}
