/*
 * Panel of two combo boxes, two numeric text fields, a check box and a button that edit a
 * MessageEvent settings store. Actions from the fields, the box and the button, and combo changes
 * through onSelectionChanged, all end in apply. apply writes every control back to the store and
 * then calls handler.refresh. The first combo's choice decides what fills the second combo: either
 * the default profile's names or a lookup on that choice. The constructor reads values under the
 * same string-table keys that saveSettings writes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FilterSettingsPanel extends BasePanel implements ActionListener, Applicable
{
	/**
	 * After each save it receives refresh with this panel as the sender. It is exposed through
	 * getHandler.
	 */
	protected AppState handler = new AppState();
	protected JTextField firstField = new JTextField("");
	protected JTextField secondField = new JTextField("");
	protected TextComboBox firstCombo = new TextComboBox(strings[9]);
	protected TextComboBox secondCombo = new TextComboBox(strings[11]);
	protected JButton button = new JButton(strings[7]);
	protected JCheckBox checkBox;
	protected MessageEvent settings;
	
	public AppState getHandler() { return handler; } 

	public FilterSettingsPanel(int k, String title, MessageEvent data) 
	{ 
		super(Orientation.Vertical, k, title);
		try
		{
			AppContext ctx = AppContext.get();
			settings = data;

			checkBox = new JCheckBox(strings[10]);
			addComponent(checkBox, 0);
			FormGridPanel grid = createGrid(k, 0);

			int i = 0; 
			grid.addField(i++, new JLabel(strings[16]), firstCombo);
			grid.addField(i++, new JLabel(strings[15]), secondCombo);
			grid.addField(i++, new JLabel(strings[13]), firstField);
			grid.addField(i++, new JLabel(strings[5]), secondField);

			grid.addField(i++, new JLabel(" "), button);
			LayoutUtil.arrange(this, -2, null, true);

			firstCombo.getDispatcher().addListener(this);
			secondCombo.getDispatcher().addListener(this);
			firstField.addActionListener(this);
			secondField.addActionListener(this);
			checkBox.addActionListener(this);
			button.addActionListener(this);

			// The first combo offers three choices. Only the third fills the second combo with
			// profile names instead of a lookup result.
			ArrayList items = new ArrayList();
			items.add(strings[14]);
			items.add(strings[9]);
			items.add(strings[6]);
	
			firstCombo.setItems(items);

			// The first combo falls back to its first item when nothing is stored. The second
			// combo's items are built from this value before its own stored selection is restored.
			firstCombo.setValue(settings.getString(strings[4], strings[14]));
			String key = firstCombo.getValue();

			if(key.equalsIgnoreCase(strings[6]))
			{
				items = ctx.getProfiles().getDefault().getNames();
				// Even for the profile choice, a nonzero ConfigTarget.mode replaces the names with
				// a lookup on the key.
				if(ConfigTarget.mode != 0)
					items = ctx.getLookup().find(key);
			}
			else
				items = ctx.getLookup().find(key);
			secondCombo.setItems(items);
			secondCombo.setValue(settings.getString(strings[1], strings[8]));

			firstField.setText(settings.getString(strings[0], ""));
			secondField.setText(settings.getString(strings[2], strings[12]));

			checkBox.setSelected(settings.getBoolean(strings[3], false));
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Writes only the check box flag to the settings and does not call apply, so the handler is
	 * not refreshed here.
	 */
	public void setChecked(boolean value)
	{
		try
		{
			checkBox.setSelected(value);
			settings.set(strings[3], checkBox.isSelected());
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void saveSettings()
	{
		try
		{
			settings.set(strings[4], firstCombo.getValue());
			settings.set(strings[1], secondCombo.getValue());

			double defaultValue = 0;
			// Both text fields are stored as numbers through ValueParser, with a default of 0 and
			// bounds of -1E20 and 1E20.
			settings.set(strings[0], ValueParser.parse(firstField, defaultValue, -(1E20), 1E20));
			settings.set(strings[2], ValueParser.parse(secondField, defaultValue, -(1E20), 1E20));
			settings.set(strings[3], checkBox.isSelected());
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected void apply()
	{
		try
		{
			saveSettings();
			handler.refresh(this, null);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			apply();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * While ConfigTarget.mode is nonzero, every event is ignored and nothing is saved. When the
	 * first combo was the sender, the second combo's items are rebuilt from the new key before
	 * apply saves both.
	 */
	public void onSelectionChanged(Object sender, Object event)
	{
		int mode = ConfigTarget.mode;
		try
		{
			AppContext ctx = AppContext.get();
			if(mode != 0)
				return;
			if(sender == firstCombo)
			{
				String key = firstCombo.getValue();
				ArrayList items = (key.equalsIgnoreCase(strings[6])) ? ctx.getProfiles().getDefault().getNames() : ctx.getLookup().find(key);
				secondCombo.setItems(items);

			}
			apply();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	private static final String[] strings;
	static
	{
		// decodes the string table
		String[] arr = new String[17];
		char[] keys = new char[] { 'P', '\u0017', '[', '-', 'i' };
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
