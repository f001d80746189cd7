// Stand-in for the SMTP server the servers mail their fatal errors through
// (the <smtp host> argument of PasswallServerMain and CompleteNetworkServerMain).
// A small SMTP server on 127.0.0.1 that takes every mail and records it:
// sender, recipients and the message text as sent (headers and body).
//
//   java -cp target/test-classes smtpsink.SmtpSink [port] [directory]
// listens on port (default 25) and prints each mail; with a directory it also
// writes each one there as mail-N.eml.
package smtpsink;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmtpSink implements Runnable
{
	public static class Mail
	{
		public final String from;
		public final List<String> recipients;
		public final String text;

		Mail(String from, List<String> recipients, String text)
		{
			this.from = from;
			this.recipients = recipients;
			this.text = text;
		}

		/** The Subject header of the message, or null. */
		public String getSubject()
		{
			for (String line : text.split("\r\n"))
			{
				if (line.isEmpty())
					break;
				if (line.regionMatches(true, 0, "Subject:", 0, 8))
					return line.substring(8).trim();
			}
			return null;
		}

		public String toString()
		{
			return "From: <" + from + "> To: " + recipients + "\n" + text;
		}
	}

	private final ServerSocket server;
	private final File directory;
	private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
	private boolean print;

	public SmtpSink(int port, File directory) throws IOException
	{
		// Binds only the loopback address, with a backlog of 10, so unlike a real mail server it
		// takes no connections from other hosts.
		this.server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		this.directory = directory;
		Thread thread = new Thread(this, "smtp-sink");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Waits up to timeout ms for at least count mails. */
	public List<Mail> awaitMails(int count, long timeout) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (mails)
		{
			while (mails.size() < count && System.currentTimeMillis() < end)
				mails.wait(Math.max(1, end - System.currentTimeMillis()));
			return new ArrayList<Mail>(mails);
		}
	}

	public void close() throws IOException
	{
		server.close();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			// Serves one client at a time: a second connection waits in the backlog until this
			// conversation ends.
			try (Socket client = server.accept())
			{
				client.setSoTimeout(10000);
				converse(client);
			}
			catch (SocketException e)
			{
				if (server.isClosed())
					return;
			}
			catch (IOException e)
			{
				System.err.println("smtp sink: " + e);
			}
		}
	}

	private void converse(Socket client) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.ISO_8859_1);
		reply(out, "220 127.0.0.1 SMTP sink ready");
		String from = null;
		List<String> recipients = new ArrayList<String>();
		String line;
		while ((line = in.readLine()) != null)
		{
			String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
			if (command.equals("EHLO"))
				reply(out, "250-127.0.0.1 greets " + line.substring(4).trim() + "\r\n250 8BITMIME");
			else if (command.equals("HELO"))
				reply(out, "250 127.0.0.1");
			else if (command.equals("MAIL"))
			{
				from = address(line);
				recipients = new ArrayList<String>();
				reply(out, "250 OK");
			}
			else if (command.equals("RCPT"))
			{
				if (from == null)
					reply(out, "503 MAIL first");
				else
				{
					// Every recipient is accepted as given, and no address is ever checked or
					// refused, unlike a real server.
					recipients.add(address(line));
					reply(out, "250 OK");
				}
			}
			else if (command.equals("DATA"))
			{
				if (recipients.isEmpty())
				{
					reply(out, "503 RCPT first");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuilder text = new StringBuilder();
				while ((line = in.readLine()) != null && !line.equals("."))
					text.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				if (line == null)
					return;
				// The mail is only kept in memory and optionally written to a file, never relayed
				// or delivered.
				record(new Mail(from, recipients, text.toString()));
				from = null;
				recipients = new ArrayList<String>();
				reply(out, "250 OK queued");
			}
			else if (command.equals("RSET"))
			{
				from = null;
				recipients = new ArrayList<String>();
				reply(out, "250 OK");
			}
			else if (command.equals("NOOP"))
				reply(out, "250 OK");
			else if (command.equals("QUIT"))
			{
				reply(out, "221 Bye");
				return;
			}
			else
				reply(out, "502 Command not implemented");
		}
	}

	private void record(Mail mail) throws IOException
	{
		synchronized (mails)
		{
			mails.add(mail);
			mails.notifyAll();
			if (directory != null)
			{
				try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(directory, "mail-" + mails.size() + ".eml")), StandardCharsets.ISO_8859_1))
				{
					w.write(mail.toString());
				}
			}
		}
		if (print)
			System.out.println("smtp sink: mail " + mail);
	}

	private static String address(String line)
	{
		int start = line.indexOf('<');
		int end = line.indexOf('>', start + 1);
		if (start >= 0 && end > start)
			return line.substring(start + 1, end);
		return line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(Writer out, String text) throws IOException
	{
		out.write(text + "\r\n");
		out.flush();
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 25;
		File directory = args.length > 1 ? new File(args[1]) : null;
		SmtpSink sink = new SmtpSink(port, directory);
		sink.print = true;
		System.out.println("smtp sink: listening on 127.0.0.1:" + sink.getPort());
		Thread.currentThread().join();
	}
}
