/*
 * A HUD screen that registers itself as its node's render callback. The renderer then asks it for
 * the projection and the camera matrix.
 */
package unnamed;

import n4java.Matrix44;
import n4java.Vector3;

public class ViewportScene extends HudScreen implements ViewportRenderer {

	private float offsetX2;
	private float offsetY2;
	private float distance;
	
	private Vector3 upVector = new Vector3(); // the cached up vector.
	private Vector3 lookVector = new Vector3(); // the cached look vector.
	
	public ViewportScene(VfsManager context, String name, float offsetX2, float offsetY2, float distance) {
		super(context, name);
		this.offsetX2 = offsetX2;
		this.offsetY2 = offsetY2;
		this.distance = distance;
		// The look vector points along +y at the given distance, with +y as up.
		lookVector.set(0.0f, distance, 0.0f);
		upVector.set(0.0f, 1.0f, 0.0f);
		getNode().setCallback(this);
	}

	@Override
	public void renderViewport(SceneRenderer renderer, float windowWidth, float windowHeight) {
		// The window size is cut to whole pixels.
		renderer.setPerspective((int)windowWidth, (int)windowHeight, 45.0f, 1.0f, 1000.0f);
	}

	@Override
	public void renderMatrix(Matrix44 cameraMatrix) {
		cameraMatrix.setIdentity();
		// offsetX2 becomes the y translation and offsetY2 the z translation. The cached vectors
		// then aim the camera.
		cameraMatrix.setTranslation(0.0f, offsetX2, offsetY2);
		cameraMatrix.lookAt(lookVector, upVector);
	}

	@Override
	public void onRender() {
		super.onRender();
		upVector.dispose();
		lookVector.dispose();
	}
}
