package unnamed;

import n4java.N3DNode;
import n4java.NKernelServer;
import n4java.NQuadBubble;
import n4java.NShaderManager;
import n4java.NSpQuadPoolMesh;
import n4java.NTexArrayNode;
import n4java.NTexture;

/**
* <code>HudQuadPanel</code> is a base for hud components requiring a custom
* hud texture to be rendered.
*/
public class HudQuadPanel
{
    protected N3DNode node3D;
    protected NKernelServer kernel;
    protected NSpQuadPoolMesh quadPoolMesh;
    private int textureWidth;
    private int textureHeight;

    private static int nodeCounter = 0;

    /**
     * Builds a simple hud node used as basis for more specific hud component
     *elements.
     * @param context The VfsManager used to access the services.
     * @param textureName The texture path representing the hud component.
     * @param shader The shader used to render the hud component.
    */
    public HudQuadPanel( VfsManager context, String textureName, String shader )
    {
        kernel = ( NKernelServer )context.getServices().getNodeValue( "/sys/nebula/kernel" );

        // each panel gets its own uniquely numbered node
        String path = "/hud/HUD_QP".concat( String.valueOf( String.valueOf( nodeCounter++ ) ) );
        node3D = N3DNode.cast( kernel.newNRoot( "n3dnode", path ) );

        assert node3D != null;

        kernel.pushCwd( node3D );

        // the quad pool mesh holding the bubbles
        quadPoolMesh = NSpQuadPoolMesh.cast( kernel.newNRoot( "nspquadpoolmesh", "mesh" ) );

        NTexArrayNode texArray = NTexArrayNode.cast( kernel.newNRoot( "ntexarraynode", "tex" ) );

        // set the texture
        texArray.setTexture( 0, textureName, null );

        // Update the node so it finds the texture set.
        texArray.preload();

        NTexture tex = texArray.getTextureArray().getTexture( 0 );

        assert tex != null: String.valueOf( String.valueOf( new StringBuffer( "Texture '" ).append( textureName ).append( "' not found." ) ) );

        textureWidth = tex.getWidth();
        textureHeight = tex.getHeight();

        // retreive shader manager
        NShaderManager manager =  NShaderManager.cast( kernel .lookup( "/sys/managers/shader" ) );

        assert manager != null;

        // set the shader to the mesh
        manager.shaderInstance( shader );

        kernel.popCwd();

        // set the 3D node at the world origin
        node3D.setPosition( 0.0F, 0.0F, 0.0F );
        node3D.preload() ;
    }

    /** removes a bubble from the quad pool **/
    public void removeBubble( NQuadBubble bubble )
    {
        assert quadPoolMesh != null;

        quadPoolMesh.removeQuadBubble( bubble );
    }

    /** add a bubble to the quad pool**/
    public void addBubble( NQuadBubble bubble)
    {
        assert quadPoolMesh != null;

        quadPoolMesh.addQuadBubble( bubble );
    }

    /** Releases the hud node. **/
    public final void detachNode()
    {
        node3D.releaseRef() ;
    }

    /**
    * Attaches the rendered node to the scene
    * @param scene the scene to which this object is attached
    */
    public void attachTo( SceneRenderer scene )
    {
        assert node3D != null;

        scene.addNode( node3D );
    }

    /** Returns the texture width in pixel. **/
    public int getTextureWidth()
    {
        return textureWidth;
    }

    /** Returns the texture height in pixel. **/
    public int getTextureHeight()
    {
        return textureHeight;
    }

    public static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
