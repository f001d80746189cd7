/*
 * Moves a position between lowerBound and upperBound over time, either upward or downward, through
 * mappings that subclasses define. prepareUp and prepareDown turn the position into value, and
 * applyUp and applyDown turn value back into position. advance moves value linearly and clamps it,
 * so each duration is the time for a full run. The constructor checks each mapping at sample
 * points when assertions are on. It also calls the subclass hooks before subclass field
 * initializers have run.
 */
package unnamed;

public abstract class ValueRamp {
  protected float value;
  
  protected float position;
  
  public boolean enabled;
  
  /**
   * upward is compared against these two statics, so true means the ramp is heading upward.
   */
  private static boolean upState = true, downState = false;
  
  private boolean upward;
  
  private float minValue;
  
  private float maxValue;
  
  private float upRange;
  
  private float lowerLimit;
  
  private float upperLimit;
  
  private float downRange;
  
  private float lowerBound;
  
  private float upperBound;
  
  private float downDuration;
  
  private float upDuration;
  
  private static final float EPSILON = 0.00001f;
  
  private static final int STEPS = 10;
  
  private static final boolean assertionsDisabled = !(ValueRamp.cachedClass==null?(ValueRamp.cachedClass=loadClass("unnamed.ValueRamp")):ValueRamp.cachedClass).desiredAssertionStatus();
  
  public ValueRamp(float lowerBound, float upperBound, float upDuration, float downDuration) {
    this.enabled = true;
    this.upward = false;
    if (!assertionsDisabled && !(lowerBound < upperBound))
      throw new AssertionError(); 
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    if (!assertionsDisabled && (!(upDuration > 0) || !(downDuration > 0)))
      throw new AssertionError(); 
    this.downDuration = downDuration;
    this.upDuration = upDuration;
    // check that the up and down functions can be inverted across the whole range
    float step = (upperBound - lowerBound) / 10.0F;
    resetToLower();
    int i = 0;
    while (i < 9) {
      this.position = lowerBound + i * step;
      if (!assertionsDisabled && !(this.position <= upperBound))
        throw new AssertionError(); 
      float expected = this.position;
      // prepareUp followed by applyUp must give back the same position within 0.00001, and the
      // down pair below is checked the same way.
      prepareUp();
      applyUp();
      if (!assertionsDisabled && !isClose(expected, this.position))
        throw new AssertionError((new StringBuffer(" up function is not bijective in the gap [")).append(lowerBound).append(" ; ").append(upperBound)
            .append("] ,error is ").append(expected - this.position)
            .append(" for x = ")
            .append(this.value)); 
      i++;
    } 
    resetToUpper();
    prepareUp();
    applyUp();
    if (!assertionsDisabled && !isClose(upperBound, this.position))
      throw new AssertionError((new StringBuffer(" up function is not bijective in the gap [")).append(lowerBound).append(" ; ").append(upperBound)
          .append("] ,error is ").append(upperBound - this.position)
          .append(" for x = ")
          .append(this.value)); 
    step = (upperBound - lowerBound) / 10.0F;
    resetToLower();
    i = 0;
    while (i < 9) {
      this.position = lowerBound + i * step;
      if (!assertionsDisabled && !(this.position <= upperBound))
        throw new AssertionError(); 
      float expected = this.position;
      prepareDown();
      applyDown();
      if (!assertionsDisabled && !isClose(expected, this.position))
        throw new AssertionError((new StringBuffer(" down function is not bijective in the gap [")).append(lowerBound).append(" ; ").append(upperBound)
            .append("] ,error is ").append(expected - this.position)
            .append(" for x = ")
            .append(this.value)); 
      i++;
    } 
    resetToUpper();
    prepareDown();
    applyDown();
    if (!assertionsDisabled && !isClose(upperBound, this.position))
      throw new AssertionError((new StringBuffer(" down function is not bijective in the gap [")).append(lowerBound).append(" ; ").append(upperBound)
          .append("] ,error is ").append(upperBound - this.position)
          .append(" for x = ")
          .append(this.value)); 
    // Records the value at each bound for each direction: maxValue and minValue for up, upperLimit
    // and lowerLimit for down. If prepareUp maps p to 2p on [0, 1], then maxValue is 2, minValue
    // is 0 and upRange is 2.
    resetToUpper();
    prepareUp();
    this.maxValue = this.value;
    resetToUpper();
    prepareDown();
    this.upperLimit = this.value;
    resetToLower();
    prepareUp();
    this.minValue = this.value;
    resetToLower();
    prepareDown();
    this.lowerLimit = this.value;
    this.upRange = this.maxValue - this.minValue;
    this.downRange = this.upperLimit - this.lowerLimit;
    // The ramp always starts at its lower bound, heading downward.
    resetToLower();
  }
  
  public float getPosition() {
    return this.position;
  }
  
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public final void setUpward() {
    this.upward = upState;
  }
  
  public final void setDownward() {
    this.upward = downState;
  }
  
  public final boolean isUpward() {
    if (this.upward == upState)
      return true; 
    return false;
  }
  
  public final boolean isDownward() {
    if (this.upward == downState)
      return true; 
    return false;
  }
  
  public final void resetToLower() {
    this.position = this.lowerBound;
  }
  
  public final void resetToUpper() {
    this.position = this.upperBound;
  }
  
  /**
   * Unlike the constructor, this does not check for positive durations. A zero duration makes the
   * step infinite for a positive delta, so the next advance jumps straight to the clamp.
   */
  public final void setDurations(float upDuration, float downDuration) {
    this.downDuration = downDuration;
    this.upDuration = upDuration;
  }
  
  protected abstract void applyUp();
  
  protected abstract void prepareUp();
  
  protected abstract void applyDown();
  
  protected abstract void prepareDown();
  
  /**
   * Example going up: with upDuration 2 and upRange 2, a delta of 0.5 raises value by 0.5. The up
   * step is clamped only at maxValue and the down step only at lowerLimit. The bound test uses
   * exact equality, so a ramp stops moving only when the mapping lands exactly on the bound.
   */
  public final void advance(float delta) {
    if (this.upward == upState) {
      if (this.position != this.upperBound) {
        prepareUp();
        this.value += delta / this.upDuration * this.upRange;
        if (this.value > this.maxValue)
          this.value = this.maxValue; 
        applyUp();
      } 
    } else if (this.position != this.lowerBound) {
      prepareDown();
      this.value -= delta / this.downDuration * this.downRange;
      if (this.value < this.lowerLimit)
        this.value = this.lowerLimit; 
      applyDown();
    } 
  }
  
  /**
   * True when the difference between the two values is below 0.00001.
   */
  private final boolean isClose(float first, float second) {
    return (Math.abs(first - second) < 0.00001F);
  }
  
  public static Class cachedClass;
  
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
