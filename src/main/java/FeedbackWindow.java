/*
 * The sender and subject fields sit at the top, the text in the centre, and at the bottom a button
 * labelled with Swing's OK text, which calls send. send checks only the sender and the text; it
 * trims the sender but passes the subject and text to the mailer as typed. On a failure it logs
 * the exception, shows the exception's message and returns false.
 */
import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

// The feedback page: the sender's address and a text, sent by ReportMailer with the system's description
public class FeedbackWindow extends JPanel
{
	protected JTextField senderField = new JTextField(30);
	protected JTextField subjectField = new JTextField(30);
	protected JTextArea textArea = new JTextArea(12, 40);
	protected JButton sendButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected ReportMailer mailer = new ReportMailer();

	public FeedbackWindow()
	{
		super(new BorderLayout());
		try
		{
			JPanel fields = new JPanel(new BorderLayout());
			fields.add(senderField, BorderLayout.NORTH);
			fields.add(subjectField, BorderLayout.SOUTH);
			add(fields, BorderLayout.NORTH);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
			add(sendButton, BorderLayout.SOUTH);
			sendButton.addActionListener(e -> send());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Sends the form; an empty address or text is refused
	public boolean send()
	{
		try
		{
			if (senderField.getText().trim().isEmpty() || textArea.getText().trim().isEmpty())
			{
				getToolkit().beep();
				return false;
			}
			mailer.send(senderField.getText().trim(), subjectField.getText(), textArea.getText());
			// The text is cleared only after the mailer returns, so a failed send keeps it for
			// another try.
			textArea.setText("");
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
