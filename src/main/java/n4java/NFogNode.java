/*
 * Wraps a native fog node that is reached only through the long handle returned by getTime(). Each
 * setter passes that handle and its arguments to a matching private native method, and no state is
 * kept on the Java side. fromPointer and cast wrap an existing handle, equals compares handles,
 * and release gives the handle to the native finalizer.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NFogNode extends NVisNode {
   protected NFogNode(long time) {
      super(time);
   }

   protected NFogNode() {

   }

   public static NFogNode fromPointer(long time) {
      // A zero handle gives null instead of a wrapper, so callers must check the result before
      // using it.
      return time == 0L ? null : new NFogNode(time);
   }

   public static NFogNode cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NFogNode.class)) {
         return new NFogNode(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NFogNode"))));
      }
   }

   public void setMode(int mA) {
      this.setModeNative(this.getTime(), mA);
   }

   private native void setModeNative(long time, int mA);

   public void setRange(float mA, float mB) {
      this.setRangeNative(this.getTime(), mA, mB);
   }

   private native void setRangeNative(long time, float mA, float mB);

   public void setDensity(float mA) {
      this.setDensityNative(this.getTime(), mA);
   }

   private native void setDensityNative(long time, float mA);

   public void setColor(float mA, float mB, float mC, float mD) {
      this.setColorNative(this.getTime(), mA, mB, mC, mD);
   }

   private native void setColorNative(long time, float mA, float mB, float mC, float mD);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
