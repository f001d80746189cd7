/*
 * Renders the sky view. initScene looks up the space server, prepareScene sets the perspective for
 * the viewport size, and drawScene attaches the halo and the sky to the scene graph. initScene
 * must run before drawScene, which uses the server it stores.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NSpaceServer;

public class SkyRenderer extends ViewedActor
{
	public	SkyRenderer(VfsManager context)
	{
		super(context, "sky");
	}
		
	public float getLodDistance()
	{
		return 0;
	}
	
	public void initScene()
	{
		// The lookup result is cast to NSpaceServer, and the assert checks it only when assertions
		// are enabled.
		spaceServer = NSpaceServer.cast(kernelServer.lookup("/sys/servers/space"));
		assert(spaceServer != null);
	}
	
	public void prepareScene(int w, int h, Matrix44 inverse)
	{
		this.setPerspective(w, h, 60, GameConstants.scaleFactor, 100000000);						
	}
	
	public void drawScene(int width, int height, Matrix44 view)
	{
		// The halo is attached before the sky on every draw call.
		spaceServer.attachHalo(this.sceneGraph);										
		spaceServer.attachSky(this.sceneGraph);
	}
	
	public void releaseScene()
	{		
	}
	
	private NSpaceServer spaceServer;
}
