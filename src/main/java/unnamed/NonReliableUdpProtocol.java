/*
 * Sends and receives frames over a Connection with no retransmission. A short frame goes out with
 * a one-byte type header; a longer one is split by a PacketFragmenter into chunks with a five-byte
 * header, and the chunks are reassembled on receipt. handleLong must run first to set the timers
 * and create the fragmenter; handleLongAlt then advances the clock and sends a ping at most once
 * per 5000 ms. Incoming packets are dispatched on the value readNibble returns, and byte counts
 * and round-trip times are recorded on the ViewController2 held in queue.
 */
package unnamed;

public class NonReliableUdpProtocol
        extends BaseDecoder implements ProtocolListener {
    public static final int TYPE_FRAGMENT = 1;
    public static final int FRAGMENT_HEADER_LENGTH = 5;
    public static final int BYTE_MASK = 255;
    public static final int TYPE_DATA = 0;
    public static final int TYPE_ACK = 1;
    public static final int TYPE_PING = 2;
    public static final int TYPE_ACK_REQUEST = 3;
    public static final int TYPE_KEEPALIVE = 4;
    public static final int RETRY_INTERVAL_MS = 2000;

    public NonReliableUdpProtocol(Connection socket) {
        super(socket);
        queue = new ViewController2();
        headerSize = socket.getMaxPacketSize();
    }

    public void setCallback(OrderedReliableUDPProtocol udp) {
        this.callback = udp;
    }

    public void enqueue(Handler2 q) {
        queue.setDelegate(q);
    }

    public void handleLong(long time) {
        now = time;
        nextPingTime = now + 5000;
        nextRetryTime = now + RETRY_INTERVAL_MS;
        // Example: a headerSize of 28 leaves 542 - 28 - 5 = 509 payload bytes per fragment.
        maxPayload =
                542 - headerSize - FRAGMENT_HEADER_LENGTH;
        fragmenter = new PacketFragmenter(maxPayload, BYTE_MASK);
        started = true;
    }

    public void handleLongAlt(long time) {
        if (!started) {
            return;
        }
        now = time;
        fragmenter.setNow(now);
        // A ping goes out only when readInt returns 3 and the scheduled ping time has passed.
        // nextPingTime stays -1 until handleLong runs, and the > 0 check excludes that value.
        if (readInt() == TYPE_ACK_REQUEST) {
            if (nextPingTime > 0 && nextPingTime < now) {
                lastSentTime = now;
                nextPingTime = now + 5000;
                sendPing();
            }
        }
    }

    public void decodeFrame(byte[] data) {
        // A frame exactly maxPayload long still goes out unfragmented. All fragments of one frame
        // share one sequence number, which wraps from Short.MAX_VALUE back to Short.MIN_VALUE.
        if (data.length > maxPayload) {
            byte[][] fragments = fragmenter.split(data);
            short seq = nextSeq++;
            for (int i = TYPE_DATA; i < fragments.length; i += TYPE_FRAGMENT) {
                sendFragment(seq, i, fragments.length, fragments[i]);
            }
        } else {
            sendUnreliable(data);
        }
    }

    public void enqueue2(Handler2 q) {
        queue.setDelegate(q);
    }

    public void handleBytes(byte[] p) {
        // Type 6 is the ping sent by sendPing and type 7 its echo. Every packet, including one of
        // unknown type, is counted on queue as kind 1 with headerSize added.
        switch (readNibble(p)) {
            case TYPE_DATA:
                deliver(p);
                break;
            case TYPE_FRAGMENT:
                handleFragment(p);
                break;
            case 6:
                handleAck(p);
                break;
            case 7:
                handlePingReply(p);
                break;
            default:
                LogRegistry.logForObject("events", this,
                        "NonReliableUDPProtocol: warning: received message has an unkonwn type '" +
                                String.valueOf(p[TYPE_DATA]));
                break;
        }
        queue.record(TYPE_FRAGMENT, p.length + headerSize);
    }

    private void sendUnreliable(byte[] data) {
        // One leading byte is reserved for the data type code, which deliver strips on the
        // receiving side.
        byte[] buf = ByteArrayUtil.padStart(data, 1);
        buf[TYPE_DATA] = (byte) typeCode(TYPE_DATA);
        sendBytes(buf);
    }

    // Header: type, 16-bit sequence, fragment count, fragment index
    private void sendFragment(int seq, int index, int count, byte[] payload) {
        byte[] buf = ByteArrayUtil.padStart(payload, FRAGMENT_HEADER_LENGTH);
        buf[TYPE_DATA] = (byte) typeCode(TYPE_FRAGMENT);
        buf[TYPE_FRAGMENT] = (byte) (seq >> 8 & BYTE_MASK);
        buf[2] = (byte) (seq & BYTE_MASK);
        // Count and index take one byte each and are read back masked, so values from 0 to 255
        // survive the round trip.
        buf[3] = (byte) count;
        buf[4] = (byte) index;
        sendBytes(buf);
    }

    private void sendPing() {
        // The counter is incremented before use, so the first ping carries Short.MIN_VALUE + 1.
        // Only a reply echoing the latest pingSeq is timed.
        ++pingSeq;
        short seq = pingSeq;
        byte[] buf = new byte[3];
        buf[TYPE_DATA] = (byte) typeCode(6);
        buf[TYPE_FRAGMENT] = (byte) (seq >> 8 & BYTE_MASK);
        buf[2] = (byte) (seq & BYTE_MASK);
        sendBytes(buf);
    }

    private void handleAck(byte[] data) {
        // A ping is answered by rewriting its type byte to 7 and sending the same buffer back, so
        // the sequence bytes return unchanged.
        data[TYPE_DATA] = (byte) typeCode(7);
        sendBytes(data);
    }

    private void sendKeepAlive() {
        byte[] buf = new byte[1];
        buf[TYPE_DATA] = TYPE_KEEPALIVE;
        sendBytes(buf);
    }

    public void onData(byte[] b) {
        // Bytes from the layer above go straight to the base sender and are counted as kind 0.
        super.sendBytes(b);
        queue.record(TYPE_DATA, b.length + headerSize);
    }

    public void reset2() {
    }

    public void onNack(byte[] p) {
        queue.record(TYPE_ACK_REQUEST, 0.0f);
    }

    private void deliver(byte[] data) {
        writeBytes(ByteArrayUtil.trimStart(data, 1));
    }

    private void handleFragment(byte[] data) {
        // A packet too short to hold the five-byte header is dropped without notice.
        if (data.length < 5) {
            return;
        }
        short seq = (short) ((data[TYPE_FRAGMENT] & BYTE_MASK) << 8 | data[2] & BYTE_MASK);
        int count = data[3] & BYTE_MASK;
        int index = data[4] & BYTE_MASK;
        byte[] payload = ByteArrayUtil.trimStart(data, 5);
        // A non-null result is a complete frame, written up as one unit.
        byte[] result = fragmenter.addChunk(seq, index, count, payload);
        if (result != null) {
            writeBytes(result);
        }
    }

    private void handlePingReply(byte[] p) {
        if (p.length < 3) {
            return;
        }
        short seq = (short) ((p[TYPE_FRAGMENT] & BYTE_MASK) << 8 | p[2] & BYTE_MASK);
        if (seq != pingSeq) {
            return;
        }
        // The round trip is measured from the latest ping's send time, in the time units passed to
        // handleLongAlt.
        int roundTripTime = (int) (now - lastSentTime);
        queue.record(2, roundTripTime);
    }

    private byte typeCode(int i) {
        return (byte) combineNibbles(TYPE_DATA, i);
    }

    /**
     * Both counters start at Short.MIN_VALUE, so the full 16-bit range is used before they wrap.
     */
    private short nextSeq = Short.MIN_VALUE;
    private short pingSeq = Short.MIN_VALUE;
    private ViewController2 queue;
    private long nextPingTime = -1L;
    private long lastSentTime;
    private long now;
    private int maxPayload;
    /**
     * Set from the socket's getMaxPacketSize. It is added to each recorded byte count and
     * subtracted from 542 to size maxPayload.
     */
    private int headerSize;
    private boolean started = false;
    private OrderedReliableUDPProtocol callback;
    private long nextRetryTime = -1L;
    private float smoothedRtt = 0.0f;
    private PacketFragmenter fragmenter;
}
