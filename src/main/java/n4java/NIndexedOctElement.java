/*
 * Wraps a native indexed octree element that stores a short index. The index is set and read
 * through native calls keyed by getTime(). The public constructor creates a new native element,
 * while fromPointer and cast only wrap an existing handle.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NIndexedOctElement extends NOctElement {
   protected NIndexedOctElement(long time) {
      super(time);
   }

   public static NIndexedOctElement fromPointer(long time) {
      // Handle 0 maps to null instead of a wrapper.
      return time == 0L ? null : new NIndexedOctElement(time);
   }

   public static NIndexedOctElement cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NIndexedOctElement.class)) {
         return new NIndexedOctElement(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NIndexedOctElement"))));
      }
   }

   public void setIndex(short mIndex) {
      this.setIndexNative(this.getTime(), mIndex);
   }

   private native void setIndexNative(long time, short mIndex);

   public short getIndex() {
      return this.getIndexNative(this.getTime());
   }

   private native short getIndexNative(long time);

   /**
    * This builds a new native element rather than wrapping one. The handle from
    * NIndexedOctElementNative must be stored with setTime before finish() is called, because
    * release later asserts isFinished().
    */
   public NIndexedOctElement() {
      this.setTime(this.NIndexedOctElementNative());
      this.finish();
   }

   private native long NIndexedOctElementNative();

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
