/*
 * Controls a native window-border mesh. setSize, getWidth and getHeight handle its size through
 * native calls, and the high and low RGBA colours and a width ratio are set the same way. Every
 * call passes the getTime() handle first. The mesh itself lives on the native side, so this class
 * keeps no field but cachedClass.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpWindowBorderMesh extends NVisNode {
	protected NSpWindowBorderMesh(long _time) {
		super(_time);
	}

	protected NSpWindowBorderMesh() {
	}

	public static NSpWindowBorderMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpWindowBorderMesh(_time);
	}

	public static NSpWindowBorderMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpWindowBorderMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpWindowBorderMesh");
		else
			return new NSpWindowBorderMesh(_time.getTime());
	}

	/**
	 * w and h go to native code unchecked, so zero or negative sizes are passed through.
	 */
	public void setSize(float w, float h) {
		setSizeNative(getTime(), w, h);
	}

	private native void setSizeNative(long _time, float w, float h);

	/**
	 * The value comes from native code on each call; nothing is cached in Java.
	 */
	public float getWidth() {
		return getWNative(getTime());
	}

	private native float getWNative(long _time);

	public float getHeight() {
		return getHNative(getTime());
	}

	private native float getHNative(long _time);

	public void setHighColor(int red, int green, int blue, int alpha) {
		setHighColorNative(getTime(), red, green, blue, alpha);
	}

	private native void setHighColorNative(long _time, int red, int green, int blue, int alpha);

	public void setLowColor(int red, int green, int blue, int alpha) {
		setLowColorNative(getTime(), red, green, blue, alpha);
	}

	private native void setLowColorNative(long _time, int red, int green, int blue, int alpha);

	public void setWidthRatio(float r) {
		setWidthRatioNative(getTime(), r);
	}

	private native void setWidthRatioNative(long _time, float r);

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

	/**
	 * One value shared by all instances, filled lazily by cast.
	 */
	public static Class cachedClass;

	/** 按类名加载类, 找不到时抛出NoClassDefFoundError. */
	public static Class classForName(String className) {
		// Used by cast to look up this class by name.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
