/*
 * Runs a UDP relay that pairs two peers by their keys and forwards their packets through a
 * numbered channel. onData reads the first two bytes of each packet and sends it to handleRequest,
 * handleClose or relay. pendingRequests, channelsByKeys and channelsById hold the shared state,
 * and onData and sendTime are synchronized so they never change these maps at the same time. Idle
 * entries are judged against the time last passed to sendTime, so nothing expires unless sendTime
 * is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passwall relay: pairs the channel requests of two peers, gives the pair a
 * channel id and relays the packets of the channel between them.
 *
 * Packets start with a two-byte channel id. Id 0 is a channel request
 * [0,0][keyLen][~ownKey][~targetKey][data], answered with
 * [0,0][targetKey][channelId] once the target asked for the requester too;
 * [0,1][channelId] closes a channel; any other id carries data for the
 * channel and goes on unchanged to the other end.
 */
public class ServerHandler implements DataCallback
{
	/** a channel or a request left unused this long is dropped */
	public static final long CHANNEL_TIMEOUT = 120000;

	/**
	 * Ids 0 and 1 mark requests and closes, so channel ids run from 2 to 65535.
	 */
	private static final int FIRST_CHANNEL_ID = 2;
	private static final int CHANNEL_ID_LIMIT = 65536;

	private PacketSink transport;
	/**
	 * A waiting request is keyed by its own key followed by its target key.
	 */
	private Map pendingRequests = new HashMap();
	/**
	 * Each channel is stored under both key orders, so a request from either end finds it.
	 */
	private Map channelsByKeys = new HashMap();
	private Map channelsById = new HashMap();
	private int nextChannelId = FIRST_CHANNEL_ID;
	/**
	 * The clock for request and channel timestamps; only sendTime moves it forward.
	 */
	private long now = System.currentTimeMillis();

	public ServerHandler(PacketSink transport)
	{
		this.transport = transport;
	}

	public synchronized void onData(AbstractValue source, byte[] data)
	{
		if (data.length < 2)
		{
			LogRegistry.logForObject("events", this, "Warning: packet too short from " + source + ": " + data.length);
			return;
		}
		// Reads a big-endian id: the bytes 0x01, 0x02 give 258.
		int channelId = readShort(data, 0);
		if (channelId == 0)
			handleRequest(source, data);
		else if (channelId == 1)
			handleClose(source, data);
		else
			relay(source, channelId, data);
	}

	/**
	 * Takes the time: channels and requests idle for longer than
	 * CHANNEL_TIMEOUT are dropped, the channels' ends told so.
	 */
	public synchronized void sendTime(long time)
	{
		now = time;
		for (Iterator i = pendingRequests.values().iterator(); i.hasNext();)
		{
			Request request = (Request) i.next();
			if (now - request.time > CHANNEL_TIMEOUT)
				i.remove();
		}
		// closeChannel removes from channelsById, so the idle channels are gathered first and
		// closed after the loop, to avoid a ConcurrentModificationException.
		List idle = new ArrayList();
		for (Iterator i = channelsById.values().iterator(); i.hasNext();)
		{
			Channel channel = (Channel) i.next();
			if (now - channel.lastUse > CHANNEL_TIMEOUT)
				idle.add(channel);
		}
		for (int i = 0; i < idle.size(); i++)
			closeChannel((Channel) idle.get(i), "timeout");
	}

	/**
	 * @return the number of open channels
	 */
	public synchronized int getRate()
	{
		return channelsById.size();
	}

	private void handleRequest(AbstractValue source, byte[] data)
	{
		// The key length is read as unsigned (0 to 255), and both keys must fit after the three
		// header bytes.
		if (data.length < 3 || data.length < 3 + 2 * (data[2] & 0xFF))
		{
			LogRegistry.logForObject("events", this, "Warning: bad channel request size from " + source + ": " + data.length);
			return;
		}
		byte[] ownKey = new byte[data[2] & 0xFF];
		byte[] targetKey = new byte[ownKey.length];
		AddressCodec.readInverted(ownKey, data, 3);
		AddressCodec.readInverted(targetKey, data, 3 + ownKey.length);
		// With 4-byte keys, the header is 3 + 8 = 11 bytes, so a 15-byte request carries 4 bytes
		// of data.
		int headerLength = 3 + 2 * ownKey.length;

		Channel channel = (Channel) channelsByKeys.get(pairKey(ownKey, targetKey));
		if (channel == null)
		{
			// A match is a waiting request keyed the other way round: its own key is our target,
			// and its target is our own key.
			Request other = (Request) pendingRequests.remove(pairKey(targetKey, ownKey));
			if (other == null)
			{
				pendingRequests.put(pairKey(ownKey, targetKey), new Request(source, now));
				return;
			}
			// The earlier requester becomes side 0. It is answered here because the code below
			// answers only the current sender.
			channel = openChannel(other.address, targetKey, source, ownKey);
			if (channel == null)
				return;
			answer(channel, channel.keys[0]);
		}
		int side = channel.sideOf(ownKey);
		// A repeated request on an open channel replaces this end's address with the packet's
		// source.
		channel.addresses[side] = source;
		channel.lastUse = now;
		answer(channel, ownKey);
		if (data.length > headerLength)
		{
			// The bytes after the header are framed again with the channel id in their first two
			// bytes and sent to the other end.
			byte[] packet = ByteArrayUtil.padStart(ByteArrayUtil.trimStart(data, headerLength), 2);
			writeShort(packet, 0, channel.id);
			transport.sendTo(channel.addresses[1 - side], packet);
		}
	}

	private void handleClose(AbstractValue source, byte[] data)
	{
		if (data.length < 4)
		{
			LogRegistry.logForObject("events", this, "Warning: bad close packet size from " + source + ": " + data.length);
			return;
		}
		Channel channel = (Channel) channelsById.get(new Integer(readShort(data, 2)));
		// Only one of the channel's two addresses can close it.
		if (channel != null && channel.sideOf(source) >= 0)
			closeChannel(channel, "closed by " + source);
	}

	private void relay(AbstractValue source, int channelId, byte[] data)
	{
		Channel channel = (Channel) channelsById.get(new Integer(channelId));
		if (channel == null)
		{
			LogRegistry.logForObject("events", this, "Warning: packet from " + source + " on unknown channel #" + channelId);
			// The sender is told the unknown channel is closed.
			transport.sendTo(source, closePacket(channelId));
			return;
		}
		int side = channel.sideOf(source);
		if (side < 0)
		{
			LogRegistry.logForObject("events", this, "Warning: packet on channel #" + channelId + " from a stranger: " + source);
			return;
		}
		channel.lastUse = now;
		transport.sendTo(channel.addresses[1 - side], data);
	}

	private Channel openChannel(AbstractValue firstAddress, byte[] firstKey, AbstractValue secondAddress, byte[] secondKey)
	{
		// 65534 ids are usable. Below that count a free id exists, so the search loop that follows
		// always ends.
		if (channelsById.size() >= CHANNEL_ID_LIMIT - FIRST_CHANNEL_ID)
		{
			LogRegistry.logForObject("events", this, "Warning: no free channel id");
			return null;
		}
		while (channelsById.containsKey(new Integer(nextChannelId)))
			advanceChannelId();
		Channel channel = new Channel(nextChannelId, firstKey, firstAddress, secondKey, secondAddress, now);
		advanceChannelId();
		channelsById.put(new Integer(channel.id), channel);
		channelsByKeys.put(pairKey(firstKey, secondKey), channel);
		channelsByKeys.put(pairKey(secondKey, firstKey), channel);
		LogRegistry.logForObject("events", this, "Open channel #" + channel.id + ": " + firstAddress + " <-> " + secondAddress);
		return channel;
	}

	private void closeChannel(Channel channel, String reason)
	{
		channelsById.remove(new Integer(channel.id));
		channelsByKeys.remove(pairKey(channel.keys[0], channel.keys[1]));
		channelsByKeys.remove(pairKey(channel.keys[1], channel.keys[0]));
		byte[] packet = closePacket(channel.id);
		transport.sendTo(channel.addresses[0], packet);
		transport.sendTo(channel.addresses[1], packet);
		LogRegistry.logForObject("events", this, "Close channel #" + channel.id + " (" + reason + ")");
	}

	/**
	 * Tells the end with the given key the channel id to reach the other end.
	 */
	private void answer(Channel channel, byte[] key)
	{
		int side = channel.sideOf(key);
		// The answer is [0,0][other end's key][channel id]. Its first two bytes stay zero from the
		// new array.
		byte[] targetKey = channel.keys[1 - side];
		byte[] packet = new byte[targetKey.length + 4];
		System.arraycopy(targetKey, 0, packet, 2, targetKey.length);
		writeShort(packet, 2 + targetKey.length, channel.id);
		transport.sendTo(channel.addresses[side], packet);
	}

	private void advanceChannelId()
	{
		nextChannelId++;
		// After 65535, the id wraps back to 2.
		if (nextChannelId == CHANNEL_ID_LIMIT)
			nextChannelId = FIRST_CHANNEL_ID;
	}

	private static byte[] closePacket(int channelId)
	{
		byte[] packet = new byte[4];
		// Builds [0,1][id]. For id 258 this gives 0, 1, 1, 2.
		packet[1] = 1;
		writeShort(packet, 2, channelId);
		return packet;
	}

	private static ByteArrayKey pairKey(byte[] from, byte[] to)
	{
		byte[] pair = new byte[from.length + to.length];
		System.arraycopy(from, 0, pair, 0, from.length);
		System.arraycopy(to, 0, pair, from.length, to.length);
		return new ByteArrayKey(pair);
	}

	private static int readShort(byte[] buffer, int start)
	{
		return (buffer[start] & 0xFF) << 8 | (buffer[start + 1] & 0xFF);
	}

	private static void writeShort(byte[] packet, int start, int value)
	{
		packet[start] = (byte) (value >> 8);
		packet[start + 1] = (byte) (value & 0xFF);
	}

	private static class Request
	{
		AbstractValue address;
		long time;

		Request(AbstractValue address, long time)
		{
			this.address = address;
			this.time = time;
		}
	}

	private static class Channel
	{
		int id;
		byte[][] keys;
		AbstractValue[] addresses;
		long lastUse;

		Channel(int id, byte[] firstKey, AbstractValue firstAddress, byte[] secondKey, AbstractValue secondAddress, long time)
		{
			this.id = id;
			this.keys = new byte[][] { firstKey, secondKey };
			this.addresses = new AbstractValue[] { firstAddress, secondAddress };
			this.lastUse = time;
		}

		int sideOf(byte[] key)
		{
			// Only the first key is compared, so any other key counts as side 1.
			return new ByteArrayKey(keys[0]).equals(new ByteArrayKey(key)) ? 0 : 1;
		}

		int sideOf(AbstractValue address)
		{
			if (addresses[0].equals(address))
				return 0;
			// Returns -1 when the address belongs to neither end.
			return addresses[1].equals(address) ? 1 : -1;
		}
	}
}
