package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native particle emitter as an NAnimNode so Java can set its timing, lifetime,
 * frequencies, speed, friction, scale, spin, randomness, color, acceleration and cone angles, and
 * read several of them back. Each method passes this.getTime() as cptr, plus its values, to a
 * private native method and keeps no Java state. Only some properties have getters, and the
 * bounding box comes back as a pointer wrapped by Bbox3.fromPointer.
 */
public class NPEmitter extends NAnimNode {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NPEmitter(long cptr) {
    super(cptr);
  }
  
  protected NPEmitter() {
    super();
  }
  
  public static NPEmitter fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NPEmitter(cptr);
  }
  
  public static NPEmitter cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Succeeds only when t's class is NPEmitter or a supertype; the Class is loaded on the first
    // call and kept in cachedClass.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NPEmitter")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NPEmitter"
      );
    }
    return new NPEmitter(t.getTime());
  }
  
  public static Class cachedClass;
  
  public void setTimes(float startDur, float stopDur, float repeatDur)
  {
    // The three durations go to native code together in one call; Java does no range or ordering
    // check on them.
    setTimesNative(this.getTime(), startDur, stopDur, repeatDur);
  }
  private native void setTimesNative(long cptr, float startDur, float stopDur, float repeatDur);
  
  // generate lifetime
  public void setLifetime(float _val)
  {
    // The lifetime is passed through unchanged, and getLifetime reads back the native value.
    setLifetimeNative(this.getTime(), _val);
  }
  private native void setLifetimeNative(long cptr, float _val);
  public float getLifetime()
  {
    return getLifetimeNative(this.getTime());
  }
  private native float getLifetimeNative(long cptr);
  
  // generate freq
  public void setFreq(float _val)
  {
    setFreqNative(this.getTime(), _val);
  }
  private native void setFreqNative(long cptr, float _val);
  public float getFreq()
  {
    return getFreqNative(this.getTime());
  }
  private native float getFreqNative(long cptr);
  
  // generate maxFreq
  public void setMaxFreq(float _val)
  {
    // No check ties maxFreq to freq on the Java side; both go to native code unchanged.
    setMaxFreqNative(this.getTime(), _val);
  }
  private native void setMaxFreqNative(long cptr, float _val);
  public float getMaxFreq()
  {
    return getMaxFreqNative(this.getTime());
  }
  private native float getMaxFreqNative(long cptr);
  
  // generate speed
  public void setSpeed(float _val)
  {
    setSpeedNative(this.getTime(), _val);
  }
  private native void setSpeedNative(long cptr, float _val);
  public float getSpeed()
  {
    return getSpeedNative(this.getTime());
  }
  private native float getSpeedNative(long cptr);
  
  // generate friction
  public void setFriction(float _val)
  {
    // friction can only be set here; there is no Java getter.
    setFrictionNative(this.getTime(), _val);
  }
  private native void setFrictionNative(long cptr, float _val);
  
  // generate globalScale
  public void setGlobalScale(float _val)
  {
    setGlobalScaleNative(this.getTime(), _val);
  }
  private native void setGlobalScaleNative(long cptr, float _val);
  public float getGlobalScale()
  {
    return getGlobalScaleNative(this.getTime());
  }
  private native float getGlobalScaleNative(long cptr);
  
  // generate spin
  public void setSpin(float _val)
  {
    // spin, sizeRandom and distRandom below are set-only, with no matching getters.
    setSpinNative(this.getTime(), _val);
  }
  private native void setSpinNative(long cptr, float _val);
  
  // generate sizeRandom
  public void setSizeRandom(float _val)
  {
    setSizeRandomNative(this.getTime(), _val);
  }
  private native void setSizeRandomNative(long cptr, float _val);
  
  // generate distRandom
  public void setDistRandom(float _val)
  {
    setDistRandomNative(this.getTime(), _val);
  }
  private native void setDistRandomNative(long cptr, float _val);
  
  // generate globalColor
  public void setGlobalColor(float r, float g, float b, float a)
  {
    // The four color components go as separate floats, with no clamping in Java.
    setGlobalColorNative(this.getTime(), r, g, b, a);
  }
  private native void setGlobalColorNative(long cptr, float r, float g, float b, float a);
  
  // generate accel
  public void setAccel(float x, float y, float z)
  {
    // The acceleration is given as three separate floats rather than a Vector3.
    setAccelNative(this.getTime(), x, y, z);
  }
  private native void setAccelNative(long cptr, float x, float y, float z);
  
  // generate innerCone
  public void setInnerCone(float _val)
  {
    // The inner and outer cone angles are set separately; nothing in Java checks how one compares
    // with the other.
    setInnerConeNative(this.getTime(), _val);
  }
  private native void setInnerConeNative(long cptr, float _val);
  public float getInnerCone()
  {
    return getInnerConeNative(this.getTime());
  }
  private native float getInnerConeNative(long cptr);
  
  // generate outerCone
  public void setOuterCone(float _val)
  {
    setOuterConeNative(this.getTime(), _val);
  }
  private native void setOuterConeNative(long cptr, float _val);
  public float getOuterCone()
  {
    return getOuterConeNative(this.getTime());
  }
  private native float getOuterConeNative(long cptr);
  
  // generate boundingBox
  public Bbox3 getBoundingBox()
  {
    // A 0 pointer from native code gives null; otherwise each call makes a new Bbox3 wrapper.
    return Bbox3.fromPointer(
      getBoundingBoxNative(this.getTime()));
  }
  
  private native long /* Bbox3 */ getBoundingBoxNative(long cptr);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Compares only getTime() values, so wrappers of the same pointer are equal.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    // The isFinished check runs only with assertions enabled, and finalizeNative is called either
    // way.
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
