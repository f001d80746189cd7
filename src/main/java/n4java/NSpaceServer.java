/*
 * Sets up native sky and space scenery. The attach methods hand an NSceneGraph2 to native code,
 * and addSprite and addPlanetHalo pass a Matrix44 handle together with name and size arguments.
 * Every object argument is reduced to its getTime() value, with null sent as 0, and every call
 * passes this server's own getTime() first. releaseSpace and release are separate native calls.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NSpaceServer extends NRoot {
	protected NSpaceServer(long _time) {
		super(_time);
	}

	protected NSpaceServer() {
	}

	public static NSpaceServer fromPointer(long _time) {
		if (_time == 0)
			return null;
		return new NSpaceServer(_time);
	}

	public static NSpaceServer cast(ElapsedTimer _time) {
		if (_time == null)
			return null;
		else if (!(_time.getClass().isAssignableFrom(cachedClass != null ? cachedClass
				: (cachedClass = classForName("n4java.NSpaceServer")))))
			throw new ClassCastException(_time.getClass().getName() + " isn't assignable from NSpaceServer");
		else
			return new NSpaceServer(_time.getTime());
	}

	/**
	 * The int result is the native return value, returned as is; attachFog alone returns nothing.
	 */
	public int attachSpace(NSceneGraph2 sceneGraph) {
		return attachSpaceNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native int attachSpaceNative(long _time, long sceneGraphTime);

	public int attachHalo(NSceneGraph2 sceneGraph) {
		return attachHaloNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native int attachHaloNative(long _time, long sceneGraphTime);

	public int attachCloud(NSceneGraph2 sceneGraph) {
		return attachCloudNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native int attachCloudNative(long _time, long sceneGraphTime);

	public int attachSky(NSceneGraph2 sceneGraph) {
		return attachSkyNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native int attachSkyNative(long _time, long sceneGraphTime);

	public void attachFog(NSceneGraph2 sceneGraph) {
		attachFogNative(getTime(), (sceneGraph == null) ? 0 : sceneGraph.getTime());
	}

	private native void attachFogNative(long _time, long sceneGraphTime);

	/**
	 * Only the matrix handle crosses to native code; a null matrix becomes 0.
	 */
	public void addSprite(Matrix44 matrix, String spriteName, String sphereName) {
		addSpriteNative(getTime(), (matrix == null) ? 0 : matrix.getTime(), spriteName, sphereName);
	}

	private native void addSpriteNative(long _time, long matrixTime, String spriteName, String sphereName);

	/**
	 * Nothing on the Java side checks that endSky is called afterwards; beginSky and endSky each
	 * just forward their handles.
	 */
	public void beginSky(Matrix44 postRotMatrix, String fogName, String fogTexName) {
		beginSkyNative(getTime(), (postRotMatrix == null) ? 0 : postRotMatrix.getTime(), fogName, fogTexName);
	}

	private native void beginSkyNative(long _time, long postRotMatrixTime, String fogName, String fogTexName);

	public void endSky() {
		endSkyNative(getTime());
	}

	private native void endSkyNative(long _time);

	/**
	 * After the two handles come the three size floats for sun and halo, then the three texture
	 * and material names, in declared order.
	 */
	public void addPlanetHalo(Matrix44 matrix, float sunWidth, float sunHeight, float haloWidth, String sunTexture,
			String sunMaterial, String haloTexture) {
		addPlanetHaloNative(getTime(), (matrix == null) ? 0 : matrix.getTime(), sunWidth, sunHeight, haloWidth,
				sunTexture, sunMaterial, haloTexture);
	}

	private native void addPlanetHaloNative(long _time, long matrixTime, float sunWidth, float sunHeight, float haloWidth,
			String sunTexture, String sunMaterial, String haloTexture);

	/**
	 * releaseSpace calls only releaseSpaceNative; finalizeNative runs only from release.
	 */
	public void releaseSpace() {
		releaseSpaceNative(getTime());
	}

	private native void releaseSpaceNative(long _time);

	public boolean equals(Object obj) {
		if (!(obj instanceof ElapsedTimer))
			return false;
		else
			return (getTime() == ((ElapsedTimer) obj).getTime());
	}

	/**
	 * Guarded by an assert on isFinished() that is skipped when assertions are off.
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
