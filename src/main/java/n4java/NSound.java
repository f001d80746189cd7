/*
 * Reads and writes a native sound's time stamp, id, priority, volume, frequency, position,
 * velocity and minimum and maximum distance through private native methods, each given this
 * object's getTime() value first. Position and velocity are exchanged through caller-supplied
 * Vector3 objects whose own getTime() values are passed, and neither the setters nor the query
 * methods return a new vector. Both constructors are public, so callers can build instances
 * directly as well as through fromPointer and cast; dispose passes getTime() to finalizeNative.
 */
package n4java;

public class NSound extends unnamed.ElapsedTimer
{
  /**
   * Evaluating this initializer also fills cachedClass while the class loads, so cast normally
   * skips the lookup.
   */
  private static final boolean assertDisabled = !(NSound.cachedClass != null ? NSound.cachedClass : (NSound.cachedClass = classForName("n4java.NSound"))).desiredAssertionStatus();

  public NSound(long p) {
    super(p);
  }

  public NSound() {
  }

  public static NSound fromPointer(long p) {
    if (p == 0)
      return null;
    return new NSound(p);
  }

  public static NSound cast(unnamed.ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NSound"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NSound");
    }
    return new NSound(t.getTime());
  }

  public void setTimeStamp(float stamp) {
    setTimeStampNative(this.getTime(), stamp);
  }

  private native void setTimeStampNative(long time, float stamp);

  public float getTimeStamp() {
    return getTimeStampNative(this.getTime());
  }

  private native float getTimeStampNative(long time);

  public void setId(int rn) {
    setIdNative(this.getTime(), rn);
  }

  private native void setIdNative(long time, int rn);

  public int getId() {
    return getIdNative(this.getTime());
  }

  private native int getIdNative(long time);

  public void setPriority(float pri) {
    setPriorityNative(this.getTime(), pri);
  }

  private native void setPriorityNative(long time, float pri);

  public float getPriority() {
    return getPriorityNative(this.getTime());
  }

  private native float getPriorityNative(long time);

  public void setVolume(float vol) {
    setVolumeNative(this.getTime(), vol);
  }

  private native void setVolumeNative(long time, float vol);

  public float getVolume() {
    return getVolumeNative(this.getTime());
  }

  private native float getVolumeNative(long time);

  public void setFreq(float f) {
    setFreqNative(this.getTime(), f);
  }

  private native void setFreqNative(long time, float f);

  public float getFreq() {
    return getFreqNative(this.getTime());
  }

  private native float getFreqNative(long time);

  /**
   * v must be non-null: v.getTime() is called with no null check, so a null throws
   * NullPointerException before the native call, unlike NSound2.setPosition which sends 0.
   * queryPosition, setVelocity and queryVelocity have the same requirement.
   */
  public void setPosition(Vector3 v) {
    setPositionNative(this.getTime(), v.getTime());
  }

  private native void setPositionNative(long time, long t);

  /**
   * Returns nothing and creates no Vector3; it passes the getTime() value of the caller's vector
   * to the native side, so the caller must supply the vector.
   */
  public void queryPosition(Vector3 v) {
    getPositionNative(this.getTime(), v.getTime());
  }

  private native void getPositionNative(long time, long t);

  public void setVelocity(Vector3 v) {
    setVelocityNative(this.getTime(), v.getTime());
  }

  private native void setVelocityNative(long time, long t);

  public void queryVelocity(Vector3 v) {
    getVelocityNative(this.getTime(), v.getTime());
  }

  private native void getVelocityNative(long time, long t);

  public void setMinDistance(float minDistance) {
    setMinDistanceNative(this.getTime(), minDistance);
  }

  private native void setMinDistanceNative(long time, float minDistance);

  public float getMinDistance() {
    return getMinDistanceNative(this.getTime());
  }

  private native float getMinDistanceNative(long time);

  public void setMaxDistance(float maxDistance) {
    setMaxDistanceNative(this.getTime(), maxDistance);
  }

  private native void setMaxDistanceNative(long time, float maxDistance);

  public float getMaxDistance() {
    return getMaxDistanceNative(this.getTime());
  }

  private native float getMaxDistanceNative(long time);

  /**
   * Equality is by getTime() value only and spans classes: any ElapsedTimer with the same value
   * counts as equal.
   */
  public boolean equals(Object p0) {
    if (!(p0 instanceof unnamed.ElapsedTimer))
      return false;
    return this.getTime() == ((unnamed.ElapsedTimer)p0).getTime();
  }

  /**
   * Frees the native object behind this wrapper.
   */
  public void dispose() {
    // Checked only when assertions are enabled; without them finalizeNative always runs.
    assert isFinished();

    finalizeNative(this.getTime());
  }

  private native void finalizeNative(long p0);

  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (java.lang.ClassNotFoundException t) {
      throw new NoClassDefFoundError(t.getMessage());
    }
  }

  public static Class cachedClass;
}
