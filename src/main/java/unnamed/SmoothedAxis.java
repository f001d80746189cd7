/*
 * Turns a stream of raw input amounts into a smoothed, rate-limited axis value. Callers add
 * samples with accumulate and call update every frame. With accumulation enabled, once more than
 * window seconds have passed, update divides the summed input by the elapsed time to get a rate.
 * That rate is optionally curved, then scaled by gain, and value approaches it no faster than the
 * rise and fall limits. value is clamped to its range, lag reports how far it trails the target,
 * and total integrates it over time.
 */
package unnamed;

import elmeno.server.maths.CurvePanel;

public class SmoothedAxis {

    private float maxPositive;
    private float maxNegative;

    private float riseLimit;
    private float fallLimit;

    private float gain;
    private float value;
    private CurvePanel graph;
    private float peak = 0;

    private float accumulator;
    /**
     * A value of -1 means no update has run yet; the first update only records the time.
     */
    private double lastTime = -1;
    private float total;
    private float lag = 0;
    private float rawDelta;
    private float window;
    private float curvePower;

    public SmoothedAxis(float maxPositive, float maxNegative, float riseTimeSeconds, float fallTimeSeconds, float gain, float window, float curve) {
        this.maxPositive = maxPositive;
        this.maxNegative = maxNegative;
        // Limits are in value units per second, so going from zero to maxPositive takes
        // riseTimeSeconds; for example, 10 over 2 s gives 5 per second.
        this.riseLimit = maxPositive / riseTimeSeconds;
        this.fallLimit = maxNegative / fallTimeSeconds;

        this.gain = gain;

        this.window = window;
        this.curvePower = curve;
    }

    public void resetValue() {
        this.value = 0;
    }

    public float getLag() {
        return lag;
    }

    public void accumulate(float sensedValue) {
        this.accumulator += sensedValue;
    }

    public void update(double now, float dt, boolean accumulate, boolean debug) {
        if (lastTime == -1) {
            lastTime = now;
            return;
        }
        
        float delta = (float) (now - lastTime);
        
        float samplingRate;
        // While accumulate is false or the window has not yet elapsed, the last rate is reused,
        // and both lastTime and the accumulator keep their values. The next window is therefore
        // measured from the last sampling point.
        if (accumulate && delta > window) {
            samplingRate = accumulator / (float) (now - lastTime);
            this.rawDelta = samplingRate;
            lastTime = now;
            this.accumulator = 0;
        } else {
            samplingRate = rawDelta;
        }

        if (curvePower > 0) {
            // Divides by 3 before raising to curvePower and keeps the sign: with power 2, a rate
            // of 6 becomes 4 and -1.5 becomes -0.25.
            samplingRate = ((float) Math.pow(Math.abs(samplingRate), curvePower) / (float) Math.pow(3, curvePower))
                    * (samplingRate > 0 ? 1 : -1);
        }

        float modAxis = gain * samplingRate;

        // This is the rate that would reach the target within this one step. With riseLimit 5, dt
        // 0.1, value 0 and target 3 it is 30, so value rises by only 0.5.
        float targetDelta = (modAxis - value) / dt;

        if (targetDelta > 0 && targetDelta > riseLimit) {
            value += riseLimit * dt;
        } else if (targetDelta < 0 && targetDelta < -fallLimit) {
            value -= fallLimit * dt;
        } else {
            value += targetDelta * dt;
        }

        // Lag is measured before the range clamp below, so it uses the value before clamping.
        lag = Math.abs(modAxis) - Math.abs(value);
        if (lag < 0)
            lag = 0;

        if (value > maxPositive) {
            value = maxPositive;
        } else if (value < -maxNegative) {
            value = -maxNegative;
        }

        if (debug) {
            if (graph == null) {
                graph = new CurvePanel("yaw", 300, new float[] { 5, 5 });
            }
            graph.addSample(0, value);
            graph.addSample(1, modAxis);

            if (modAxis > peak) {
                peak = modAxis;
            }
        }

        // Integrates the clamped value over time.
        total += value * dt;
    }

    public float shape(float x) {
        // Maps 0 to 0 and 1 to 1 along an exponential curve; with curvePower 2, an input of 0.5
        // gives about 0.27. update does not call this method.
        if (curvePower == 0)
            return x;
        return (float) ((Math.exp(curvePower * x) - 1) / (Math.exp(curvePower) - 1));
    }

    public float getValue() {
        return value;
    }

    public float getTotal() {
        return total;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // The debug graph exists only if update ran with debug set, and it is released here.
        if (graph != null) {
            graph.dispose();
        }
    }

}
