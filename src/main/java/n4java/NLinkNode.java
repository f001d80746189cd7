/*
 * Wraps a native link node that points at another visual node. The target can be set as a path
 * string or as an NVisNode passed by handle, and getTarget returns the stored string. setActive
 * toggles the link natively. Every call forwards the node's getTime() handle, so no target or
 * state is cached in Java.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NLinkNode extends NVisNode {
   protected NLinkNode(long time) {
      super(time);
   }

   protected NLinkNode() {

   }

   public static NLinkNode fromPointer(long time) {
      // Handle 0 gives null instead of a wrapper.
      return time == 0L ? null : new NLinkNode(time);
   }

   public static NLinkNode cast(ElapsedTimer cppObject) {
      if (cppObject == null) {
         return null;
      } else if (cppObject.getClass().isAssignableFrom(NLinkNode.class)) {
         return new NLinkNode(cppObject.getTime());
      } else {
         throw new ClassCastException(String.valueOf(String.valueOf((new StringBuilder(cppObject.getClass().getName())).append(" isn't assignable from NLinkNode"))));
      }
   }

   public void setActive(boolean mActive) {
      this.setActiveNative(this.getTime(), mActive);
   }

   private native void setActiveNative(long time, boolean mActive);

   public void setTarget(String mTarget) {
      this.setTargetNative(this.getTime(), mTarget);
   }

   private native void setTargetNative(long time, String mTarget);

   public String getTarget() {
      return this.getTargetNative(this.getTime());
   }

   private native String getTargetNative(long time);

   public void setTargetPtr(NVisNode mNode) {
      // A null node is sent as handle 0. Whether getTarget then reflects this pointer is decided
      // by native code, not here.
      this.setTargetPtrNative(this.getTime(), mNode == null ? 0L : mNode.getTime());
   }

   private native void setTargetPtrNative(long time, long mNode);

   public boolean equals(Object obj) {
      return !(obj instanceof ElapsedTimer) ? false : this.getTime() == ((ElapsedTimer)obj).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
