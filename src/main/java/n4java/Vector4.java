/*
 * Wraps a native four-component float vector that is identified by a long handle, which it stores
 * and reads back through the inherited setTime and getTime. Each accessor and operation passes
 * that handle to a private native method, so a live native object must exist before any call. The
 * constructors get a new handle from native code and then call finish. release asserts isFinished
 * and then hands the handle to finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class Vector4 extends ElapsedTimer
{
  /**
   * Computed once when the class loads, from the class's desired assertion status; vectorClass is
   * filled lazily through loadClass if it is still null.
   */
  private static final boolean assertionsDisabled = !(Vector4.vectorClass == null ? vectorClass = loadClass("n4java.Vector4") : Vector4.vectorClass).desiredAssertionStatus();
  public static Class vectorClass;

  protected Vector4(long handle)
  {
    super(handle);
  }

  public static Vector4 fromPointer(long handle)
  {
    // A zero handle gives null instead of a wrapper around no native object.
    if(handle == 0L)
      return null;
    else
      return new Vector4(handle);
  }

  public static Vector4 cast(ElapsedTimer other)
  {
    if(other == null)
      return null;
    // Passes when other's class is Vector4 or a supertype of it, for example a plain ElapsedTimer;
    // the returned wrapper then shares other's handle.
    if(!other.getClass().isAssignableFrom(vectorClass == null ? vectorClass = loadClass("n4java.Vector4") : Vector4.vectorClass))
    {
      String className = String.valueOf(String.valueOf(other.getClass().getName()));
      throw new ClassCastException((new StringBuffer(className.length() + 31)).append(className).append(" isn't assignable from Vector4").toString());
    } else
    {
      // No new native object is made here, so both wrappers refer to the same native vector.
      return new Vector4(other.getTime());
    }
  }

  public void setX(float x)
  {
    setXNative(getTime(), x);
  }

  private native void setXNative(long handle, float x);

  public float getX()
  {
    return getXNative(getTime());
  }

  private native float getXNative(long handle);

  public void setY(float y)
  {
    setYNative(getTime(), y);
  }

  private native void setYNative(long handle, float y);

  public float getY()
  {
    return getYNative(getTime());
  }

  private native float getYNative(long handle);

  public void setZ(float z)
  {
    setZNative(getTime(), z);
  }

  private native void setZNative(long handle, float z);

  public float getZ()
  {
    return getZNative(getTime());
  }

  private native float getZNative(long handle);

  public void setW(float w)
  {
    setWNative(getTime(), w);
  }

  private native void setWNative(long handle, float w);

  public float getW()
  {
    return getWNative(getTime());
  }

  private native float getWNative(long handle);

  /**
   * Constructor
   */
  public Vector4()
  {
    setTime(Vector4Native());
    finish();
  }

  private native long Vector4Native();

  /**
   * Constructor
   */
  public Vector4(float x, float y, float z, float w)
  {
    setTime(Vector4Native(x, y, z, w));
    finish();
  }

  private native long Vector4Native(float x, float y, float z, float w);

  /**
   * Sets all four components.
   */
  public void setComponents(float x, float y, float z, float w)
  {
    setNative(getTime(), x, y, z, w);
  }

  private native void setNative(long handle, float x, float y, float z, float w);

  /**
   * Native matrix-vector multiplication.
   */
  public static void multiplyMatrixVector(Vector4 first, Matrix44 matrix, Vector4 second)
  {
    // Each argument's handle is read first, so a null argument throws NullPointerException before
    // any native call.
    multMatrixVectorNative(first.getTime(), matrix.getTime(), second.getTime());
  }

  private static native void multMatrixVectorNative(long firstHandle, long matrixHandle, long secondHandle);

  public boolean equals(Object other)
  {
    // Equality compares only handles, so any ElapsedTimer with the same handle counts as equal,
    // even one that is not a Vector4.
    if(!(other instanceof ElapsedTimer))
      return false;
    else
      return getTime() == ((ElapsedTimer)other).getTime();
  }

  public void release()
  {
    // With assertions enabled, an object that is not finished throws here before the native
    // release runs.
    if(!(assertionsDisabled || isFinished()))
    {
      throw new AssertionError();
    } else
    {
      finalizeNative(getTime());
      return;
    }
  }

  private native void finalizeNative(long handle);

  public static Class loadClass(String className)
  {
    Class result;
    try
    {
      result = Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Turns the checked exception into an error, so the static field initializers can call this
      // without a try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return result;
  }

}
