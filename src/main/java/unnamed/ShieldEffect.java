package unnamed;

import n4java.NShaderNode;
import n4java.Vector4;

/**
 * ShieldEffect implements an in game 3D shield model that get scale according to the player shield level
 */
public class ShieldEffect extends KernelNode
{
    private static float SHIELD_THRESHOLD = 0.2f;

    private NShaderNode shieldShader;

    private float shieldLevel = 1.0f;

    private Vector4 shieldParams = new Vector4();

    public ShieldEffect ( VfsManager context )
    {
        super( context );
    }

    public void setShieldLevel( float lifeLevel )
    {
        if( lifeLevel < SHIELD_THRESHOLD )
        {
            applyShield( lifeLevel / SHIELD_THRESHOLD );
        }
        else
        {
            applyShield( 1.0f );
        }
    }

	protected void onDestroy()
	{
		shieldParams.release();
		super.onDestroy();
	}

    protected void createContent()
    {
        // run the shield script
        scriptServer.runScript( "data/scripts/modules/shield.tcl" );

		assert sceneNode.getTime() == kernel.getCwd().getTime();

		// retrieve shield shader
        shieldShader = NShaderNode.cast( kernel.lookup( "shield/shader" ) );

		assert shieldShader != null;
    }

    protected void onSizeChanged()
    {
        super.onSizeChanged();

        sceneNode.setScale( getWidth() / 2.0f, -getHeight() / 2.0f, 1.0f );
    }

    protected void onPositionChanged()
    {
        super.onPositionChanged();

        sceneNode.setPosition( getPosX(), getPosY(), 0.0f );
    }

	/**
	 * Call when the shield value is changed.
	 */
    private void applyShield( float shieldAmount )
    {
        if( shieldAmount != shieldLevel )
        {
            shieldLevel = shieldAmount;

			// change the magnitude of the shield shader
            shieldParams.setW( shieldAmount );
            shieldShader.setConst( 0, shieldParams );
        }
    }
}
