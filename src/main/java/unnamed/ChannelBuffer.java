/*
 * Every counter is guarded by the instance lock. Running time builds up in duration only through
 * stop, flush or recordDisconnect; startTime is the clock at the last start or flush.
 */
package unnamed;

/**
 * Traffic statistics of one connection (or of several, summed with
 * recordDisconnect): bytes sent and received, pings, losses and retransmits,
 * over the time the connection was running.
 */
public class ChannelBuffer
{
    private int sent;
    private int received;
    private int pingCount;
    private long pingTotal;
    private int lost;
    private long lostTotal;
    private int timeouts;
    private int resets;
    /**
     * -1 means stopped. Calling start while already running moves startTime to now and drops the
     * time since the previous start.
     */
    private long startTime = -1;
    private long duration;

    public synchronized void start()
    {
        startTime = System.currentTimeMillis();
    }

    public synchronized void stop()
    {
        // Calling stop while stopped does nothing, so now minus -1 is never added.
        if (startTime >= 0)
        {
            duration += System.currentTimeMillis() - startTime;
            startTime = -1;
        }
    }

    /** Counts the running time up to now into the duration. */
    public synchronized void flush()
    {
        if (startTime >= 0)
        {
            long now = System.currentTimeMillis();
            duration += now - startTime;
            // Moving startTime to now stops the same interval from being counted again. Example:
            // started at 1000, flush at 1500 adds 500, and stop at 1800 adds 300, for 800 in all.
            startTime = now;
        }
    }

    public synchronized void reset()
    {
        // Reset also stops the clock.
        sent = received = pingCount = lost = timeouts = resets = 0;
        pingTotal = lostTotal = duration = 0;
        startTime = -1;
    }

    public synchronized void addSent(int bytes)
    {
        sent += bytes;
    }

    public synchronized void addReceived(int bytes)
    {
        received += bytes;
    }

    public synchronized void addPing(int millis)
    {
        pingCount++;
        pingTotal += millis;
    }

    public synchronized void addLost(int value)
    {
        // lost counts events, while lostTotal sums their values for the average in getLostTime.
        lost++;
        lostTotal += value;
    }

    public synchronized void countTimeout()
    {
        timeouts++;
    }

    public synchronized void countReset()
    {
        resets++;
    }

    /** Adds the statistics of a closed connection to these. */
    public synchronized void recordDisconnect(ChannelBuffer other)
    {
        if (other == null)
            return;
        // Brings the other buffer's running time up to date before its duration is added; the
        // other buffer keeps running.
        other.flush();
        sent += other.sent;
        received += other.received;
        pingCount += other.pingCount;
        pingTotal += other.pingTotal;
        lost += other.lost;
        lostTotal += other.lostTotal;
        timeouts += other.timeouts;
        resets += other.resets;
        duration += other.duration;
    }

    public synchronized boolean hasData()
    {
        return sent + received > 0;
    }

    public synchronized int getSent()
    {
        return sent;
    }

    public synchronized int getReceived()
    {
        return received;
    }

    public synchronized int getSentAndReceived()
    {
        return sent + received;
    }

    /** Bytes per second, sent and received, over the running time. */
    public synchronized float getRate()
    {
        // Only time already counted by stop or flush is used. While that is zero, 0 is returned
        // instead of dividing by zero.
        if (duration <= 0)
            return 0;
        // Example: 3000 bytes over 1500 ms gives 2000 bytes per second.
        return (sent + received) * 1000f / duration;
    }

    public synchronized int getPingCount()
    {
        return pingCount;
    }

    /** Average ping time in milliseconds. */
    public synchronized int getPingTime()
    {
        // Integer division: a total of 250 ms over 3 pings gives 83.
        return pingCount == 0 ? 0 : (int) (pingTotal / pingCount);
    }

    public synchronized int getLost()
    {
        return lost;
    }

    public synchronized int getLostTime()
    {
        return lost == 0 ? 0 : (int) (lostTotal / lost);
    }

    public synchronized int getRetransmits()
    {
        return timeouts;
    }

    public synchronized int getRetransmitTime()
    {
        return resets;
    }
}
