/*
 * Wraps a native hash node by its handle. It adds one query, getName2, which returns the native
 * name string for this node.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NHashNode extends NNode {

   protected NHashNode() {
   }

   protected NHashNode(long time) {
      super(time);
   }

   public static NHashNode fromPointer(long time) {
      return time == 0L ? null : new NHashNode(time);
   }

   public static NHashNode cast(ElapsedTimer cppObject) {
      if(cppObject == null) {
	 return null;
      } else if(cppObject.getClass().isAssignableFrom(NHashNode.class)) {
	 return new NHashNode(cppObject.getTime());
      } else {
	 throw new ClassCastException(cppObject.getClass().getName() + " isn't assignable from NHashNode");
      }
   }

   public String getName2() {
      return this.getNameNative(this.getTime());
   }

   private native String getNameNative(long time);

   public boolean equals(Object mtime) {
      if(!(mtime instanceof ElapsedTimer))
	 return false;
      else
	 return this.getTime() == ((ElapsedTimer)mtime).getTime();
   }

   public void release() {
      // Checked only with assertions enabled. After it, the handle is passed to the native
      // finalizer.
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
