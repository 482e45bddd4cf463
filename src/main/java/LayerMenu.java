/*
 * Adds one menu to the main menu bar and runs each of its items from a single listener. Calibrate
 * fills per-level weight columns on the primary and secondary tables from their level, value and
 * spread columns, then gives interpolated rows a distance-weighted mean of those weights. Compute
 * asks for settings and turns the levels and weights into one result column on both tables.
 * Simulate empties the task queue and runs one contour task. Scratch arrays and the settings field
 * are shared between these steps.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/* 
 * Creates the main menu
 * 
 */

public class LayerMenu implements ActionListener
{


	/**
	 * Static initialisation runs before any instance field, so the strings table is filled by the
	 * time the title is read.
	 */
	protected JMenu menu = new JMenu (strings [13]);
	protected JMenuItem
					openItem, picksItem, simulateItem, calibrateItem, computeItem, helpItem;

	/**
	 * Scratch arrays reused for every row and table. levels, values and spreads use index 0 for
	 * the top level and 1 up to the level count for the deeper ones; gaps, factors and
	 * weightColumns use 0 up to the count minus one.
	 */
	protected double[] levels = new double [20]; // For computing adjustment factors
	protected double [] spreads = new double [20];
	protected double [] gaps = new double [20];
	protected double [] values = new double[20];
	protected double [] factors = new double[20];
	protected int [] levelColumns = new int [20];
	protected int[] spreadColumns = new int [20];
	protected int [] valueColumns= new int [20];
	protected int [] weightColumns = new int [20];

	/**
	 * Set by compute from the settings dialog and read by computeResidualColumn, whose call throws
	 * and is logged while this is still null.
	 */
	protected ComputeSettings settings;
	
	protected HelpPanel helpPanel = null; // Instantiated on-demand

	/**
	 * The menu goes on the bar first, then the items in display order with a separator before
	 * Help. A failure is logged and leaves the later item fields null.
	 */
	public LayerMenu (JMenuBar menuBar)
	{

		try
		{
			menuBar.add (menu);


			openItem = createItem (menu, strings [17]);

			picksItem = createItem (menu, strings [11]);

			simulateItem = createItem (menu, strings [12]);

			calibrateItem = createItem (menu, strings [15]);

			computeItem = createItem (menu, strings [14]);

			menu.addSeparator ();

			helpItem = createItem (menu, strings [16]);

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}

	}

	/**
	 * Adds an item to the menu and listens to it
	 */

	protected JMenuItem createItem (JMenu menu, String text)
	{

		// Returns null when anything throws; a null item field never equals an event source, so
		// that item simply does nothing.
		JMenuItem item;

		try
		{
			item = new JMenuItem (text);
			menu.add (item);
			item.addActionListener (this);

			return item;

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
			return null;
		}
	}

	/**
	 * Decoded strings
	 */

	private static final String[] strings;

	static
	{
		String[] local;
		String s1;
		char a1[];
		int i, j;
		// Nineteen entries, each built by the same loop from its own literal and looked up by
		// index throughout the class; entry 1 is a copy of entry 0.
		local = new String[19];
		i = 0;
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local[i] = s1.intern();
		local [1] = local[0];
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [2] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [3] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [4] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [5] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [6] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [7] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [8] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [9] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [10] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [11] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [12] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [13] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [14] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [15] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [16] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [17] = s1.intern();
		s1 = "";
		a1 = s1.toCharArray();
		for (j = 0; j < a1.length; ++j)
		{
			switch (j % 5)
			{
			case 0: 
				a1[j] ^= 'E';
				break;
			case 1: 
				a1[j] ^= 'X';
				break;
			case 2: 
				a1[j] ^= '\'';
				break;
			case 3: 
				a1[j] ^= 0x1a;
				break;
			default: 
				a1[j] ^= 'Z';
			}
		}
		s1 = new String (a1);
		local [18] = s1.intern();
		strings = local;
	} // static

	
	/**
	 * Runs a simulation with fixed settings
	 */
	
	protected void runSimulation()
	{

		MeshContourTask c;
		AppContext ac;
		ItemModel im;

		try
		{
			// The notice is modal, so the queue is cleared only after it is dismissed.
			JOptionPane.showMessageDialog (null, 
					strings [2],
					"",
					JOptionPane.INFORMATION_MESSAGE);
			ac = AppContext.current ();
			AppContext.current ().getProject ().getModel ().getLevelCount ();

			im = ac.getItemModel ();

			// Drops every task still queued, so the queue holds only the task added below.
			im.clear ();

			// Set up for an unattended run: not interactive, batch mode, no charts and no verbose
			// output. The option keys and the text value come from the strings table.
			c = new MeshContourTask ();
			c.enabled = true;
			c.interactive = false;
			c.buffer = 200;
			c.options.putString (strings [3], strings [1]);
			c.options.putInt (strings [4], 12);
			c.options.putBoolean (strings [7], false);
			c.options.putBoolean (strings [6], false);
			c.saveSelected = false;
			c.verbose = false;
			c.adjustmentFactor = 100;
			c.batchMode = true;
			c.showCharts = false;
			c.options.putBoolean (strings [5], false);
			// add also points the task's owner at this queue through a weak reference.
			im.add (c);
			
			ac.run ();

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}

	}


	
	//
	// Computes weighting factors for each row of a table
	//

	protected void computeAdjustments (DataTable table)
	{

		// Two passes over the table. First, rows whose interpolated flag is clear get weights from
		// their own columns. Then flagged rows get a distance-weighted mean of those weights. The
		// second pass must follow the first because it reads the weights the first one wrote.
		AppContext ac;
		int nLevels;
		int i, j, k;
		int interpolatedColumn = 0,  xColumn = 0,  yColumn = 0;
		double d1, d2, d3, d4, d5, d6, d7, d8;

		try
		{
			ac = AppContext.current ();
			
			nLevels = AppContext.current ().getProject ().getModel ().getLevelCount ();

			// Level 0 has only value and level columns. Levels 1 up to the count also have a
			// spread column, so spreadColumns[0] is not looked up here.
			valueColumns [0] = table.columnIndex (Format.valueColumn (0));
			levelColumns [0] = table.columnIndex (Format.levelColumn (0));
			for (i = 1; i <= nLevels; ++i)
			{
				valueColumns [i] = table.columnIndex (Format.valueColumn (i));
				levelColumns [i] = table.columnIndex (Format.levelColumn (i));
				spreadColumns [i] = table.columnIndex (Format.spreadColumn (i));
			}

			for (i = 0; i < nLevels; ++i)
			{
				// One weight column per gap between adjacent levels, added to the table and
				// registered with the results under the table's name.
				weightColumns [i] = table.addColumn (Format.weightColumn (i), ColumnType.Double);
				
				ac.getResults ().registerColumn (table.getName (), Format.weightColumn (i), ColumnType.Double);
			}

			// The names of the interpolated-flag column and the two position columns come from the
			// strings table.
			interpolatedColumn = table.columnIndex (strings [9]);
			xColumn = table.columnIndex (strings [8]);
			yColumn = table.columnIndex (strings [10]);

			for (i = 0; i < table.getRowCount (); ++i)
			{

				//
				// Obtain values
				//

				if (!table.getBoolean (i, interpolatedColumn))
				{
					levels [0] = table.getDouble (i, levelColumns [0]);
					values [0] = table.getDouble (i, valueColumns [0]);
					for (j = 1; j <= nLevels; ++j)
					{

						levels [j] = table.getDouble (i, levelColumns [j]);
						// The spread is scaled by 0.001 before use; a stored 50 becomes 0.05.
						spreads [j] = 0.001
							* table.getDouble (i, spreadColumns [j]);
						values [j] = table.getDouble (i, valueColumns [j]);
						// gaps[j-1] is the drop from level j-1 to level j, so levels 500 and 400
						// give a gap of 100.
						gaps [j - 1] = levels [j - 1] - levels [j];

					} // for j

					//
					// Set up weighting factors
					//

					for (j = 0; j < nLevels; ++j)
					{
						// Each factor uses the factors of the shallower gaps in the same row, so j
						// must run upward. d2 sums their share, and the spread left over sets this
						// factor. Example for j = 0: gap 100, value 2000 and spread 0.05 give
						// 100·2000/√(100² + 2000²·0.05²) = 200000/141.42 ≈ 1414.2.
						d1 = values [j + 1];
						d2 = 0; // Contribution from earlier levels

						for (k = 0; k <= j - 1; ++k)
						{
							d3 = gaps [k] * Math.sqrt (d1 * d1
										- factors [k] * factors [k]) / (d1 * factors [k]);
							d2 += d3;
						} // for k

						// The floor of 0.001 keeps the remaining spread positive when the
						// shallower levels already account for more than the measured spread.
						d3 = Math.max (0.001,  
									spreads [j + 1] - d2);

						factors [j] = gaps [j] * d1 / Math.sqrt (gaps [j] * gaps [j]
									+ d1 * d1 * d3 * d3);

					} // for j

					//
					// Save weighting factors
					//

					for (j = 0; j < nLevels; ++j)
					{
						table.setDouble (i, weightColumns [j], factors [j]);
					}

				} // if


			} // for i


			//
			// Fill in the remaining rows from their neighbours
			//

			for (i = 0; i < table.getRowCount (); ++i)
			{

				// Only flagged rows are filled, and only from rows whose flag is clear, so the
				// order in which rows are visited does not change the results.
				if (table.getBoolean (i, interpolatedColumn))
				{

					d1 = table.getDouble (i, xColumn);
					d2 = table.getDouble (i, yColumn);


					//
					// Weight according to distance
					//

					for (j = 0; j < nLevels; ++j)
					{

						d3 = 0;
						d4 = 1E-20; // Avoids division by zero


						for (k = 0; k < table.getRowCount (); ++k)
						{

							if (!table.getBoolean (k, interpolatedColumn))
							{

								d5 = d1 - table.getDouble (k, xColumn);
								d6 = d2 - table.getDouble (k, yColumn);
								d7 = table.getDouble (k, weightColumns [j]);
								// A row 10 units away (dx 6, dy 8) counts 100/(100+100) = 0.5 and
								// a row at the same point counts 1, so near rows dominate; the
								// added 100 keeps the weight finite at distance zero.
								d8 = 100.0 / (100 + d5 * d5 + d6 * d6); // Inverse-distance weight
								d3 += d7 * d8;
								d4 += d8;

							} // if

						} // for k

						// With no unflagged rows the sum stays 0, so the weight becomes 0.
						table.setDouble (i, weightColumns [j], d3 / d4);

					} // for j

				} // if

			} // for i


			for (i = 0; i < nLevels; ++i)
			{
				// The results are told of the new values only after both passes have written every
				// row.
				ac.getResults ().updateColumn (table, Format.weightColumn (i));
			}

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}

	}

	/**
	 * Computes weighting factors for both tables
	 */
	
	protected void calibrate ()
	{

		AppContext ac;

		try
		{

			// The notice comes first. The primary table and then the secondary table are
			// processed, and each gets its own weight columns.
			JOptionPane.showMessageDialog (null, 
					strings [18],
					"",
					JOptionPane.INFORMATION_MESSAGE);
			
			ac = AppContext.current ();
			
			AppContext.current ().getProject ().getModel ().getLevelCount ();

			computeAdjustments (ac.getPrimaryTable ());

			computeAdjustments (ac.getSecondaryTable ());

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}
	} 

	protected void optimizeWeights ()
	{
	} 


	/**
	 * Fills the column chosen in the settings from the levels and weighting factors
	 */
	
	protected void computeResidualColumn (DataTable table)
	{

		AppContext ac;
		String column;
		double scale, reference, d1;
		int nLevels;
		int i, j, resultColumn;

		try
		{
			// For each row, sums 1000 times each gap divided by its weight, then stores 1000 times
			// the drop from the reference to the deepest level divided by the scale, minus that
			// sum. Example with one gap: levels 500 and 400, weight 2000, reference 600 and scale
			// 1000 give 1000·(600−400)/1000 − 1000·100/2000 = 200 − 50 = 150.
			ac = AppContext.current ();
			column = settings.getColumnName ();
			scale = settings.getScale ();
			reference = settings.getReferenceLevel ();

			nLevels = AppContext.current ().getProject ().getModel ().getLevelCount ();

			valueColumns [0] = table.columnIndex (Format.valueColumn (0));
			levelColumns [0] = table.columnIndex (Format.levelColumn (0));
			for (i = 1; i <= nLevels; ++i)
			{
				valueColumns [i] = table.columnIndex (Format.valueColumn (i));
				levelColumns [i] = table.columnIndex (Format.levelColumn (i));
				spreadColumns [i] = table.columnIndex (Format.spreadColumn (i));
			}

			for (i = 0; i < nLevels; ++i)
			{
				// The weight columns are looked up by name, not added. In this class only
				// computeAdjustments adds them, so calibration has to run first.
				weightColumns [i] = table.columnIndex (Format.weightColumn (i));
			}

			// The result column is added before any row is written, and it is registered and
			// updated with the results only after the loop.
			resultColumn = table.addColumn (column, ColumnType.Double);

			for (i = 0; i < table.getRowCount (); ++i)
			{
				d1 = 0;
				for (j = 0; j < nLevels; ++j)
				{
					// levelColumns[j] and levelColumns[j+1] bound gap j, the same gap that weight
					// j was computed for.
					d1 += 1000.0 * (table.getDouble (i, levelColumns [j])
							- table.getDouble (i, levelColumns [j + 1])) / table.getDouble (i, weightColumns [j]);
				}

				table.setDouble (i, resultColumn,
						1000.0 * (reference - table.getDouble (i, levelColumns [nLevels])) / scale - d1);

			} // for i

			ac.getResults ().registerColumn (table.getName (), column, ColumnType.Double);
			ac.getResults ().updateColumn (table, column);
		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}
	} 

	
	/**
	 * Computes the column chosen in the settings dialog for both tables
	 */
	
	protected void compute ()
	{

		AppContext ac;

		try
		{
			// The settings object is replaced even when the dialog is not accepted; in that case
			// nothing is computed.
			settings = new ComputeSettings ();
			if (!settings.accepted)
			{
				return;
			}

			ac = AppContext.current ();
			// Both tables use the same settings, so both get a result column of the same name.
			computeResidualColumn (ac.getPrimaryTable ());
			computeResidualColumn (ac.getSecondaryTable ());
			
			// The context is refreshed once, after both tables are done.
			ac.refresh ();
		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}

	} 

	@Override
	public void actionPerformed (ActionEvent ae)
	{

		Navigator nav;

		try
		{
			nav = MainWindow.getInstance ().getNavigator ();

			// Items are matched by identity with the fields set in the constructor.
			if (ae.getSource () == helpItem)
			{

				// Opens a HelpView in the navigator, with strings[0] as both text arguments.
				nav.open (HelpView.class.getName (),
						strings [0],
						strings [0],
						true);

			}
			else
				if (ae.getSource () == computeItem)
				{
					compute ();
				}
				else
					if (ae.getSource () == calibrateItem)
					{
						calibrate ();
					}
					else
						if (ae.getSource () == simulateItem)
						{
							runSimulation ();
						}
						else
							if (ae.getSource () == picksItem)
							{
								// Opens a duplicates dialog for the picks list; the dialog object
								// is not kept.
								new DuplicatesDialog (ListKind.Picks, true);

							}
							else
								if (ae.getSource () == openItem)
								{
									// The help panel is built on first use, and the same instance
									// is shown again on later clicks.
									if (helpPanel == null)
									{
										helpPanel = new HelpPanel (false);
									}
									helpPanel.display ();
								}

		}
		catch (Exception ex)
		{
			ErrorLog.log (ex);
		}

	} // actionPerformed


} // LayerMenu
