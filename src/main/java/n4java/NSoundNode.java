/*
 * Controls a native sound node through private native methods that each take this object's
 * getTime() value first: sound file and cluster names, ambient, doppler and looping flags,
 * priority, volume, frequency, distance range, an NAudioKeySequencer, and start and stop. Strings
 * and primitives go across unchanged, and the sequencer is passed as its getTime() value or 0 for
 * null. Doppler, frequency, sequencer and cluster have setters but no getters, and the two
 * distances are set together but read back one at a time. Constructors are protected; fromPointer,
 * cast and release follow the same pattern as the other wrappers.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSoundNode extends NVisNode
{
  /**
   * Evaluating this initializer also fills cachedClass while the class loads, so cast normally
   * skips the lookup.
   */
  private static final boolean assertDisabled = !(NSoundNode.cachedClass != null ? NSoundNode.cachedClass : (NSoundNode.cachedClass = classForName("n4java.NSoundNode"))).desiredAssertionStatus();

  protected NSoundNode(long p) {
    super(p);
  }

  protected NSoundNode() {
  }

  public static NSoundNode fromPointer(long p) {
    if (p == 0)
      return null;
    return new NSoundNode(p);
  }

  public static NSoundNode cast(ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NSoundNode"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NSoundNode");
    }
    return new NSoundNode(t.getTime());
  }

  public void setFile(String name) {
    setFileNative(this.getTime(), name);
  }

  private native void setFileNative(long time, String name);

  public String getFile() {
    return getFileNative(this.getTime());
  }

  private native String getFileNative(long time);

  public void setAmbient(boolean isAmbient) {
    setAmbientNative(this.getTime(), isAmbient);
  }

  private native void setAmbientNative(long time, boolean isAmbient);

  public boolean getAmbient() {
    return getAmbientNative(this.getTime());
  }

  private native boolean getAmbientNative(long time);

  public void setDoppler(boolean doppler) {
    setDopplerNative(this.getTime(), doppler);
  }

  private native void setDopplerNative(long time, boolean doppler);

  public void setLooping(boolean looping) {
    setLoopingNative(this.getTime(), looping);
  }

  private native void setLoopingNative(long time, boolean looping);

  public boolean getLooping() {
    return getLoopingNative(this.getTime());
  }

  private native boolean getLoopingNative(long time);

  public void setPriority(float pri) {
    setPriorityNative(this.getTime(), pri);
  }

  private native void setPriorityNative(long time, float pri);

  public float getPriority() {
    return getPriorityNative(this.getTime());
  }

  private native float getPriorityNative(long time);

  public void setVolume(float v) {
    setVolumeNative(this.getTime(), v);
  }

  private native void setVolumeNative(long time, float v);

  public float getVolume() {
    return getVolumeNative(this.getTime());
  }

  private native float getVolumeNative(long time);

  public void setFrequency(float freq) {
    setFrequencyNative(this.getTime(), freq);
  }

  private native void setFrequencyNative(long time, float freq);

  /**
   * minDist comes first and maxDist second, so setMinMaxDist(1.5f, 20f) sends 1.5f as the minimum;
   * nothing on the Java side stops minDist from exceeding maxDist.
   */
  public void setMinMaxDist(float minDist, float maxDist) {
    setMinMaxDistNative(this.getTime(), minDist, maxDist);
  }

  private native void setMinMaxDistNative(long time, float minDist, float maxDist);

  public void start() {
    startNative(this.getTime());
  }

  private native void startNative(long time);

  public void stop() {
    stopNative(this.getTime());
  }

  private native void stopNative(long time);

  public void setSequencer(NAudioKeySequencer ks) {
    // A null sequencer is sent as 0 rather than throwing.
    setSequencerNative(this.getTime(), (ks == null) ? 0 : ks.getTime());
  }

  private native void setSequencerNative(long time, long t);

  public void setCluster(String name) {
    setClusterNative(this.getTime(), name);
  }

  private native void setClusterNative(long time, String name);

  public float getSoundLength() {
    return getSoundLengthNative(this.getTime());
  }

  private native float getSoundLengthNative(long time);

  public float getMaxDist() {
    return getMaxDistNative(this.getTime());
  }

  private native float getMaxDistNative(long time);

  public float getMinDist() {
    return getMinDistNative(this.getTime());
  }

  private native float getMinDistNative(long time);

  /**
   * Compares only getTime() values, so any ElapsedTimer with the same value is equal to this
   * wrapper.
   */
  public boolean equals(Object p0) {
    if (!(p0 instanceof ElapsedTimer))
      return false;
    return this.getTime() == ((ElapsedTimer)p0).getTime();
  }

  /**
   * Frees the native object behind this wrapper.
   */
  public void release() {
    // Checked only when assertions are enabled; without them finalizeNative always runs.
    assert isFinished();

    this.finalizeNative(this.getTime());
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
