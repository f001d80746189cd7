package n4java;

import unnamed.ElapsedTimer;

/**
 * Wraps a native collision shape as an NCollideShape so Java can run a line check against it.
 * lineCheck sends its object arguments as getTime() pointers, with 0 for null, and returns the
 * native boolean. Wrappers are made by fromPointer or cast, and release passes the pointer to
 * finalizeNative.
 */
public class NOpcodeShape extends NCollideShape {
  public static Class classLoad(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // wraps an existing native object pointer
  protected NOpcodeShape(long cptr) {
    super(cptr);
  }
  
  protected NOpcodeShape() {
    super();
  }
  
  public static NOpcodeShape fromPointer(long cptr)
  {
    // handle null pointer
    if (0 == cptr) return null;
    return new NOpcodeShape(cptr);
  }
  
  public static NOpcodeShape cast(ElapsedTimer t) {
    // handle null pointer
    if (null == t) return null;
    
    // Passes only if t's runtime class is NOpcodeShape or one of its supertypes; cachedClass keeps
    // the Class after the first call.
    if (!t.getClass().isAssignableFrom(
        cachedClass != null ? cachedClass :
          (cachedClass = classLoad("n4java.NOpcodeShape")))) {
      throw new ClassCastException(
          t.getClass().getName() + " isn't assignable from NOpcodeShape"
      );
    }
    return new NOpcodeShape(t.getTime());
  }
  
  public static Class cachedClass;
  
  public boolean lineCheck(int entityTypes, Matrix44 doNotIgnoreThis, Line3 ray, NCollideReport report)
  {
    // entityTypes goes through as an int, while null doNotIgnoreThis, ray or report each become
    // pointer 0; the result is the native boolean unchanged.
    return lineCheckNative(this.getTime(), entityTypes, (null == doNotIgnoreThis ? 0 : doNotIgnoreThis.getTime()), (null == ray ? 0 : ray.getTime()), (null == report ? 0 : report.getTime()));
  }

  private native boolean lineCheckNative(long cptr, int entityTypes, long /* Matrix44 */ doNotIgnoreThis, long /* Line3 */ ray, long /* NCollideReport */ report);
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ElapsedTimer)) return false;
    // Any ElapsedTimer with the same getTime() value is equal to this wrapper.
    return this.getTime() == ((ElapsedTimer)obj).getTime();
  };
  
  @Override
  public void release() {
    assert(this.isFinished());
    finalizeNative(this.getTime());
  };
  

  private native void finalizeNative(long cptr);
  
}
