/*
 * Wraps a native listener scene node as an NVisNode so Java can set its velocity channel, doppler
 * and rolloff factors and velocity cap. Each method forwards this.getTime() as cptr, with its
 * argument, to a matching private native method and keeps no state in Java. fromPointer and cast
 * create new wrappers around an existing pointer, and release gives the pointer to finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NListenerNode extends NVisNode {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NListenerNode(long cptr) {
    super(cptr);
  }
  
  protected NListenerNode() {
    super();
  }
  
  public static NListenerNode fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NListenerNode(cptr);
  }
  
  public static NListenerNode cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Accepts t only if its runtime class is NListenerNode or one of its supertypes; cachedClass
    // is filled on the first call and reused after that.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NListenerNode")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NListenerNode"
      );
    }
    return new NListenerNode(t.getTime());
  }
  
  public static Class cachedClass;
  
  public void setVelocityChannel(String chnName)
  {
    // The channel name goes to native code unchanged, and null is not checked on the Java side.
    setVelocityChannelNative(this.getTime(), chnName);
  }
  private native void setVelocityChannelNative(long cptr, String chnName);
  
  // generate dopplerFactor
  public void setDopplerFactor(float _val)
  {
    setDopplerFactorNative(this.getTime(), _val);
  }
  private native void setDopplerFactorNative(long cptr, float _val);
  public float getDopplerFactor()
  {
    return getDopplerFactorNative(this.getTime());
  }
  private native float getDopplerFactorNative(long cptr);
  
  // generate rollOffFactor
  public void setRolloffFactor(float _val)
  {
    setRolloffFactorNative(this.getTime(), _val);
  }
  private native void setRolloffFactorNative(long cptr, float _val);
  public float getRolloffFactor()
  {
    return getRolloffFactorNative(this.getTime());
  }
  private native float getRolloffFactorNative(long cptr);
  
  // generate velocityCap
  public void setVelocityCap(float _val)
  {
    // velocityCap can only be set; no Java getter reads it back.
    setVelocityCapNative(this.getTime(), _val);
  }
  private native void setVelocityCapNative(long cptr, float _val);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Any ElapsedTimer with the same getTime() value is equal, including a wrapper of a different
    // class.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
