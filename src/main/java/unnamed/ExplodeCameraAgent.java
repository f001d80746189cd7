/*
 * Drives a camera transform while exploding. When the level has both camera and target track
 * files, onStart places the camera on the camera track at the seconds since onActivate and aims it
 * along the target track. Otherwise it builds an offset from the body's horizontal heading, fixed
 * on the first frame after activation, applies lookAt at the origin and then translates by the
 * body position. onActivate must run before onStart so that startTime and firstFrame are set.
 */
package unnamed;

import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * 
 * Moves the camera while exploding, either along the level's camera and target tracks
 * or away from the body.
 **/

public class ExplodeCameraAgent extends NamedPropertyBase
{
	private final Vector3 up = new Vector3(
		0f, 1f, 0f);

	private final Vector3 zero = new Vector3(
		0f, 0f, 0f);

	private Vector3 tmpPosition = new Vector3();

	private Vector3D tmpCameraPos = new Vector3D();
	private Vector3D tmpTarget = new Vector3D();

	private Vector3D tmpVector = new Vector3D();
	private Vector3D tmpVectorB = new Vector3D();

	private PhysicalBody body;

	private TimeServer timer;

	private boolean firstFrame = false;

	private NTectonicusServer engine;

	private double startTime;
	private BezierCurve trackCamera;
	private BezierCurve trackTarget;

	public static final float TRANSITION_SECONDS = 5;

	public static final float SCALE = 1000;
	public static final float CAMERA_OFFSET = 100;

	private double transitionEnd;

    public ExplodeCameraAgent(VfsManager manager,PropertySupplier agent) {
        super(manager,"EXPLODE",agent);
	timer = (TimeServer) getContext().
		getServices().
		getNodeValue("/sys/servers/time");
	// The camera follows the primary body of the agent's reset property.
	body = ((RigidBodyResetProperty)agent.getProperty(RigidBodyResetProperty.class)).getPrimary();
	/*
	 * The camera positions are loaded from data files.
	 */
	String levelName = GameConfig.
		getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);

	String cameraTrackName = "data/levels/" + levelName + "/camera.pat";
	String targetTrackName = "data/levels/" + levelName + "/target.pat";

    // The inverted tracks replace the defaults only if both files exist, so camera and target
    // never come from different sets.
    if (GameConfig.getBoolean(ConfigKeys.P_INV_TRACK_BOOL))
	{
	String invCam = "data/levels/" + levelName + "/invcamera.pat";
	String invTgt = "data/levels/" + levelName + "/invtarget.pat";

	if (DataArchive.fileExists(manager,invCam) && DataArchive.fileExists(manager,invTgt))
	{
	cameraTrackName = invCam;
	targetTrackName = invTgt;
	}
	}

	// Tracks load only when both files exist; otherwise trackCamera stays null and onStart uses
	// the body-relative branch.
	if (DataArchive.fileExists(manager,cameraTrackName)
	    && DataArchive.fileExists(manager,targetTrackName)) {
	    trackCamera = new BezierCurve(manager);
	    trackCamera.load(cameraTrackName);
	    trackTarget = new BezierCurve(manager);
	    trackTarget.load(targetTrackName);
    }
    }

	public void onActivate()
	{
	firstFrame = true;
	// Track time is measured from activation.
	startTime = timer.getTotalSeconds();
    }

	public void onDeactivate()
    {
    }

	public void resume()
    {
    }

	public void onUpdate()
	{
	up.dispose();
	tmpPosition.dispose();
	zero.dispose();
	}

         public void onStart()
	{
	if (trackCamera != null) {
	    transform.setIdentity();

	    // Seconds since onActivate, used directly as the curve parameter for both tracks.
	    float time = (float) (this.timer.getTotalSeconds() - startTime);

	    trackCamera.evaluate(time, tmpCameraPos);
	    trackTarget.evaluate(time, tmpTarget);

	    // Vector from the camera position to the target position, passed to lookAt.
	    tmpPosition.set(tmpTarget.xComponent - tmpCameraPos.xComponent,
		tmpTarget.yComponent - tmpCameraPos.yComponent,
		tmpTarget.zComponent - tmpCameraPos.zComponent);
	    transform.lookAt(tmpPosition, up);

	    transform.translate(tmpCameraPos.xComponent, tmpCameraPos.yComponent, tmpCameraPos.zComponent);
	}
	else {

		transform.setIdentity();

		body.getPosition(tmpOffset);

		// The heading is taken once per activation and reused on later frames.
		if (firstFrame) {
		    firstFrame = false;
		    body.getOrientation(tmpMatrix);
		    tmpMatrix.getColumn2(tmpVector);
		    // Dropping Y keeps the heading horizontal; after normalizing, the offset becomes
		    // (1000·dx, 100, 1000·dz) for a unit heading (dx, dz).
		    tmpVector.set(tmpVector.xComponent, 0, tmpVector.zComponent);
		    tmpVector.normalize();
		    tmpVector.scale(SCALE);
		    tmpVector.yComponent = (CAMERA_OFFSET);
		}

		float t;

		// With r seconds left, t = easeInOut(r / 5) · 0.95 + 0.05, which is 1 at r = 5 and falls
		// to 0.05 as r nears 0; once transitionEnd has passed, t is 1.
		if (transitionEnd < this.timer.getTotalSeconds())
		    t = 1;
		else
		    t = easeInOut((float) (transitionEnd - this.timer.getTotalSeconds()) / TRANSITION_SECONDS)
			* 0.95f
			+ 0.05f;

		tmpVectorB.set(tmpVector);
		tmpVectorB.scale(t);
		transform.translate(tmpVectorB.xComponent, tmpVectorB.yComponent, tmpVectorB.zComponent);
		transform.lookAt(zero, up);
		transform.translate((tmpOffset.xComponent), tmpOffset.yComponent, (tmpOffset.zComponent));

		// Copies the body position into the inherited position field.
		body.getPosition(position);
	    }
    }

	/**
	 * Exponential curve mapping 0 to 0 and 1 to 1; for example, frac 0.5 gives (e^2 − 1) / (e^4 −
	 * 1) ≈ 6.389 / 53.598 ≈ 0.119, which onStart turns into t ≈ 0.163.
	 */
	private float easeInOut(final float frac)
	{
	final float steepness = 4f;
	return (float) ((Math.exp(steepness * frac) - 1) / (Math.exp(steepness) - 1));
	}

	/**
	 * Static scratch objects are shared by every instance of this class.
	 */
	private static Vector3D tmpOffset = new Vector3D();

	private static Matrix3D tmpMatrix = new Matrix3D();



	public Object snapshot()
	{
	// Returns the inherited properties object itself, not a copy.
	return properties;
    }


} /* end of class ExplodeCameraAgent */
