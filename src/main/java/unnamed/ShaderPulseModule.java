/*
 * Emitter effect that animates a texture transform on a shader found at a fixed kernel path. On
 * script init it resolves the shader and the time server and records the start time. Each render
 * builds a matrix whose scale grows linearly with the seconds elapsed since then, loads it into
 * texture unit 1, and only then lets the base class render. onInitScripts must run before render,
 * because render reads the shader, the server and the start time that it sets.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NShaderNode;

public class ShaderPulseModule extends EmitterEffect
{

    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    private NShaderNode shader;
    private TimeServer timeServer;
    /**
     * Total seconds from the time server at script init; render measures elapsed time from this
     * value.
     */
    private double startTime;
    /**
     * Reused every frame instead of allocated, and released in onRelease.
     */
    private Matrix44 transform4 = new Matrix44();

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public ShaderPulseModule(VfsManager c, String resourceName, NodeDescriptor position)
    {
        super(c, resourceName, position);
    }

    // ************************************************************************* //
    //                                                                           //
    // EmitterEffect Overloads                                                   //
    //                                                                           //
    // ************************************************************************* //

    // init
    public void onInitScripts()
    {
        // base class
        super.onInitScripts();

        // get shader node
        shader = NShaderNode.cast( kernel.lookup("n1/minehalo/shader") );
        // Checked only when assertions are enabled.
        assert shader != null;

        // lookup time server
        timeServer = (TimeServer) getContext().getServices().getNodeValue("/sys/servers/time");

        // get start time
        startTime = timeServer.getTotalSeconds();
    }

    // render
    public void render( SceneRenderer renderer )
    {
        // elapsed time since start
        float progress = (float) (timeServer.getTotalSeconds() - startTime);

        // build transform4
        transform4.setIdentity();
        transform4.setTranslation( -0.5f, -0.5f, 1.0f );
        // Maps elapsed seconds to a scale factor that starts at 1 and grows by 3 per second. At
        // 0.5 s the factor is 2.5; at 2 s it is 7.
        progress = 1 + 3* progress;
        transform4.scale( progress, progress, 1.0f );

        // apply
        shader.beginTUnit( 1 );
        // The matrix is set between beginTUnit(1) and endTUnit, before the base class renders, so
        // the same frame draws with it.
        shader.setMatrix( transform4 );
        shader.endTUnit();

        // base class
        super.render( renderer );
    }

    // release
    public void onRelease()
    {
        // release base class
        super.onRelease();

        // release transform4
        transform4.release();
    }

}
