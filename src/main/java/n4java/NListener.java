/*
 * Wraps a native listener object held as a long pointer so Java can set and read its doppler
 * factor, rolloff factor and velocity. Every accessor passes this.getTime() as the cptr argument
 * of a private native method, so an instance is usable only while that value refers to a live
 * native object. Wrappers come from fromPointer, or from cast, which rewraps another
 * ElapsedTimer's getTime() value, and release passes the pointer to finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NListener extends ElapsedTimer {
  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so cast
   * needs no throws clause.
   */
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NListener(long cptr) {
    super(cptr);
  }
  
  protected NListener() {
    super();
  }
  
  public static NListener fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NListener(cptr);
  }
  
  public static NListener cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Passes only when t's runtime class is NListener or a supertype of it, such as a plain
    // ElapsedTimer; the Class is loaded on the first call and kept in cachedClass.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NListener")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NListener"
      );
    }
    return new NListener(t.getTime());
  }
  
  public static Class cachedClass;
  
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
  
  // generate velocity
  public void setVelocity(Vector3 _val)
  {
    // A null Vector3 is sent to native code as pointer 0 instead of raising NullPointerException.
    setVelocityNative(this.getTime(), (null == _val ? 0 : _val.getTime()));
  }
  private native void setVelocityNative(long cptr, long /* Vector3 */ _val);
  public void getVelocity(Vector3 _out)
  {
    // Nothing is returned in Java, so the velocity can reach the caller only through the native
    // object behind _out; a null _out becomes pointer 0.
    getVelocityNative(this.getTime(), (null == _out ? 0 : _out.getTime()));
  }
  private native void getVelocityNative(long cptr, long /* Vector3 */ _out);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Equality is by getTime() value alone, so two wrappers made by fromPointer for the same
    // pointer compare equal.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  public void release() {
    // The assert is checked only when assertions are enabled; otherwise finalizeNative runs
    // whatever isFinished returns.
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
