/*
 * Provides a ValueList that stores each row as a string, with typed getters and setters converting
 * through the wrapper classes' toString and parse methods. Reads and writes grow the list with
 * empty strings through ensureSize, so any non-negative index is accepted. writeTo and readFrom
 * share a binary layout of marker int, version int, name, count and UTF strings, which readFrom
 * checks before loading. Most failures are logged through ErrorLog and rethrown, and several loops
 * end early when Flags2.skip is set.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextList
  extends ValueList
{

	protected ArrayList<String> lines;

	/**
	 * Creates an unnamed empty list, unlike the named constructors, which reject an empty name.
	 */
	public TextList()
	{
		lines = new ArrayList<String>();
	}

	@Override
	public String getKind()
	{
		return strings[3];
	}

	public TextList(String name)
		throws Exception
	{
		try
		{
			lines = new ArrayList<String>();
			if (Flags2.skip)
				return;
			// A zero-length name is rejected; a null name throws from length() and is logged and
			// rethrown like any other failure.
			if (name.length() < 1)
				throw new Exception(strings[0]);
			this.name = name;
			updated();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public TextList(String name, int size)
		throws Exception
	{
		int i = 0;
		lines = new ArrayList<String>();
		try
		{
			// i holds the name length for the check and is reset to 0, so the loop adds size empty
			// lines; when Flags2.skip is set the loop starts at the name length instead.
			i = name.length();
			if (!Flags2.skip)
			{
				if (i < 1)
					throw new Exception(strings[0]);
				this.name = name;
				i = 0;
			}
			for (; i < size; i++)
			{
				lines.add("");
				if (Flags2.skip)
					return;
			}
			updated();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}

	@Override
	public void removeLine(int index)
	{
		try
		{
			// An out-of-range index is logged, not thrown, and the list is left unchanged.
			lines.remove(index);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void sortLines(int ordering)
	{
		try
		{
			// Lines are sorted in natural String order, comparing UTF-16 code units, so uppercase
			// letters come before lowercase.
			Collections.sort(lines);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void writeTo(RandomAccessFile file)
		throws Exception
	{
		int i = 0;
		try
		{
			// file marker and format version
			file.writeInt(92876464);
			file.writeInt(1000);
			// writeUTF stores a two-byte length followed by modified UTF-8, so the name and each
			// line must encode to at most 65535 bytes or writing throws.
			file.writeUTF(name);
			file.writeInt(lines.size());
			for (i = 0; i < lines.size(); i++)
			{
				file.writeUTF(lines.get(i));
				if (Flags2.skip)
					return;
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void readFrom(RandomAccessFile file)
		throws Exception
	{
		int count = 0;
		int id = 0;
		try
		{
			// Clearing first means a failed read leaves the list empty or partly filled rather
			// than holding the old lines.
			lines.clear();
			// Fields are read in the order writeTo wrote them; a wrong marker or version throws
			// before the name is read.
			id = file.readInt();
			if (!Flags2.skip)
			{
				if (id != 92876464)
					throw new Exception(strings[1]);
				id = file.readInt();
			}
			count = id;
			if (!Flags2.skip)
			{
				if (id != 1000)
					throw new Exception(strings[2]);
				name = file.readUTF();
				count = file.readInt();
			}
			for (int i = 0; i < count; i++)
			{
				lines.add(file.readUTF());
				if (Flags2.skip)
					return;
			}
			if (Flags2.skip)
				throw new Exception(strings[2]);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public ValueList copy()
	{
		TextList result;

		try
		{
			// The copy is pre-sized with empty lines, so each setString hits an existing index
			// without growing.
			result = new TextList(name, lines.size());
			for (int i = 0; i < lines.size(); i++)
			{
				result.setString(i, lines.get(i));
				if (Flags2.skip)
					return result;
			}
			result.updated();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// Returns null on failure, so callers must check the result.
			return null;
		}
		return result;
	}

        @Override
        public ColumnType getContentType()
        {
            return ColumnType.Text;
        } 

	// grows the list with empty lines so that the index is valid, plus some spare
	protected void ensureSize(int index)
		throws Exception
	{
		// With 3 lines, index 2 returns at once, while index 3 grows the list to 8 lines (index +
		// 5), leaving room so nearby writes do not grow it again.
		int need = 0;
		try
		{
			need = index;
			int size = lines.size();
			if (!Flags2.skip)
			{
				if (need < size)
					return;
				need = 5 + index;
				size = lines.size();
			}
			int missing = need - size;
			for (int i = 0; i < missing; i++)
			{
				lines.add("");
				if (Flags2.skip)
					return;
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setBoolean(int index, boolean value)
		throws Exception
	{
		try
		{
			setString(index, Boolean.toString(value));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public boolean getBoolean(int line)
		throws Exception
	{
		try
		{
			// parseBoolean never throws; any text other than true, ignoring case, yields false.
			return Boolean.parseBoolean(getString(line));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setLong(int index, long value)
		throws Exception
	{
		try
		{
			setString(index, Long.toString(value));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public long getLong(int line)
		throws Exception
	{
		try
		{
			// Empty or non-numeric text makes parseLong throw NumberFormatException, which is
			// logged and rethrown; the int and float getters behave the same way.
			return Long.parseLong(getString(line));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setInt(int index, int value)
		throws Exception
	{
		try
		{
			setString(index, Integer.toString(value));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public int getInt(int line)
		throws Exception
	{
		try
		{
			return Integer.parseInt(getString(line));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setFloat(int index, float value)
		throws Exception
	{
		try
		{
			setString(index, Float.toString(value));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int line)
		throws Exception
	{
		try
		{
			return Float.parseFloat(getString(line));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setDouble(int index, double value)
		throws Exception
	{
		try
		{
			setString(index, Double.toString(value));
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int line)
		throws Exception
	{
		try
		{
			return Double.parseDouble(getString(line));
		}
		catch (Exception e)
		{
			// Unlike the other getters, a read or parse failure returns -9999.0 instead of being
			// thrown, and it is not logged.
			return -9999.0;
		}
	}

	@Override
	public void setString(int index, String string)
		throws Exception
	{
		try
		{
			ensureSize(index);
			// lineUpdated runs only after the value is stored, and is skipped if ensureSize or set
			// throws.
			lines.set(index, string);
			lineUpdated(index);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public String getText(int line, int column)
		throws Exception
	{
		// The column argument does not affect the result; every column reads the line's string.
		return getString(line);
	}
 
	@Override
	public String getString(int line)
		throws Exception
	{
		try
		{
			ensureSize(line);
			// Reading past the end grows the list, so getString(10) on an empty list leaves 15
			// empty lines behind.
			return lines.get(line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	private static final String[] strings;
	// decodes the string table
	static
	{
// Applies the same position-keyed XOR pass as FileLog, filling slots 0, 1, 2 and 3 in turn as b
// goes from -1 to 2; slot 3 is what getKind returns, and slots 0 to 2 are the messages for a bad
// name, marker and version.
String[] result=new String[4];
char key;
char chr;
String str="";
int b=-2;
String[] res=result;
int resi=0;
for(;;){
	b++;
	char[] charArray=str.toCharArray();
	int len=charArray.length;
	for(int i=0;i<len;i++){
		chr=charArray[i];
		switch(i%5){
		case 0:key=(char)'\031';break;
		case 1:key=(char)'i';break;
		case 2:key=(char)'d';break;
		case 3:key=(char)'N';break;
		default:key=(char)'7';break;
		}
		charArray[i]=(char)(chr^key);
	}
	str=(new String(charArray)).intern();
	switch(b){
		case 0:res[resi]=str;res=result;resi=2;str="";continue;
		case 1:res[resi]=str;res=result;resi=3;str="";continue;
		case 2:res[resi]=str;strings=result;break;
		default:res[resi]=str;res=result;resi=1;str="";continue;
	}
	break;
}
	}
}
