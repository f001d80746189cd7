/*
 * Wraps a native kernel server and extends ElapsedTimer directly, so it reaches the same handle
 * methods as the other wrappers. The public constructor creates the native server. Other methods
 * create or look up NRoot objects by class name or path, manage a current working object through
 * set, get, push and pop, attach an NTimeServer, and control memory recording. Results that are
 * objects come back through fromPointer, so a zero native handle reaches the caller as null. It
 * frees native state through delete rather than release.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NKernelServer extends ElapsedTimer {
   protected NKernelServer(long time) {
      super(time);
   }

   protected NKernelServer() {

   }

   public static NKernelServer fromPointer(long time) {
      return time == 0L ? null : new NKernelServer(time);
   }

   public static NKernelServer cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NKernelServer.class)) {
         return new NKernelServer(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NKernelServer"))));
      }
   }

   public void setTs(NTimeServer mTs) {
      // A null time server is sent as handle 0. getTs wraps whatever handle the native side
      // returns.
      this.setTsNative(this.getTime(), mTs == null ? 0L : mTs.getTime());
   }

   private native void setTsNative(long time, long mTs);

   public NTimeServer getTs() {
      return NTimeServer.fromPointer(this.getTsNative(this.getTime()));
   }

   private native long getTsNative(long time);

   public void setNumObjects(int mNum) {
      this.setNum_objectsNative(this.getTime(), mNum);
   }

   private native void setNum_objectsNative(long time, int mNum);

   public int getNumObjects() {
      return this.getNum_objectsNative(this.getTime());
   }

   private native int getNum_objectsNative(long time);

   /**
    * Creates the native server with the client flag. setTime must run before finish(), because
    * delete asserts isFinished().
    */
   public NKernelServer(boolean mIsClient) {
      this.setTime(this.NKernelServerNative(mIsClient));
      this.finish();
   }

   private native long NKernelServerNative(boolean mIsClient);

   public NRoot newNRoot(String mClassName, String mObjName) {
      // Returns null when the native side returns handle 0, for example when creation fails.
      return NRoot.fromPointer(this.newNRootNative(this.getTime(), mClassName, mObjName));
   }

   private native long newNRootNative(long time, String mClassName, String mObjName);

   public NRoot lookup(String mPath) {
      return NRoot.fromPointer(this.lookupNative(this.getTime(), mPath));
   }

   private native long lookupNative(long time, String mPath);

   public NRoot setCwd(NRoot mNewCwd) {
      // Both the argument and the result travel as handles. The returned NRoot is whatever handle
      // the native setter returns, wrapped anew or null for 0.
      return NRoot.fromPointer(this.setCwdNative(this.getTime(), mNewCwd == null ? 0L : mNewCwd.getTime()));
   }

   private native long setCwdNative(long time, long mNewCwd);

   public NRoot getCwd() {
      return NRoot.fromPointer(this.getCwdNative(this.getTime()));
   }

   private native long getCwdNative(long time);

   /**
    * pushCwd returns nothing, while popCwd returns the native handle wrapped as an NRoot. Matching
    * pushes with pops is left to the caller.
    */
   public void pushCwd(NRoot mNewCwd) {
      this.pushCwdNative(this.getTime(), mNewCwd == null ? 0L : mNewCwd.getTime());
   }

   private native void pushCwdNative(long time, long mNewCwd);

   public NRoot popCwd() {
      return NRoot.fromPointer(this.popCwdNative(this.getTime()));
   }

   private native long popCwdNative(long time);

   public void trigger() {
      this.triggerNative(this.getTime());
   }

   private native void triggerNative(long time);

   /**
    * Only the boolean flag is forwarded. dumpRecordedMemory reads whatever the native side
    * recorded.
    */
   public void recordMemory(boolean mEnable) {
      this.recordMemoryNative(this.getTime(), mEnable);
   }

   private native void recordMemoryNative(long time, boolean mEnable);

   public void dumpRecordedMemory() {
      this.dumpRecordedMemoryNative(this.getTime());
   }

   private native void dumpRecordedMemoryNative(long time);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void delete() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
