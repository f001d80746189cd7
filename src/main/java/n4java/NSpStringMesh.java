/*
 * Drives a native string mesh. Text, single characters, font and colour are each set by passing
 * the getTime() handle and the arguments to a private native method. The int results of setNumber,
 * setTime and setUTFString come straight from native code and are returned unchanged. Instances
 * come from fromPointer or cast, and release passes the handle to finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpStringMesh extends NVisNode {
	protected NSpStringMesh(long _time) {
		super(_time);
	}

	protected NSpStringMesh() {
	}

	public static NSpStringMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpStringMesh(_time);
	}

	/**
	 * A null argument yields null instead of an exception.
	 */
	public static NSpStringMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpStringMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpStringMesh");
		else
			return new NSpStringMesh(_time.getTime());
	}

	/**
	 * x, y and the char are passed on as they are; the Java side does no range check.
	 */
	public int setNumber(int x, int y, char unicode) {
		return setNumberNative(getTime(), x, y, unicode);
	}

	private native int setNumberNative(long _time, int x, int y, char unicode);

	public int setTime(char unicode, float aveTime) {
		return setTimeNative(getTime(), unicode, aveTime);
	}

	private native int setTimeNative(long _time, char unicode, float aveTime);

	public int setUTFString(String text) {
		return setUTFStringNative(getTime(), text);
	}

	private native int setUTFStringNative(long _time, String text);

	public void setFontName(String fontName) {
		setFontNameNative(getTime(), fontName);
	}

	private native void setFontNameNative(long _time, String fontName);

	/**
	 * Unlike NSpImageMesh.setColor, alpha is passed together with the colour in one call.
	 */
	public void setColor(float red, float green, float blue, float alpha) {
		setColorNative(getTime(), red, green, blue, alpha);
	}

	private native void setColorNative(long _time, float red, float green, float blue, float alpha);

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
