/*
 * Adds and removes NQuadBubble objects on a native pool mesh by passing both objects' getTime()
 * values to native methods. Wrappers are made by fromPointer or cast and compared by their
 * getTime() value.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpQuadPoolMesh extends NVisNode {
	protected NSpQuadPoolMesh(long _time) {
		super(_time);
	}

	protected NSpQuadPoolMesh() {
	}

	public static NSpQuadPoolMesh fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpQuadPoolMesh(_time);
	}

	/**
	 * The first successful call loads the class by name and stores it in cachedClass, so later
	 * calls skip Class.forName.
	 */
	public static NSpQuadPoolMesh cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpQuadPoolMesh")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpQuadPoolMesh");
		else
			return new NSpQuadPoolMesh(_time.getTime());
	}

	/**
	 * A null bubble is sent as 0, so the native side, not Java, decides what happens then.
	 */
	public void addQuadBubble(NQuadBubble quadBubble) {
		addQuadBubbleNative(getTime(), (quadBubble == null) ? 0 : quadBubble.getTime());
	}

	private native void addQuadBubbleNative(long _time, long quadBubbleTime);

	public void removeQuadBubble(NQuadBubble quadBubble) {
		removeQuadBubbleNative(getTime(), (quadBubble == null) ? 0 : quadBubble.getTime());
	}

	private native void removeQuadBubbleNative(long _time, long quadBubbleTime);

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
			// ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so
			// callers need no try/catch or throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
