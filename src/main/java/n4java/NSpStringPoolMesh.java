/*
 * Manages NStringBubble objects on a native pool mesh. setFont sets a font name on the mesh, while
 * addStringBubble and removeStringBubble pass the bubble's getTime() value along with this mesh's
 * own. Wrapping goes through fromPointer and cast, and equality is by getTime() value.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpStringPoolMesh extends NVisNode {
	protected NSpStringPoolMesh(long _time) {
		super(_time);
	}

	protected NSpStringPoolMesh() {
	}

	/**
	 * A zero value means there is no native object, so null is returned instead of a wrapper.
	 */
	public static NSpStringPoolMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpStringPoolMesh(_time);
	}

	public static NSpStringPoolMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpStringPoolMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpStringPoolMesh");
		else
			return new NSpStringPoolMesh(_time.getTime());
	}

	public void setFont(String fontName) {
		setFontNative(getTime(), fontName);
	}

	private native void setFontNative(long _time, String fontName);

	/**
	 * Null becomes 0, so native code, not Java, decides what adding nothing means.
	 */
	public void addStringBubble(NStringBubble stringBubble) {
		addStringBubbleNative(getTime(), (stringBubble == null) ? 0 : stringBubble.getTime());
	}

	private native void addStringBubbleNative(long _time, long stringBubbleTime);

	public void removeStringBubble(NStringBubble stringBubble) {
		removeStringBubbleNative(getTime(), (stringBubble == null) ? 0 : stringBubble.getTime());
	}

	private native void removeStringBubbleNative(long _time, long stringBubbleTime);

	public boolean equals(Object obj) {
		if (!(obj instanceof ElapsedTimer))
			return false;
		else
			return (getTime() == ((ElapsedTimer) obj).getTime());
	}

	/**
	 * Call this only once finished: the assert checks isFinished() when assertions are enabled.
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
