/*
 * A modal dialog with a name field and OK and Cancel buttons. showDialog clears accepted and
 * blocks while the dialog is visible. On OK, actionPerformed adds a Float column of that name to
 * the open project's dataset. A blank or taken name keeps the dialog open, so it closes only after
 * a column was added or on Cancel.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/*
The modal dialog that adds a pick column to the project's dataset: a Float
column of the name given, its picks 0 to start with. accepted tells that it was added
*/

public class GridPanel extends JDialog implements ActionListener
{
	public boolean accepted;
	protected JTextField nameField = new JTextField(16);
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public GridPanel()
	{
		// No owner frame, modal, so setVisible(true) in showDialog returns only once the dialog is
		// hidden.
		super((java.awt.Frame) null, true);
		try
		{
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(nameField, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void showDialog()
	{
		accepted = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	// OK adds the column where the name is given and the dataset has no column of that name
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			String name = nameField.getText().trim();
			// Both buttons fetch the dataset first; an exception goes to ErrorLog and leaves the
			// dialog open.
			FileDataset dataset = AppContext.getInstance().getProject().getDataset();
			if (event.getSource() == okButton && (name.isEmpty() || dataset.hasColumn(name)))
				return;
			if (event.getSource() == okButton)
				dataset.addColumn(name, ColumnType.Float);
			// Set before hiding, so the caller sees it as soon as showDialog returns.
			accepted = event.getSource() == okButton;
			setVisible(false);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
