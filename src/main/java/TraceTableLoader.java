/*
 * Loads a comma-separated text file, chosen by a stored item name, into a file-backed dataset and
 * then announces the reload. accepts first checks that the file exists and has a header line. It
 * then works inside a beginUpdate/endUpdate pair on the shared AppContext: it deletes the old
 * dataset file, builds a DataTable schema from the header, reads the rows and appends them to a
 * FileDataset in batches. Failures are logged, their message is stored in description, and false
 * is returned.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

// load selected trace table
public class TraceTableLoader extends PersistentItem
{		
	@Override
	protected void onLoaded() 
	{
		
	}
	
	public TraceTableLoader()
	{
		visible = true;
		label = strings[14];
		selected = false;
		width = 512;
	}
		
	// Load items from text file
	@Override
	public boolean accepts(ProgressListener progressListener)
	{
		BufferedReader reader = null;
		try
		{
			String itemName = xmlState.getValue(strings[3], strings[7]);
			
			AppContext context = AppContext.getInstance();
			String folder = FileUtils.combine(context.getDataFolder(), strings[12]);
			String fileName = folder + itemName + strings[6];
			// A missing file returns false with a status in description, before any update begins.
			if (!FileUtils.exists(fileName)) 
			{
				description = strings[13];
				return false;
			}
				
			progressListener.setStatus(strings[1]);
						
			reader = new BufferedReader(new FileReader(fileName));
			String line = reader.readLine();
			// An empty file has no header, so an error dialog is shown and false is returned
			// before beginUpdate, leaving no endUpdate owed.
			if (line == null)
			{
				reader.close();
				String error = strings[4];
				JOptionPane.showMessageDialog(null, error, strings[8], JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			String datasetPath = context.getDataFolder() + strings[9];
			
			context.beginUpdate();
			
			FileUtils.delete(datasetPath);
				
			String path = FileUtils.combine(context.getDataFolder(), strings[9]);
						
			DataTable table = new DataTableImpl();	
			table.setName(strings[7]);
			
			// Create column schema
			// Get column definition line
			ArrayList<String> cols = TimeFormat.splitHeader(line, true);
			ColumnType[] columnTypes = new ColumnType[cols.size()];
			int index = 0;
			for (String c : cols)
			{
				// Columns default to Float. A matching suffix sets the type and drops the name's
				// last two characters, so each suffix is taken to be two characters long.
				ColumnType type = ColumnType.Float;
				
				String name = c;
				
				// look for Double type
				if (c.endsWith(strings[10]))
				{
					type = ColumnType.Double;
					name = c.substring(0, c.length() - 2);
				}
				
				// look for Float type
				if (c.endsWith(strings[0]))
				{
					type = ColumnType.Float;
					name = c.substring(0, c.length() - 2);
				}
				
				// look for Int type
				if (c.endsWith(strings[5]))
				{
					type = ColumnType.Int;
					name = c.substring(0, c.length() - 2);
				}
				
				table.addColumn(name, type);
				columnTypes[index++] = type;
			}
			
			FileDataset dataset = new FileDataset(path, strings[7], table, 8);
				
			// read the table rows
			line = reader.readLine();
			int count = 0;
			while (line != null)
			{
				// Values fill columns by position, and a null or empty value is stored as
				// strings[11] instead.
				ArrayList<String> values = TimeFormat.split(line, ',');
				
				int row = table.addRow();
				int column = 0;
				for (String value : values)
				{					
					if ((value != null) && (!value.isEmpty()))
						table.setValue(row, column, value);
					else
						table.setValue(row, column, strings[11]);
					
					column++;
				}
				line = reader.readLine();
				
				// Flushing every 1000 rows keeps the in-memory table small: with 2500 data rows,
				// flushes happen at 1000 and 2000, and the last 500 go out after the loop.
				if (table.getRowCount() >= 1000) 
				{ 
					dataset.append(table); 
					table.clear(false);
				}
				
				// count counts data rows, so status updates come at 10000, 20000 and so on.
				if (++count % 10000 == 0)
				{
					progressListener.setStatus(strings[2] + Integer.toString(count));
				}
			} 
			if (table.getRowCount() >= 1) 
			{ 
				dataset.append(table); 
				table.clear(false);	
			}
			
			// Closing the dataset first means the file is complete before the update ends and the
			// reload event is posted.
			dataset.close((Logger)null);		
				
			reader.close();

			context.endUpdate();

			// force reload
			EventBus.post(AppEvent.TraceTableReloaded, null, null);
			return true;
		}
	    catch (Exception ex)
	    {
			// Any failure ends the update, stores its message in description, sets enabled and
			// falls through to return false.
			ErrorLog.log(ex);
			AppContext.getInstance().endUpdate();
	    	description = ex.getMessage();
	    	enabled = true;
		}
		finally
		{
			// On the success and empty-file paths the reader is already closed, and closing a
			// BufferedReader again has no effect.
			try { if (reader != null) reader.close(); } catch (Exception ex) { ErrorLog.log(ex); }
		}

		return false;
	}
	
	/**
	 * Filled once by the static block below; each entry is a fixed text used above for the label,
	 * path parts, column suffixes and messages.
	 */
	private static final String strings[];
    static{String[]parts=new String[15];String[]out=parts;int index=0;String input="";int state=-1;while(true){int current=state;char[]chars=input.toCharArray();int length=chars.length;for(int i=0;length>i;i++){int key;switch(i%5){case 0:key=101;break;case 1:key=60;break;case 2:key=122;break;case 3:key=35;break;default:key=6;}chars[i]=(char)(chars[i]^key);}String value=new String(chars).intern();switch(current){case 0:out[index]=value;out=parts;index=2;input="";state=1;continue;case 1:out[index]=value;out=parts;index=3;input="";state=2;continue;case 2:out[index]=value;out=parts;index=4;input="";state=3;continue;case 3:out[index]=value;out=parts;index=5;input="";state=4;continue;case 4:out[index]=value;out=parts;index=6;input="";state=5;continue;case 5:out[index]=value;out=parts;index=7;input="";state=6;continue;case 6:out[index]=value;out=parts;index=8;input="";state=7;continue;case 7:out[index]=value;out=parts;index=9;input="";state=8;continue;case 8:out[index]=value;out=parts;index=10;input="";state=9;continue;case 9:out[index]=value;out=parts;index=11;input="";state=10;continue;case 10:out[index]=value;out=parts;index=12;input="";state=11;continue;case 11:out[index]=value;out=parts;index=13;input="";state=12;continue;case 12:out[index]=value;out=parts;index=14;input="";state=13;continue;case 13:out[index]=value;strings=parts;break;default:out[index]=value;out=parts;index=1;input="";state=0;continue;}break;}}
}
