/*
 * Wraps a native mesh, held as the long value from getTime(), in a Java object whose setters
 * forward that value and their own arguments to private native methods. Instances come from
 * fromPointer, which turns 0 into null, or from cast, which re-wraps another ElapsedTimer's value
 * after a class check. cachedClass keeps the Class used by that check once it is first loaded.
 * release hands the value to finalizeNative, and equals compares wrappers by that value alone.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpImageMesh extends NVisNode {
	protected NSpImageMesh(long _time) {
		super(_time);
	}

	protected NSpImageMesh() {
	}

	public static NSpImageMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpImageMesh(_time);
	}

	/**
	 * Returns a new wrapper over the same value, not the argument itself. The check passes when
	 * the argument's runtime class is NSpImageMesh or one of its supertypes, such as NVisNode.
	 */
	public static NSpImageMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpImageMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpImageMesh");
		else
			return new NSpImageMesh(_time.getTime());
	}

	/**
	 * The eight values are four x,y pairs, passed to native code in argument order.
	 */
	public void setBounds(float screenRenderX0, float screenRenderY0, float screenRenderX1, float screenRenderY1,
			float screenRenderX2, float screenRenderY2, float screenRenderX3, float screenRenderY3) {
		setNative(getTime(), screenRenderX0, screenRenderY0, screenRenderX1, screenRenderY1, screenRenderX2,
				screenRenderY2, screenRenderX3, screenRenderY3);
	}

	private native void setNative(long _time, float screenRenderX0, float screenRenderY0, float screenRenderX1,
			float screenRenderY1, float screenRenderX2, float screenRenderY2, float screenRenderX3, float screenRenderY3);

	public void setColor(float red, float green, float blue) {
		setColorNative(getTime(), red, green, blue);
	}

	private native void setColorNative(long _time, float red, float green, float blue);

	public void setAlpha(float alpha) {
		setAlphaNative(getTime(), alpha);
	}

	private native void setAlphaNative(long _time, float alpha);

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
