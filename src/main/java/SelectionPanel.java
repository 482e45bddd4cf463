/*
 * Builds a vertical panel with an optional name input and base-path label above apply and close
 * buttons, and passes clicks on to a PanelListener. Apply is enabled only while the name
 * validates: this is checked once at construction and again through onUpdate whenever the input
 * reports a validation change.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

/*
The panel in which the user names a new project folder: the name input
(for a new item), the project folder (where asked) and the buttons that
apply, when the name is valid, or close
*/

public class SelectionPanel extends BasePanel implements ActionListener, Applicable
{
	protected PanelListener listener;
	protected ValidatedTextPanel nameInput = new ValidatedTextPanel(3);
	protected JButton applyButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton closeButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public SelectionPanel(boolean newItem, PanelListener listener, boolean showPath)
	{
		super(Orientation.Vertical, 5, null);
		try
		{
			this.listener = listener;
			if (newItem)
				addComponent(nameInput, 10);
			if (showPath)
				addComponent(new JLabel(AppContext.get().getBasePath()), 10);
			BasePanel buttons = addSubPanel(0, null, 0);
			buttons.addComponent(applyButton, 5);
			buttons.addComponent(closeButton, 0);
			applyButton.addActionListener(this);
			closeButton.addActionListener(this);
			// Without a name input there is nothing to validate, so apply starts enabled.
			applyButton.setEnabled(!newItem || nameInput.validateInput());
			// Registering this panel is what makes onUpdate re-check the button on each change.
			nameInput.getValidationListeners().addListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void onUpdate(Object sender, Object arg)
	{
		applyButton.setEnabled(nameInput.validateInput());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Any source other than the apply button, here only close, counts as a close.
			if (e.getSource() == applyButton)
				listener.onApply(this);
			else
				listener.onClose(this);
		}
		catch (Exception ex)
		{
			// A listener failure is logged and the panel stays open.
			ErrorLog.log(ex);
		}
	}
}
