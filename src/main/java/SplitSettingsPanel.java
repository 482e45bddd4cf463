/*
 * Shows a horizontal split pane with a form of controls on the left and a TrackView on the right,
 * whose panels get annotations built from a data service. The constructor creates the track view,
 * builds the form, then fills every row combo and the choice field from one service query. The
 * count box sets how many tracks are shown. The apply button rebuilds annotations for rows 0
 * through the selected count index, and the reload button queries the service again. All label,
 * title and table-name text comes from a static string table decoded when the class loads.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SplitSettingsPanel extends JSplitPane 
	implements ActionListener, Applicable, ItemListener, ComponentHost
{

	@Override
	public String getTitle ()
	{
		return strings[16];
	}

	@Override
	public String getSubtitle ()
	{
		return strings[15];	
	}
	
	@Override
	public String getHelpText ()
	{
		return strings[15];	
	}
	
	@Override
	public boolean isEditable ()
	{		
		return false;
	}

	public SplitSettingsPanel ()
	{
		super (JSplitPane.HORIZONTAL_SPLIT);
		
		try {
			// The track view must exist before createPanel runs, because filling and selecting the
			// count box fires itemStateChanged, which calls trackView.setDepth. Field initializers
			// have already run here, so rowCount is 5.
			trackView = new TrackView (rowCount);
			trackView.setDepth (3);
			trackView.setExpanded (false);		
			setLeftComponent (createPanel());
			setRightComponent (trackView);
			reloadOptions();
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}
	
	protected JComponent createPanel ()
	{
		
		try {
		// control panel
		BasePanel controlPanel;
		{
			{
				controlPanel = new BasePanel (Orientation.Vertical, 0, null);
				reloadButton = controlPanel.addButton (strings[2], this, 0);
				applyButton = controlPanel.addButton (strings[6], this, 0);
				
				// general controls		
				{
					FormGridPanel tempGrid;
					{
						tempGrid = controlPanel.addGrid (0, strings[8], 0);
					}

					int y = 0;
					{
						// Each row pairs a label from the string table with its control; y gives
						// consecutive grid rows 0 to 4.
						tempGrid.addRow (y++, new JLabel(strings[3]), countBox);
						
						tempGrid.addRow (y++, new JLabel(strings[4]), choiceField);
						
						tempGrid.addRow (y++, new JLabel(strings[9]), offsetField);
	
						tempGrid.addRow (y++, new JLabel(strings[0]), firstField);	

						tempGrid.addRow (y++, new JLabel(strings[1]), secondField);

					}
						
					choiceField.setPrompt (strings[5]);
					choiceField.getAdapter().addListener (this);
					// The listener is registered before the count box gets its items, so the
					// addItem and setSelectedIndex calls below already reach itemStateChanged.
					countBox.addItemListener (this);
				}
				
				// row controls
				{
					FormGridPanel tempGrid;
					{
						tempGrid = controlPanel.addGrid (0, strings[7], 0);
					}
	
					// rows
					{
						// Builds one RowHolder per track and adds the matching count choice, so
						// countBox index i stands for i + 1 rows.
						for (int i = 0; i < rowCount; i++)
						{
							// add count choice
							countBox.addItem (Integer.toString (1 + i));

							RowHolder row = new RowHolder (this, this, this);

							tempGrid.addRow (
								i,
								row.combo,
								row.firstCheck,
								row.secondCheck,
								10,
								0, 0);

							// Both checks start selected, so apply creates both annotations for a
							// row unless the user clears one.
							row.secondCheck.setSelected (true);
							row.firstCheck.setSelected (true);

							rows.add (row);
						}
						// Index 2 selects "3" and sets the track depth to 3, matching the depth
						// set in the constructor.
						countBox.setSelectedIndex(2);
					}

				}
			}
			controlPanel.addSpacing (10);
		}
			
		// fit control panel
		{
			{
				LayoutUtil.fit (controlPanel, -2, null, true);
			}
		}
		return controlPanel;
		} catch (Exception e) {
			ErrorLog.log (e);
			return null;
		}
	}
	
	protected void updateAll ()
	{
		
		try {
			{
				// The bound is inclusive: with index 2 selected, rows 0, 1 and 2 are rebuilt. With
				// no selection the index is -1 and no row is updated.
				for (int i = 0; i <= countBox.getSelectedIndex(); i++)
				{
					updateRow(i);
				}
			}
			
			trackView.refresh();
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}

	/**
	 * Builds the annotations for row i into the track view panel with the same index. Each checked
	 * box gets a new data table from the service and a new Annotation, which replaces the one the
	 * row held before. The first uses firstField's paint in red, the second uses secondField's
	 * paint in blue.
	 */
	protected void updateRow (int i)
	{
		
		try {
		// setup toolbar
		AppContext appContext = AppContext.getInstance();		
		RowHolder row = rows.get(i);
		ToolbarPanel toolbar = trackView.getPanel (i);
		toolbar.getLayers().setLayerType (LayerType.Normal);
		
		toolbar.refresh();

		// Both annotations of the row take their title from the shared choice field and their
		// subtitle from the row's own combo.
		String choiceText = choiceField.getText();
		String itemText = row.combo.selectedValue();
				
		if (row.firstCheck.isSelected())
		{
			{
				toolbar.add (new PageSettings(), -9999);
			}
			
				// create data table
				DataTable table;
				{
					
						// The table name also fills the last format argument, so the title and the
						// table it describes use the same name.
						String title = String.format (strings[12], choiceText, itemText, strings[14], strings[11]);
							table = appContext.getService().createTable (strings[11], title, Format.DEFAULT);
				}

			// set data table
			{
				
						// create annotation
							row.firstAnnotation = new Annotation ();
							row.firstAnnotation.visible = true;
							row.firstAnnotation.setData (table);
							row.firstAnnotation.setTitle (choiceText);
							row.firstAnnotation.setSubtitle (itemText);

						// offset
							row.firstAnnotation.offset = ValueParser.parse (offsetField, 3, 3, 21);
							
						row.firstAnnotation.paint = firstField.createPaint();
						row.firstAnnotation.color = Color.RED;

					// add annotation
					toolbar.add (row.firstAnnotation, -9999);
			}
		}
		
		if (row.secondCheck.isSelected())
		{
						// create data table
						DataTable dataTable;
						{
							String title = String.format (strings[12], choiceText, itemText, strings[13], strings[10]);
								dataTable = appContext.getService().createTable (strings[10], title, Format.DEFAULT);
						}

					// populate row item
						row.secondAnnotation = new Annotation();
						row.secondAnnotation.visible = true;
						row.secondAnnotation.setData (dataTable);
						row.secondAnnotation.setTitle (choiceText);
						row.secondAnnotation.setSubtitle (itemText);

					// set offset
						row.secondAnnotation.offset = ValueParser.parse (offsetField, 3, 3, 21);

					row.secondAnnotation.paint = secondField.createPaint();
					row.secondAnnotation.color = Color.BLUE;

					// add annotation
					toolbar.add (row.secondAnnotation, -9999);				
		}
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}

	protected void reloadOptions ()
	{
		
		try {
			// get data items
			ArrayList items;
			{
				// One query result is shared by every row combo and the choice field, so they all
				// offer the same items.
				items = AppContext.getInstance().getService().queryRows (strings[10], strings[11]);
			}

			// set combo box
			{
				for (RowHolder row : rows)
				{
					row.combo.setItems (items);
				}
				choiceField.setItems(items);
			}
		} catch (Exception e) {
			ErrorLog.log (e);
		}
	}
	
	protected TrackView trackView;
	
	protected ArrayList<RowHolder> rows = new ArrayList<RowHolder>();
	
	protected int rowCount = 5;

		protected ComboModel firstField = new ComboModel();
		
		protected ComboModel secondField = new ComboModel();
	
		protected JTextField offsetField = new JTextField("");
		
	protected JComboBox<String> countBox = new JComboBox<String>();
	
	protected TextComboBox choiceField = new TextComboBox();
		
	protected JButton reloadButton;
	protected JButton applyButton;
	
	///////////////////////////////////////////////////////////////////////////
	// listener
	///////////////////////////////////////////////////////////////////////////

	public void handleChange (Object sender, Object arg)
	{
	}

	@Override
	public void itemStateChanged (ItemEvent event)
	{

		try {
			{
				if (event.getSource() == countBox)
				{
					// The depth is one more than the index, so it follows the count label shown in
					// the box.
					trackView.setDepth (1 + countBox.getSelectedIndex());
				}
			}
		} catch (Exception e) {
			ErrorLog.log (e);			
		}
	}
		
	@Override
	public void actionPerformed (ActionEvent event)
	{

		try {
			AppContext.getInstance();

					// run action
					{
						{
							// The source is compared by reference, so only these two buttons
							// trigger work; other sources do nothing.
							if (event.getSource() == reloadButton)
							{
								reloadOptions();
							}
							else if (event.getSource() == applyButton)
							{
								updateAll();
							}			

						}
					}
		} catch (Exception e) {
			ErrorLog.log (e);			
		}

	}
	
	private static final String[] strings;

	static {
		
		// string table, decoded with a repeating five value xor key
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		
		// Each character is XORed with a key picked by its position modulo 5, so the five keys
		// repeat along the string. XOR with the same key reverses itself.
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 99;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 10;
						break;
					default:
						key = 15;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			
			// Interning lets equal decoded strings share one instance.
			decoded[n] = new String(chars).intern();
		}
		
		strings = decoded;
	}

}
