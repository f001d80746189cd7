/*
 * Wraps a native effects server whose use is split into begin, which forwards only the handle, and
 * end, which also passes an NSceneGraph2's getTime() value, or 0 for null.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpecialFxServer extends NRoot {
	protected NSpecialFxServer(long _time) {
		super(_time);
	}

	protected NSpecialFxServer() {
	}

	public static NSpecialFxServer fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpecialFxServer(_time);
	}

	/**
	 * Returns null for null input and throws ClassCastException when the runtime class fails the
	 * isAssignableFrom check.
	 */
	public static NSpecialFxServer cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpecialFxServer")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpecialFxServer");
		else
			return new NSpecialFxServer(_time.getTime());
	}

	public void begin() {
		beginNative(getTime());
	}

	private native void beginNative(long _time);

	/**
	 * Java does not track whether begin was called first; any pairing is left to native code.
	 */
	public void end(NSceneGraph2 sceneGraph) {
		endNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native void endNative(long _time, long sceneGraphTime);

	/**
	 * Compares by getTime() value alone.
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
