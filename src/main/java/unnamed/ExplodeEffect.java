package unnamed;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

/**
* ExplodeEffect picks the highest terrain point around the exploding body
* and watches the body from there.
*/
public class ExplodeEffect extends NamedPropertyBase
{
    public static final float RADIUS = 50.0f;
    public static final float SAMPLE_COUNT = 20.0f;

    private final Vector3 upVector = new Vector3( 0.0f, 1.0f, 0.0f );
    private final Vector3 zeroVector = new Vector3( 0.0f, 0.0f, 0.0f );

    private Vector3D position2 = new Vector3D();
    private Vector3D candidate = new Vector3D();
    private Vector3D bestPoint = new Vector3D();
    private Vector3 probePosition = new Vector3();
    private Vector3 scratchVector = new Vector3();
    private Vector3 hitNormal = new Vector3();
    private PhysicalBody trajectory;
private NTectonicusServer terrainServer;

    public ExplodeEffect( VfsManager context, PropertySupplier propertySupplier )
    {
        super( context, "EXPLODE", propertySupplier );

        // retrieve the file system.
SafeFileSystem fileSystem = getContext().getServices();

// check if the terrain is visible.
if( GameConfig.getBoolean( ConfigKeys.P_SHOW_TERRAIN_BOOL ) )
{

// retrieve the Tectonicus server.
NKernelServer nkernelServer = ( NKernelServer )fileSystem.getNodeValue( "/sys/nebula/kernel" );
terrainServer = NTectonicusServer.cast( nkernelServer.lookup( "/sys/servers/tectonicus" ) );

// make sure the tectonicus server is found
assert terrainServer != null;
}

        // retrieve the physical body property.
        trajectory = ( ( RigidBodyResetProperty )propertySupplier.getProperty( rigidBodyClass == null ? ( rigidBodyClass = classForName( "unnamed.RigidBodyResetProperty" ) ) : rigidBodyClass ) ).getPrimary();
    }

    /**
     * Called when the effect is requested
     */
    public void onActivate()
    {
        trajectory.getPosition( position2 );

        // without terrain, simply rise above the body.
        if( terrainServer == null )
        {
			bestPoint.set( position2 );

			bestPoint.zComponent += RADIUS;

			return;
        }

        float bestHeight = -1000;

        // find a suitable location for the blast.
        for( int i = 0; i < SAMPLE_COUNT; i++ )
        {
            // find the angle for a point to test.
            float angle = ( ( float )i / ( float )SAMPLE_COUNT ) * 2 * 3.1416f;

            // project the maximum distance point
            candidate.set( position2 );

            candidate.xComponent += RADIUS * ( float )Math.cos( angle );
            candidate.zComponent += RADIUS * ( float )Math.sin( angle );

			// build a vector from the candidate location
            probePosition.set( candidate.xComponent, candidate.yComponent, candidate.zComponent );

            // find the lowest point near that location
            terrainServer.getLowestPoint( probePosition, hitNormal, 5.0f );

            // find the computed terrain height
            float height = terrainServer.retrieveHeight( hitNormal );

			// check if the candidate is the highest
			if( bestHeight == -1000 || bestHeight < height )
			{
				// update height
				bestHeight = height;

				// update best point
				bestPoint.set( candidate );
			}
        }
    }

    /**
     * Called when the effect is deactivated.
     */
    public void onDeactivate()
    {
        // leave it blank
    }

    /**
     * Releases the vectors held by the effect.
     */
    public void onUpdate()
    {
        upVector.dispose();
        zeroVector.dispose();
        probePosition.dispose();
        scratchVector.dispose();
        hitNormal.dispose();
    }

    /**
     * Called when the effect is started
     */
    public void onStart()
    {
        transform.setIdentity();

		// move to the best point
        transform.setTranslation( bestPoint.xComponent, bestPoint.yComponent, bestPoint.zComponent );

		// retrieve the body position
		trajectory.getPosition( position2 );

        probePosition.set( position2.xComponent, position2.yComponent, position2.zComponent );


        // look at the body
        transform.lookAt( probePosition, upVector );
    }

	public Object snapshot()
	{
		return properties;
	}

    public static Class rigidBodyClass;
    public static Class explodeClass;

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
