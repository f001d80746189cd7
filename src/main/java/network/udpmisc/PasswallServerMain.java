/*
 * Starts a server process from five command-line arguments and keeps it running. main checks the
 * port, splits the admin list and reads the version, then builds the server on a ProtectedThread.
 * The constructor chooses console or file loggers for the "flow" and "events" channels, configures
 * BugTracker with itself, and opens an Octree on the port with itself as receiver. It then
 * schedules a periodic time-sync task and a periodic rate-report task. receive feeds FlowEvent
 * values into a FrameRateCounter, and onErrorLog logs an error, mails it to the admins and ends
 * the process.
 */
package network.udpmisc;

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
import java.util.Timer;

import javax.mail.MessagingException;

import unnamed.ErrorLogListener;
import unnamed.FileLogger;
import unnamed.FlowEvent;
import unnamed.FrameRateCounter;
import unnamed.LogRegistry;
import unnamed.MailSender;
import unnamed.MessageSink;
import unnamed.Octree;
import unnamed.PrintStreamLogger;
import unnamed.ProtectedThread;
import unnamed.Receiver;
import unnamed.SafeTimerTask;
import unnamed.ServerHandler;

public class PasswallServerMain implements Receiver, ErrorLogListener 
{
	public final static int timeSyncPeriod = 30000; // 30 seconds
	public final static int reportPeriod = 60000;
	
	public static final String flowChannel = "flow";
	public static final String eventsChannel = "events";

	private File logDirectory;
	private Octree server;
	private ServerHandler handler;
	
	private Timer timer;
	
	private String smtpServer;
	private String [] adminAddresses;
	
	private FrameRateCounter dispatcher = new FrameRateCounter();
	
	private String version;

	public static void main( String[] args)
	{
		// Exactly five arguments are required; fail never returns because it calls System.exit.
		if(args.length != 5)
			fail("Usage: java network.udpmisc.PasswallServerMain <port> <log directory>\n" +
				 "             <smtp server> <adress1;address2;..;address n> <version file>");
    
    int port = 0;
		try
		{
			// A non-numeric port such as "abc" throws, and fail reports it with the raw argument.
			port = Integer.parseInt(args[0]);
		}
		catch (Exception e)
		{
			fail("Bad port value: "+args[0]);
		}
		
		//*** address list
		StringTokenizer st = new StringTokenizer(args[3],";");
		String [] addresses = new String[st.countTokens()];		
		for(int i = 0;i < addresses.length;i++)
			addresses[i] = st.nextToken().trim();	
		
		String version = null;
		
		try
		{
			// The version file is looked up as a classpath resource relative to this class; if it
			// is absent the version becomes "dev" instead of failing.
			InputStream vstream = PasswallServerMain.class.getResourceAsStream(args[4]);
			
			if(vstream == null)
				version = "dev";
				
			else
			{				
				BufferedReader vReader = 
					new BufferedReader(
						new InputStreamReader(
							vstream
						)
					);
				version = vReader.readLine().trim();
				vReader.close();
			}
		}
		catch(IOException ioe)
		{
			fail("Unable to load version file '"+args[4]+"' : "+ioe);
		}
		
		// Final copies let the anonymous thread class capture these locals.
		final int fport = port;
		final String flogDir = args[1];
		final String fsmtp = args[2];
		final String [] faddr = addresses;
		final String fversion = version;
		
		new ProtectedThread()
		{
			// the thread starts itself once created
			{ start(); }

			// The server is built inside runTask, so construction runs on this thread, not on the
			// main thread.
			public void runTask() { new PasswallServerMain( fport, flogDir, fsmtp, faddr, fversion); }
		};

    }
	
	/**
	 * Writes the message to a fixed error file, then to stderr, and exits with status 1; if the
	 * file can't be opened, only stderr gets it.
	 */
	private static void fail(String error) //used when the server can't start
	{
		try
		{
			File bugFile = new File("/astro-passwall-error");
			java.io.PrintStream bugStream
				= new PrintStream(
					new BufferedOutputStream(
						new FileOutputStream( bugFile )
					)
				);
			bugStream.println( error );
			bugStream.close();
		}
		catch(IOException e) { /*unable to get the bug file so let error go to stderr*/ }

		System.err.println( error );
		System.exit(1);
	}

	public PasswallServerMain( int port, String logDir, String smtpServer, String [] admins, String version )
	{
		this.smtpServer = smtpServer;
		this.adminAddresses = admins;
		this.version = version;
		
		// The literal "stdout" selects console loggers, with flow going to System.err and events
		// to System.out. Any other value must name an existing directory, where each channel gets
		// a FileLogger.
		if( logDir.equals("stdout") )
		{
			LogRegistry.register(flowChannel, new PrintStreamLogger(System.err));
			LogRegistry.register(eventsChannel, new PrintStreamLogger(System.out));
		}
		else
		{
			logDirectory = new File(logDir);
			if( !logDirectory.isDirectory() ) fail("Bad directory: "+logDir);
			
			LogRegistry.register(flowChannel, new FileLogger(logDirectory,"flow"));
			LogRegistry.register(eventsChannel, new FileLogger(logDirectory,"events"));
		}
		
		BugTracker.configure(this, version);
		
		server = new Octree( port, 1);
		server.setReceiver(this);
		handler = new ServerHandler( server );
		server.register(handler);
		// A non-null init error from the Octree means the port could not be set up, and the
		// process exits through fail.
		String error = server.getInitError();
		if( error != null ) 
			fail("Unable to initialize socket: "+error);

		LogRegistry.logForObject(eventsChannel, this, "Passwall version "+version);
		LogRegistry.logForObject(eventsChannel, this, "Passwall Server listening on port "+server.getPort());
		
		// Both tasks start at once: one sends the current time through the handler every 30 s, the
		// other passes handler.getRate() to the counter every 60 s.
		timer = new Timer();
		timer.schedule(
				new SafeTimerTask()
				{
					public void runTask() {handler.sendTime(System.currentTimeMillis()); }
				}
		,0,timeSyncPeriod);
		
		timer = new Timer();
		timer.schedule(
				new SafeTimerTask()
				{
					public void runTask() {dispatcher.reportRate(handler.getRate());}

				}
				,0,reportPeriod);
    }
	
	/**
	 * Only FlowEvent objects count: type 0 adds its value to actions and type 1 to frames; other
	 * types and objects are ignored.
	 */
	public void receive(Object o)
	{
		if(o instanceof FlowEvent)
		{
			FlowEvent fe = (FlowEvent)o;
			switch(fe.getType())
			{
					case 0 : dispatcher.countAction(fe.getValue());break;	
					case 1 : dispatcher.countFrame(fe.getValue());break;
			}
		}
	}

	/**
	 * Logs the error on the events channel and mails its message and stack trace to each admin
	 * address; a mail failure is logged. All logs are flushed so buffered entries are written, and
	 * then the process exits with status 1.
	 */
	public void onErrorLog(ErrorLog errorLog)
	{
		LogRegistry.logForObject(eventsChannel,this,"FATAL ERROR : _n"+errorLog);
		
		MailSender sender = new MailSender(smtpServer);
		String report =
			"Error message:\n"+
			errorLog.getMessage()+
			"\n\n"+
			"Stacktrace:\n"+
			errorLog.getStacktrace();
		try
		{
			sender.sendMail( adminAddresses, "[FATAL_BUG][PasswallServer] : "+errorLog.getMessage(),report, "admin@mailhost.example");
		}
		catch(MessagingException e)
		{
			LogRegistry.logForObject(eventsChannel,this,"Unable to send mail : "+e.getMessage());
			LogRegistry.logException(eventsChannel,e);
		}
		LogRegistry.flushAll();
		
		System.exit(1);
	}
}
