/*
 * Server entry point: main parses the command line and passes the values to a
 * CompleteNetworkServerMain$1, whose runTask builds an instance. The constructor sets up bug
 * tracking and logs, loads the named Peer class, and starts the NetworkServer and its timers. The
 * instance is also the error listener: onError reports and mails a stack trace and keeps running,
 * while onErrorLog does the same and then exits.
 */
package network.completenetwork.server;

import bugtracker.BugTracker;
import bugtracker.ErrorLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.mail.MessagingException;

import network.CommunicationSupervisorException;

import unnamed.ErrorListener;
import unnamed.ErrorLogListener;
import unnamed.FileLogger;
import unnamed.LogRegistry;
import unnamed.MailSender;
import unnamed.NetworkServer;
import unnamed.Peer;
import unnamed.PrintStreamLogger;

public class CompleteNetworkServerMain implements ErrorLogListener, ErrorListener
{
	public static final int MIN_ARGUMENTS = 7;

	private String addresses[];
	private String mailServer;
	private String environment;

	public static void main(final String args[])
	{
		if (args.length < MIN_ARGUMENTS)
			exitWithError("Usage: java network.completenetwork.server.CompleteNetworkServerMain <port>\n" +
							"  <max_game> <instancier class> <log directory> <smtp server>\n" +
							"  <adress1;address2;..;address n> <version file> <user args>");

		System.out.println(System.getProperty("user.dir"));

		// Initialised only to satisfy definite assignment; exitWithError ends the process, so a
		// bad value never reaches the server.
		int port = 0;

		try
		{
			port = Integer.parseInt(args[0]);
		} catch (Exception e)
		{
			exitWithError("Bad port value: " + args[0]);
		}

		int maxGames = 0;

		try
		{
			maxGames = Integer.parseInt(args[1]);
		} catch (Exception e)
		{
			exitWithError("Bad max_game value: " + args[1]);
		}

		String environment = null;

		try
		{
			// The version file is looked up as a class-path resource. If it is absent, the
			// environment is "dev", which turns off BugTracker posting in both error handlers;
			// otherwise the environment is the trimmed first line.
			InputStream is = CompleteNetworkServerMain.class.getResourceAsStream(args[6]);
			//Special case for development
			if(is==null) {
				environment = "dev";
			}
			else
			{
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				environment = r.readLine().trim();
				r.close();
			}
		} catch (IOException e)
		{
			exitWithError("Unable to load version file '" + args[6] + "' : " + e);
		}

		// For example, "a@x; b@y" gives two trimmed entries.
		StringTokenizer tok = new StringTokenizer(args[5], ";");
		String addresses[] = new String[tok.countTokens()];

		for (int i = 0; i < addresses.length; i++)
		{
			addresses[i] = tok.nextToken().trim();
		}

		// With 9 arguments this copies args[7] and args[8]; with exactly 7 arguments it is empty.
		String userArgs[]=new String[args.length-MIN_ARGUMENTS];

		for(int i=0;i<userArgs.length;i++)
			userArgs[i]=args[i+MIN_ARGUMENTS];

		new CompleteNetworkServerMain$1(port, maxGames, args[2], args[3],
						args[4], addresses, environment,userArgs);
	}

	public CompleteNetworkServerMain(int port, int maxGames,
					String instancierClass, String logDirectory,
					String mailServer, String addresses[],
					String environment,String userArgs[])
	{
		this.environment = environment;
		this.addresses = addresses;
		this.mailServer = mailServer;
		BugTracker.configure(this, environment);

		// The value "stdout" sends flow logs to standard error and the events and user logs to
		// standard output. Any other value must name an existing directory, with one file logger
		// per channel.
		if (logDirectory.equals("stdout"))
		{
			LogRegistry.register("flow", new PrintStreamLogger(System.err));
			LogRegistry.register("events", new PrintStreamLogger(System.out));
			LogRegistry.register("user", new PrintStreamLogger(System.out));
		} else
		{
			File dir = new File(logDirectory);

			if (!dir.isDirectory())
				exitWithError("Bad directory: " + logDirectory);

			LogRegistry.register("flow", new FileLogger(dir, "flow"));
			LogRegistry.register("events", new FileLogger(dir, "events"));
			LogRegistry.register("user", new FileLogger(dir, "user"));
		}

		Peer instancier = null;

		try
		{
			// The named class needs a public no-argument constructor and must implement Peer;
			// otherwise start-up exits.
			instancier = (Peer) getClass().forName(instancierClass).newInstance();
		} catch (Exception e)
		{
			exitWithError("Unable to instantiatei instancier '" + instancierClass + "' : " + e);
		}

		final NetworkServer server = new NetworkServer(instancier, port, maxGames, this,
				environment, userArgs);

		try
		{
			server.start();
		} catch (CommunicationSupervisorException e)
		{
			exitWithError("Unable to instanciate CompleteNetworkServer: " + e);
		}

		// Runs only after start() has succeeded, because a failed start exits first.
		server.startTimers();
	}

	private void sendAdminMail(String subject, String text)
	{
		MailSender mailSender = new MailSender(mailServer);

		try
		{
			mailSender.sendMail(addresses, subject, text, "admin@server.example");
		} catch (MessagingException me)
		{
			// A mail failure is only logged, so a report never throws back into the error
			// handlers.
			LogRegistry.logForObject("events", this,
							"Unable to send mail : " + me.getMessage());
		}
	}

	public void onError(final Throwable e)
	{
		final String subject = "[USER_SERVER_BUG] : " + e.getMessage();
		String text = "stack trace:";
		Throwable current = e;

		// Walks the cause chain. For example, an exception with one cause yields the outer class
		// and its frames, a ">>>> Caused by :" marker, then the cause's class and frames.
		while (current != null)
		{
			text += "\n" + current.getClass().getName();

			for (int i = 0; i < current.getStackTrace().length; i++)
			{
				text += "\n" + current.getStackTrace()[i];
			}

			current = current.getCause();

			if (current != null)
				text += "\n" + ">>>> Caused by :";
		}

		if (!environment.equals("dev")) BugTracker.postException(subject, e, text, true);

		LogRegistry.logForObject("events", this,
						"USER SERVER ERROR: " + e.getMessage() + "\n" + text);
		sendAdminMail(subject, text);
	}

	public void onErrorLog(ErrorLog log)
	{
		if (!environment.equals("dev")) BugTracker.postExceptionForId(log, true);

		LogRegistry.logForObject("events", this, "FATAL ERROR : \n" + log);

		String text = "Error message:\n" + log.getMessage() + "\n\n" +
						"Stacktrace:\n" + log.getStacktrace();

		sendAdminMail("[FATAL_BUG][Server] : " + log.getMessage(), text);
		// Logs are flushed before exiting so buffered file output is kept; this handler always
		// ends the process with status 1.
		LogRegistry.flushAll();
		System.exit(1);
	}

	public static void exitWithError(String message)
	{
		// A failure to write the file is ignored, so the message still reaches standard error and
		// the process still exits.
		try
		{
			File out = new File("/astro-server" + "-error");
			PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(out)));
			ps.println(message);
			ps.close();
		} catch (IOException e)
		{
		}

		System.err.println(message);
		System.exit(1);
	}
}
