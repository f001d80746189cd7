/*
 * Wraps a native graphics server behind the long handle from getTime(). Every public method passes
 * that handle and its arguments to a private native counterpart, and hands back whatever the
 * native side returns. Object arguments such as Vector3, Matrix44, Vector4 and NRState are passed
 * as their own handles, with null sent as 0. No Java fields are kept, so display, scene, matrix
 * and text calls reach native code exactly in the order the caller makes them, with no checks in
 * between.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NGfxServer extends NRoot {
   protected NGfxServer(long time) {
      super(time);
   }

   protected NGfxServer() {

   }

   public static NGfxServer fromPointer(long time) {
      // Handle 0 becomes null, so a missing native server shows up as a null reference rather than
      // as a wrapper around 0.
      return time == 0L ? null : new NGfxServer(time);
   }

   public static NGfxServer cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NGfxServer.class)) {
         return new NGfxServer(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NGfxServer"))));
      }
   }

   public boolean setDisplayMode(String mDisplayMode) {
      return this.setDisplayModeNative(this.getTime(), mDisplayMode);
   }

   private native boolean setDisplayModeNative(long time, String mDisplayMode);

   public boolean openDisplay() {
      return this.openDisplayNative(this.getTime());
   }

   private native boolean openDisplayNative(long time);

   public void closeDisplay() {
      this.closeDisplayNative(this.getTime());
   }

   private native void closeDisplayNative(long time);

   public void setViewVolume(float mLeft, float mRight, float mBottom, float mTop, float mNear, float mFar) {
      this.setViewVolumeNative(this.getTime(), mLeft, mRight, mBottom, mTop, mNear, mFar);
   }

   private native void setViewVolumeNative(long time, float mLeft, float mRight, float mBottom, float mTop, float mNear, float mFar);

   public void setOrthoViewVolume(float mLeft, float mRight, float mBottom, float mTop, float mNear, float mFar) {
      this.setOrthoViewVolumeNative(this.getTime(), mLeft, mRight, mBottom, mTop, mNear, mFar);
   }

   private native void setOrthoViewVolumeNative(long time, float mLeft, float mRight, float mBottom, float mTop, float mNear, float mFar);

   /**
    * The public name differs from the native one: the four viewport values go to
    * reshapeDisplayNative unchanged, as longs.
    */
   public void setViewport(long mx, long my, long mw, long mh) {
      this.reshapeDisplayNative(this.getTime(), mx, my, mw, mh);
   }

   private native void reshapeDisplayNative(long time, long mx, long my, long mw, long mh);

   public int getRenderWidth() {
      return this.getRenderWidthNative(this.getTime());
   }

   private native int getRenderWidthNative(long time);

   public int getRenderHeight() {
      return this.getRenderHeightNative(this.getTime());
   }

   private native int getRenderHeightNative(long time);

   public boolean isInFrustum(Vector3 mCenter, float mRadius, float mPitch) {
      // A null center is sent as handle 0. The native method keeps the spelling
      // isInFrustrumNative, and renaming it only on the Java side would break the JNI link, which
      // is resolved by name.
      return this.isInFrustrumNative(this.getTime(), mCenter == null ? 0L : mCenter.getTime(), mRadius, mPitch);
   }

   private native boolean isInFrustrumNative(long time, long mCenter, float mRadius, float mPitch);

   public void setClearColor(float mr, float mg, float mb, float ma) {
      this.setClearColorNative(this.getTime(), mr, mg, mb, ma);
   }

   private native void setClearColorNative(long time, float mr, float mg, float mb, float ma);

   /**
    * The native boolean is returned as is. This class keeps no flag, so nothing here stops
    * endScene from being called after a false result.
    */
   public boolean beginScene() {
      return this.beginSceneNative(this.getTime());
   }

   private native boolean beginSceneNative(long time);

   public void endScene() {
      this.endSceneNative(this.getTime());
   }

   private native void endSceneNative(long time);

   public void setMatrix(int mType, Matrix44 mMatrix) {
      this.setMatrixNative(this.getTime(), mType, mMatrix == null ? 0L : mMatrix.getTime());
   }

   private native void setMatrixNative(long time, int mType, long mMatrix);

   /**
    * Nothing is returned here. The Matrix44 is passed by handle together with the type selector,
    * and a null matrix becomes handle 0.
    */
   public void getMatrix(int mType, Matrix44 mMatrix) {
      this.getMatrixNative(this.getTime(), mType, mMatrix == null ? 0L : mMatrix.getTime());
   }

   private native void getMatrixNative(long time, int mType, long mMatrix);

   /**
    * pushMatrix and popMatrix only forward the type selector. Any pairing between them is left to
    * the caller and the native side.
    */
   public void pushMatrix(int mType) {
      this.pushMatrixNative(this.getTime(), mType);
   }

   private native void pushMatrixNative(long time, int mType);

   public void popMatrix(int mType) {
      this.popMatrixNative(this.getTime(), mType);
   }

   private native void popMatrixNative(long time, int mType);

   public void setState(NRState mState) {
      this.setStateNative(this.getTime(), mState == null ? 0L : mState.getTime());
   }

   private native void setStateNative(long time, long mState);

   public boolean setClipPlane(int mNumber, Vector4 mPlane) {
      return this.setClipPlaneNative(this.getTime(), mNumber, mPlane == null ? 0L : mPlane.getTime());
   }

   private native boolean setClipPlaneNative(long time, int mNumber, long mPlane);

   public void resetLighting() {
      this.resetLightingNative(this.getTime());
   }

   private native void resetLightingNative(long time);

   public void rgba(float r, float g, float b, float a) {
      this.rgbaNative(this.getTime(), r, g, b, a);
   }

   private native void rgbaNative(long time, float r, float g, float b, float a);

   /**
    * beginText, textPos, text and endText each forward on their own, so this class does not track
    * whether a text block is open.
    */
   public boolean beginText() {
      return this.beginTextNative(this.getTime());
   }

   private native boolean beginTextNative(long time);

   public void textPos(float x, float y) {
      this.textPosNative(this.getTime(), x, y);
   }

   private native void textPosNative(long time, float x, float y);

   public boolean text(String text) {
      return this.textNative(this.getTime(), text);
   }

   private native boolean textNative(long time, String text);

   public boolean endText() {
      return this.endTextNative(this.getTime());
   }

   private native boolean endTextNative(long time);

   public boolean trigger() {
      return this.triggerNative(this.getTime());
   }

   private native boolean triggerNative(long time);

   public void showCursor() {
      this.showCursorNative(this.getTime());
   }

   private native void showCursorNative(long time);

   public void hideCursor() {
      this.hideCursorNative(this.getTime());
   }

   private native void hideCursorNative(long time);

   public String getLastError() {
      return this.getLastErrorNative(this.getTime());
   }

   private native String getLastErrorNative(long time);

   public void enableClipPlane(boolean mEnabled) {
      this.enableClipPlaneNative(this.getTime(), mEnabled);
   }

   private native void enableClipPlaneNative(long time, boolean mEnabled);

   /**
    * Equality is by handle alone: any ElapsedTimer with the same getTime() value counts as equal,
    * whatever its class.
    */
   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      // The assert runs only when assertions are enabled. In either case the handle then goes to
      // finalizeNative.
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
