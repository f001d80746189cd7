/*
 * Wraps a native interpolator node. connect attaches it to a source path given as a string, and
 * the addKey methods append keys that hold one to four float components plus a key time. Every
 * method forwards getTime() and its arguments straight to a native method, so key ordering and
 * storage are handled entirely natively.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NIpol extends NAnimNode {
   protected NIpol(long time) {
      super(time);
   }

   protected NIpol() {

   }

   public static NIpol fromPointer(long time) {
      return time == 0L ? null : new NIpol(time);
   }

   public static NIpol cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NIpol.class)) {
         return new NIpol(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NIpol"))));
      }
   }

   public boolean connect(String mSrc) {
      // Returns the native result unchanged. A false value is not turned into an exception.
      return this.connectNative(this.getTime(), mSrc);
   }

   private native boolean connectNative(long time, String mSrc);

   /**
    * One component plus its key time goes to addKey1fNative. The 2, 3 and 4 variants below add
    * components in the same argument order, with the time always last.
    */
   public void addKey1(float mValue, float mTime) {
      this.addKey1fNative(this.getTime(), mValue, mTime);
   }

   private native void addKey1fNative(long time, float mValue, float mTime);

   public void addKey2(float mX, float mY, float mTime) {
      this.addKey2fNative(this.getTime(), mX, mY, mTime);
   }

   private native void addKey2fNative(long time, float mX, float mY, float mTime);

   public void addKey3(float mX, float mY, float mZ, float mTime) {
      this.addKey3fNative(this.getTime(), mX, mY, mZ, mTime);
   }

   private native void addKey3fNative(long time, float mX, float mY, float mZ, float mTime);

   /**
    * Four components and a time, in the order x, y, z, w, then time. For example, addKey4(0, 0, 0,
    * 1, 2.5f) sends exactly those five floats after the handle.
    */
   public void addKey4(float mX, float mY, float mZ, float mW, float mTime) {
      this.addKey4fNative(this.getTime(), mX, mY, mZ, mW, mTime);
   }

   private native void addKey4fNative(long time, float mX, float mY, float mZ, float mW, float mTime);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
