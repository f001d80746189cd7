package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native particle renderer as an NAnimNode, exposing a stretch flag and a table of
 * keyframes, each with a time, two scale values and three rotation values. Keys are sent by
 * beginKeys with a count, then setKey for each frame index, then endKeys, and getNumKeys reads the
 * native count. Java keeps no key data, so every value lives on the native side behind
 * this.getTime().
 */
public class NPRender extends NAnimNode {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NPRender(long cptr) {
    super(cptr);
  }
  
  protected NPRender() {
    super();
  }
  
  public static NPRender fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NPRender(cptr);
  }
  
  public static NPRender cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Passes only when t's runtime class is NPRender or a supertype; cachedClass is loaded on the
    // first call.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NPRender")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NPRender"
      );
    }
    return new NPRender(t.getTime());
  }
  
  public static Class cachedClass;
  
  // generate stretch
  public void setStretch(boolean _val)
  {
    setStretchNative(this.getTime(), _val);
  }
  private native void setStretchNative(long cptr, boolean _val);
  public boolean getStretch()
  {
    return getStretchNative(this.getTime());
  }
  private native boolean getStretchNative(long cptr);
  
  public void beginKeys(int _numKeys)
  {
    // The key count goes to native code unchanged, with no Java check for zero or negative values.
    beginKeysNative(this.getTime(), _numKeys);
  }
  private native void beginKeysNative(long cptr, int _numKeys);
  
  public void setKey(int _frameIndex, float _frameTime, float _scaleX, float _scaleY, float _rotateX, float _rotateY, float _rotateZ)
  {
    // _frameIndex is not checked against the count given to beginKeys; the seven values go to
    // native code unchanged.
    setKeyNative(this.getTime(), _frameIndex, _frameTime, _scaleX, _scaleY, _rotateX, _rotateY, _rotateZ);
  }
  private native void setKeyNative(long cptr, int _frameIndex, float _frameTime, float _scaleX, float _scaleY, float _rotateX, float _rotateY, float _rotateZ);
  
  // generate endKeys
  public void endKeys()
  {
    endKeysNative(this.getTime());
  }
  private native void endKeysNative(long cptr);
  
  // generate numKeys
  public int getNumKeys()
  {
    // The count comes from native code, not from any Java field.
    return getNumKeysNative(this.getTime());
  }
  private native int getNumKeysNative(long cptr);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Wrappers with the same getTime() value are equal, even across classes.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
