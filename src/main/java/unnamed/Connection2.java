/*
 * A peer connection that holds named protocol buffers in both a map, for lookup by name, and a
 * list, for ordered walks. Outgoing messages are encoded by the shared codec and written raw to
 * the named buffer. Incoming bytes are decoded and passed to handleMessage. Timeouts,
 * identification and closing each walk every protocol. bind runs the one-time identification
 * handshake on the buffer registered under the connection's own name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import network.CoderException;

public class Connection2
    extends PeerConnection
    implements DataChannel
{
    private Map protocols;
    private List protocolList;
    private Codec coder;
    private AbstractValue identity;
    private boolean identified;
    private boolean initialized;
    /**
     * Shared by all instances: each new connection takes the current value as its id, so ids run
     * 0, 1, 2 in order of construction.
     */
    private static int connectionCounter = 0;
    private int connectionId;
    private long lastActive;
    private long pendingCount;

    public Connection2 (CommunicationSupervisor supervisor, int index, Codec codec, String id)
    {
        super(supervisor, index, id);
        // Synchronized wrappers, because sendTo and bind read the map without holding the
        // connection's lock.
        this.protocols = Collections.synchronizedMap (new HashMap());
        this.protocolList = Collections.synchronizedList (new ArrayList());
        this.pendingCount = 0;
        this.identified = false;
        this.initialized = false;
        this.coder = codec;
        this.connectionId = connectionCounter++;
        this.lastActive = System.currentTimeMillis();
    }

    public synchronized void addProtocol (String name, SerialBuffer protocol)
    {
        // A duplicate name fails here only when assertions are enabled.
        assert ! this.protocols.containsKey (name) : "Protocol '" + name + "' already added.";
        // Each protocol receives its insertion position: the first gets 0, the second gets 1,
        // matching its index in protocolList.
        protocol.setSize (this.protocols.size());
        this.protocols.put (name, protocol);
        this.protocolList.add (protocol);
        protocol.readTime (this.lastActive);
    }

    public Codec getCoder()
    {
        return this.coder;
    }

    /**
     * An unknown name is logged and nothing is sent. Encoding locks the codec because writeBytes
     * decodes with the same object. The write itself happens outside that lock.
     */
    public void sendTo (String protocolName, Object message)
        throws CoderException
    {
        SerialBuffer protocol = (SerialBuffer) this.protocols.get (protocolName);

        if (protocol == null)
        {
            LogRegistry.logForObject ("events", this, "Communication: warning: Protocol '" + protocolName + "' not found.");
            return;
        }

        byte[] bytes = null;

        synchronized (this.coder)
        {
            bytes = this.coder.encode (message);
        }

        protocol.writeRaw (bytes);
    }

    /**
     * Records the time and pushes it to every protocol in list order.
     */
    public synchronized void onTimeout (long time)
    {
        this.lastActive = time;
        int i = 0;
        int n = this.protocolList.size();

        while (i < n)
        {
            SerialBuffer protocol = (SerialBuffer) this.protocolList.get (i);
            protocol.writeTime (this.lastActive);
            i++;
        }
    }

    /**
     * Flushes every protocol before clearing both collections, so any later sendTo only logs that
     * the protocol is missing.
     */
    protected synchronized void onClosed()
    {
        for (Iterator it = this.protocols.values().iterator(); it.hasNext();)
        {
            SerialBuffer protocol = (SerialBuffer) it.next();
            protocol.flush();
        }

        this.protocols.clear();
        this.protocolList.clear();
    }

    public AbstractValue getChannel()
    {
        return this.identity;
    }

    public int getCount()
    {
        return this.connectionId;
    }

    /**
     * Acts only when the buffer is the one registered under getName(). The first call marks the
     * connection identified, writes the index when isIdentified() holds, and sends the
     * identification. Any repeat call is logged and ignored.
     */
    public void bind (SerialBuffer buffer)
    {
        SerialBuffer identificationBuffer = (SerialBuffer) this.protocols.get (getName());

        if (identificationBuffer == buffer)
        {
            if (this.identified)
            {
                LogRegistry.logForObject ("events", this, "Not: Communication: warning : identification protocol already connected with " + getChannel());
                return;
            }
            else
            {
                this.identified = true;

                if (isIdentified())
                {
                    // The cast keeps only the low 8 bits: index 300 goes out as 44, and index 200
                    // goes out as -56.
                    buffer.writeRaw (new byte[]
                    {
                        (byte) getIndex()
                    });
                }

                send (createIdentification());
                return;
            }
        }
    }

    public void bindText (SerialBuffer protocol, String message)
    {
        closeWithReason (message);
    }

    public void setText (SerialBuffer protocol, String message)
    {
        closeWithReason (message);
    }

    public void setDefault (SerialBuffer protocol)
    {
        close();
    }

    /**
     * A reference count: enabling twice and disabling once leaves 1, so the connection stays
     * active. The connection becomes inactive only when the count drops to 0 or below.
     */
    public void setEnabled (boolean enabled)
    {
        if (enabled)
        {
            this.pendingCount++;
        }
        else
        {
            this.pendingCount--;
        }

        setActive (this.pendingCount > 0);
    }

    public void writeValue (Object value)
    {
        super.writeValue (value);
    }

    /**
     * Stores the channel and writes it into every protocol, in list order.
     */
    protected synchronized void onIdentified (AbstractValue channel)
    {
        this.identity = channel;

        /*hand the channel to every protocol of the connection*/
        int i = 0;
        int n = this.protocolList.size();
        while (i < n)
        {
            SerialBuffer serial = (SerialBuffer) protocolList.get (i);
            serial.write (channel);
            i++;
        }
    }

    /**
     * Stores the channel and lets every protocol read it, in list order.
     */
    protected synchronized void onClosed (AbstractValue channel)
    {
        this.identity = channel;

        int i = 0;
        int n = protocolList.size();

        while (i < n)
        {
            SerialBuffer serial = (SerialBuffer) protocolList.get (i);
            serial.read (channel);
            i++;
        }
    }

    /**
     * Decoding locks the codec, but handleMessage runs outside the lock. A decode failure closes
     * the connection with the exception text as the reason.
     */
    public void writeBytes (byte[] bytes)
    {
        Object message = null;

        try
        {
            synchronized (this.coder)
            {
                message = this.coder.decode (bytes);
            }

            handleMessage (message);
        }
        catch (CoderException ce)
        {
            closeWithReason ("Communication: unable to decode message: " + ce);
        }
    }
}
