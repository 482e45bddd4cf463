// Settings and state of the trace table
public class TraceSettings
{
	protected StatusReport settings;
	protected Scale state;
	protected boolean insideMode;
	protected boolean outsideMode;
	
	/**
	 * Rejects settings that are not enabled, or whose index is non-zero, by throwing; any
	 * exception inside is logged and rethrown.
	 */
	public TraceSettings(StatusReport settings) throws Exception
	{   		
		state = new Scale();
		try
		{
			AppContext context = AppContext.getInstance();
			
			this.settings = settings;
			
			if (!settings.enabled)
			{
		    	throw new Exception(messages[1]);
			}
			
	    	if (settings.index != 0)
	    	{ 
	    		throw new Exception(messages[0]); 
	    	}
	    	
	    	// Each mode stays false unless the hardware clamp is enabled, and at most one ends up
	    	// true because zoneState is compared with two different values.
	    	insideMode = false;
	    	if (context.getHardware().isClampEnabled())
	    	{
	    		insideMode = (settings.zoneState == ClampMode.Inside);
	    	}
	    	
	    	outsideMode = false;
	    	if (context.getHardware().isClampEnabled())
	    	{
	    		outsideMode = (settings.zoneState == ClampMode.Outside);
	    	}
	    	
	    	// A case-insensitive match of text against keyRange pushes rangeValue and zoneState
	    	// into GridStore.
	    	if (settings.text.equalsIgnoreCase(settings.keyRange))
	    	{
	    		GridStore.update(Format.of(false), settings.rangeValue, settings.zoneState);
	    	}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Filled once by the static block below: entry 0 is thrown for a non-zero index and entry 1
	 * for disabled settings.
	 */
	private static final String[] messages;
    static{String[]parts=new String[2];String[]out=parts;int index=0;String input="";int state=-1;while(true){int current=state;char[]chars=input.toCharArray();int length=chars.length;for(int i=0;length>i;i++){int key;switch(i%5){case 0:key=67;break;case 1:key=26;break;case 2:key=46;break;case 3:key=29;break;default:key=32;}chars[i]=(char)(chars[i]^key);}String value=new String(chars).intern();switch(current){case 0:out[index]=value;messages=parts;break;default:out[index]=value;out=parts;index=1;input="";state=0;continue;}break;}}
}
