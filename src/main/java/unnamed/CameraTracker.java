/*
 * Keeps two pose snapshots of the primary physical body: savedPosition and savedMatrix hold the
 * latest reading, and workPosition and workMatrix hold the reading before it. onStart must run
 * first, because it looks up the body that onUpdate reads. When followTarget is set, onStart takes
 * the first snapshot, fills both pairs with the same pose and then deactivates the behaviour.
 */
package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class CameraTracker extends Behaviour {

  protected PhysicalBody trackedNode;
  protected PropertySupplier propertySupplier;
  private boolean followTarget;
  private Matrix3D savedMatrix = new Matrix3D();
  private Matrix3D workMatrix = new Matrix3D();
  private Vector3D savedPosition = new Vector3D();
  private Vector3D workPosition = new Vector3D();

  public CameraTracker(VfsManager vfsmanager, PropertySupplier propertysupplier, boolean flag) {
    super(vfsmanager);
    propertySupplier = propertysupplier;
    followTarget = flag;
  }

  public void onStart() {
    // The tracked body is the primary of the supplier's RigidBodyResetProperty, so that property
    // must be present when the behaviour starts.
    trackedNode = ((RigidBodyResetProperty)propertySupplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
    if (followTarget) {
      trackedNode.getOrientation(savedMatrix);
      trackedNode.getPosition(savedPosition);
      // Both pairs start equal, so there is no stale work pose before the first update.
      workPosition.set(savedPosition);
      workMatrix.copyFrom(savedMatrix);
      setActive(false);
    }
  }

  public void onUpdate() {
    // Shift the last reading into the work pair before reading the body again, so the work pair
    // lags one update behind. For example, if the body was at x=3 and is now at x=5, work holds 3
    // and saved holds 5 afterwards.
    workPosition.set(savedPosition);
    workMatrix.copyFrom(savedMatrix);
    trackedNode.getOrientation(savedMatrix);
    trackedNode.getPosition(savedPosition);
  }

  public void onStop() {
  }

  public Vector3D getSavedPosition() {
    return savedPosition;
  }

  public Vector3D getWorkPosition() {
    return workPosition;
  }

  public Matrix3D getSavedMatrix() {
    return savedMatrix;
  }

  public Matrix3D getWorkMatrix() {
    return workMatrix;
  }
}
