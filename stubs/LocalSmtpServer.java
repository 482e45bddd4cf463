/*
 * start returns the running server; main drops it without stopping it.
 */
import org.subethamail.smtp.server.SMTPServer;

/*
Stand-in for the mail server that the feedback page sends to, which can't
be had here: the served SMTP server SubEthaSMTP on this machine, port 2525
(or the first argument), printing each mail it receives
*/

public class LocalSmtpServer
{
	public static SMTPServer start(int port)
	{
		SMTPServer server = SMTPServer.port(port)
			.messageHandler((context, from, to, data) -> System.out.println("from " + from + " to " + to + "\n" + new String(data)))
			.build();
		server.start();
		return server;
	}

	public static void main(String[] args)
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
	}
}
