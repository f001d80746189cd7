/*
 * Wraps a native sprite renderer handle and adds no methods beyond wrapping, equality by getTime()
 * value and release through finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpriteRender extends NPRender {
	protected NSpriteRender(long _time) {
		super(_time);
	}

	protected NSpriteRender() {
	}

	/**
	 * Zero maps to null.
	 */
	public static NSpriteRender fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpriteRender(_time);
	}

	/**
	 * cast re-wraps the argument's getTime() value in a new NSpriteRender after the cachedClass
	 * check, so the result is never the argument object itself.
	 */
	public static NSpriteRender cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpriteRender")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpriteRender");
		else
			return new NSpriteRender(_time.getTime());
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ElapsedTimer))
			return false;
		else
			return (getTime() == ((ElapsedTimer) obj).getTime());
	}

	/**
	 * With assertions disabled, finalizeNative runs even if isFinished() is false.
	 */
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
