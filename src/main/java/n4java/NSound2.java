/*
 * Wraps a native sound object, forwarding id, priority, volume, position, velocity and distance
 * calls to private native methods with this object's getTime() value first; unlike NSound it
 * offers no time stamp or frequency access. Position and velocity setters send a Vector3's
 * getTime() value, or 0 for null, and the getters return the native result through
 * Vector3.fromPointer instead of filling a caller's vector. Constructors are protected, so
 * instances come from fromPointer or cast, and dispose passes getTime() to finalizeNative.
 */
package n4java;

public class NSound2 extends unnamed.ElapsedTimer
{
  /**
   * Evaluating this initializer also fills cachedClass while the class loads, so cast normally
   * skips the lookup.
   */
  private static final boolean assertDisabled = !(NSound2.cachedClass != null ? NSound2.cachedClass : (NSound2.cachedClass = classForName("n4java.NSound2"))).desiredAssertionStatus();

  protected NSound2(long p) {
    super(p);
  }

  protected NSound2() {
  }

  public static NSound2 fromPointer(long p) {
    if (p == 0)
      return null;
    return new NSound2(p);
  }

  /**
   * Null gives null; otherwise the isAssignableFrom test on t's class must pass or
   * ClassCastException is thrown, and the result is always a new NSound2 built from t.getTime(),
   * never t itself.
   */
  public static NSound2 cast(unnamed.ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NSound2"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NSound2");
    }
    return new NSound2(t.getTime());
  }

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

  public void setPosition(Vector3 v) {
    // Null maps to 0 here, so setPosition(null) reaches the native side instead of throwing;
    // setVelocity does the same.
    setPositionNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void setPositionNative(long time, long t);

  public Vector3 getPosition() {
    return Vector3.fromPointer(getPositionNative(this.getTime()));
  }

  private native long getPositionNative(long time);

  public void setVelocity(Vector3 v) {
    setVelocityNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void setVelocityNative(long time, long t);

  public Vector3 getVelocity() {
    return Vector3.fromPointer(getVelocityNative(this.getTime()));
  }

  private native long getVelocityNative(long time);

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
   * Compares only getTime() values, so any ElapsedTimer with the same value is equal to this
   * wrapper.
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
