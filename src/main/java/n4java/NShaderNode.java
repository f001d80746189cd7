/*
 * Exposes a native shader node to Java as a thin wrapper: each public method forwards to a private
 * native method, passing this object's getTime() value first and the caller's arguments after it.
 * Vector4, Vector3 and Matrix44 arguments travel as their own getTime() values, with null turned
 * into 0, and vector results are rewrapped through Vector4.fromPointer. Both constructors are
 * protected, so outside code gets instances through fromPointer or cast, and release hands
 * getTime() to finalizeNative. The class declares no instance fields; its only static state is
 * cachedClass, filled lazily for cast.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NShaderNode extends NVisNode
{
  /**
   * Evaluating this initializer also looks up and stores cachedClass while the class loads, so
   * cast normally finds it already set.
   */
  private static final boolean assertDisabled = !(NShaderNode.cachedClass != null ? NShaderNode.cachedClass : (NShaderNode.cachedClass = classForName("n4java.NShaderNode"))).desiredAssertionStatus();

  protected NShaderNode(long p) {
    super(p);
  }

  protected NShaderNode() {
  }

  /**
   * Returns null for 0 and a new wrapper for anything else; two calls with the same p give
   * distinct objects that still compare equal through equals.
   */
  public static NShaderNode fromPointer(long p) {
    if (p == 0)
      return null;
    return new NShaderNode(p);
  }

  /**
   * Returns null for null input, throws ClassCastException when the isAssignableFrom test on t's
   * runtime class fails, and otherwise builds a new NShaderNode from t.getTime() rather than
   * returning t.
   */
  public static NShaderNode cast(ElapsedTimer t) {
    if (t == null)
      return null;
    // Uses cachedClass when it is set; otherwise looks the class up by name and stores it, so the
    // lookup runs again only if the field reads null.
    if (!t.getClass().isAssignableFrom(cachedClass != null ? cachedClass : (cachedClass = classForName("n4java.NShaderNode"))))
    {
      throw new ClassCastException(t.getClass().getName() + " isn't assignable from NShaderNode");
    }
    return new NShaderNode(t.getTime());
  }

  public void setRenderPri(int pri) {
    setRenderPriNative(this.getTime(), pri);
  }

  private native void setRenderPriNative(long time, int pri);

  public int getRenderPri() {
    return getRenderPriNative(this.getTime());
  }

  private native int getRenderPriNative(long time);

  public void setNumStages(int num) {
    setNumStagesNative(this.getTime(), num);
  }

  private native void setNumStagesNative(long time, int num);

  public int getNumStages() {
    return getNumStagesNative(this.getTime());
  }

  private native int getNumStagesNative(long time);

  /**
   * Returns the native call's boolean unchanged; mode goes across as a plain Java String with no
   * checking on this side, and setAlphaOp works the same way.
   */
  public boolean setColorOp(int stage, String mode) {
    return setColorOpNative(this.getTime(), stage, mode);
  }

  private native boolean setColorOpNative(long time, int stage, String mode);

  public boolean setAlphaOp(int stage, String mode) {
    return setAlphaOpNative(this.getTime(), stage, mode);
  }

  private native boolean setAlphaOpNative(long time, int stage, String mode);

  public void beginTUnit(int unitIndex) {
    beginTUnitNative(this.getTime(), unitIndex);
  }

  private native void beginTUnitNative(long time, int unitIndex);

  public void endTUnit() {
    endTUnitNative(this.getTime());
  }

  private native void endTUnitNative(long time);

  public void setAddress(int stage, int address) {
    setAddressNative(this.getTime(), stage, address);
  }

  private native void setAddressNative(long time, int stage, int address);

  public void setMinMagFilter(int stage, int mode) {
    setMinMagFilterNative(this.getTime(), stage, mode);
  }

  private native void setMinMagFilterNative(long time, int stage, int mode);

  public void setTexCoordSrc(int src) {
    setTexCoordSrcNative(this.getTime(), src);
  }

  private native void setTexCoordSrcNative(long time, int src);

  /**
   * A null v is sent as 0 instead of a vector's getTime() value; the same null-to-0 rule holds for
   * every vector and matrix setter in this class.
   */
  public void setConst(int i, Vector4 v) {
    setConstNative(this.getTime(), i, (v == null) ? 0 : v.getTime());
  }

  private native void setConstNative(long time, int i, long t2);

  public void setEnableTransform(boolean enable) {
    setEnableTransformNative(this.getTime(), enable);
  }

  private native void setEnableTransformNative(long time, boolean enable);

  public void setMatrix(Matrix44 m) {
    setMatrixNative(this.getTime(), (m == null) ? 0 : m.getTime());
  }

  private native void setMatrixNative(long time, long t);

  /**
   * translate and translateUnit both call txyzNative, and Java picks the overload by argument
   * count: translate(v) uses the two-argument form, translateUnit(2, v) the form that also carries
   * unit 2. rotate and scale follow the same pattern with rxyzNative and sxyzNative.
   */
  public void translate(Vector3 v) {
    txyzNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void txyzNative(long time, long t);

  public void translateUnit(int u, Vector3 v) {
    txyzNative(this.getTime(), u, (v == null) ? 0 : v.getTime());
  }

  private native void txyzNative(long time, int u, long t);

  public void rotate(Vector3 v) {
    rxyzNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void rxyzNative(long time, long t);

  public void rotateUnit(int u, Vector3 v) {
    rxyzNative(this.getTime(), u, (v == null) ? 0 : v.getTime());
  }

  private native void rxyzNative(long time, int u, long t);

  public void scale(Vector3 v) {
    sxyzNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void sxyzNative(long time, long t);

  public void scaleUnit(int u, Vector3 v) {
    sxyzNative(this.getTime(), u, (v == null) ? 0 : v.getTime());
  }

  private native void sxyzNative(long time, int u, long t);

  public void getAddress(int u, int stage, int v) {
    getAddressNative(this.getTime(), u, stage, v);
  }

  private native void getAddressNative(long time, int u, int stage, int v);

  public void getMinMagFilter(int u, int stage, int v) {
    getMinMagFilterNative(this.getTime(), u, stage, v);
  }

  private native void getMinMagFilterNative(long time, int u, int stage, int v);

  public int getTexCoordSrc(int u) {
    return getTexCoordSrcNative(this.getTime(), u);
  }

  private native int getTexCoordSrcNative(long time, int u);

  /**
   * Reads constant slot i through the native side and passes the returned value to
   * Vector4.fromPointer; nothing is cached in this class, so every call asks the native side
   * again.
   */
  public Vector4 getConst(int i) {
    return Vector4.fromPointer(getConstNative(this.getTime(), i));
  }

  private native long getConstNative(long time, int i);

  public boolean getEnableTransform(int u) {
    return getEnableTransformNative(this.getTime(), u);
  }

  private native boolean getEnableTransformNative(long time, int u);

  public void setDiffuse(Vector4 v) {
    setDiffuseNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void setDiffuseNative(long time, long t);

  public void setEmissive(Vector4 v) {
    setEmissiveNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void setEmissiveNative(long time, long t);

  public void setAmbient(Vector4 v) {
    setAmbientNative(this.getTime(), (v == null) ? 0 : v.getTime());
  }

  private native void setAmbientNative(long time, long t);

  public void setLightEnable(boolean enable) {
    setLightEnableNative(this.getTime(), enable);
  }

  private native void setLightEnableNative(long time, boolean enable);

  public void setAlphaEnable(boolean enable) {
    setAlphaEnableNative(this.getTime(), enable);
  }

  private native void setAlphaEnableNative(long time, boolean enable);

  public void setZWriteEnable(boolean enable) {
    setZWriteEnableNative(this.getTime(), enable);
  }

  private native void setZWriteEnableNative(long time, boolean enable);

  public void setFogEnable(boolean enable) {
    setFogEnableNative(this.getTime(), enable);
  }

  private native void setFogEnableNative(long time, boolean enable);

  public void setAlphaBlend(int srcBlend, int dstBlend) {
    setAlphaBlendNative(this.getTime(), srcBlend, dstBlend);
  }

  private native void setAlphaBlendNative(long time, int srcBlend, int dstBlend);

  public void setZFunc(int testFunc) {
    setZFuncNative(this.getTime(), testFunc);
  }

  private native void setZFuncNative(long time, int testFunc);

  public void setCullMode(int mode) {
    setCullModeNative(this.getTime(), mode);
  }

  private native void setCullModeNative(long time, int mode);

  public void setColorMaterial(int macro) {
    setColorMaterialNative(this.getTime(), macro);
  }

  private native void setColorMaterialNative(long time, int macro);

  /**
   * getDiffuse, getEmissive and getAmbient each call Vector4.fromPointer on every call; none of
   * them keeps a vector in a field.
   */
  public Vector4 getDiffuse() {
    return Vector4.fromPointer(getDiffuseNative(this.getTime()));
  }

  private native long getDiffuseNative(long time);

  public Vector4 getEmissive() {
    return Vector4.fromPointer(getEmissiveNative(this.getTime()));
  }

  private native long getEmissiveNative(long time);

  public Vector4 getAmbient() {
    return Vector4.fromPointer(getAmbientNative(this.getTime()));
  }

  private native long getAmbientNative(long time);

  public boolean getLightEnable() {
    return getLightEnableNative(this.getTime());
  }

  private native boolean getLightEnableNative(long time);

  public boolean getAlphaEnable() {
    return getAlphaEnableNative(this.getTime());
  }

  private native boolean getAlphaEnableNative(long time);

  public boolean getZWriteEnable() {
    return getZWriteEnableNative(this.getTime());
  }

  private native boolean getZWriteEnableNative(long time);

  public boolean getFogEnable() {
    return getFogEnableNative(this.getTime());
  }

  private native boolean getFogEnableNative(long time);

  public void queryAlphaBlend(int srcBlend, int dstBlend) {
    getAlphaBlendNative(this.getTime(), srcBlend, dstBlend);
  }

  private native void getAlphaBlendNative(long time, int srcBlend, int dstBlend);

  public int getZFunc() {
    return getZFuncNative(this.getTime());
  }

  private native int getZFuncNative(long time);

  public int getCullMode() {
    return getCullModeNative(this.getTime());
  }

  private native int getCullModeNative(long time);

  public int getColorMaterial() {
    return getColorMaterialNative(this.getTime());
  }

  private native int getColorMaterialNative(long time);

  /**
   * Accepts any ElapsedTimer, not only NShaderNode, and compares getTime() values alone: an
   * NShaderNode and an NSound whose getTime() both return the same number are equal, while null or
   * a non-ElapsedTimer gives false.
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
    // Checked only when assertions are enabled for this class; with them disabled, finalizeNative
    // runs whatever isFinished() would return.
    assert isFinished();

    this.finalizeNative(this.getTime());
  }

  private native void finalizeNative(long p0);

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * the static initializer and cast can call it without declaring or catching an exception.
   */
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (java.lang.ClassNotFoundException t) {
      throw new NoClassDefFoundError(t.getMessage());
    }
  }

  /**
   * Holds the NShaderNode Class after the first lookup; it is public and non-final, and whenever
   * it reads null cast repeats the lookup and stores the result again.
   */
  public static Class cachedClass;
}
