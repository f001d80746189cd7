package unnamed;

import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

/**
 * The view of a destroyed ship on a track without a terrain-picked blast
 * point (see ExplodeEffect): the camera stays where the ship was when the
 * view came up, HEIGHT above it, and keeps watching the body.
 */
public class DestroyedView extends NamedPropertyBase
{
    public static final float HEIGHT = 50.0f;

    private final Vector3 upVector = new Vector3( 0.0f, 1.0f, 0.0f );
    private Vector3 targetPosition = new Vector3();
    private Vector3D position2 = new Vector3D();
    private Vector3D eyePoint = new Vector3D();
    private PhysicalBody body;

    public DestroyedView( VfsManager context, PropertySupplier propertySupplier )
    {
        super( context, "DESTROYED", propertySupplier );
        body = ( ( RigidBodyResetProperty )propertySupplier.getProperty( RigidBodyResetProperty.class ) ).getPrimary();
    }

    public void onActivate()
    {
        body.getPosition( eyePoint );
        eyePoint.yComponent += HEIGHT;
    }

    public void onDeactivate()
    {
    }

    public void onStart()
    {
        transform.setIdentity();
        transform.setTranslation( eyePoint.xComponent, eyePoint.yComponent, eyePoint.zComponent );
        body.getPosition( position2 );
        targetPosition.set( position2.xComponent, position2.yComponent, position2.zComponent );
        transform.lookAt( targetPosition, upVector );
    }

    public void onUpdate()
    {
        upVector.dispose();
        targetPosition.dispose();
    }

    public Object snapshot()
    {
        return properties;
    }
}
