/*
 * Builds a JavaMail session from the host, port and recipient, with SMTP authentication on and
 * credentials from a MailAuthenticator given this mailer. It then sends a plain-text message whose
 * body is the form's text followed by SystemInfo's description.
 */
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
Sends the feedback form's text as a mail. The SMTP host and port and the
address it goes to are settings: the system properties mail.smtp.host
(default this machine), mail.smtp.port (default 2525) and feedback.to
*/

public class ReportMailer
{
	/**
	 * Read once, when the mailer is created, so a later change to these properties needs a new
	 * ReportMailer.
	 */
	protected String host = System.getProperty("mail.smtp.host", "localhost");
	protected String port = System.getProperty("mail.smtp.port", "2525");
	protected String recipient = System.getProperty("feedback.to", "feedback@localhost");

	public void send(String sender, String subject, String text) throws Exception
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(properties, new MailAuthenticator(this));
		Message message = new MimeMessage(session);
		// A malformed sender address throws before anything is sent.
		message.setFrom(new InternetAddress(sender));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
		message.setSubject(subject);
		message.setText(text + "\n" + SystemInfo.describe());
		// Transport.send connects, sends and closes, and any failure reaches the caller as an
		// exception.
		Transport.send(message);
	}
}
