/*
 * Applies a timed spin to a rigid body: the rotation, given in degrees, is converted to radians
 * and spread over interval seconds. Each process step adds a force of the per-second rate times
 * the step size and sums it. Once the deadline set by update passes, the sum minus the full
 * rotation is applied as a linear impulse and the chain advances.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class SpinningBody extends ContextualBehaviour {
   private float interval, nextTime;
   private TimeServer timeServer;
   private MathsManager mathServer;
   private Vector3D baseRotation, orientation, spin;
   private static Vector3D tempVector;
   
   public SpinningBody(VfsManager context, float axisX, float axisY, float axisZ, float interval) {
      super(context);
      SafeFileSystem registry = getContext().getServices();
      this.timeServer = (TimeServer)registry.getNodeValue("/sys/servers/time");
      assert(this.timeServer != null);
      this.mathServer = (MathsManager)registry.getNodeValue("/sys/servers/mathserver");
      assert(mathServer != null);
      this.baseRotation = new Vector3D(axisX / 180.0f * 3.1415927F, axisY / 180.0f * 3.1415927F, axisZ / 180.0f * 3.1415927F);
      this.interval = interval;
      orientation = new Vector3D(baseRotation);
      // For an axis value of 90 and an interval of 2, baseRotation is π/2 and the rate is π/4 per
      // second.
      orientation.divide(interval);
      spin = new Vector3D();
      tempVector = new Vector3D();
   }
   
   /**
    * Sets the deadline interval seconds from now and clears the accumulated spin, so process has a
    * valid deadline to test.
    */
   public void update() {
      nextTime = (float)timeServer.getTotalSeconds() + interval;
      spin.setZero();
   }
   
   public void process(RigidBodyUpdater updater, TransformChain chain) {
      tempVector.set(orientation);
      tempVector.scale(RigidBodyUpdater.timeStepSize);
      RigidBodyUpdater.addForce(tempVector);
      spin.add(tempVector);
      if (timeServer.getTotalSeconds() >= nextTime) {
         spin.subtract(baseRotation);
         RigidBodyUpdater.addLinearImpulse(spin);
         chain.advance();
      }
   }
}
