/*
 * Drives three smoothed axes and turns their outputs into a force on the rigid body at each
 * physics step. configure must be called before any other method, since it creates the axes. The
 * angle setters accumulate input into the axes, and update2 resets them. handleEvent advances all
 * three, records their values as the end position and their lags as the target, then applies the
 * values, scaled by the step size, as a force.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class RobotArm extends ToggleableComponent {
	private float elbowOffset;
	private float wristOffset;
	private float shoulderOffset;
	private float baseOffset;

	private Vector3D targetPosition = new Vector3D();
	private Vector3D basePosition = new Vector3D();
	private Vector3D endPosition = new Vector3D();

	private float length;
	/**
	 * Static, so all instances share one scratch vector, and each constructor replaces it.
	 */
	private static Vector3D tempVector;

	// Controllers for the arm links
	private SmoothedAxis upperLink;
	private SmoothedAxis foreLink;
	private SmoothedAxis handLink;

	//
	// Constructors
	//

	public RobotArm(VfsManager game) {
		super(game);
		tempVector = new Vector3D();
		tempVector.normalize();
	}

	//
	// Model update methods
	//

	public void update2() {
		upperLink.resetValue();
		foreLink.resetValue();
		handLink.resetValue();
	}

	public void setElbowAngle(float angle) {
		upperLink.accumulate(angle);
	}

	public void setWristAngle(float angle) {
		handLink.accumulate(angle);
	}

	public void setShoulderAngle(float angle) {
		foreLink.accumulate(angle);
	}

	public void configure(float rX, float rY, float rZ, float elX, float elY, float elZ, float crX, float crY, float crZ, float clX, float clY, float clZ, float length, float step,
			float max_prop) {
		// Create link controllers
		upperLink = new SmoothedAxis(rX, elX, crX, clX, length, step, max_prop);
		foreLink = new SmoothedAxis(rY, elY, crY, clY, length, step, max_prop);
		handLink = new SmoothedAxis(rZ, elZ, crZ, clZ, length, step, max_prop);

		this.length = length;
		this.basePosition.set(crX, crZ, crY);
	}

	//
	// Physics update methods
	//

	public void onUpdate() {
	}

	// Update the angle of the arm
	protected void handleEvent(RigidBodyUpdater step) {
		float stepSize = RigidBodyUpdater.timeStepSize;
		double stepTime = RigidBodyUpdater.simTime;

		upperLink.update(stepTime, stepSize, step.grounded, false);
		handLink.update(stepTime, stepSize, step.grounded, false);
		foreLink.update(stepTime, stepSize, step.grounded, false);

		tempVector.set(upperLink.getValue(), handLink.getValue(), foreLink.getValue());

		targetPosition.xComponent = upperLink.getLag();
		targetPosition.yComponent = handLink.getLag();
		targetPosition.zComponent = foreLink.getLag();

		// Copied before scaling, so endPosition keeps the unscaled values; for values (2, 4, 6)
		// and step 0.5 the applied force is (1, 2, 3).
		endPosition.set(tempVector);

		// Add the scaled force to the body
		tempVector.scale(stepSize);
		RigidBodyUpdater.addForce(tempVector);

	}

	public void getEndPosition(Vector3D position) {
		position.set(endPosition);
	}

	public void fillTargetPosition(Vector3D vector3D) {
		vector3D.set(targetPosition);
		// Cleared after copying, so each lag reading is handed out once until the next
		// handleEvent.
		targetPosition.setZero();
	}

}
