/*
 * Writes the current dataset of the current AppContext to a delimited text file under the data
 * folder. accepts makes sure the export directory exists and then calls writeTable. writeTable
 * writes a header of column names, then one line per row with a separator from the string table
 * between cells, reporting progress every 1000 rows. On failure both methods log the exception,
 * copy its message into description, set enabled and return false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * PersistentItem implementation for exporting a table to a file.
 */
public class TableExporter extends PersistentItem
{
	public TableExporter()
	{
		super();
		
		int a=ExportTask.runCount;
		
		visible=true;
		
		label=strings[5];
		
		selected=false;
		
		width=512;
		// Flips the shared AppContext.toggled flag when ExportTask.runCount is nonzero at
		// construction.
		if(a!=0)
		{
			AppContext.toggled=!AppContext.toggled;
		}
	}
	
	@Override protected void onLoaded()
	{
		
	}
	
	protected boolean writeTable(ProgressListener progress)
	{
		BufferedWriter out=null;
		try
		{
			progress.setStatus(strings[3]);
			
			FileDataset data;
			AppContext subject=AppContext.current();
			data=subject.getDatasets().getCurrent();
			String directory=FileUtils.combine(subject.getDataFolder(), strings[1]);
			String path=directory+""+strings[4];
			out=new BufferedWriter(new FileWriter(path));
			
			for(int i=0; i<data.getColumnCount(); i++)
			{
				// Writes a separator only before the second and later columns, so n columns
				// produce n-1 separators.
				if(i>=1)
				{
					out.write(strings[2]);
				}
				out.write(data.getColumnName(i));
			}
			out.newLine();
			for(int i=0; i<data.rowCount(); i++)
			{
				for(int j=0; j<data.getColumnCount(); j++)
				{
					if(j>=1)
					{
						out.write(strings[2]);
					}
					out.write(data.getValue(i, j));
				}
				out.newLine();
				
				// Reports at rows 0, 1000, 2000 and so on. With 2500 rows, i=1000 reports
				// 100.0*1000/2501, about 39.98. The +1 keeps the divisor nonzero and the value
				// below 100.
				if((i%1000)==0)
				{
					progress.setProgress(100.0*i/(data.rowCount()+1L));
				}
			}
			// Closing here flushes the file before true is returned. The finally block then closes
			// the writer again.
			out.close();
			return true;
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			description=e.getMessage();
			enabled=true;
		}
		finally
		{
			try { if(out!=null) out.close(); } catch(Exception e) { ErrorLog.report(e); }
		}
		return false;
	}
	
	@Override public boolean accepts(ProgressListener progress)
	{
		AppContext subject;
		String directory;
		try
		{
			subject=AppContext.current();
			subject.getDatasets().getCurrent();
			
			FileUtils.ensureDirectory(subject.getDataFolder()+""+
				strings[1]);
			directory=FileUtils.combine(subject.getDataFolder(), strings[1]);
			
			String path=directory+""+strings[0];
			
			return writeTable(progress);
			
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			description=e.getMessage();
			enabled=true;
		}
		return false;
	}
	
	private static final String[] strings;
	// Decodes the string table, one entry per pass.
	static
	{
		String obf;
		String[] buf=new String[6];
		int len;
		String dec;
		int i=0;
		obf="";
		
		while(true)
		{
			char[] chars=obf.toCharArray();
			len=chars.length;
			// Uses the same position-mod-5 XOR scheme as above, with keys 12, 117, 49, 79 and 106,
			// for six entries.
			for(int j=0; j<len; j++)
			{
				int o;
				switch(j%5)
				{
					case 0:
					{
						o=12;
						break;
					}
					case 1:
					{
						o=117;
						break;
					}
					case 2:
					{
						o=49;
						break;
					}
					case 3:
					{
						o=79;
						break;
					}
					default:
					{
						o=106;
						break;
					}
				}
				chars[j]=(char) (((int) (chars[j]))^o);
			}
			dec=new String(chars).intern();
			buf[i]=dec;
			if(i==5)
			{
				strings=buf;
				break;
			}
			obf="";
			i++;
		}
	}
}
