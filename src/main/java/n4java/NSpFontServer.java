/*
 * Looks up and manages native fonts by name: addFont passes a name, file and sub-style and returns
 * the native success flag, isFont answers by name as a boolean, getFont returns the font as an
 * NSpFont, newTextureLink returns an NLinkNode for a name and key, and dump passes a path to the
 * native side. Each call forwards this object's getTime() value and its arguments to a private
 * native method.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpFontServer extends NRoot
{
  private static final boolean assertDisabled = !(NSpFontServer.cachedClass != null ? NSpFontServer.cachedClass : (NSpFontServer.cachedClass = classForName("n4java.NSpFontServer"))).desiredAssertionStatus();

  protected NSpFontServer(long p) {
    super(p);
  }

  protected NSpFontServer() {
  }

  public static NSpFontServer fromPointer(long p) {
    if (p == 0)
      return null;
    return new NSpFontServer(p);
  }

  public static NSpFontServer cast(ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NSpFontServer"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NSpFontServer");
    }
    return new NSpFontServer(t.getTime());
  }

  public NLinkNode newTextureLink(String name, String key) {
    return NLinkNode.fromPointer(newTextureLinkNative(this.getTime(), name, key));
  }

  private native long newTextureLinkNative(long time, String name, String key);

  public boolean addFont(String name, String file, String subStyle) {
    return addFontNative(this.getTime(), name, file, subStyle);
  }

  private native boolean addFontNative(long time, String name, String file, String subStyle);

  /**
   * A 0 from the native side becomes null through NSpFont.fromPointer; any other value becomes a
   * new NSpFont, so two calls for the same name give distinct wrappers that still compare equal.
   */
  public NSpFont getFont(String name) {
    return NSpFont.fromPointer(getFontNative(this.getTime(), name));
  }

  private native long getFontNative(long time, String name);

  public boolean isFont(String name) {
    return isFontNative(this.getTime(), name);
  }

  private native boolean isFontNative(long time, String name);

  public void dump(String path) {
    dumpNative(this.getTime(), path);
  }

  private native void dumpNative(long time, String path);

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
