/*
 * `ServerHandler` is driven through a `Sent` sink that records each address and packet.
 * `request()` builds pairing requests, and `onChannel()` builds channel packets with a two-byte
 * id. `openChannel()` pairs two keys and reads the new id from the last answer. The tests check
 * that only requests naming each other are paired, that only a channel's ends can use it, and that
 * unknown or idle ids are answered with the four-byte close packet.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import network.InetCommunicationAddress;

import org.junit.Before;
import org.junit.Test;

public class ServerHandlerTest
{
	/** Records what the handler sends instead of putting it on the wire. */
	static class Sent implements PacketSink
	{
		/**
		 * The two lists run in parallel: entry i of `to` is where entry i of `packets` went.
		 */
		List<AbstractValue> to = new ArrayList<AbstractValue>();
		List<byte[]> packets = new ArrayList<byte[]>();

		public int getId() { return 0; }
		public void register(DataCallback callback) {}
		public void sendTo(AbstractValue identity, byte[] data)
		{
			to.add(identity);
			packets.add(data);
		}
	}

	/**
	 * The three keys have equal lengths, which `request()` needs, since it writes only own's
	 * length and places the data at 3 + 2 × own.length.
	 */
	static final byte[] KEY_A = { 127, 0, 0, 1, 10, 0, 0, 1, 9, (byte) 196 };
	static final byte[] KEY_B = { 127, 0, 0, 1, 10, 0, 0, 2, 9, (byte) 196 };
	static final byte[] KEY_C = { 127, 0, 0, 1, 10, 0, 0, 3, 9, (byte) 196 };

	InetCommunicationAddress addrA, addrB, addrC;
	Sent sent = new Sent();
	/**
	 * JUnit creates a new instance for each test, so each test starts with a fresh handler and
	 * empty lists.
	 */
	ServerHandler handler = new ServerHandler(sent);

	@Before
	public void setUp() throws Exception
	{
		// The events log writes into a memory buffer, so its output never reaches the console.
		LogRegistry.register("events", new PrintStreamLogger(new PrintStream(new ByteArrayOutputStream())));
		InetAddress local = InetAddress.getByName("127.0.0.1");
		addrA = new InetCommunicationAddress(local, 4001);
		addrB = new InetCommunicationAddress(local, 4002);
		addrC = new InetCommunicationAddress(local, 4003);
	}

	/** the request packet PasswallClient sends: [0,0][keyLen][~own][~target][data] */
	static byte[] request(byte[] own, byte[] target, String data)
	{
		byte[] payload = data.getBytes();
		// With 10-byte keys and data "z", the packet is 3 + 10 + 10 + 1 = 24 bytes; bytes 0 and 1
		// stay zero.
		byte[] packet = new byte[3 + own.length + target.length + payload.length];
		packet[2] = (byte) own.length;
		AddressCodec.writeInverted(own, packet, 3);
		AddressCodec.writeInverted(target, packet, 3 + own.length);
		System.arraycopy(payload, 0, packet, 3 + 2 * own.length, payload.length);
		return packet;
	}

	static byte[] onChannel(int id, String data)
	{
		// The id fills the two bytes in front of the data, high byte first; id 0x1234 gives 0x12,
		// 0x34.
		byte[] packet = ByteArrayUtil.padStart(data.getBytes(), 2);
		packet[0] = (byte) (id >> 8);
		packet[1] = (byte) id;
		return packet;
	}

	int openChannel(byte[] keyA, InetCommunicationAddress a, byte[] keyB, InetCommunicationAddress b)
	{
		handler.onData(a, request(keyA, keyB, ""));
		handler.onData(b, request(keyB, keyA, ""));
		// The last packet sent is the answer to B, and its last two bytes are the id, high byte
		// first.
		byte[] answer = sent.packets.get(sent.packets.size() - 1);
		return (answer[answer.length - 2] & 0xFF) << 8 | (answer[answer.length - 1] & 0xFF);
	}

	@Test
	public void pairsOnlyRequestsForEachOther()
	{
		// A asks for B and C asks for A, but neither pair names each other, so nothing is sent.
		handler.onData(addrA, request(KEY_A, KEY_B, "x"));
		handler.onData(addrC, request(KEY_C, KEY_A, "y"));
		assertEquals(0, sent.packets.size());
		assertEquals(0, handler.getRate());

		handler.onData(addrB, request(KEY_B, KEY_A, "z"));
		assertEquals(1, handler.getRate());
		// A is told the id for B, B the id for A, then B's data goes to A on it
		assertEquals(addrA, sent.to.get(0));
		assertEquals(addrB, sent.to.get(1));
		byte[] toA = sent.packets.get(0);
		byte[] toB = sent.packets.get(1);
		// The answer holds two leading bytes, the partner's key and the two id bytes: 10 + 4 = 14.
		assertEquals(KEY_B.length + 4, toA.length);
		byte[] keyInAnswer = new byte[KEY_B.length];
		System.arraycopy(toA, 2, keyInAnswer, 0, KEY_B.length);
		assertArrayEquals(KEY_B, keyInAnswer);
		System.arraycopy(toB, 2, keyInAnswer, 0, KEY_A.length);
		assertArrayEquals(KEY_A, keyInAnswer);
		assertEquals(toA[toA.length - 1], toB[toB.length - 1]);
		assertEquals(addrA, sent.to.get(2));
		// The id is rebuilt from A's answer, and B's data "z" is forwarded to A on it.
		assertArrayEquals(onChannel(toA[toA.length - 1] & 0xFF | (toA[toA.length - 2] & 0xFF) << 8, "z"), sent.packets.get(2));
	}

	@Test
	public void strangerCannotSendOnAChannel()
	{
		int id = openChannel(KEY_A, addrA, KEY_B, addrB);
		int before = sent.packets.size();
		// C is not an end of this channel, so its packet is dropped with no reply.
		handler.onData(addrC, onChannel(id, "intruder"));
		assertEquals(before, sent.packets.size());

		handler.onData(addrB, onChannel(id, "hello"));
		assertEquals(addrA, sent.to.get(before));
		assertArrayEquals(onChannel(id, "hello"), sent.packets.get(before));
	}

	@Test
	public void unknownChannelIsClosedBackToItsSender()
	{
		handler.onData(addrA, onChannel(0x1234, "lost"));
		assertEquals(addrA, sent.to.get(0));
		// The reply is the close packet: 0, 1, then the id high byte first.
		assertArrayEquals(new byte[] { 0, 1, 0x12, 0x34 }, sent.packets.get(0));
	}

	@Test
	public void idleChannelIsClosedOnTheTimeTickAndBothEndsTold()
	{
		long start = System.currentTimeMillis();
		int idle = openChannel(KEY_A, addrA, KEY_B, addrB);
		int used = openChannel(KEY_C, addrC, KEY_A, addrA);
		handler.sendTime(start + ServerHandler.CHANNEL_TIMEOUT / 2);
		// Traffic on the second channel keeps it open past the next tick.
		handler.onData(addrC, onChannel(used, "keep"));
		int before = sent.packets.size();

		// Only the idle channel closes, and each of its ends gets one close packet.
		handler.sendTime(start + ServerHandler.CHANNEL_TIMEOUT + 1000);
		assertEquals(1, handler.getRate());
		byte[] close = { 0, 1, (byte) (idle >> 8), (byte) idle };
		assertEquals(before + 2, sent.packets.size());
		assertTrue(sent.to.contains(addrB));
		assertArrayEquals(close, sent.packets.get(before));
		assertArrayEquals(close, sent.packets.get(before + 1));
		// the closed id is unknown now
		handler.onData(addrA, onChannel(idle, "late"));
		assertArrayEquals(close, sent.packets.get(before + 2));
	}
}
