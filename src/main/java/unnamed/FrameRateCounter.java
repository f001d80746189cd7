/*
 * Adds up frame and action counts from any thread. Each report logs both as per-second rates over
 * the time since the last report, then starts a new interval.
 */
package unnamed;

public class FrameRateCounter
{

    private long lastTimeMillis;
    private int actionCount;
    private int frameCount;

    public FrameRateCounter()
    {
        lastTimeMillis = System.currentTimeMillis();
    }

    public synchronized void countFrame(int i)
    {
        frameCount += i;
    }

    public synchronized void countAction(int i)
    {
        actionCount += i;
    }

    public synchronized void reportRate(int i)
    {
        long l = System.currentTimeMillis();
        float f = (float)(l - lastTimeMillis) / 1000F;
        // Logs frames per second, actions per second and the caller's value; for example, 120
        // frames over 2 s logs 60.
        LogRegistry.logMessage("flow", (new StringBuffer()).append((int)((float)frameCount / f)).append(" ").append((int)((float)actionCount / f)).append(" ").append(i).toString());
        frameCount = 0;
        actionCount = 0;
        lastTimeMillis = l;
    }
}
