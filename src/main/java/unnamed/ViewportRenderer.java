/*
 * Callbacks a renderer uses to set up the viewport projection and to fill in the camera matrix.
 */
package unnamed;

import n4java.Matrix44;

public interface ViewportRenderer {

	public void renderViewport(SceneRenderer renderer, float cameraWidth, float cameraHeight);
	
	public void renderMatrix(Matrix44 cameraMatrix);
	
}
