/*
 * Wraps a native font object: load passes a name, file and sub-style string to the native side and
 * returns its success flag, and the height, ascent, per-character width and string width queries
 * each return an int from a private native method given this object's getTime() value first.
 * Instances come from fromPointer, cast or NSpFontServer.getFont, and release passes getTime() to
 * finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpFont extends NRoot
{
  private static final boolean assertDisabled = !(NSpFont.cachedClass != null ? NSpFont.cachedClass : (NSpFont.cachedClass = classForName("n4java.NSpFont"))).desiredAssertionStatus();

  protected NSpFont(long p) {
    super(p);
  }

  protected NSpFont() {
  }

  public static NSpFont fromPointer(long p) {
    if (p == 0)
      return null;
    return new NSpFont(p);
  }

  public static NSpFont cast(ElapsedTimer t) {
    if (t == null)
      return null;
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NSpFont"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NSpFont");
    }
    return new NSpFont(t.getTime());
  }

  public boolean load(String name, String file, String subStyles) {
    return loadNative(this.getTime(), name, file, subStyles);
  }

  private native boolean loadNative(long time, String name, String file, String subStyles);

  public int getHeight() {
    return getHeightNative(this.getTime());
  }

  private native int getHeightNative(long time);

  /**
   * c is a single 16-bit Java char, so a character that needs a surrogate pair cannot be passed
   * here; getUTFStringWidth takes a whole String instead.
   */
  public int getCharWidth(char c) {
    return getCharWidthNative(this.getTime(), c);
  }

  private native int getCharWidthNative(long time, char c);

  public int getUTFStringWidth(String string) {
    return getUTFStringWidthNative(this.getTime(), string);
  }

  private native int getUTFStringWidthNative(long time, String string);

  public int getAscent() {
    return getAscentNative(this.getTime());
  }

  private native int getAscentNative(long time);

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
