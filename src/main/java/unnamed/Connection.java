/*
 * Manages one peer link over a shared UDP socket manager, moving between the new, connecting,
 * accepting, open, closing and closed states held in state. Outgoing payloads go through
 * sendReliable or sendUnreliable to one of two protocol channels, or are queued until the link
 * opens. The channels hand encoded bytes back through deliverData to the manager. Incoming
 * datagrams enter dispatchPacket, which picks a channel by the first byte's high nibble. Payloads
 * passed to receive reach the handler, or are buffered until setHandler installs one. Time is
 * driven from outside through updateTime and checkTimeout, and checkTimeout also finishes a close
 * once its grace period ends.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Connection {
    /**
     * Computed once at class load from the JVM's assertion setting for this class. The checks
     * below throw AssertionError only when this is false, so with assertions off those guards do
     * nothing.
     */
    private static final boolean assertionsDisabled = !(Connection.classRef == null ? (Connection.classRef = classForName(
            "unnamed.Connection")) : Connection.classRef).desiredAssertionStatus();

    /**
     * Filled lazily with this class's Class object by the assertionsDisabled initializer.
     */
    public static Class classRef;

    /**
     * A payload accepted while the link is still connecting or accepting. flushQueuedSends replays
     * type 0 to reliableChannel and type 1 to unreliableChannel.
     */
    private static class QueuedSend {
        public int type;
        public byte[] data;
    }

    /**
     * Holds one of the STATE_ constants below, but the methods compare raw numbers, e.g. 3 is
     * STATE_OPEN and 5 is STATE_CLOSING.
     */
    private int state;
    private UdpServerSocket manager;
    /**
     * Received payloads held while no handler is set. Its monitor also guards handler changes, so
     * delivering and buffering don't interleave.
     */
    private List pendingPackets;
    /**
     * QueuedSend entries in send order, drained when the link opens.
     */
    private List queuedSends;
    private LogSink handler;
    /**
     * Last value reported to handler.setEnabled, so updatePendingStatus reports only changes.
     */
    private boolean hasPendingData;
    private OrderedReliableUDPProtocol unreliableChannel;
    private NonReliableUdpProtocol reliableChannel;
    private int localPort;
    private int peerPort;
    private AbstractValue peerAddress;
    /**
     * Latest time passed to updateTime or checkTimeout. closeWithReason bases closeDeadline on it,
     * so it is 0 until one of those runs.
     */
    private long currentTime;
    private long closeDeadline;
    private Connection parent;
    public static final int STATE_NEW = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_ACCEPTING = 2;
    public static final int STATE_OPEN = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_CLOSING = 5;

    /**
     * Wires the two channels to each other before any traffic: reliableChannel gets
     * unreliableChannel as its callback, and unreliableChannel gets reliableChannel as its
     * listener. Both lists are synchronized wrappers and also serve as locks below.
     */
    public Connection(UdpServerSocket udpServerSocket) {
        state = 0;
        hasPendingData = false;
        pendingPackets = Collections.synchronizedList(new LinkedList());
        queuedSends = Collections.synchronizedList(new LinkedList());
        manager = udpServerSocket;
        unreliableChannel = new OrderedReliableUDPProtocol(this);
        reliableChannel = new NonReliableUdpProtocol(this);
        reliableChannel.setCallback(unreliableChannel);
        unreliableChannel.setListener(reliableChannel);
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getPeerPort() {
        return peerPort;
    }

    public AbstractValue getPeerAddress() {
        return peerAddress;
    }

    /**
     * Matches on address equality and port. peerAddress must already be set by connect or accept,
     * or the equals call throws NullPointerException.
     */
    public boolean isSamePeer(Connection other) {
        return peerAddress.equals(other.peerAddress) && peerPort == other.peerPort;
    }

    /**
     * Routes by state. While connecting or accepting, the payload is queued with type 1; when
     * open, it goes straight to unreliableChannel.decodeFrame. When closing or closed it is logged
     * and then dropped, since neither branch matches.
     */
    public void sendUnreliable(byte[] bs) {
        if (state == 4 || state == 5)
            LogRegistry
                    .logForObject(
                            "events",
                            this,
                            String
                                    .valueOf(String.valueOf(new StringBuffer(
                                            "Not: Closed socket try to send data! local:")
                                            .append(localPort).append(" peer:")
                                            .append(peerPort).append(" peerAdd:")
                                            .append(peerAddress))));
        // With assertions off, a call in the new state falls through both branches and the payload
        // is dropped without notice.
        if (!assertionsDisabled && state == 0) {
            throw new AssertionError("Socket is not connected");
        }
        // Holding the list's lock keeps this add from interleaving with flushQueuedSends, which
        // drains the list under the same lock.
        synchronized (queuedSends) {
            if (state == 1 || state == 2) {
                QueuedSend queued = new QueuedSend() {
                    {
                        type = 1;
                        data = bs;
                    }
                };
                queuedSends.add(queued);
            } else if (state == 3) {
                unreliableChannel.decodeFrame(bs);
            }
        }
    }

    /**
     * Same routing as sendUnreliable, but queued with type 0 and sent through reliableChannel.
     */
    public void sendReliable(byte[] bs) {
        if (state == 4 || state == 5)
            LogRegistry
                    .logForObject(
                            "events",
                            this,
                            String
                                    .valueOf(String.valueOf(new StringBuffer(
                                            "Not: Closed socket try to send data! local:")
                                            .append(localPort).append(" peer:")
                                            .append(peerPort).append(" peerAdd:")
                                            .append(peerAddress))));
        if (!assertionsDisabled && state == 0) {
            throw new AssertionError("Socket is not connected");
        }
        synchronized (queuedSends) {
            if (state == 1 || state == 2) {
                QueuedSend queued = new QueuedSend() {
                    {
                        type = 0;
                        data = bs;
                    }
                };
                queuedSends.add(queued);
            } else if (state == 3) {
                reliableChannel.decodeFrame(bs);
            }
        }
    }

    /**
     * Only one handler may be installed at a time; this is checked only when assertions are on.
     * The handler is installed and the buffered packets replayed under the pendingPackets lock, so
     * a concurrent receive waits and its packet arrives after the buffered ones.
     */
    public void setHandler(LogSink newHandler) {
        if (!assertionsDisabled && handler != null) {
            throw new AssertionError();
        }
        synchronized (pendingPackets) {
            handler = newHandler;
            flushPendingPackets();
        }
    }

    /**
     * Ignored unless oldHandler is the current handler, so a stale owner can't remove a newer one.
     * Afterwards receive buffers again.
     */
    public void clearHandler(LogSink oldHandler) {
        if (handler != oldHandler) {
            return;
        }
        synchronized (pendingPackets) {
            handler = null;
        }
    }

    /**
     * Starts the outgoing handshake: it records the peer, enters connecting and sends a ping.
     * finishConnect completes it.
     */
    public void connect(AbstractValue address) {
        peerAddress = address;
        state = 1;
        unreliableChannel.sendPing();
    }

    /**
     * Closing with no reason reports onClose when the link is open, and the default warning during
     * a handshake.
     */
    public void close() {
        closeWithReason(null);
    }

    public void configureTransport(EventHandler3 eventHandler) {
        unreliableChannel.addEvent(eventHandler);
    }

    public void configureChannels(Handler2 channelHandler) {
        reliableChannel.enqueue2(channelHandler);
    }

    public void updateTime(long l) {
        currentTime = l;
        unreliableChannel.handleLong(l);
        reliableChannel.handleLong(l);
    }

    /**
     * Besides driving both channels' handleLongAlt, ends a close once its deadline has strictly
     * passed. For example, a deadline of 31000 survives a call with 31000 and the link closes on
     * 31001. The connection is removed from the manager before the unreliableChannel in-flight
     * count is logged.
     */
    public void checkTimeout(long l) {
        currentTime = l;
        unreliableChannel.handleLongAlt(l);
        reliableChannel.handleLongAlt(l);
        if (state == 5 && currentTime > closeDeadline) {
            state = 4;
            manager.removeSocket(this);
            // Leftover in-flight entries are logged as a notice and the window is dumped. An empty
            // window only logs the zero count.
            if (unreliableChannel.getInFlightCount() > 0) {
                LogRegistry
                        .logForObject(
                                "events",
                                this,
                                String
                                        .valueOf(String.valueOf(new StringBuffer(
                                                "Not: remaining ")
                                                .append(unreliableChannel
                                                        .getInFlightCount())
                                                .append(" when remove: local:")
                                                .append(localPort)
                                                .append(" peer:")
                                                .append(peerPort)
                                                .append(" peerAdd:")
                                                .append(peerAddress))));
                unreliableChannel.dumpWindow();
            } else {
                LogRegistry
                        .logForObject(
                                "events",
                                this,
                                String
                                        .valueOf(String.valueOf(new StringBuffer(
                                                "Remaining ")
                                                .append(unreliableChannel
                                                        .getInFlightCount())
                                                .append(" when remove: local:")
                                                .append(localPort)
                                                .append(" peer:")
                                                .append(peerPort)
                                                .append(" peerAdd:")
                                                .append(peerAddress))));
            }
        }
    }

    /**
     * Closes at once, skipping the closing grace period. A handler must be set, or handler.onInfo
     * throws NullPointerException.
     */
    public void onTimeout() {
        handler.onInfo("Time out reached");
        state = 4;
        manager.removeSocket(this);
    }

    /**
     * Does nothing unless the link is connecting, accepting or open. An interrupted handshake is
     * reported as a warning, with "Unexpected closing." when no reason is given. An open link
     * reports onClose without a reason or onInfo with one. Every path enters closing, so a second
     * call returns early.
     */
    public void closeWithReason(String reason) {
        if (state == 0)
            return;
        if (state == 4 || state == 5) {
            return;
        }
        if (state == 1 || state == 2) {
            if (reason == null)
                reason = "Unexpected closing.";
            state = 5;
            handler.onWarning(reason);
        } else if (state == 3) {
            if (reason == null) {
                state = 5;
                handler.onClose();
            } else {
                state = 5;
                handler.onInfo(reason);
            }
        }
        // the socket is removed once this grace period has passed (see checkTimeout)
        closeDeadline = currentTime + 30000L;
        unreliableChannel.sendKeepAlive();
    }

    /**
     * Incoming handshake: it records the peer and enters accepting, and finishAccept opens the
     * link. Unlike connect, it sends nothing.
     */
    public void accept(AbstractValue address) {
        peerAddress = address;
        state = 2;
    }

    public void setPeerPort(int i) {
        peerPort = i;
    }

    public void setLocalPort(int i) {
        localPort = i;
    }

    /**
     * Outbound path for the channels: their encoded bytes go to the manager together with this
     * connection.
     */
    public void deliverData(byte[] bs) {
        manager.sendPacket(this, bs);
    }

    /**
     * Entry point for raw datagrams. Empty ones are logged and dropped; otherwise one channel gets
     * the whole array, header byte included.
     */
    public void dispatchPacket(byte[] bs) {
        if (bs.length < 1) {
            LogRegistry.logForObject("events", this,
                    "UDPSocket: packet to short (size<1)");
            return;
        }
        // the high nibble of the first byte selects the channel
        int i = bs[0] >> 4;
        if (i < 0 || i > 1) {
            LogRegistry
                    .logForObject(
                            "events",
                            this,
                            String
                                    .valueOf(String
                                            .valueOf(new StringBuffer(
                                                    "UDPSocket: bad protocol value: ")
                                                    .append(i))));
            return;
        }
        switch (i) {
        case 0:
            reliableChannel.handleBytes(bs);
            break;
        case 1:
            unreliableChannel.handleBytes(bs);
            break;
        // Unreachable, because of the range check above.
        default:
            if (!assertionsDisabled)
                throw new AssertionError();
            break;
        }
    }

    public void onOpened() {
    }

    /**
     * Completes an outgoing handshake only while connecting, so repeated or late calls are
     * ignored. The pong goes out before the state becomes open.
     */
    public void finishConnect() {
        if (state != 1) {
            return;
        }
        unreliableChannel.sendPong();
        becomeConnected();
    }

    /**
     * Completes an incoming handshake only while accepting, and sends nothing.
     */
    public void finishAccept() {
        if (state != 2) {
            return;
        }
        becomeConnected();
    }

    /**
     * Enters open first so that flushQueuedSends' check passes and later sends go direct. Queued
     * payloads are replayed before onFlush is called, which needs a handler to be set.
     */
    private void becomeConnected() {
        state = 3;
        flushQueuedSends();
        handler.onFlush();
    }

    /**
     * Payloads arriving before setHandler are kept in arrival order and replayed by
     * flushPendingPackets.
     */
    public void receive(byte[] bs) {
        synchronized (pendingPackets) {
            if (handler == null) {
                pendingPackets.add(bs);
            } else {
                handler.onData(bs);
            }
        }
    }

    public int getMaxPacketSize() {
        return manager.getPort();
    }

    public int getState() {
        return state;
    }

    /**
     * Reports only transitions: the flag is true if either channel has pending data, and
     * setEnabled is called once per change. For example, results false, true, true produce a
     * single call.
     */
    public void updatePendingStatus() {
        boolean bl = (unreliableChannel.hasPending() || reliableChannel
                .hasPending());
        if (bl != hasPendingData) {
            hasPendingData = bl;
            handler.setEnabled(hasPendingData);
        }
    }

    /**
     * Runs from becomeConnected after the state is open. Entries are taken from the head, so they
     * go out in send order.
     */
    private void flushQueuedSends() {
        if (!assertionsDisabled && (state == 1 || state == 2))
            throw new AssertionError();
        synchronized (queuedSends) {
            while (!queuedSends.isEmpty()) {
                QueuedSend queued = (QueuedSend) queuedSends.remove(0);
                switch (queued.type) {
                case 0:
                    reliableChannel.decodeFrame(queued.data);
                    break;
                case 1:
                    unreliableChannel.decodeFrame(queued.data);
                    break;
                default:
                    if (!assertionsDisabled)
                        throw new AssertionError();
                    break;
                }
            }
        }
    }

    /**
     * Called from setHandler while that method already holds this lock, which Java allows to be
     * taken again. Entries are taken from the head, so the handler sees them in arrival order.
     */
    private void flushPendingPackets() {
        if (!assertionsDisabled && handler == null)
            throw new AssertionError();
        synchronized (pendingPackets) {
            if (!pendingPackets.isEmpty()) {
                LogRegistry.logForObject("events", this, "not: FLUSH IN QUEUE:");
            }
            while (!pendingPackets.isEmpty()) {
                byte[] bs = (byte[]) pendingPackets.remove(0);
                handler.onData(bs);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the static initializer
     * can call this.
     */
    public static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
