/*
 * Supplies mail-session credentials: when the mail library asks for authentication,
 * getPasswordAuthentication returns a PasswordAuthentication built from the masked string table,
 * with its second entry as user name and its first as password.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
	final ReportMailer mailer;
	
	MailAuthenticator(ReportMailer mailer) {
		this.mailer = mailer;
	}
	
	protected PasswordAuthentication getPasswordAuthentication() {
    	return new PasswordAuthentication(_S[1], _S[0]);
	}
	
	private static final String[] _S = new String[] {
		decode(""),
		decode("")
	};

	// Strings are kept XOR-masked with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 109;
					break;
			}
			// XOR undoes itself, so the same routine both masks and unmasks, and each position's
			// key depends only on i % 5.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
