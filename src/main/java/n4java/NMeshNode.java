package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native mesh node as an NVisNode, letting Java set its file name and fetch its vertex
 * buffer. Each call forwards this.getTime() as cptr to a private native method. The vertex buffer
 * comes back as a raw pointer and is wrapped by NVertexBuffer.fromPointer.
 */
public class NMeshNode extends NVisNode {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NMeshNode(long cptr) {
    super(cptr);
  }
  
  protected NMeshNode() {
    super();
  }
  
  public static NMeshNode fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NMeshNode(cptr);
  }
  
  public static NMeshNode cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Requires t's runtime class to be NMeshNode or a supertype of it, loading the Class once into
    // cachedClass.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NMeshNode")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NMeshNode"
      );
    }
    return new NMeshNode(t.getTime());
  }
  
  public static Class cachedClass;
  
  // generate vertexBuffer
  public NVertexBuffer getVertexBuffer()
  {
    // A 0 pointer from native code gives null; otherwise each call returns a new NVertexBuffer
    // wrapper around the same pointer.
    return NVertexBuffer.fromPointer(
      getVertexBufferNative(this.getTime()));
  }
  private native long /* NVertexBuffer */ getVertexBufferNative(long cptr);
  
  public void setFilename(String _val)
  {
    // The file name is passed through without a Java null check.
    setFilenameNative(this.getTime(), _val);
  }
  private native void setFilenameNative(long cptr, String _val);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Matches any ElapsedTimer whose getTime() value is the same.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
