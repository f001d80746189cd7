package n4java;

import java.nio.ByteBuffer;

import unnamed.ElapsedTimer;

/**
 * Wraps a native octree as an NRoot, letting Java configure subdivision and visualization, add,
 * remove and update elements, rebalance, and collect or attach visible elements. Object arguments
 * go to native code as their getTime() pointers, and every call uses this.getTime() as cptr.
 * Counts returned by the attach and collect methods come straight from native code, and the
 * collect methods write into the caller's ByteBuffer.
 */
public class NOctree extends NRoot {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NOctree(long cptr) {
    super(cptr);
  }
  
  protected NOctree() {
    super();
  }
  
  public static NOctree fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NOctree(cptr);
  }
  
  public static NOctree cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Accepts t only when its runtime class is NOctree or a supertype, loading the Class once into
    // cachedClass.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NOctree")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NOctree"
      );
    }
    return new NOctree(t.getTime());
  }
  
  public static Class cachedClass;
  
  // generate subdivNum
  public void setSubdivNum(int _val)
  {
    setSubdivNumNative(this.getTime(), _val);
  }
  private native void setSubdivNumNative(long cptr, int _val);
  
  // generate visualize
  public void setVisualize(boolean _val)
  {
    setVisualizeNative(this.getTime(), _val);
  }
  private native void setVisualizeNative(long cptr, boolean _val);
  
  public void addElement(NOctElement _el)
  {
    // A null element is sent as pointer 0 rather than throwing.
    addElementNative(this.getTime(), (null == _el ? 0 : _el.getTime()));
  }
  private native void addElementNative(long cptr, long /* NOctElement */ _el);
  
  public void removeElement(NOctElement _el)
  {
    // Forwards to remElementNative; a null element becomes pointer 0.
    remElementNative(this.getTime(), (null == _el ? 0 : _el.getTime()));
  }
  private native void remElementNative(long cptr, long /* NOctElement */ _el);
  
  public void updateElement(NOctElement _el, Vector3 _pos, float _size)
  {
    // Null _el or _pos each become pointer 0, and _size is passed unchanged.
    updateElementNative(this.getTime(), (null == _el ? 0 : _el.getTime()), (null == _pos ? 0 : _pos.getTime()), _size);
  }
  private native void updateElementNative(long cptr, long /* NOctElement */ _el, long /* Vector3 */ _pos, float _size);
  
  public void balanceTree()
  {
    balanceTreeNative(this.getTime());
  }
  private native void balanceTreeNative(long cptr);
  
  public int attachVisible(NSceneGraph2 _sceneGraph, NGfxServer _gfxServer)
  {
    // Returns the native int unchanged; a null scene graph or graphics server is sent as 0.
    return attachVisibleNative(this.getTime(), (null == _sceneGraph ? 0 : _sceneGraph.getTime()), (null == _gfxServer ? 0 : _gfxServer.getTime()));
  }
  private native int attachVisibleNative(long cptr, long /* NSceneGraph2 */ _sceneGraph, long /* NGfxServer */ _gfxServer);
  
  public void visualize(NGfxServer _gfxServer)
  {
    visualizeNative(this.getTime(), (null == _gfxServer ? 0 : _gfxServer.getTime()));
  }
  private native void visualizeNative(long cptr, long /* NGfxServer */ _gfxServer);
  
  public int collectBox(NGfxServer _gfxServer, float _rad, ByteBuffer _elementArray)
  {
    // Unlike the methods above, _gfxServer is dereferenced directly, so null raises
    // NullPointerException; the buffer and radius go to native code unchanged.
    return collectBoxNative(this.getTime(), _gfxServer.getTime(), _rad, _elementArray);
  }
  private native int collectBoxNative(long cptr, long /* NGfxServer */ _gfxServer, float _rad, ByteBuffer _elementArray);
  
  public int collectVisible(NGfxServer _gfxServer, ByteBuffer _elementArray)
  {
    // _gfxServer must not be null, because its getTime() is called without a check; the returned
    // int is whatever native code gives.
    return collectVisibleNative(this.getTime(), _gfxServer.getTime(), _elementArray);
  }
  private native int collectVisibleNative(long cptr, long /* NGfxServer */ _gfxServer, ByteBuffer _elementArray);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Equality depends only on getTime() values.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
