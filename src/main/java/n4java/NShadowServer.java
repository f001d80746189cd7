/*
 * Wraps a native shadow server object for Java with no operations of its own beyond construction,
 * casting, equality by getTime() value and release, which passes getTime() to finalizeNative.
 * fromPointer maps 0 to null and any other value to a new wrapper; cast returns null for null,
 * throws ClassCastException when the isAssignableFrom test fails, and otherwise wraps t.getTime().
 */
package n4java;

import unnamed.ElapsedTimer;

public class NShadowServer extends NRoot
{
  private static final boolean assertDisabled = !(NShadowServer.cachedClass != null ? NShadowServer.cachedClass : (NShadowServer.cachedClass = classForName("n4java.NShadowServer"))).desiredAssertionStatus();

  protected NShadowServer(long p) {
    super(p);
  }

  protected NShadowServer() {
  }

  public static NShadowServer fromPointer(long p) {
    if (p == 0)
      return null;
    return new NShadowServer(p);
  }

  public static NShadowServer cast(ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NShadowServer"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NShadowServer");
    }
    return new NShadowServer(t.getTime());
  }

  public boolean equals(Object p0) {
    if (!(p0 instanceof ElapsedTimer)) {
      return false;
    }
    return getTime() == ((ElapsedTimer)p0).getTime();
  }

  /**
   * Frees the native object behind this wrapper.
   */
  public void release() {
    // Checked only when assertions are enabled; otherwise finalizeNative is called
    // unconditionally.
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
