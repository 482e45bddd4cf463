/**
 * Holds the settings of one status line and turns them into display text. describe starts from
 * text and, for each key string that text equals (ignoring case), either replaces the result with
 * argument formatted into a table string or appends the matching fields: offsets, altitude or
 * range, each followed by a marker for its clamp state. The constructor gives every field a
 * default, takes the keys from the static string table and then calls loadSettings to read count
 * and the debug flags from the AppContext. Exceptions from loading or describing go to ErrorLog
 * and are not thrown.
 */
public class StatusReport
{
	/**
	 * Starts at 1 and keeps that value if loadSettings fails before it assigns count.
	 */
	public int count=1;
	public DebugFlags session;
	public ReportMode mode;
	public String title;
	public int index;
	public boolean enabled;
	public boolean active;
	public boolean visible;
	public String note;
	public String text;
	public String keyUnit;
	public String keyRange;
	public String keyAltitude;
	public String keyPosition;
	public String keyZone;
	public String keyTitle;
	public String keyTag;
	public String argument;
	public boolean showExtra;
	public double scale;
	public double ratio;
	public double offsetX, offsetY;
	public ClampMode positionState;
	public double rangeValue;
	public ClampMode zoneState;
	public double altitudeValue;
	public ClampMode altitudeState;
	public boolean locked;
	public String comment;
	
	public StatusReport()
	{
		mode=ReportMode.Nothing;
		title="";
		index=0;
		active=false;
		enabled=false;
		visible=false;
		
		note="";
		text="";
		
		// The static initializer has filled strings before any constructor runs, so these lookups
		// always find a value.
		keyUnit=strings[16];
		keyRange=strings[15];
		keyAltitude=strings[11];
		keyPosition=strings[17];
		keyZone=strings[12];
		keyTitle=strings[14];
		keyTag=strings[13];
		
		argument="";
		
		showExtra=true;
		scale=0.0;
		ratio=0.0;
		offsetX=0;
		offsetY=0;
		positionState=ClampMode.NotUsed;
		rangeValue=0;
		zoneState=ClampMode.NotUsed;
		altitudeValue=0;
		altitudeState=ClampMode.NotUsed;
		locked=false;
		try
		{
			loadSettings();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	public void loadSettings()
	{
		try
		{
			AppContext context=AppContext.current();
			// count is read through appContext() but session through current(). If this line
			// throws, session is never set and stays null.
			count=AppContext.appContext().settings().getCount();
			session=context.debugFlags();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	public String describe()
	{
		try
		{
			String ret=text;
			// The checks are separate ifs, not else-if. The title case replaces ret and the others
			// append to it. For example, with text equal to keyPosition, offsetX 1.5 and offsetY
			// -2.0, the result is text + strings[3] + "1.5" + strings[6] + "-2.0", followed by
			// strings[1] for Inside or strings[9] for Outside. NotUsed adds nothing.
			if(text.equalsIgnoreCase(keyTitle))
			{
				ret=String.format(strings[8], argument);
			}
			if(text.equalsIgnoreCase(keyTag))
			{
				ret+=strings[10];
			}
			if(text.equalsIgnoreCase(keyZone))
			{
				if(showExtra)
				{
					ret+=strings[7];
				}
				else
				{
					ret+=strings[4];
				}
			}
			if(text.equalsIgnoreCase(keyPosition))
			{
				ret+=strings[3]+Double.toString(offsetX)+strings[6]+Double.toString(offsetY);
				if(positionState==ClampMode.Inside)
				{
					ret+=strings[1];
				}
				if(positionState==ClampMode.Outside)
				{
					ret+=strings[9];
				}
			}
			if(text.equalsIgnoreCase(keyAltitude))
			{
				ret+=strings[0]+Double.toString(altitudeValue);
				if(altitudeState==ClampMode.Inside)
				{
					ret+=strings[1];
				}
				if(altitudeState==ClampMode.Outside)
				{
					ret+=strings[9];
				}
			}
			if(text.equalsIgnoreCase(keyRange))
			{
				ret+=strings[2]+Double.toString(rangeValue);
				if(zoneState==ClampMode.Inside)
				{
					ret+=strings[1];
				}
				if(zoneState==ClampMode.Outside)
				{
					ret+=strings[9];
				}
			}
			return ret;
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
		// Reached only after an exception, for example a null text making equalsIgnoreCase throw.
		return strings[5];
	}
	
	private static final String[] strings;
	// Decodes the string table, one entry per pass.
	static
	{
		String obf;
		String[] buf=new String[18];
		int len;
		String dec;
		int i=0;
		obf="";
		
		// Each pass XORs every char with a key chosen by its position mod 5 (25, 8, 44, 25, 21)
		// and interns the result into buf[i]. strings is assigned only after index 17, so all 18
		// slots are set.
		while(true)
		{
			char[] chars=obf.toCharArray();
			len=chars.length;
			for(int j=0; j<len; j++)
			{
				int o;
				switch(j%5)
				{
					case 0:
					{
						o=25;
						break;
					}
					case 1:
					{
						o=8;
						break;
					}
					case 2:
					{
						o=44;
						break;
					}
					case 3:
					{
						o=25;
						break;
					}
					default:
					{
						o=21;
						break;
					}
				}
				chars[j]=(char) (((int) (chars[j]))^o);
			}
			dec=new String(chars).intern();
			buf[i]=dec;
			if(i==17)
			{
				strings=buf;
				break;
			}
			obf="";
			i++;
		}
	}
}
