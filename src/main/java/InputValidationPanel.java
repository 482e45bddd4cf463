/*
 * Panel whose text field is checked on every edit, on check box actions, and on recheck or
 * isInputValid. validateInput shows the outcome in a colored message label and writes the accepted
 * column name into owner.label. A name that GridStore reports as existing is accepted only after
 * the confirm box is ticked. reset sets the owner's anisotropy back to Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InputValidationPanel extends BasePanel implements ItemListener, ActionListener, Validatable, DocumentListener
{
	protected LayerProfile owner;
	protected JTextField inputField;
	protected JLabel messageLabel;
	protected JCheckBox confirmCheckBox;
	protected Color messageColor;

	public InputValidationPanel(LayerProfile lp)
	{
		super(Orientation.Vertical, 3, null);
		// addTextField below replaces the field built here, and the document listener goes on that
		// replacement.
		inputField = new JTextField(strings[2]);
		messageLabel = new JLabel("");
		confirmCheckBox = new JCheckBox(strings[1]);
		messageColor = new Color(150, 150, 0);

		try
		{
			owner = lp;
			inputField = addTextField(strings[0], strings[2], null);
			inputField.getDocument().addDocumentListener(this);

			addComponent(messageLabel, 0);
			addComponent(confirmCheckBox, 0);
			confirmCheckBox.setSelected(false);
			confirmCheckBox.addActionListener(this);
			addSpace(10);

			// Runs the check once so that the message and the check box visibility match the
			// initial text.
			validateInput();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void recheck()
	{
		try
		{
			validateInput();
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
			if(e.getSource() == confirmCheckBox)
			{
				validateInput();
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	@Override
	public AppState getResult() { return null; }

	@Override
	public boolean isInputValid() 
	{ 
		return validateInput(); 
	}

	@Override
	public void reset()
	{
		try
		{
			owner.anisotropy = Anisotropy.Normal;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void clear()
	{
	}

	public boolean validateInput()
	{
		// When skipChecks is set, the length and TimeFormat checks become a plain non-empty test.
		// The result is then just whether the column exists, and the label and the confirmation
		// are left untouched.
		boolean skipChecks = AppFlags.skipChecks;
		try
		{		
			// Cleared first, so any rejected input leaves the owner's label empty.
			owner.label = "";
			String column = null;
			String text = inputField.getText();

			messageLabel.setText("");
			int len = text.length();

			// For example, "ab" (length 2) fails here, while "abc" goes on to the TimeFormat
			// check.
			if(!skipChecks && len < 3)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[3]);
				return false;
			}

			if(skipChecks ? len == 0 : !TimeFormat.isValid(text, true, false))
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[7]);
				return false;
			}

			// The candidate column name is a fixed prefix from the string table followed by the
			// typed text. The confirm box is shown only when this name already exists.
			column = strings[8] + text;
			boolean columnExists = GridStore.isValidNumber(column, true, true);

			confirmCheckBox.setVisible(columnExists);
			if(skipChecks)
				return columnExists;

			if(columnExists)
			{
				// the entry has to be confirmed with the check box
				if(confirmCheckBox.isSelected())
				{
					owner.label = column;
					messageLabel.setForeground(messageColor);
					messageLabel.setText(String.format(strings[5], column));
					return true;
				}

				messageLabel.setForeground(Color.red);
				messageLabel.setText(String.format(strings[4], column));
				return false;
			}

			// A name that does not exist yet is accepted at once with a blue message.
			owner.label = column;
			messageLabel.setForeground(Color.blue);
			messageLabel.setText(String.format(strings[6], column));
			return true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		// Reached only after an exception, which counts as invalid input.
		return false;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			validateInput();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			validateInput();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			validateInput();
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
		String[] arr = new String[9];
		char[] keys = new char[] { '\u001c', 'z', '\u001d', '\u0018', '\u001b' };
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
