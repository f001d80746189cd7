/*
 * Measures named code sections and draws a per-frame text table of their cost relative to the
 * average frame time. The constructor fetches the time and graphics servers from the services
 * tree, registers itself under a node and creates the frame timer. Callers wrap sections in
 * startTimer and stopTimer; each Timer gathers min, max and total over a window of just over one
 * second, then publishes them. report, called once per frame, updates the running frame average
 * and renders each displayed timer; nothing is timed or drawn while enabled is false, the default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.NGfxServer;
import n4java.NKernelServer;

public class FrameRateMonitor {

    /**
     * Seconds of frame time accumulated before the average frame time is recomputed.
     */
    public static final float DEFAULT_SCALE = 1;
    public static final String FRAME_TIMER_NAME = "framerate";

    public FrameRateMonitor( VfsManager services ) {
        this.services = services;
        SafeFileSystem fs = services.getServices();
        timeServer = (TimeServer) fs.getNodeValue("/sys/servers/time");
        NKernelServer kernelServer = (NKernelServer) fs.getNodeValue("/sys/nebula/kernel");
        gfxServer = NGfxServer.cast(kernelServer.lookup("/sys/servers/gfx"));

        // Seeds the frame delta so the first report measures from construction.
        lastTime = timeServer.getElapsedSeconds();
        fs.createNode("/sys/server/framerate",this);
        addTimer(FRAME_TIMER_NAME);
    }

    public void activate() {
        services.getServices().deleteNode("/sys/server/framerate",true,true);
    }

    public void addTimer( String timerName ) {
        // Names must be unique; timers keeps display order while timersByName serves lookups.
        assert !timersByName.containsKey(timerName);
        Timer timer = new Timer(timerName);
        timers.add(timer);
        timersByName.put(timerName,timer);
    }

    public void startTimer( String timerName ) {
        // When disabled this returns before the lookup, so an unknown name is not checked.
        if (!enabled)
            return;

        Timer timer = (Timer) timersByName.get(timerName);
        assert timer != null;
        timer.start();
    }

    public void stopTimer( String timerName ) {
        if (!enabled)
            return;

        Timer timer = (Timer) timersByName.get(timerName);
        assert timer != null;
        timer.stop();
    }

    /**
     * Only controls whether the timer appears in the report; it keeps timing while the monitor is
     * enabled.
     */
    public void setTimerEnabled( String timerName, boolean enable ) {
        Timer timer = (Timer) timersByName.get(timerName);
        assert timer != null;
        timer.setDisplayed(enable);
    }

    public void setEnabled( boolean enable ) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void report() {
        if (!enabled)
            return;

        // The frame timer measures the cost of building and drawing this report itself.
        startTimer(FRAME_TIMER_NAME);
        double now = timeServer.getElapsedSeconds();
        double delta = now-lastTime;
        accumulated += delta;
        ++frameCount;
        // For example, at 50 frames per second the sum passes 1 after 51 frames, giving
        // averageTime of 1.02/51, about 0.02; averageTime stays 0 until the first such pass.
        if (accumulated > DEFAULT_SCALE) {
            averageTime = accumulated/frameCount;
            accumulated = 0;
            frameCount = 0;
        }
        StringBuffer text = new StringBuffer();
        appendPadded(text,"name",   30);
        appendPadded(text,"tot",    10);
        appendPadded(text,"min",    10);
        appendPadded(text,"max",    10);
        text.append('\n');
        text.append('\n');
        for (int i=0; i<timers.size(); ++i) {
            Timer timer = (Timer) timers.get(i);
            if (timer.isDisplayed()) {
                appendPadded(text,timer.getName(),30);
                // tot is the timer's windowed average as a percentage of the frame average; a
                // section averaging 0.005 s in 0.02 s frames shows 25.0.
                appendPaddedNumber(text,100*timer.getLastAverage()/averageTime,10);
                // Min and max columns appear only for timers above 5 percent of the frame, as
                // percentage deviations from the timer's own average; min 0.004 against average
                // 0.005 gives about -20.
                if (timer.getLastAverage()/averageTime > 0.05f) {
                    appendPaddedNumber(text,100*(timer.getLastMin()-timer.getLastAverage())/timer.getLastAverage(),10);
                    appendPaddedNumber(text,100*(timer.getLastMax()-timer.getLastAverage())/timer.getLastAverage(),10);
                }
                text.append('\n');
            }
        }

        gfxServer.beginText();
        gfxServer.textPos(-1,-0.8f);
        gfxServer.text(text.toString());
        gfxServer.endText();

        // now was sampled before drawing, so the drawing cost falls into the next frame's delta.
        lastTime = now;

        stopTimer(FRAME_TIMER_NAME);
    }

    /**
     * Appends s, then spaces up to wantedLength columns; longer strings are not cut.
     */
    private void appendPadded( StringBuffer text, String s, int wantedLength ) {
        int startPosition = text.length();
        text.append(s);
        int stringLength = text.length()-startPosition;
        int pad = wantedLength-stringLength;
        for (int i=0; i<pad; ++i)
            text.append(' ');
    }

    /**
     * Prints one truncated decimal: 12.37 becomes "12.3" and -3.26 becomes "-3.2".
     */
    private void appendPaddedNumber( StringBuffer text, double value, int wantedLength ) {
        int startPosition = text.length();
        text.append((int) value);
        text.append('.');
        int num = (int) Math.abs((value-(int) value)*10);
        text.append(num);
        int stringLength = text.length()-startPosition;
        int pad = wantedLength-stringLength;
        for (int i=0; i<pad; ++i)
            text.append(' ');
    }

    private VfsManager services;
    private TimeServer timeServer;
    private NGfxServer gfxServer;
    private ArrayList timers = new ArrayList();
    private HashMap timersByName = new HashMap();
    private double lastTime;
    private int frameCount;
    private double accumulated;
    private double averageTime;
    private double frameStart;
    private boolean enabled = false;
    private boolean displayed = false;

    /**
     * Stopwatch for one named section; stop folds each measured delta into the current window's
     * min, max, count and total.
     */
    private class Timer {
        Timer( String name ) {
            displayed = true;
            this.name = name;
            this.windowStart = timeServer.getElapsedSeconds();
            // min starts high and max at zero so the first stop replaces both.
            this.min = 10000;
            this.max = 0;
        }

        public void start() {
            startTime = timeServer.getElapsedSeconds();
        }

        public void stop() {
            double now = timeServer.getElapsedSeconds();
            delta = now-startTime;
            if (delta > max)
                max = delta;
            if (delta < min)
                min = delta;
            ++count;
            total += delta;
            // publish the statistics of the last second and start a new window
            if (now-windowStart > 1) {
                lastAverage = total/count;
                lastMin = min;
                lastMax = max;
                min = 10000;
                max = 0;
                count = 0;
                total = 0;
                windowStart = now;
            }
        }

        public String getName() {
            return name;
        }

        public double getLastAverage() {
            return lastAverage;
        }

        public double getLastMin() {
            return lastMin;
        }

        public double getLastMax() {
            return lastMax;
        }

        public double getDelta() {
            return delta;
        }

        public void setDisplayed( boolean value ) {
            displayed = value;
        }

        public boolean isDisplayed() {
            return displayed;
        }

        private boolean displayed;
        private String name;
        private double delta;
        private double startTime;
        private double lastMin;
        private double lastMax;
        private double min;
        private double max;
        private double windowStart;
        private double count;
        private double total;
        private double lastAverage;
    }

    public static Class loadClass( String s ) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static accessor for a monitor's time server.
     */
    public static TimeServer getTimeServer( FrameRateMonitor monitor ) {
        return monitor.timeServer;
    }

    public static Class classCache;
}
