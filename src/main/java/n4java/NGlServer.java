/*
 * Extends the graphics server wrapper with native render width and height accessors. Each accessor
 * passes getTime() to a native method whose name keeps the underscore spelling. Unlike the sibling
 * classes, fromPointer and cast build the object with the no-argument constructor and only then
 * call setTime.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NGlServer extends NGfxServer {
   public static NGlServer fromPointer(long time) {
      // A zero handle returns null before any object is built.
      if(time == 0L) {
	 return null;
      } else {
	 NGlServer javaObject = new NGlServer();
	 javaObject.setTime(time);
	 return javaObject;
      }
   }

   public static NGlServer cast(ElapsedTimer cppObject) {
      if(cppObject == null) {
	 return null;
      } else if(cppObject.getClass().isAssignableFrom(NGlServer.class)) {
	 NGlServer javaObject = new NGlServer();
	 javaObject.setTime(cppObject.getTime());
	 return javaObject;
      } else {
	 throw new ClassCastException(cppObject.getClass().getName() + " isn't assignable from NGlServer");
      }
   }

   public void setGlRenderWidth(int mWidth) {
      this.setRender_widthNative(this.getTime(), mWidth);
   }
    
   private native void setRender_widthNative(long time, int mWidth);

   public int getGlRenderWidth() {
      return this.getRender_widthNative(this.getTime());
   }

   private native int getRender_widthNative(long time);

   public void setGlRenderHeight(int mHeight) {
      this.setRender_heightNative(this.getTime(), mHeight);
   }

   private native void setRender_heightNative(long time, int mHeight);

   public int getGlRenderHeight() {
      return this.getRender_heightNative(this.getTime());
   }

   private native int getRender_heightNative(long time);

   public boolean equals(Object mtime) {
      if(!(mtime instanceof ElapsedTimer))
	 return false;
      else
	 return this.getTime() == ((ElapsedTimer)mtime).getTime();
   }

   public void release() {
      assert this.isFinished();
      this.finalizeNative(this.getTime());
   }

   private native void finalizeNative(long time);

}
