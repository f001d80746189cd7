package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * Smooths a 3D vector by running one DampedMotion per axis, all three built with the same three
 * settings. update drives the axes toward a goal over a time step, and reset snaps them to a
 * vector. The current positions and the velocities can be read back into a caller's vector.
 */
public class Vector3DSmoother2 {

  private DampedMotion xSmoother;
  private DampedMotion ySmoother;
  private DampedMotion zSmoother;

  public Vector3DSmoother2(float f, float f1, Vector3D vector3d, float f2) {
    // The first two arguments and the last go unchanged to each axis, and the vector gives each
    // axis its starting component.
    xSmoother = new DampedMotion(f, f1, vector3d.xComponent, f2);
    ySmoother = new DampedMotion(f, f1, vector3d.yComponent, f2);
    zSmoother = new DampedMotion(f, f1, vector3d.zComponent, f2);
  }

  public void reset(Vector3D vector3d) {
    // Only the positions are overwritten here, and nothing in this class resets the velocities.
    xSmoother.setPosition(vector3d.xComponent);
    ySmoother.setPosition(vector3d.yComponent);
    zSmoother.setPosition(vector3d.zComponent);
  }

  public void update(Vector3D vector3d, float f) {
    // Each axis is simulated on its own toward the goal component over time step f.
    xSmoother.simulate(vector3d.xComponent, f);
    ySmoother.simulate(vector3d.yComponent, f);
    zSmoother.simulate(vector3d.zComponent, f);
  }

  public void copyCurrent(Vector3D vector3d) {
    vector3d.set(xSmoother.getPosition(), ySmoother.getPosition(), zSmoother.getPosition());
  }

  public void copyTarget(Vector3D vector3d) {
    // Despite its name, this copies the per-axis velocities, not the goal vector.
    vector3d.set(xSmoother.getVelocity(), ySmoother.getVelocity(), zSmoother.getVelocity());
  }
  
}
