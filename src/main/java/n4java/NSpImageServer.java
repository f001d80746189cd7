/*
 * Forwards image queries and cut-out image operations to a native object whose handle is the long
 * from getTime(). Each public method passes that handle first and then its own arguments to a
 * matching private native method. The load and instance methods turn the native long result into
 * an N3DNode through N3DNode.fromPointer, so a native result of 0 comes back as null. Wrappers are
 * made by fromPointer or cast, and release ends use through finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpImageServer extends NRoot {
	protected NSpImageServer(long _time) {
		super(_time);
	}

	protected NSpImageServer() {
	}

	public static NSpImageServer fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpImageServer(_time);
	}

	public static NSpImageServer cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpImageServer")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpImageServer");
		else
			return new NSpImageServer(_time.getTime());
	}

	public int getImageWidth(String imageName) {
		return getImageWidthNative(getTime(), imageName);
	}

	private native int getImageWidthNative(long _time, String imageName);

	public int getImageHeight(String imageName) {
		return getImageHeightNative(getTime(), imageName);
	}

	private native int getImageHeightNative(long _time, String imageName);

	public boolean cutOutImage(String imageName, String imageNameA, String imageNameB) {
		return cutOutImageNative(getTime(), imageName, imageNameA, imageNameB);
	}

	private native boolean cutOutImageNative(long _time, String imageName, String imageNameA, String imageNameB);

	public N3DNode loadCutOutImage(String imageName, String imageNameA, String imageNameB) {
		return N3DNode.fromPointer(loadCutOutImageNative(getTime(), imageName, imageNameA, imageNameB));
	}

	private native long loadCutOutImageNative(long _time, String imageName, String imageNameA, String imageNameB);

	/**
	 * A null shader is sent to native code as 0 instead of raising a NullPointerException.
	 */
	public N3DNode newCutOutImageInstance(String textureName, String materialName, NShaderNode shader) {
		return N3DNode.fromPointer(newCutOutImageInstanceNative(getTime(), textureName, materialName,
				(shader == null) ? 0 : shader.getTime()));
	}

	private native long newCutOutImageInstanceNative(long _time, String textureName, String materialName, long shaderTime);

	/**
	 * Wrappers of different classes that hold the same value compare equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ElapsedTimer))
			return false;
		else
			return (getTime() == ((ElapsedTimer) obj).getTime());
	}

	/**
	 * The assert runs only when assertions are enabled with -ea; otherwise finalizeNative runs
	 * whether or not isFinished() is true.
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
