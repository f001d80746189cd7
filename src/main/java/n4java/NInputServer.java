/*
 * Wraps a native input server by handle. trigger passes a double to the native side. Events are
 * read by calling firstEvent and then nextEvent with the previous event. Mappings are sent between
 * beginMap and endMap, and getButton queries a named button. All calls forward directly, so
 * ordering and validation happen natively.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NInputServer extends NRoot {
   protected NInputServer(long time) {
      super(time);
   }

   protected NInputServer() {

   }

   public static NInputServer fromPointer(long time) {
      return time == 0L ? null : new NInputServer(time);
   }

   public static NInputServer cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NInputServer.class)) {
         return new NInputServer(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NInputServer"))));
      }
   }

   public void trigger(double mt) {
      this.triggerNative(this.getTime(), mt);
   }

   private native void triggerNative(long time, double mt);

   public NInputEvent firstEvent() {
      // A zero handle from the native side comes back as null, so a loop over events can stop on
      // null.
      return NInputEvent.fromPointer(this.firstEventNative(this.getTime()));
   }

   private native long firstEventNative(long time);

   public NInputEvent nextEvent(NInputEvent mE) {
      // The previous event is passed as its handle, and null is sent as 0. The result is a new
      // NInputEvent wrapper, or null when the native side returns 0.
      return NInputEvent.fromPointer(this.nextEventNative(this.getTime(), mE == null ? 0L : mE.getTime()));
   }

   private native long nextEventNative(long time, long mE);

   public void beginMap() {
      this.beginMapNative(this.getTime());
   }

   private native void beginMapNative(long time);

   /**
    * Each map call forwards a source and destination string and returns the native success flag.
    * This class does not check that beginMap was called first.
    */
   public boolean map(String mSource, String mDest) {
      return this.mapNative(this.getTime(), mSource, mDest);
   }

   private native boolean mapNative(long time, String mSource, String mDest);

   public void endMap() {
      this.endMapNative(this.getTime());
   }

   private native void endMapNative(long time);

   public boolean getButton(String mName) {
      return this.getButtonNative(this.getTime(), mName);
   }

   private native boolean getButtonNative(long time, String mName);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
