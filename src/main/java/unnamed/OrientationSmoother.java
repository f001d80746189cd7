package unnamed;

import n4java.Matrix44;
import n4java.Vector3;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * Smooths an orientation by filtering its euler angles with damped
 * motions and rebuilding the rotation matrix from the filtered angles.
 *
 */
public class OrientationSmoother
{
	/**
	 * Create an orientation smoother.
	 *
	 * @param delay smoothing delay
	 * @param start initial orientation
	 */
	public OrientationSmoother(float delay, Matrix3D start)
	{
		loadRotation(start);

		// create damped filters for each angle
		xFilter = new DampedMotion(2 * (float) Math.PI, delay, eulerAngles.xComponent, 0.01f);
		yFilter = new DampedMotion(2 * (float) Math.PI, delay, eulerAngles.yComponent, 0.01f);
		zFilter = new DampedMotion(2 * (float) Math.PI, delay, eulerAngles.zComponent, 0.01f);
	}

	/**
	 * Filter the angles of the given orientation over the time step and
	 * rebuild the output matrix from the filtered angles.
	 */
	public void update(Matrix3D input, float dt)
	{
		loadRotation(input);

		// update damped filters
		xFilter.simulate(eulerAngles.xComponent, dt);
		yFilter.simulate(eulerAngles.yComponent, dt);
		zFilter.simulate(eulerAngles.zComponent, dt);

		// read filtered results
		eulerAngles.xComponent = xFilter.getPosition();
		eulerAngles.yComponent = yFilter.getPosition();
		eulerAngles.zComponent = zFilter.getPosition();

		// produce
		computeOutput();
	}

	/**
	 * Reset the smoother to avoid interpolation errors. The input
	 * is used as a baseline.
	 *
	 * @param m
	 */
	public void reset(Matrix3D m)
	{
		loadRotation(m);

		xFilter.setPosition(eulerAngles.xComponent);
		yFilter.setPosition(eulerAngles.yComponent);
		zFilter.setPosition(eulerAngles.zComponent);
	}

	public void copyOutputTo(Matrix3D output)
	{
		output.copyFrom(outputMatrix);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();

		// dispose matrices
		transformMatrix.release();
		angleVector.dispose();
	}

	private void loadRotation(Matrix3D r)
	{
		transformMatrix.setValues(
			r.m00, r.m10, r.m20, 0f,
			r.m01, r.m11, r.m21, 0f,
			r.m02, r.m12, r.m22, 0f,
			0f, 	 0f, 	 0f, 	 1f
			);

		// sync input matrix to angle matrix
		transformMatrix.toEuler(angleVector);
		eulerAngles.set(
				angleVector.getX(),
				angleVector.getY(),
				angleVector.getZ());
	}


	private void computeOutput()
	{
		// reconstruct matrix from euler angles
		angleVector.set(
				eulerAngles.xComponent,
				eulerAngles.yComponent,
				eulerAngles.zComponent
				);

		transformMatrix.fromEuler(angleVector);

		outputMatrix.set(
			transformMatrix.getElement(0,0), transformMatrix.getElement(1,0), transformMatrix.getElement(2,0),
			transformMatrix.getElement(0,1), transformMatrix.getElement(1,1), transformMatrix.getElement(2,1),
			transformMatrix.getElement(0,2), transformMatrix.getElement(1,2), transformMatrix.getElement(2,2)
			);
	}

	private DampedMotion xFilter;
	private DampedMotion yFilter;
	private DampedMotion zFilter;
	private Vector3D eulerAngles = new Vector3D();
	private Matrix3D outputMatrix = new Matrix3D();
	private Vector3 angleVector = new Vector3();
	private Matrix44 transformMatrix = new Matrix44();
	public float time = 0;
}
