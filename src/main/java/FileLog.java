/*
 * Keeps a text log in memory as a list of lines, loaded from the file at construction if the file
 * exists, then appended to with plain, dated or elapsed-time prefixes and written back whole by
 * save. Elapsed prefixes are measured from startTime, which the constructor sets and resetTimer
 * restarts. fillModel copies the lines into a Swing list model for display. Failures are passed to
 * ErrorLog rather than thrown, and loops stop early when Flags2.skip is set.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class FileLog
{
	protected String path;
	protected ArrayList<String> lines;
	protected long startTime;

	public void resetTimer()
	{
		startTime = System.currentTimeMillis();
	}

	public FileLog(String p)
	{
		lines = new ArrayList<String>();
		startTime = System.currentTimeMillis();
		BufferedReader r = null;
		try
		{
			path = p;
			// A missing file leaves the log empty but keeps the path, so a later save creates the
			// file.
			if (!FileUtils.exists(p))
				return;
			r = new BufferedReader(new FileReader(path));
			String s = r.readLine();
			while (s != null)
			{
				lines.add(s);
				s = r.readLine();
				if (Flags2.skip)
					return;
			}
			r.close();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		finally
		{
			// Closing in finally also covers the early return and any exception that skips the
			// close above.
			try { if (r != null) r.close(); } catch (Exception e) { ErrorLog.log(e); }
		}
	}

	public void fillModel(DefaultListModel<String> listModel)
	{
		try
		{
			listModel.clear();
			for (String s : lines)
			{
				listModel.addElement(s);
				if (Flags2.skip)
					return;
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getPath()
	{
		return path;
	}

	public void addLine(String line)
	{
		try
		{
			lines.add(line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void addDatedLine(String line)
	{
		try
		{
			lines.add(new Date().toString() + strings[1] + line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void addElapsedLine(String line)
	{
		try
		{
			// Elapsed seconds are truncated by integer division, so 125900 ms since startTime
			// gives 125 before TimeFormat.format.
			String elapsed = TimeFormat.format((int) ((System.currentTimeMillis() - startTime) / 1000));
			lines.add(elapsed + strings[2] + line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void addElapsedEntry(String line)
	{
		try
		{
			String elapsed = TimeFormat.format((int) ((System.currentTimeMillis() - startTime) / 1000));
			line = elapsed + strings[2] + line;
			// An entry is a separator line from the string table followed by the prefixed text, so
			// it adds two lines where addElapsedLine adds one.
			lines.add(strings[0]);
			lines.add(line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void addDatedEntry(String line)
	{
		try
		{
			line = new Date().toString() + strings[1] + line;
			lines.add(strings[0]);
			lines.add(line);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void save()
	{
		// FileWriter truncates the file, so the file is rewritten from the in-memory lines, each
		// ended by the platform line separator.
		try (BufferedWriter f = new BufferedWriter(new FileWriter(path)))
		{
			for (String s : lines)
			{
				f.write(s);
				f.newLine();
				if (Flags2.skip)
					return;
			}
			f.close();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	private static final String[] strings;
	// decodes the string table
	static
	{
// Each character is XORed with a key chosen by its position modulo 5; b counts passes from -1 and
// picks the slot of result to fill, in the order 0, 1, 2.
String[] result=new String[3];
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
		case 0:key=(char)'\025';break;
		case 1:key=(char)')';break;
		case 2:key=(char)'z';break;
		case 3:key=(char)'x';break;
		default:key=(char)'G';break;
		}
		charArray[i]=(char)(chr^key);
	}
	str=(new String(charArray)).intern();
	switch(b){
		case 0:res[resi]=str;res=result;resi=2;str="";continue;
		case 1:res[resi]=str;strings=result;break;
		default:res[resi]=str;res=result;resi=1;str="";continue;
	}
	break;
}
	}
}
