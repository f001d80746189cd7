/*
 * Sets the height and RGBA colour of a native text-cursor mesh by forwarding the getTime() handle
 * and the arguments to native methods.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpTextCursorMesh extends NVisNode {
	protected NSpTextCursorMesh(long _time) {
		super(_time);
	}

	protected NSpTextCursorMesh() {
	}

	public static NSpTextCursorMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpTextCursorMesh(_time);
	}

	/**
	 * The class check compares against cachedClass, loading n4java.NSpTextCursorMesh on first use.
	 * A failed check throws ClassCastException naming the argument's class.
	 */
	public static NSpTextCursorMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpTextCursorMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpTextCursorMesh");
		else
			return new NSpTextCursorMesh(_time.getTime());
	}

	public void setHeight(float cy) {
		setHeightNative(getTime(), cy);
	}

	private native void setHeightNative(long _time, float cy);

	/**
	 * Colour components here are ints, unlike the float colours of NSpStringMesh, and the native
	 * side receives them unconverted.
	 */
	public void setColor(int red, int green, int blue, int alpha) {
		setColorNative(getTime(), red, green, blue, alpha);
	}

	private native void setColorNative(long _time, int red, int green, int blue, int alpha);

	/**
	 * Equality depends only on getTime(), so a wrapper of a different class with the same value is
	 * equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ElapsedTimer))
			return false;
		else
			return (getTime() == ((ElapsedTimer) obj).getTime());
	}

	public void release() {
		assert isFinished();
		finalizeNative(getTime());
	}

	private native void finalizeNative(long _time);

	public static Class cachedClass;

	/** 按类名加载类, 找不到时抛出NoClassDefFoundError. */
	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
