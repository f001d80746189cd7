/*
 * Adjusts one axis of the held body per call. Each apply method reads the velocity, applies that
 * axis's negate call and scales it by STEP (a component of 4 becomes 0.2 in size), then stores it.
 * It then overwrites that axis of the position with the argument. setBody must run before any
 * apply call.
 */
package unnamed;

import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

public class RigidBodyController {

  protected RigidBodyController() {
  }

  protected void setBody(RigidBodyVar body) {
    this.body = body;
  }

  protected void applyInertia(float inertia) {
    body.getVelocity(scratch);
    scratch.negateX();
    scratch.scale(STEP);
    body.setVelocity(scratch);

    body.getPosition(scratch);
    scratch.xComponent = inertia;
    body.setPosition(scratch);
  }

  protected void applyDrag(float drag) {
    body.getVelocity(scratch);
    scratch.negateY();
    scratch.scale(STEP);
    body.setVelocity(scratch);

    body.getPosition(scratch);
    scratch.yComponent = drag;
    body.setPosition(scratch);
  }

  protected void applyMass(float mass) {
    body.getVelocity(scratch);
    scratch.negateZ();
    scratch.scale(STEP);
    body.setVelocity(scratch);

    body.getPosition(scratch);
    scratch.zComponent = mass;
    body.setPosition(scratch);
  }

  private RigidBodyVar body;
  private static final float STEP = 0.05f;
  /**
   * One buffer shared by all instances, so apply calls on different controllers must not run at
   * the same time.
   */
  private static Vector3D scratch = new Vector3D();
}
