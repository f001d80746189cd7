/*
 * Accumulates sent and received amounts between reports, then turns them into per-second rates
 * when report runs. report divides each count by the seconds since the last report, or since
 * construction, and logs the rates under "flow" with the pending size, client count and JVM memory
 * figures. It then zeroes the counts and restarts the interval. Every method is synchronized, so
 * the adders and report can run on different threads over the same counters.
 */
package unnamed;

/**
 * Counts traffic and logs the rates per second together with memory use.
 */
public class FlowCounter
{
    private int sentCount;
    private int receivedCount;
    private long lastTime;
    
    public FlowCounter()
    {
        lastTime = System.currentTimeMillis();
    }
    
    public synchronized void addSent(int sentSize)
    {
        sentCount += sentSize;
    }
    
    public synchronized void addReceived(int receivedSize)
    {
        receivedCount += receivedSize;
    }
    
    public synchronized void report(int pendingSize, int clientCount)
    {
        long timeNow = System.currentTimeMillis();
        
        // Converts the millisecond gap to seconds; e.g. 2500 ms gives 2.5, so a sentCount of 5000
        // logs as 2000.
        float delta = (timeNow - lastTime) / 1000.0f;
    
        String message = "" + (int)(sentCount/delta) + " "
                            + (int)(receivedCount/delta) + " "
                            + (pendingSize) + " " + (clientCount)
                            + " max:"+Runtime.getRuntime().maxMemory() + " "
                            + "tot:"+Runtime.getRuntime().totalMemory() + " "
                            + "free:"+Runtime.getRuntime().freeMemory();

        LogRegistry.logMessage("flow", message);
    
        sentCount = 0;
        receivedCount = 0;
        
        lastTime = timeNow;
    }
    
}
