/*
 * Builds and shows a modal dialog from within its constructor, so the constructor returns only
 * after the dialog is closed. The caller then reads accepted and the three values. The name comes
 * from the TextInputPanel's field, trimmed. Each number is read through ValueParser with its own
 * default and bounds every time its getter is called.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/*
The compute item's settings, asked in a modal dialog that the constructor shows:
the name of the column to compute (a TextInputPanel checks it), the scale and
the reference level. accepted tells whether OK closed it with a valid name
*/

public class ComputeSettings extends JDialog implements ActionListener
{
	/**
	 * Stays false when Cancel or the window's close box ends the dialog.
	 */
	public boolean accepted;
	protected TextInputPanel namePanel = new TextInputPanel();
	protected JTextField scaleField = new JTextField("1000");
	protected JTextField referenceField = new JTextField("0");
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public ComputeSettings()
	{
		super(MainWindow.getInstance(), "", ModalityType.APPLICATION_MODAL);
		try
		{
			JPanel form = new JPanel(new GridLayout(0, 2, 8, 4));
			form.add(new JLabel("Scale"));
			form.add(scaleField);
			form.add(new JLabel("Reference level"));
			form.add(referenceField);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(namePanel, BorderLayout.NORTH);
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(getOwner());
			// On an application-modal dialog, this call blocks until the dialog is hidden.
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// OK closes the dialog only with a valid column name
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// An invalid name makes OK do nothing, so the dialog stays open.
			if (event.getSource() == okButton && !namePanel.isInputValid())
				return;
			accepted = event.getSource() == okButton;
			setVisible(false);
			dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getColumnName()
	{
		return namePanel.textField.getText().trim();
	}

	public double getScale()
	{
		// Passes 1000 with the bounds 1 and 1.0E9, matching the field's starting text.
		return ValueParser.parse(scaleField, 1000.0, 1.0, 1.0E9);
	}

	public double getReferenceLevel()
	{
		// Passes 0 with the bounds -1.0E9 and 1.0E9, matching the field's starting text.
		return ValueParser.parse(referenceField, 0.0, -1.0E9, 1.0E9);
	}
}
