/*
 * Turns a sensibility setting into an output value and counts input errors, firing events when
 * sensibility or the error count changes. Setters that affect output call recompute(), which maps
 * sensibility/range through an exponential curve and then into the minOutput to maxOutput
 * interval.
 */
package unnamed;

import elmeno.role.Property;

public class MouseSettings extends Property {

    public MouseSettings() {
        this.addEvent(MouseSettings.SENSIBILITY_KEY, null);
        this.addEvent(MouseSettings.ERROR_KEY, null);
    }

    public void setSlopeLevel(int i) {
        this.slopeLevel = i;
    }

    public int getSlopeLevel() {
        return this.slopeLevel;
    }

    /**
     * errorLatched is left set, so an input still at or above 0.5 is not counted again until it
     * first drops below 0.5.
     */
    public void resetErrors() {
        this.errorCount = 0;
        this.fireEvent(MouseSettings.ERROR_KEY, new Integer(this.errorCount));
    }

    public int getErrors() {
        return this.errorCount;
    }

    public void setRange(int i) {
        this.range = i;
        this.recompute();
    }

    public void setSensibility(int i) {
        this.sensibility = i;
        this.fireEvent(MouseSettings.SENSIBILITY_KEY, new Integer(this.sensibility));
        this.recompute();
    }

    public int getSensibility() {
        return this.sensibility;
    }

    public int getRange() {
        return this.range;
    }

    public float getOutput() {
        return this.output;
    }

    public float getRawInput() {
        return this.rawInput;
    }

    public boolean registerInput(float f) {
        this.rawInput = f;
        // Counts only rising crossings: inputs 0.3, 0.7, 0.8, 0.4, 0.6 count at 0.7 and 0.6,
        // giving 2, and only those calls return true.
        if (f >= 0.5F && !this.errorLatched) {
            this.errorLatched = true;
            this.errorCount++;
            this.fireEvent(MouseSettings.ERROR_KEY, new Integer(this.errorCount));
            return true;
        } else if (f < 0.5F) {
            this.errorLatched = false;
        }
        return false;
    }

    public void setBounds(float min, float max) {
        this.minOutput = min;
        this.maxOutput = max;
        this.recompute();
    }

    public void setCurvature(float f) {
        this.curvature = f;
        this.recompute();
    }

    public boolean isErrorLatched() {
        return this.errorLatched;
    }

    private float curve(float f) {
        if (this.curvature == 0.0F) {
            return f;
        }
        // Maps 0 to 0 and 1 to 1 for any non-zero curvature; zero is handled above, since the
        // formula would then be 0/0.
        return (float) ((Math.exp((double) (f * this.curvature)) - 1.0F) / (Math.exp((double) this.curvature) - 1.0F));
    }

    private void recompute() {
        // Example: sensibility 5, range 10, curvature 0 and bounds 1 to 3 give 0.5, then 1 + 2 ×
        // 0.5 = 2.
        this.output = (float) this.getSensibility() / (float) this.getRange();
        this.output = this.curve(this.output);
        this.output =
                this.minOutput +
                        (this.maxOutput -
                                this.minOutput) *
                                this.output;
    }

    private int sensibility;
    private int range;
    private float rawInput;
    private float minOutput;
    private float maxOutput;
    private float output;
    private float curvature;
    private int slopeLevel;
    public static final String SENSIBILITY_KEY =
            "mouse_sensibility";
    public static final String ERROR_KEY =
            "mouse_error";
    private int errorCount;
    private boolean errorLatched = false;
}
