/*
 * Drives a camera transform from the primary body of the supplier's RigidBodyResetProperty. The
 * constructor seeds an OrientationSmoother with the body's orientation, and onActivate rebuilds
 * the orientation and resets the smoother to it. Each onStart call rebuilds the basis, passes it
 * through the smoother and writes the smoothed rotation, transposed, into getTransform(). It then
 * multiplies in a fixed 60-unit z translation and sets the translation to the body's position. The
 * orientation and position fields are shared working state that each pass overwrites.
 */
package unnamed;

import n4java.Matrix44;
import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class ChaseCameraModule extends NamedPropertyBase
{

    // ************************************************************************* //
    //                                                                           //
    // Static                                                                    //
    //                                                                           //
    // ************************************************************************* //

    private static final float ZERO      =  0.0f;
    private static final float MINUS_ONE = -1.0f;
    private static final float ONE       =  1.0f;
    private static final float TEN       = 10.0f;

    // ************************************************************************* //
    //                                                                           //
    // members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    private final Vector3 up            = new Vector3( ZERO, ONE, ZERO );
    private final Vector3 origin        = new Vector3( ZERO, ZERO, ZERO );
    private final Vector3 scratchA      = new Vector3();
    private final Vector3 scratchB      = new Vector3();
    /**
     * right, forward and offset hold the orthonormal basis that updateTransforms rebuilds on every
     * call.
     */
    private final Vector3D right        = new Vector3D();
    private final Vector3D forward      = new Vector3D();
    private final Vector3D offset       = new Vector3D();

    // body the camera follows
    private PhysicalBody gameCamera;

    // temporary transforms
    private Matrix44 transform = new Matrix44();
    private Vector3D position = new Vector3D();
    private Vector3D targetPosition = new Vector3D();
    private Vector3D direction = new Vector3D();
    private Matrix3D orientation = new Matrix3D();

    // zoom
    private float zoomSpeed = ZERO;
    /**
     * Starts at 50; only the zoom step in onStart changes it.
     */
    private float distance = 50.0f;
    /**
     * Looked up once, from "/sys/servers/time", in the constructor; onStart reads both frame and
     * total seconds from it.
     */
    private TimeServer timeServer;

    // whether to follow player
    private boolean followPlayer;

    // spring smoother
    private OrientationSmoother spring;

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public ChaseCameraModule(VfsManager c, PropertySupplier supplier, String label, boolean followPlayer)
    {
        // construct superclass
        super( c, label, supplier );

        // remember follow
        this.followPlayer = followPlayer;

        // get time server
        timeServer = (TimeServer) getContext().getServices().getNodeValue("/sys/servers/time");

        // lookup body
        gameCamera = ((RigidBodyResetProperty)supplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
        // The orientation is read before the smoother is built, so the smoother starts from the
        // body's current pose.
        gameCamera.getOrientation(orientation);

        // create damping filter
        spring = new OrientationSmoother( 5.0f, orientation );
    }

    // ************************************************************************* //
    //                                                                           //
    // Virtual
    //                                                                           //
    // ************************************************************************* //

    // release handler
    public void onUpdate()
    {
        // release transform
        transform.release();

        // release other vectors with dispose
        up.dispose();
        origin.dispose();
        scratchA.dispose();
        scratchB.dispose();

    }

    // reset
    public void onActivate()
    {
        // accquire servers
        getContext().getServices();

        // update transforms
        updateTransforms();

        // reset spring filter to current orientation
        spring.reset( orientation );
    }

    // reset program
    public void onDeactivate()
    {
    }

    // frame
    public void onStart()
    {
        // handle zooming
        if (zoomSpeed != ZERO)
        {
            // Zoom scales with frame time, so the rate is per second: 0.016 s at zoomSpeed 2 adds
            // 0.016 * 10 * 2 = 0.32.
            distance += (float)(timeServer.getFrameSeconds() * TEN * zoomSpeed);
        }

        // update transforms
        updateTransforms();

        // update spring filter
        spring.update( orientation , (float) timeServer.getTotalSeconds() );

        // constrain camera upright but keep some animation
        spring.copyOutputTo( orientation );

        // get transform
        getTransform().setValues(
                orientation.m00, orientation.m10, orientation.m20, 0.0f,
                orientation.m01, orientation.m11, orientation.m21, 0.0f,
                orientation.m02, orientation.m12, orientation.m22, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f );

        // The transform field is reused every frame, so it is reset before the new translation is
        // applied.
        transform.setIdentity();
        // This translation is multiplied after the smoothed rotation, so it follows the rotated
        // axes.
        transform.translate( 0.0f, 0.0f, 60.0f );

        // copy transform into camera
        Matrix44.multiply( getTransform(), transform, getTransform() );
        // This read overwrites the target position that updateTransforms took through
        // getVariables().
        gameCamera.getPosition( targetPosition );
        // The translation is set after the multiply, so the body's position is the last value
        // written to it.
        getTransform().setTranslation( targetPosition.xComponent, targetPosition.yComponent, targetPosition.zComponent );
        gameCamera.getPosition( position );
    }

    // get program
    public Object snapshot()
    {
        // Returns the inherited properties object itself, not a copy made here.
        return properties;
    }

    // ************************************************************************* //
    //                                                                           //
    // private                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // transform alignment
    private void updateTransforms()
    {
        // get target position
        gameCamera.getVariables().getPosition( targetPosition );

        // compute local up vector
        offset.set( targetPosition );
        // Negating the target position gives the direction from the body toward the world origin;
        // normalizing makes it a unit third axis. A body at the origin yields a zero vector here.
        offset.negate();
        offset.normalize();

        // compute up and sideways vector
        gameCamera.getOrientation( orientation );
        // Column 1 of the body's orientation is only a hint for the second axis; the two crosses
        // below make it orthogonal to offset.
        orientation.getColumn1( forward );
        // If the hint is parallel to offset, this cross product is zero.
        right.setCross( forward, offset );
        right.normalize();
        // Crossing offset with right gives a second axis perpendicular to both. Together with
        // right and offset it forms a right-handed orthonormal basis.
        forward.setCross( offset, right );
        forward.normalize();

        // build orientation from module translation
        orientation.setFromVectors( right, forward, offset , false);
    }
}
