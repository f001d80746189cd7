/*
 * Plays a one-shot sound attached to a rigid body and keeps it positioned on that body. The
 * constructor takes the primary body from the supplier's RigidBodyResetProperty and stores the
 * source parameters. onInitScripts creates the kernel sound node, configures and starts it, and
 * starts a timer for the sound's length plus one second. Each render copies the body's orientation
 * and position into the actor node's matrix and submits the actor node to the renderer. render
 * depends on onInitScripts having set transform.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NSoundNode;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SoundNode extends TimedActor
{
    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // rigid body to attach to
    protected PhysicalBody body;
    /**
     * Matrix of the actor node, fetched in onInitScripts; render writes the body pose into it
     * every frame.
     */
    protected Matrix44 transform;

    // sound source parameter
    private String soundName;
    private String soundFile;
    private float volume;
    private float pitch;
    private float minDistance;
    private float maxDistance;
    private boolean looping;

    // associated sound
    private NSoundNode soundNode;

    // temporary vector for interfacing with physics engine
    private static Vector3D tmpVector = new Vector3D();
    /**
     * Static scratch objects shared by every SoundNode. render fills and reads them in one pass,
     * so two nodes must not render at the same time.
     */
    private static Matrix3D tmpMatrix = new Matrix3D();

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public SoundNode(
            VfsManager c,
            PropertySupplier body,
            String soundName,
            String soundFile,
            float volume,
            float pitch,
            float minDistance,
            float maxDistance,
            boolean looping)
    {
        // base class
        super(c);

        // remember properties
        this.body = ( (RigidBodyResetProperty) body.getProperty( RigidBodyResetProperty.class)).getPrimary();
        this.soundName = soundName;
        this.volume = volume;
        this.soundFile = soundFile;
        this.pitch = pitch;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        // Parameters are only stored here; they take effect when onInitScripts configures the
        // sound node.
        this.looping = looping;
    }

    // ************************************************************************* //
    //                                                                           //
    // TimedActor Overloads                                                      //
    //                                                                           //
    // ************************************************************************* //


    // load
    public void load()
    {
    }

    // unload
    public void unload()
    {
    }

    // init
    public void onInitScripts()
    {
        // create sound source node
        soundNode = NSoundNode.cast( kernel.newNRoot("nsoundnode", "sound"));

        // setup sound source
        soundNode.setFile( soundName );
        soundNode.setCluster( soundFile );
        soundNode.setVolume( volume );
        soundNode.setFrequency( pitch );
        // Looping is switched off here whatever the looping field holds.
        soundNode.setLooping( false );
        soundNode.setMinMaxDist( minDistance, maxDistance );
        soundNode.setDoppler( looping );

        // start it
        soundNode.start();

        // start timer to auto release sound once finished
        startTimer( soundNode.getSoundLength() + 1.0f );

        // get transform for positioning sound node
        transform = actorNode.getMatrix();
    }

    // release
    public void onRelease()
    {
    }

    // frame
    public void render( SceneRenderer renderer )
    {
        // get position
        body.getOrientation( tmpMatrix );
        // Orientation and position go into the shared scratch objects. The matrix then takes the
        // 3x3 rotation transposed (m10 in the first row), the position in the fourth row, and 1 in
        // the corner.
        body.getPosition( tmpVector );

        // update sound node
        transform.setValues(
                tmpMatrix.m00, tmpMatrix.m10, tmpMatrix.m20, 0.0f,
                tmpMatrix.m01, tmpMatrix.m11, tmpMatrix.m21, 0.0f,
                tmpMatrix.m02, tmpMatrix.m12, tmpMatrix.m22, 0.0f,
                tmpVector.xComponent, tmpVector.yComponent, tmpVector.zComponent, 1.0f);

        // render sound
        renderer.addNode( actorNode );
    }

}
