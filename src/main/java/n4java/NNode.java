package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native node object directly on ElapsedTimer, with only the shared factory, cast,
 * equality and release logic. Instances are built by fromPointer or cast, and release passes
 * getTime() to finalizeNative.
 */
public class NNode extends ElapsedTimer {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NNode(long cptr) {
    super(cptr);
  }
  
  protected NNode() {
    super();
  }
  
  public static NNode fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NNode(cptr);
  }
  
  public static NNode cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Passes only if t's class is NNode or a supertype such as ElapsedTimer; cachedClass is loaded
    // on the first call.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NNode")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NNode"
      );
    }
    return new NNode(t.getTime());
  }
  
  public static Class cachedClass;
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Two wrappers are equal when their getTime() values match, whatever their classes.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
