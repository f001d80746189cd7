/*
 * Abstract link to one other peer. It runs an identification and validation handshake before
 * passing data to the owning CommunicationSupervisor. The first message must be an Identification.
 * The side whose id compares greater acts as master: it registers with its owner and sends a
 * Validation. The lesser side, as slave, registers in turn and replies with a ValidationAnswer.
 * Both sides then call validated, which marks the link established and starts the ChannelBuffer.
 * Values passed to writeValue update the buffer's counters and a ping rate meter, and then go to
 * every attached ObjectReceiver. Closing happens once, guarded by m_closing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.CoderException;
import network.Identification;
import network.Validation;
import network.ValidationAnswer;

public abstract class PeerConnection implements NodeListener
{
    public PeerConnection (CommunicationSupervisor owner, int index, String name)
    {
        m_owner = owner;
        m_index = index;
        m_name = name;
    }

    public abstract void sendTo (String name, Object obj) throws CoderException;

    public abstract AbstractValue getChannel ();

    public abstract void onTimeout (long timeout);

    protected abstract void onIdentified (AbstractValue channel);

    protected abstract void onClosed (AbstractValue channel);

    protected abstract void onClosed ();

    /**
     * Logs the close and then closes the same way as shutdown, with no reason passed to the owner.
     */
    public final void close ()
    {
        LogRegistry.logForObject ("events", this, "Zomb: Close "+hashCode()+" "+getChannel ());

        shutdown ();
    }

    /**
     * The owner is told only when the state really changes, so repeated calls with the same value
     * send nothing.
     */
    protected void setActive (boolean active)
    {
        if (m_active!=active)
        {
            m_active = active;

            m_owner.sendBoolean (this, active);
        }
    }

    /**
     * Idempotent because of m_closing. The subclass hook runs first, then the owner drops the link
     * with a null reason, then the buffer stops.
     */
    protected void shutdown ()
    {
        if (m_closing)
            return;

        m_closing = true;

        onClosed ();

        m_owner.removeCommunication (this, null);

        m_buffer.stop ();
    }

    // Ring buffer of the most recent samples; one slot stays free to tell full from empty
    private static class RateMeter
    {
        /**
         * When the ring is full, the oldest sample is dropped before the new one is written. After
         * 12 adds, the tail has moved twice and the last 10 samples remain.
         */
        public void add (int size)
        {
            if (isFull ())
                advanceTail ();

            m_samples[m_head] = size;

            m_head = (m_head + 1) % m_samples.length;
        }

        /**
         * Sums the slots from tail to head, wrapping past the array end when head < tail, and
         * divides by size. The sum is an int, so the samples are added as whole numbers. The
         * result only means something when the meter is not empty, which getRate checks first.
         */
        public float averageOver ()
        {
            int avg = 0;

            if (m_tail<m_head)
            {
                for (int i=m_tail; i<m_head; i++)
                {
                    avg += m_samples[i];
                }
            }
            else
            {
                for (int i=m_tail; i<m_samples.length; i++)
                {
                    avg += m_samples[i];
                }
                for (int i=0; i<m_head; i++)
                {
                    avg += m_samples[i];
                }
            }

            return (float)avg/(float)size ();
        }

        private void advanceTail ()
        {
            assert ((!isEmpty ()));

            m_tail = (m_tail + 1) % m_samples.length;
        }

        /**
         * With 11 slots, tail 8 and head 3, the count is 3 + 11 − 8 = 6 samples: slots 8, 9, 10,
         * 0, 1 and 2.
         */
        public int size()
        {
            if (m_tail<m_head)
                return (m_head - m_tail);
            else
                return (m_head + m_samples.length - m_tail);
        }

        public boolean isEmpty()
        {
            return (m_head==m_tail);
        }

        /**
         * The ring is full when head sits one slot behind tail. For example, tail 0 and head 10
         * gives (10 + 1) % 11 = 0.
         */
        private boolean isFull ()
        {
            return (((m_head + 1) % m_samples.length)==m_tail);
        }

        /**
         * 11 slots hold at most 10 samples, because one slot always stays empty.
         */
        private int [] m_samples = new int [10+1];

        private int m_head, m_tail;
    }

    /**
     * Same steps as shutdown, but it passes a reason to the owner. Both methods share m_closing,
     * so only the first one to run has any effect.
     */
    protected void closeWithReason (String reason)
    {
        if (m_closing)
            return;

        m_closing = true;

        onClosed ();

        m_owner.removeCommunication (this, reason);

        m_buffer.stop ();
    }

    /**
     * Messages are ignored once closing has started. Every message, handshake messages included,
     * raises m_messageCount. The assertions check the expected order (Identification as message 1,
     * Validation or ValidationAnswer as message 2, data only after validation) and are checked
     * only when assertions are enabled.
     */
    protected void handleMessage (Object value)
    {
        if (m_closing)
            return;

        m_messageCount++;

        if (value instanceof Identification)
        {
            assert (m_messageCount==1);

            handleIdentification ((Identification) value);
        }
        else
        if (value instanceof Validation)
        {
            assert (m_messageCount==2) : "Bad validation message: "+m_messageCount+" instead of 2";

            handleValidation ((Validation) value);
        }
        else
        if (value instanceof ValidationAnswer)
        {
            assert (m_messageCount==2) : "Bad validation answer message: "+m_messageCount+" instead of 2";

            handleValidationAnswer((ValidationAnswer) value);
        }
        else
        {
            assert (m_established) : "Unexpected object before connection: "+value.getClass()+" "+m_messageCount + " from "+ getChannel();

            // Any other value is treated as data and forwarded to the owner.
            m_owner.sendData (this, value);
        }
    }

    /**
     * CollisionTypes codes are 0 for sent, 1 for received, 2 for ping (also fed to the rate
     * meter), 4 for a timeout and 6 for a reset. RacePhase codes are 0 for sent, 1 for received
     * and 2 for lost. Other codes do not touch the statistics. In every case the input is passed
     * on to the listeners afterwards.
     */
    protected void writeValue(Object input)
    {
        if (input instanceof CollisionTypes)
        {
            CollisionTypes msg = (CollisionTypes) input;

            switch (msg.getType())
            {
                case 0:
                    m_buffer.addSent((int) msg.getValue());
                    break;
                case 1:
                    m_buffer.addReceived((int) msg.getValue());
                    break;
                case 2:
                    m_buffer.addPing((int) msg.getValue());
                    // Only ping values reach the rate meter, so getRate averages pings.
                    m_rateMeter.add((int) msg.getValue());
                    break;
                case 4:
                    m_buffer.countTimeout();
                    break;
                case 6:
                    m_buffer.countReset();
                    break;
                default:
                    break;
            }
        }

        if (input instanceof RacePhase)
        {
            RacePhase msg = (RacePhase) input;

            switch (msg.getType())
            {
                case 0:
                    m_buffer.addSent((int) msg.getValue());
                    break;
                case 1:
                    m_buffer.addReceived((int) msg.getValue());
                    break;
                case 2:
                    m_buffer.addLost((int) msg.getValue());
                    break;
                default:
                    break;
            }
        }

        // The loop holds the list's own lock, so attaching through onAttach cannot change the list
        // in the middle of the loop.
        synchronized (m_listeners)
        {
            for (int i=0; i<m_listeners.size(); i++)
            {
                ((ObjectReceiver) m_listeners.get(i)).accept (input);
            }
        }
    }

    public ChannelBuffer getBuffer ()
    {
        return m_buffer;
    }

    /**
     * The containment check and the add share one lock, so the same listener is never added twice.
     */
    public void onAttach (ObjectReceiver listener)
    {
        synchronized (m_listeners)
        {
            if (!m_listeners.contains (listener))
                m_listeners.add (listener);
        }
    }

    public void onDetach (ObjectReceiver listener)
    {
        m_listeners.remove (listener);
    }

    /**
     * Storing the peer id here means a later Identification must carry the same id or the link is
     * closed. The subclass hook runs before the owner schedules the link.
     */
    public final void connect (AbstractValue channel, Comparable peerId)
    {
        m_incomming = true;
        m_peerId = peerId;

        onIdentified (channel);

        m_owner.scheduleCommunication (this);
    }

    /**
     * Clears the identified flag before the subclass hook runs, then reschedules the link with the
     * owner.
     */
    public final void disconnect (AbstractValue channel)
    {
        m_incomming = false;

        onClosed (channel);

        m_owner.scheduleCommunication (this);
    }

    /**
     * Returns 0 when there are no samples. Otherwise it returns the mean of up to the last 10
     * pings, capped at 1000. For example, pings of 200 and 400 give 300, and two pings of 1500
     * give 1000.
     */
    public float getRate ()
    {
        if (m_rateMeter.isEmpty ())
            return 0;

        float rate = m_rateMeter.averageOver ();

        if (rate>1000)
            return 1000;
        else
            return rate;
    }

    /**
     * Reflects connect and disconnect, not whether the handshake has finished. That is tracked by
     * m_established.
     */
    protected boolean isIdentified ()
    {
        return m_incomming;
    }

    protected Identification createIdentification ()
    {
        return new Identification (m_owner.getId ());
    }

    protected String getName ()
    {
        return m_name;
    }

    /**
     * Always sends to this link's own name. A CoderException is swallowed, and it raises an
     * AssertionError only when assertions are enabled.
     */
    protected void send (Object object)
    {
        try
        {
            sendTo (m_name, object);
        }
        catch (CoderException exc)
        {
            assert (false);
        }
    }

    /**
     * Adopts the peer id unless connect already set one, in which case the two must match.
     * Comparing the ids decides the roles: equal ids close the link, the greater side becomes
     * master and answers with a Validation, and the lesser side does nothing and waits for the
     * master's Validation.
     */
    private void handleIdentification (Identification value)
    {
        if (m_peerId!=null)
        {
            if (!m_peerId.equals (value.getValue ()))
            {
                closeWithReason (
                        "Unable to connect: unexpected peer identifier '"+value.getValue ()+" instead of '"+m_peerId+"'");

                return;
            }
        }
        else
        {
            m_peerId = value.getValue ();
        }

        int result = m_owner.getId ().compareTo (m_peerId);

        LogRegistry.logForObject ("events", this, "Comparing my id "+ m_owner.getId ()+" with peer id "+m_peerId+"("+getChannel ()+") result: "+result);

        if (result==0)
        {
            closeWithReason (
                "Can not connect to myself.");
        }
        else
        if (result>0)
        {
            // When the owner refuses, the link closes locally and then still sends
            // Validation(false).
            if (!m_owner.registerCommunication (this))
            {
                closeWithReason ("Connection refused by master (master=me)");
                LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" refused by master(me) slave="+getChannel ());
               send (new Validation (false));
            }
            else
            {
                LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" accepted by master(me) slave="+getChannel ());
                send (new Validation (true));
            }
        }
    }

    /**
     * Only the lesser side should receive a Validation, so a greater local id closes the link. If
     * the Validation is true, this side registers, replies with a ValidationAnswer, and on success
     * becomes established. If it is false, the link closes.
     */
    private void handleValidation (Validation value)
    {
        int result = m_owner.getId ().compareTo (getPeerId ());

        if (result>0)
        {
            closeWithReason (
                "Validation error");

            LogRegistry.logForObject ("events", this, "[validation error] my identifier '"+ m_owner.getId ()+"' > '"+getPeerId ()+" ("+getChannel ()+")");

            return;
        }

        if (value.getValid ())
        {
            if (!m_owner.registerCommunication (this))
            {
                closeWithReason ("Connection refused by slave (slave=me)");

                LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" refused by slave(me) master="+getChannel ());
                send (new ValidationAnswer (false));
            }
            else
            {
                LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" accepted by slave(me) master="+getChannel ());
                send (new ValidationAnswer (true));

                validated ();
            }
        }
        else
        {
            closeWithReason ("Connection refused by master (master=peer)");

            LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" refused by master(peer) master="+getChannel ());
        }
    }

    /**
     * Only the master should receive an answer, so a local id less than or equal to the peer's
     * closes the link. A true answer completes the handshake on the master side.
     */
    private void handleValidationAnswer (ValidationAnswer value)
    {
        int result = m_owner.getId ().compareTo (getPeerId ());

        if (result<=0)
        {
            closeWithReason (
                "Validation error");

            LogRegistry.logForObject ("events", this, "[validation answer error] my identifier '"+ m_owner.getId ()+"' <= '"+getPeerId ()+" ("+getChannel ()+")");

           return;
        }

        if (value.getAnswer ())
        {
            LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" accepted by slave (master=me) slave="+getChannel ());

            validated ();
        }
        else
        {
            LogRegistry.logForObject ("events", this, "Comm "+hashCode ()+" refused by slave (master=me) slave="+getChannel ());

            closeWithReason ("Connection refused by slave (master=me)");
        }
    }

    /**
     * Setting m_established first lets handleMessage accept data from then on. The owner is
     * notified before pending messages are flushed.
     */
    private void validated ()
    {
        m_established = true;

        m_buffer.start ();

        m_owner.notifyCreated (this);

        flushPending ();
    }

    /**
     * Pending messages are forwarded in order and the list is cleared under its own lock, so each
     * is delivered once.
     */
    private void flushPending ()
    {
        synchronized (m_pendingMessages)
        {
            for (int i=0; i<m_pendingMessages.size (); i++) {
                m_owner.sendData (this, m_pendingMessages.get (i));
            }

            m_pendingMessages.clear ();
        }
    }

    public Comparable getPeerId ()
    {
        return m_peerId;
    }

    public int getIndex ()
    {
        return m_index;
    }

    private String m_name;
    private Comparable m_peerId;
    /**
     * Counts every message received, and the handshake assertions depend on it. The counter is
     * never reset.
     */
    private int m_messageCount;
    private int m_index;
    private boolean m_incomming;
    private boolean m_established;
    private boolean m_active;
    /**
     * Set by the first shutdown or closeWithReason. It stops further closes and any further
     * message handling.
     */
    private boolean m_closing;
    /**
     * A synchronized list, so that add, remove and contains are each atomic on their own.
     */
    private List m_listeners = Collections.synchronizedList (new ArrayList ());
    private RateMeter m_rateMeter = new RateMeter ();
    private List m_pendingMessages = Collections.synchronizedList (new ArrayList ());
    private CommunicationSupervisor m_owner;
    private ChannelBuffer m_buffer = new ChannelBuffer ();
}
