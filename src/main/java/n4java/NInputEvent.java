/*
 * Wraps a native input event by handle. Its one query, getType, returns the native event type as
 * an int. Instances are typically produced by NInputServer.firstEvent and nextEvent through
 * fromPointer.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NInputEvent extends NNode {
   protected NInputEvent(long time) {
      super(time);
   }

   protected NInputEvent() {

   }

   public static NInputEvent fromPointer(long time) {
      // A zero handle gives null, which is how an empty or finished event list reaches Java
      // callers.
      return time == 0L ? null : new NInputEvent(time);
   }

   public static NInputEvent cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NInputEvent.class)) {
         return new NInputEvent(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NInputEvent"))));
      }
   }

   public int getType() {
      return this.getTypeNative(this.getTime());
   }

   private native int getTypeNative(long time);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
