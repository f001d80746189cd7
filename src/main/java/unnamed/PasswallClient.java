/*
 * Wraps a packet transport so that traffic to ByteArrayKey destinations is tunnelled through one
 * server, while other destinations go straight to the transport. Data sent to a key with no
 * channel id carries an open-channel header. The server answers on channel 0 with the key and a
 * 16-bit id, after which data is prefixed with that id. Packets from the server are decoded and
 * handed to the listener with the key as source; packets from other addresses pass through
 * unchanged. setKey must be called before any channel traffic.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import network.InetCommunicationAddress;

public class PasswallClient implements PacketSink, DataCallback
{
	private DataCallback listener;
	private PacketSink transport;
	/**
	 * Maps each key to its channel id; a key mapped to null has an open request pending with no id
	 * yet.
	 */
	private Map connectionIds;
	/**
	 * Inverse of connectionIds, filled only once the server assigns an id.
	 */
	private Map idConnections;
	private ByteArrayKey connection;
	private InetCommunicationAddress serverAddress;
	private byte[] key;

	public PasswallClient(PacketSink transport,
		InetCommunicationAddress passwallServer)
	{
		connectionIds = Collections.synchronizedMap(new HashMap());
		idConnections = Collections.synchronizedMap(new HashMap());
		serverAddress = passwallServer;
		connection = connection;
		this.transport = transport;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see PacketSink#getId()
	 */
	public int getId()
	{
		return transport.getId() + 2;
	}

	public void setKey(byte[] key)
	{
		this.key = key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see PacketSink#register(DataCallback)
	 */
	public void register(DataCallback listener)
	{
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see PacketSink#sendTo(AbstractValue, byte[])
	 */
	public void sendTo(AbstractValue id, byte[] data)
	{
		if (id instanceof ByteArrayKey)
			sendOnChannel((ByteArrayKey) id, data);
		else
			transport.sendTo(id, data);
	}

	public void onData(AbstractValue id, byte[] data)
	{
		// Only packets whose source equals the server address are decoded; every other packet
		// reaches the listener as received.
		if (id.equals(serverAddress))
			handleControlPacket(data);
		else
			listener.onData(id, data);
	}

	/**
	 * handleControlPacket handles a packet received from the passwall server.
	 * The first two bytes hold a channel id: 0 answers a connection request
	 * (key followed by the assigned id), 1 closes the channel whose id follows,
	 * any other id carries data for that channel.
	 */
	private void handleControlPacket(byte[] data)
	{
		short connectionId;
		byte[] connectionKey;
		ByteArrayKey addressKey;
		Integer mapValue;
		AbstractValue oldAddress;

		if (data.length < 2)
		{
			LogRegistry
				.logForObject(
					"events",
					this,
					"PasswallClient Warning: received packet from server with bad size: "
						+ data.length + " (data<2)");
			return;
		}
		// Big-endian: bytes 0x01 0x02 give channel 258.
		connectionId = (short) (((data[0] & 0xFF) << 8) + (data[1] & 0xFF));
		if (connectionId == 0)
		{
			connectionKey = new byte[key.length];

			// Check valid packet format
			if (data.length != connectionKey.length + 4)
			{
				LogRegistry.logForObject(
					"events",
					this,
					"PasswallClient Warning: bad connection answer packet size: "
						+ data.length + " instead of "
						+ (connectionKey.length + 4));
				return;
			}
			// read original id
			System.arraycopy(data, 2, connectionKey, 0, connectionKey.length);
			addressKey = new ByteArrayKey(connectionKey);
			// Only a pending request, meaning a key present with a null id, accepts an id, so a
			// repeated answer for an already numbered key is ignored.
			if (connectionIds.containsKey(addressKey)
				&& connectionIds.get(addressKey) == null)
			{
				connectionId =
					(short) (((data[2 + connectionKey.length] & 0xFF) << 8) + (data[2
						+ connectionKey.length + 1] & 0xFF));
				connectionIds.put(addressKey, new Integer(connectionId));
				idConnections.put(new Integer(connectionId), addressKey);
				LogRegistry.logForObject("events", this, "receive id : "
					+ connectionId);
			}
		}
		else if (connectionId == 1)
		{
			if (data.length < 4)
			{
				LogRegistry.logForObject(
					"events",
					this,
					"PasswallClient Warning: bad close channel packet size: "
						+ data.length + " (data<4)");
				return;
			}
			// Removes both directions of the mapping, so the next send to that key starts a new
			// open request.
			connectionId = (short) (((data[2] & 0xFF) << 8) + (data[3] & 0xFF));
			mapValue = new Integer(connectionId);
			oldAddress = (AbstractValue) idConnections.get(mapValue);
			if (oldAddress != null)
				connectionIds.remove(oldAddress);
			idConnections.remove(mapValue);
			LogRegistry
				.logForObject("events", this,
					"PasswallClient: removing channel #" + connectionId);
		}
		else
		{
			oldAddress = (AbstractValue) idConnections.get(new Integer(
				connectionId));
			if (oldAddress == null)
				LogRegistry
					.logForObject(
						"events",
						this,
						"PasswallClient Warning: received packet from server with an unknown channel ID: "
							+ connectionId);
			else
				listener.onData(oldAddress, ByteArrayUtil.trimStart(data, 2));
		}
	}

	private void sendOnChannel(ByteArrayKey key, byte[] data)
	{
		Integer connId;
		byte[] controlData;
		byte[] packet;

		assert key.getBytes().length == this.key.length;

		controlData = null;
		// The lookup and the insert of the pending null marker happen together under the map's
		// lock. Every send made before an id arrives, including repeats while pending, still
		// carries the full open header.
		synchronized (connectionIds)
		{
			connId = (Integer) connectionIds.get(key);
			if (connId == null && !connectionIds.containsKey(key))
			{
				connectionIds.put(key, null);
			}
		}
		if (connId == null)
		{
			LogRegistry.logForObject("events", this, "send conn to "
				+ serverAddress);
			// send open conn to server
			controlData = new byte[3 + 2 * this.key.length];
			controlData[1] = (byte) 0;
			controlData[0] = (byte) 0;
			controlData[2] = (byte) this.key.length;
			AddressCodec.writeInverted(this.key, controlData, 3);
			AddressCodec.writeInverted(key.getBytes(), controlData,
				3 + this.key.length);
			packet = ByteArrayUtil.padStart(data, controlData.length);
			System.arraycopy(controlData, 0, packet, 0, controlData.length);
		}
		else
		{
			packet = ByteArrayUtil.padStart(data, 2);
			assert connId.intValue() < 65536;
			// Written high byte first, matching how incoming ids are read: id 258 becomes 0x01,
			// 0x02.
			packet[0] = (byte) (connId.intValue() >> 8);
			packet[1] = (byte) (connId.intValue() & 0xFF);
		}
		transport.sendTo(serverAddress, packet);
	}
}
