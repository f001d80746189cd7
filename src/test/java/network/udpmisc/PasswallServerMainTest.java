/*
 * Runs the passwall server as a separate JVM and checks it from outside. start builds the command
 * line and launches the process, two daemon threads copy its stdout and stderr into line lists,
 * and await polls those lists. One test joins two in-process peers through the server and checks
 * that their data is relayed both ways. The other two give bad ports and check the exit code, the
 * error line and, for a thrown error, the alert mail caught by a local SMTP sink.
 */
package network.udpmisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.ExtendedInetCommunicationAddress;
import network.InetCommunicationAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smtpsink.SmtpSink;
import unnamed.AbstractValue;
import unnamed.ByteArrayKey;
import unnamed.DataCallback;
import unnamed.LogRegistry;
import unnamed.Octree;
import unnamed.PasswallClient;
import unnamed.PrintStreamLogger;

public class PasswallServerMainTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process server;
	private final List<String> out = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> err = Collections.synchronizedList(new ArrayList<String>());

	/** A game peer: its own UDP transport with a PasswallClient on it. */
	static class Peer implements DataCallback
	{
		final byte[] key;
		final PasswallClient client;
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());

		Peer(ExtendedInetCommunicationAddress address, InetCommunicationAddress server)
		{
			// the key: local address, remote address, port
			key = new byte[10];
			// Four address bytes each go to positions 0-3 (local) and 4-7 (remote).
			System.arraycopy(address.getLocalAddress().getAddress(), 0, key, 0, 4);
			System.arraycopy(address.getRemoteAddress().getAddress(), 0, key, 4, 4);
			// The port goes big-endian into the last two bytes: 2500 is 0x09C4, so key[8] is 9 and
			// key[9] is the byte 0xC4.
			key[8] = (byte) (address.getPort() >> 8);
			key[9] = (byte) address.getPort();
			Octree transport = new Octree(0, 1);
			client = new PasswallClient(transport, server);
			// The client gets this peer's key and this peer as its data listener before the
			// transport is told of the client.
			client.setKey(key);
			client.register(this);
			transport.register(client);
		}

		void send(Peer to, String text)
		{
			client.sendTo(new ByteArrayKey(to.key), text.getBytes());
		}

		public void onData(AbstractValue from, byte[] data)
		{
			// Each entry is the sender's text form, a space and the data, the same format the test
			// builds as fromA and fromB.
			received.add(from + " " + new String(data));
		}
	}

	private void start(String... args) throws Exception
	{
		// The version file goes into a fresh temporary folder put first on the child's class path,
		// so the resource path given as the last argument finds it.
		File resources = tmp.newFolder();
		FileWriter version = new FileWriter(new File(resources, "passwall-version.txt"));
		version.write("1.4.2\n");
		version.close();
		// Under Surefire the test class path is in surefire.test.class.path; elsewhere the JVM's
		// own java.class.path is used.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> command = new ArrayList<String>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			resources + File.pathSeparator + cp, "network.udpmisc.PasswallServerMain"));
		command.addAll(Arrays.asList(args));
		server = new ProcessBuilder(command).start();
		// Both streams are drained from the start, because a child writing to a full pipe that
		// nobody reads would block.
		collect(server.getInputStream(), out);
		collect(server.getErrorStream(), err);
	}

	private static void collect(final InputStream stream, final List<String> lines)
	{
		Thread reader = new Thread()
		{
			public void run()
			{
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(stream));
					// Reads until the stream ends when the process exits or is destroyed; a read
					// error on the closed stream is ignored.
					for (String line; (line = in.readLine()) != null;)
						lines.add(line);
				}
				catch (Exception e) {}
			}
		};
		// Daemon, so a reader still blocked on the child's output never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	private static boolean await(List<String> lines, List<String> expected) throws InterruptedException
	{
		// Polls at most 200 times 50 ms, about 10 s; the expected lines may come in any order and
		// among other lines, since only containsAll is checked.
		for (int i = 0; i < 200 && !lines.containsAll(expected); i++)
			Thread.sleep(50);
		return lines.containsAll(expected);
	}

	@After
	public void stop() throws Exception
	{
		if (server != null)
		{
			// waitFor bounds the wait at 10 s so that a stuck child cannot hang the build.
			server.destroyForcibly();
			server.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void twoPeersGetAChannelAndTalkThroughTheServer() throws Exception
	{
		// Binding port 0 lets the system pick a free UDP port; the probe is closed so that the
		// server can bind that number.
		DatagramSocket probe = new DatagramSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		start(String.valueOf(port), "stdout", "127.0.0.1", "ops@example.org", "/passwall-version.txt");
		assertTrue(out.toString(), await(out, Arrays.asList(
			"PasswallServerMain: Passwall version 1.4.2",
			"PasswallServerMain: Passwall Server listening on port " + port)));

		LogRegistry.register("events", new PrintStreamLogger(new PrintStream(new ByteArrayOutputStream())));
		InetCommunicationAddress serverAddress = new InetCommunicationAddress(InetAddress.getByName("127.0.0.1"), port);
		Peer a = new Peer(new ExtendedInetCommunicationAddress(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("127.0.0.1"), 2500), serverAddress);
		Peer b = new Peer(new ExtendedInetCommunicationAddress(InetAddress.getByName("127.0.0.2"), InetAddress.getByName("127.0.0.2"), 2501), serverAddress);
		String fromA = new ByteArrayKey(a.key) + " ";
		String fromB = new ByteArrayKey(b.key) + " ";

		// both ask for the channel; the data of the request that completes the pair is relayed at once
		a.send(b, "hello from a");
		// The pause lets a's request reach the server before b's, so b's request is the one that
		// completes the pair.
		Thread.sleep(100);
		b.send(a, "hello from b");
		assertTrue(a.received.toString(), await(a.received, Collections.singletonList(fromB + "hello from b")));

		List<String> toA = new ArrayList<String>();
		List<String> toB = new ArrayList<String>();
		// Five messages go each way without waiting; the awaits check only that all ten arrive, in
		// any order.
		for (int i = 1; i <= 5; i++)
		{
			a.send(b, "a" + i);
			b.send(a, "b" + i);
			toB.add(fromA + "a" + i);
			toA.add(fromB + "b" + i);
		}
		assertTrue(b.received.toString(), await(b.received, toB));
		assertTrue(a.received.toString(), await(a.received, toA));
		assertTrue(out.toString(), out.toString().contains("Open channel #"));
	}

	@Test
	public void badPortIsRefused() throws Exception
	{
		start("12a", "stdout", "127.0.0.1", "ops@example.org", "/passwall-version.txt");
		// A port of 12a must end the process by itself within 20 s, with exit code 1 and the value
		// echoed on standard error.
		assertTrue(server.waitFor(20, TimeUnit.SECONDS));
		assertEquals(1, server.exitValue());
		assertTrue(err.toString(), await(err, Collections.singletonList("Bad port value: 12a")));
	}

	@Test
	public void fatalErrorIsMailedToTheAdmins() throws Exception
	{
		// The SMTP sink listens on port 25; closing it in finally frees the port even when an
		// assertion fails.
		SmtpSink sink = new SmtpSink(25, null);
		try
		{
			// a port past 65535 is an error the socket throws, not a bind failure
			start("70000", "stdout", "127.0.0.1", "ops@example.org; dev@example.org", "/passwall-version.txt");
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(1, server.exitValue());
			List<SmtpSink.Mail> mails = sink.awaitMails(1, 5000);
			assertEquals(1, mails.size());
			SmtpSink.Mail mail = mails.get(0);
			// The recipients argument, split at the semicolon, must yield two recipients in the
			// given order.
			assertEquals(Arrays.asList("ops@example.org", "dev@example.org"), mail.recipients);
			assertTrue(mail.getSubject(), mail.getSubject().startsWith("[FATAL_BUG][PasswallServer] : "));
			assertTrue(mail.getSubject(), mail.getSubject().contains("70000"));
			assertTrue(mail.text, mail.text.contains("Stacktrace:"));
		}
		finally
		{
			sink.close();
		}
	}
}
