/*
 * Wraps a JComboBox that listens to its own action events and forwards each user choice to its
 * AppState as the selected text. setItems and setValue raise the quiet flag while they run, so the
 * events they cause are dropped. The chart-page methods are aliases for the same dispatcher and
 * value.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/*
A chooser of one text among a list: it tells its dispatcher when the
user picks another one (setting the list or the value from code tells
no one). It also holds a static debug switch, off unless set
*/

public class TextComboBox extends JComboBox<String> implements ActionListener
{
	public static boolean enabled = false;

	protected AppState dispatcher = new AppState();
	protected boolean quiet;

	public TextComboBox()
	{
		this(null);
	}

	public TextComboBox(String prompt)
	{
		setToolTipText(prompt);
		addActionListener(this);
	}

	public AppState getDispatcher()
	{
		return dispatcher;
	}

	public void setItems(ArrayList<?> items)
	{
		// Cleared in finally, so a failing call cannot leave the box silent.
		quiet = true;
		try
		{
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
			// A null list gives an empty box; each item shows as String.valueOf, so a null item
			// becomes the text null.
			if (items != null)
				for (Object item : items)
					model.addElement(String.valueOf(item));
			setModel(model);
		}
		finally
		{
			quiet = false;
		}
	}

	public void setValue(String value)
	{
		quiet = true;
		try
		{
			setSelectedItem(value);
		}
		finally
		{
			quiet = false;
		}
	}

	public String getValue()
	{
		Object value = getSelectedItem();
		// No selection reads as an empty string, never null.
		return value == null ? "" : value.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// An exception from a listener is logged, not thrown back into Swing.
			if (!quiet)
				dispatcher.fireChange(this, getValue());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// --- the chart page: its other names ---

	public AppState getAdapter()
	{
		return dispatcher;
	}

	public String getText()
	{
		return getValue();
	}

	public String selectedValue()
	{
		return getValue();
	}

	public void setPrompt(String prompt)
	{
		setToolTipText(prompt);
	}
}
