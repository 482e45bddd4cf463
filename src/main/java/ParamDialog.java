import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*
A modal form of numeric fields, one row a value: its label, the input and a hint.
The values stay between openings
*/

public class ParamDialog extends JDialog implements ActionListener
{
	public boolean confirmed;
	protected JLabel message = new JLabel();
	protected JLabel[] labels;
	protected JLabel[] hints;
	protected JTextField[] fields;
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public ParamDialog(Component owner, String title, String... names)
	{
		super(owner == null ? null : SwingUtilities.getWindowAncestor(owner), title, ModalityType.APPLICATION_MODAL);
		try
		{
			JPanel form = new JPanel(new GridLayout(0, 3, 8, 4));
			labels = new JLabel[names.length];
			hints = new JLabel[names.length];
			fields = new JTextField[names.length];
			for (int i = 0; i < names.length; i++)
			{
				form.add(labels[i] = new JLabel(names[i]));
				form.add(fields[i] = new JTextField(10));
				form.add(hints[i] = new JLabel());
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
		labels[index].setText(label);
	}

	public void setHint(int index, String hint)
	{
		hints[index].setText(hint);
	}

	public void showDialog(String text)
	{
		message.setText(text);
		showDialog();
	}

	public void showDialog()
	{
		confirmed = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	// The field's number, or the default where it is blank or not a number, kept within min..max
	public double getValue(int index, double defaultValue, double min, double max)
	{
		double value = defaultValue;
		try
		{
			value = Double.parseDouble(fields[index].getText().trim());
		}
		catch (NumberFormatException e)
		{
			fields[index].setText("");
		}
		return Math.max(min, Math.min(max, value));
	}

	public void actionPerformed(ActionEvent event)
	{
		confirmed = event.getSource() == okButton;
		setVisible(false);
	}
}
