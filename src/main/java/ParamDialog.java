/*
 * Builds a three-column grid with one label, input and hint for each name given, under a message
 * line and above OK and Cancel buttons. showDialog clears confirmed, sizes and centres the dialog,
 * and blocks while the modal dialog is open. Either button sets confirmed and hides the dialog.
 * Callers then read each field through getValue, which parses the text, falls back to a default
 * and clamps the result. Hiding keeps the fields and their contents, so values typed once are
 * still there at the next opening.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*
A modal form of numeric fields, one InputFieldGroup row a value: its label, the input and a hint.
The values stay between openings
*/

public class ParamDialog extends JDialog implements ActionListener, ControlContainer
{
	public boolean confirmed;
	protected JLabel message = new JLabel();
	protected InputFieldGroup[] rows;
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public ParamDialog(Component owner, String title, String... names)
	{
		// With no owner component the dialog has no parent window, and setLocationRelativeTo then
		// centres it on the screen.
		super(owner == null ? null : SwingUtilities.getWindowAncestor(owner), title, ModalityType.APPLICATION_MODAL);
		try
		{
			JPanel form = new JPanel(new GridLayout(0, 3, 8, 4));
			rows = new InputFieldGroup[names.length];
			for (int i = 0; i < names.length; i++)
			{
				rows[i] = new InputFieldGroup(this);
				setLabel(i, names[i]);
				form.add(rows[i].label);
				form.add(rows[i].input);
				form.add(rows[i].hint);
			}
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(message, BorderLayout.NORTH);
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void setLabel(int index, String label)
	{
		// Labels and hints hold a list of items; each call passes a new mutable one-item list.
		rows[index].label.setItems(new ArrayList<>(List.of(label)));
	}

	public void setHint(int index, String hint)
	{
		rows[index].hint.setItems(new ArrayList<>(List.of(hint)));
	}

	public void showDialog(String text)
	{
		message.setText(text);
		showDialog();
	}

	public void showDialog()
	{
		// Cleared first, so closing the dialog by its window frame, which fires no action, counts
		// as cancelled.
		confirmed = false;
		pack();
		setLocationRelativeTo(getOwner());
		// The dialog is modal, so this returns only after a button or the window's close control
		// hides it.
		setVisible(true);
	}

	// The field's number, or the default where it is blank or not a number, kept within min..max
	public double getValue(int index, double defaultValue, double min, double max)
	{
		double value = defaultValue;
		try
		{
			value = Double.parseDouble(rows[index].input.getText().trim());
		}
		catch (NumberFormatException e)
		{
			// A field that does not parse is cleared, so it shows blank at the next opening. The
			// default is clamped as well. Example with min 200 and max 12000: an entry of 50 gives
			// 200, and text gives the default after clamping.
			rows[index].input.setText("");
		}
		return Math.max(min, Math.min(max, value));
	}

	public void actionPerformed(ActionEvent event)
	{
		// Any source other than OK, which means Cancel, counts as not confirmed.
		confirmed = event.getSource() == okButton;
		setVisible(false);
	}
}
