/*
 * Moves a transform along a Bezier curve loaded with the given length, looping over time.
 * onActivate records the start time. Each onStart call then takes the seconds elapsed since that
 * time, wraps them by the duration and evaluates the curve there. The frame and point go into the
 * transform, and the tangent goes into the position.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SlideShow extends NamedComponent
{
    public SlideShow( VfsManager aContext , String aCurve , float aLength )
    {
	// Appel au constructeur de la classe ancetre
	super( aContext , "SLIDE_SHOW" );

	this.timeServer = (TimeServer)getContext().getServices().getNodeValue( "/sys/servers/time" );

	this.curve = new BezierCurve( aContext );
	this.curve.loadWithLength( aCurve , aLength );

	// The duration equals the curve length, so elapsed seconds are passed to the curve directly;
	// it must be positive for the wrap in onStart.
	this.duration  = aLength;
    }

 
    public void onActivate()
    {
	this.startTime = this.timeServer.getTotalSeconds();
    }


    public void onDeactivate()
    {
    }


    public void onUpdate()
    {
    }


    public void onStart()
    {
	float lElapsed = (float)( this.timeServer.getTotalSeconds() - this.startTime );

	// Example: a duration of 10 and 23 seconds elapsed evaluate at 3; exactly 10 is left
	// unwrapped.
	if ( lElapsed > this.duration )
	{
	    lElapsed = ( lElapsed % this.duration );
	}

	this.curve.evaluateWithFrame( lElapsed , this.point , this.tangent , this.frame );

	// Positionnement du matrice de transformation et de la position
	this.transform.setValues( this.frame.m00 ,
                                             this.frame.m10 ,
                                             this.frame.m20 ,
                                             0.0f ,
                                             this.frame.m01 ,
                                             this.frame.m11 ,
                                             this.frame.m21 ,
                                             0.0f ,
                                             this.frame.m02 ,
                                             this.frame.m12 ,
                                             this.frame.m22 ,
                                             0.0f ,
                                             this.point.xComponent ,
                                             this.point.yComponent ,
                                             this.point.zComponent ,
                                             1.0f );

	this.position.set( this.tangent.xComponent , this.tangent.yComponent , this.tangent.zComponent );

    }


    /**
     * Returns no snapshot state.
     */
    public Object snapshot()
    {
	return null;

    }

    
    private TimeServer         timeServer;

    private double              startTime;

    private BezierCurve           curve;

    private float                       duration;

    private Vector3D            point = new Vector3D();

    private Vector3D            tangent = new Vector3D();

    private Matrix3D           frame = new Matrix3D();
}
