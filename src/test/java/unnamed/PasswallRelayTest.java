package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.ExtendedInetCommunicationAddress;
import network.InetCommunicationAddress;

import org.junit.Test;

public class PasswallRelayTest
{
	/** A game peer: its own UDP transport with a PasswallClient on it. */
	static class Peer implements DataCallback
	{
		final byte[] key;
		final PasswallClient client;
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());

		Peer(ExtendedInetCommunicationAddress address, InetCommunicationAddress server)
		{
			key = encode(address);
			Octree transport = new Octree(0, 1);
			client = new PasswallClient(transport, server);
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
			received.add(from + " " + new String(data));
		}

		boolean await(List<String> expected) throws InterruptedException
		{
			for (int i = 0; i < 100 && !received.containsAll(expected); i++)
				Thread.sleep(50);
			return received.containsAll(expected);
		}
	}

	/** 10 bytes: local address, remote address, port */
	static byte[] encode(ExtendedInetCommunicationAddress address)
	{
		byte[] key = new byte[10];
		System.arraycopy(address.getLocalAddress().getAddress(), 0, key, 0, 4);
		System.arraycopy(address.getRemoteAddress().getAddress(), 0, key, 4, 4);
		key[8] = (byte) (address.getPort() >> 8);
		key[9] = (byte) address.getPort();
		return key;
	}

	@Test
	public void twoPeersTalkThroughTheRelay() throws Exception
	{
		LogRegistry.register("events", new PrintStreamLogger(new PrintStream(new ByteArrayOutputStream())));
		Octree server = new Octree(0, 1);
		ServerHandler handler = new ServerHandler(server);
		server.register(handler);
		InetAddress local = InetAddress.getByName("127.0.0.1");
		InetCommunicationAddress serverAddress = new InetCommunicationAddress(local, server.getPort());

		Peer a = new Peer(new ExtendedInetCommunicationAddress(InetAddress.getByName("192.168.1.10"), InetAddress.getByName("203.0.113.5"), 2500), serverAddress);
		Peer b = new Peer(new ExtendedInetCommunicationAddress(InetAddress.getByName("192.168.7.20"), InetAddress.getByName("198.51.100.9"), 2501), serverAddress);

		// both ask for the channel; the second request's data is relayed at once
		a.send(b, "hello from a");
		Thread.sleep(100);
		b.send(a, "hello from b");
		String fromB = new ByteArrayKey(b.key) + " ";
		String fromA = new ByteArrayKey(a.key) + " ";
		assertTrue(a.await(Collections.singletonList(fromB + "hello from b")));

		List<String> toA = new ArrayList<String>();
		List<String> toB = new ArrayList<String>();
		for (int i = 1; i <= 5; i++)
		{
			a.send(b, "a" + i);
			b.send(a, "b" + i);
			toB.add(fromA + "a" + i);
			toA.add(fromB + "b" + i);
		}
		assertTrue(b.received.toString(), b.await(toB));
		assertTrue(a.received.toString(), a.await(toA));
		assertTrue(handler.getRate() == 1);
	}
}
