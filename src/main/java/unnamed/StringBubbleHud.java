/*
 * Builds a Nebula scene graph root under /hud holding a string pool mesh, a font texture link and
 * a shader instance, then lets callers add or remove string bubbles in that pool and hand the root
 * to a renderer. The constructor does all setup that the other methods rely on.
 */
package unnamed;

import n4java.N3DNode;
import n4java.NKernelServer;
import n4java.NShaderManager;
import n4java.NSpFontServer;
import n4java.NSpStringPoolMesh;
import n4java.NStringBubble;

/*

	HUD with string bubbles.
	
*/
public class StringBubbleHud
{

	public StringBubbleHud(VfsManager s, String spriteResource, String atlasName)
	{
		kernel = (NKernelServer) s.getServices().getNodeValue("/sys/nebula/kernel");
		fontServer = NSpFontServer.cast(kernel.lookup("/sys/servers/font"));
			
		// Create scene graph root node:
		String mySceneName = "/hud/HUD_SP" + instanceCount++;
		sceneNode = N3DNode.cast(kernel.newNRoot("n3dnode", mySceneName));
		
		assert sceneNode != null;
		
		 /* Create the scene content below the root node. */
		kernel.pushCwd(sceneNode);		
		stringPool = NSpStringPoolMesh.cast(kernel.newNRoot("nspstringpoolmesh", "mesh"));
		stringPool.setFont(spriteResource);
		
		fontServer.newTextureLink(spriteResource, "tex");
		
		NShaderManager shaderManager = NShaderManager.cast(kernel.lookup("/sys/managers/shader"));
		assert shaderManager != null;
		shaderManager.shaderInstance(atlasName);
		
		kernel.popCwd();
			
		sceneNode.setActive(true);
	}

	public void addBubble(NStringBubble bubble)
	{
		assert stringPool != null;		
		stringPool.addStringBubble(bubble);
	}
	
	public void removeBubble(NStringBubble bubble)
	{
		assert stringPool != null;
		stringPool.removeStringBubble(bubble);
	}
		
	public final void detachNode()
	{
		sceneNode.releaseRef();
	}
	
	public void attachTo(SceneRenderer backend )
	{
		assert sceneNode != null;
		backend.addNode(sceneNode);
	}
	
	protected N3DNode sceneNode;
	protected NKernelServer kernel;
	protected NSpFontServer fontServer;
	protected NSpStringPoolMesh stringPool;
	
	private static int instanceCount = 0;
}
