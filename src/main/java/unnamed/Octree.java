package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import network.InetCommunicationAddress;

/**
 * UDP transport: one datagram socket on the first free port of
 * [port, port + portRange). Each datagram received goes to the registered
 * callback with its sender's address; the traffic goes to the receiver as
 * flow events (type 0 received, 1 sent, value the byte count).
 */
public class Octree implements PacketSink, Tickable
{
	private static final int MAX_DATAGRAM_SIZE = 65536;

	private DatagramSocket socket;
	private int port;
	private String initError;
	private DataCallback callback;
	private Receiver receiver;

	public Octree(int port, int portRange)
	{
		for (int p = port; p < port + portRange && socket == null; p++)
		{
			try
			{
				socket = new DatagramSocket(p);
			}
			catch (SocketException e)
			{
				initError = "unable to bind port " + p + ": " + e.getMessage();
			}
		}
		if (socket == null)
		{
			this.port = -1;
			if (initError == null)
				initError = "no port in range " + port + ".." + (port + portRange - 1);
			return;
		}
		initError = null;
		this.port = socket.getLocalPort();
		Thread thread = new ProtectedThread(this, "udp-" + this.port);
		thread.setDaemon(true);
		thread.start();
	}

	public String getInitError()
	{
		return initError;
	}

	public int getPort()
	{
		return port;
	}

	/**
	 * No header of its own is put before the data.
	 */
	public int getId()
	{
		return 0;
	}

	public void register(DataCallback callback)
	{
		this.callback = callback;
	}

	public void setReceiver(Receiver receiver)
	{
		this.receiver = receiver;
	}

	public void sendTo(AbstractValue identity, byte[] data)
	{
		delaySend(identity, data);
	}

	/**
	 * Datagrams leave as soon as they are sent: nothing waits here.
	 */
	public void flush()
	{
	}

	/**
	 * Receives datagrams until the socket fails.
	 */
	public void tick()
	{
		byte[] buffer = new byte[MAX_DATAGRAM_SIZE];
		while (!socket.isClosed())
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				socket.receive(packet);
			}
			catch (IOException e)
			{
				if (socket.isClosed())
					return;
				LogRegistry.logForObject("events", this, "UDP transport: receive failed: " + e.getMessage());
				continue;
			}
			byte[] data = new byte[packet.getLength()];
			System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
			notifyFlow(0, data.length);
			delayReceive(new InetCommunicationAddress(packet.getAddress(), packet.getPort()), data);
		}
	}

	protected void delaySend(AbstractValue dest, byte[] data)
	{
		InetCommunicationAddress address = (InetCommunicationAddress) dest;
		try
		{
			socket.send(new DatagramPacket(data, data.length, address.getAddress(), address.getPort()));
			notifyFlow(1, data.length);
		}
		catch (IOException e)
		{
			LogRegistry.logForObject("events", this, "UDP transport: unable to send to " + dest + ": " + e.getMessage());
		}
	}

	public void delayReceive(AbstractValue src, byte[] data)
	{
		DataCallback target = callback;
		if (target != null)
			target.onData(src, data);
	}

	private void notifyFlow(int type, int size)
	{
		Receiver target = receiver;
		if (target != null)
			target.receive(new FlowEvent(type, size));
	}
}
