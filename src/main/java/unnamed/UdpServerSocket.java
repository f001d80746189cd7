/*
 * Multiplexes many Connection objects over one PacketSink by prefixing each datagram with a
 * four-byte header: the destination subport, then the sender's subport, each a big-endian 16-bit
 * value. Local subports are taken round-robin from 0 to 65534, starting at a random point. The
 * value 65535 marks a peer whose subport is not yet known, so a datagram addressed to 65535 asks
 * this side to open a new Connection through allocateSocket and report it to the handler. onData
 * routes each datagram to its Connection after checking its address and subport, and updateTime
 * drives the timeout check of each listed Connection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UdpServerSocket implements DataCallback {
    public UdpServerSocket(final PacketSink t) {
        this.socketsByNumber = Collections.synchronizedMap(new HashMap());
        this.socketList = Collections.synchronizedList(new ArrayList());
        this.closedNumbers = new HashMap();
        this.socketNumberLimit = 65535L;
        // Math.random() is below 1, so the first number tried lies between 0 and 65534.
        this.nextNumber = (long) (Math.random() * this.socketNumberLimit);
        this.transport = t;
        this.headerLength = 4;
        this.lastTime = System.currentTimeMillis();
    }

    public Connection createSocket() {
        final Connection socket = new Connection(this);
        if (!this.registerSocket(socket)) {
            return null;
        }
        return socket;
    }

    public void updateTime() {
        this.lastTime = System.currentTimeMillis();
        // Holding the list's lock keeps removals through removeSocket out while each socket is
        // checked against the new time.
        synchronized (this.socketList) {
            for (int i = 0; i < this.socketList.size(); ++i) {
                ((Connection) this.socketList.get(i)).checkTimeout(this.lastTime);
            }
        }
    }

    public void setHandler(final ResultListener h) {
        this.handler = h;
    }

    public ResultListener getHandler() {
        return this.handler;
    }

    private boolean registerSocket(final Connection agent) {
        synchronized (this.socketsByNumber) {
            // With 65535 live sockets, every usable number is taken, so registration fails and
            // createSocket returns null.
            if (this.socketsByNumber.size() >= this.socketNumberLimit) {
                return false;
            }
            Integer n = null;
            int attempts = 0;
            // Scans forward from nextNumber, wrapping 65534 to 0, for at most 65535 tries, and
            // moves nextNumber past the chosen number so the next call starts after it. Example:
            // if 65534 is taken, the scan tries it, wraps, and takes 0 when 0 is free.
            do {
                final Integer candidate = new Integer((int) this.nextNumber);
                if (!this.socketsByNumber.containsKey(candidate)) {
                    n = candidate;
                }
                ++this.nextNumber;
                if (this.nextNumber == this.socketNumberLimit) {
                    this.nextNumber = 0L;
                }
                ++attempts;
            } while (attempts < this.socketNumberLimit && n == null);
            assert n != null;
            assert !this.socketsByNumber.containsKey(n);
            this.socketsByNumber.put(n, agent);
            agent.setLocalPort(n);
            // The peer subport starts as the 65535 marker, so outgoing datagrams ask the remote
            // side to allocate, and the first reply binds the real subport in onData.
            agent.setPeerPort((int) this.socketNumberLimit);
            this.activateSocket(agent);
            LogRegistry.logForObject("events", this, "++ socket number: " + String.valueOf(this.getSocketCount()));
            return true;
        }
    }

    protected void sendPacket(final Connection src, final byte[] data) {
        // Bytes 0-1 carry the peer's subport as destination and bytes 2-3 this socket's number as
        // source; onData reads them in the same order on the other side.
        byte[] packet = ByteArrayUtil.padStart(data, this.headerLength);
        assert src.getPeerPort() <= this.socketNumberLimit;
        this.writeShort(packet, 0, src.getPeerPort());
        this.writeShort(packet, 2, src.getLocalPort());
        this.transport.sendTo(src.getPeerAddress(), packet);
    }

    public void onData(final AbstractValue sourceAddress, final byte[] buffer) {
        // A datagram shorter than the header is dropped.
        if (buffer.length < 4) {
            LogRegistry.logForObject("events", this, "UDPServerSocket : Warning on receiving: too short message size<4");
            return;
        }
        int subport = this.readShort(buffer, 0);
        final int remotePort = this.readShort(buffer, 2);
        // A subport equal to the limit asks for a new socket
        if (subport == this.socketNumberLimit) {
            // Null means the peer already has a socket or none could be registered, and the
            // datagram is then dropped.
            final Connection dest = this.allocateSocket(remotePort, sourceAddress);
            if (dest == null) {
                return;
            }
            subport = dest.getLocalPort();
        }
        final Connection dest = (Connection) this.socketsByNumber.get(new Integer(subport));
        if (dest == null) {
            // Numbers in closedNumbers belonged to removed sockets, so their late datagrams skip
            // the console line but are still logged with the stored reason.
            if (!this.closedNumbers.containsKey(new Integer(subport))) {
                System.out.println("[netinfo] unknown socket! " + subport + " from " + sourceAddress + ":" + remotePort);
            }
            // When a payload byte follows the header, values derived from that first payload byte
            // are added to the log line.
            final String typeInfo = (buffer.length > this.headerLength) ? (" proto: " + (buffer[this.headerLength] >> 4) + " type:" + (buffer[this.headerLength] >> 4 & 0xF)) : "";
            LogRegistry.logForObject("events", this, "UDPServerSocket : Warning on receiving: unknown subport : " + subport + " from " + sourceAddress + ":" + remotePort + " " + this.closedNumbers.get(new Integer(subport)) + typeInfo);
            return;
        }
        // A datagram must come from the address the socket was opened for or accepted; any other
        // is dropped.
        if (!dest.getPeerAddress().equals(sourceAddress)) {
            LogRegistry.logForObject("events", this, "UDPServerSocket : Warning on receiving: datagram address " + sourceAddress + " does not match socket address " + dest.getPeerAddress());
            return;
        }
        // Binds the peer subport from the first datagram while the socket still holds the 65535
        // marker. This includes a socket just made by allocateSocket, whose registration reset its
        // peer subport to the marker.
        if (dest.getPeerPort() == this.socketNumberLimit) {
            dest.setPeerPort(remotePort);
        }
        // After binding, a datagram from any other subport at the same address is rejected.
        if (dest.getPeerPort() != remotePort) {
            LogRegistry.logForObject("events", this, "UDPServerSocket : Warning on receiving: datagram subport " + remotePort + " does not match socket subport " + dest.getPeerPort() + " (peer: " + dest.getPeerAddress());
            return;
        }
        dest.dispatchPacket(ByteArrayUtil.trimStart(buffer, this.headerLength));
    }

    public void activateSocket(final Connection socket) {
        // The socket is stamped with the last known time before it joins the list that updateTime
        // checks.
        socket.updateTime(this.lastTime);
        this.socketList.add(socket);
    }

    public void removeSocket(final Connection socket) {
        // The number becomes free for registerSocket again, while closedNumbers keeps a "death"
        // entry that only quiets and labels later warnings.
        this.socketsByNumber.remove(new Integer(socket.getLocalPort()));
        this.socketList.remove(socket);
        LogRegistry.logForObject("events", this, "-- socket number: " + String.valueOf(this.getSocketCount()));
        this.closedNumbers.put(new Integer(socket.getLocalPort()), "death");
    }

    public int getPort() {
        // Adds the header length to the transport id: an id of 5000 gives 5004.
        return this.transport.getId() + this.headerLength;
    }

    public int getSocketCount() {
        return this.socketsByNumber.size();
    }

    public static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private Connection allocateSocket(final int peerSocket, final AbstractValue address) {
        // The handler must be set before a request datagram arrives, because it is told of each
        // allocated socket.
        assert this.handler != null;
        final Connection dest = new Connection(this);
        dest.setPeerPort(peerSocket);
        dest.accept(address);
        synchronized (this.socketsByNumber) {
            // Holding the map lock across the duplicate check and the registration makes the two
            // atomic with respect to other registrations. The lock is reentrant, so
            // registerSocket's own synchronized block nests inside it.
            final Iterator iterator = this.socketsByNumber.values().iterator();
            while (iterator.hasNext()) {
                if (dest.isSamePeer((Connection) iterator.next())) {
                    return null;
                }
            }
            if (!this.registerSocket(dest)) {
                return null;
            }
        }
        // The handler is called outside the lock, after the socket is registered and active.
        this.handler.onResult(dest);
        return dest;
    }


    private void writeShort(final byte[] packet, final int start, final int value) {
        // The value must fit in 16 bits; 65535 is written as 0xFF 0xFF.
        assert value < 65536;
        packet[start] = (byte) (value >> 8);
        packet[start + 1] = (byte) (value & 0xFF);
    }

    private int readShort(final byte[] buffer, final int start) {
        // Each byte is masked, so results run from 0 to 65535 instead of being sign-extended.
        return (buffer[start] & 0xFF) << 8 | (buffer[start + 1] & 0xFF);
    }

    private Map socketsByNumber;
    private List socketList;
    protected PacketSink transport;
    private long nextNumber;
    private ResultListener handler;
    private int headerLength;
    private long socketNumberLimit;
    private long lastTime;
    /**
     * Plain map from removed socket numbers to a reason string, read when logging unknown
     * subports.
     */
    private HashMap closedNumbers;
    private static final boolean assertionsDisabled;
    public static Class selfClass;

    static {
        // Resolves and caches the class object, then records whether assertions are enabled for
        // it.
        assertionsDisabled = !((UdpServerSocket.selfClass != null) ? UdpServerSocket.selfClass : (UdpServerSocket.selfClass = classForName("unnamed.UdpServerSocket"))).desiredAssertionStatus();
    }
}
