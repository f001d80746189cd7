package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native math server object as an NRoot, adding only the shared wrapping, casting,
 * equality and release logic. Creation goes through fromPointer or cast, and release passes the
 * held pointer to finalizeNative.
 */
public class NMathServer extends NRoot {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NMathServer(long cptr) {
    super(cptr);
  }
  
  protected NMathServer() {
    super();
  }
  
  public static NMathServer fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NMathServer(cptr);
  }
  
  public static NMathServer cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Succeeds only when t's class is NMathServer or a supertype; the Class comes from cachedClass
    // once it has been loaded.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NMathServer")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NMathServer"
      );
    }
    return new NMathServer(t.getTime());
  }
  
  public static Class cachedClass;
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Compares only getTime() values, so wrappers of one pointer are equal even when they are
    // different objects.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
