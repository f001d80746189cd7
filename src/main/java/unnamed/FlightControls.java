/*
 * Turns six on/off flight inputs into a force added to the rigid body on each physics event. Each
 * input drives its own PowerTransform ramp, and the constructor registers every ramp with the
 * maths server. The setters only flip a ramp's direction. handleEvent reads the current ramp
 * positions, weights them by the gains from setAxes and a shared factor, and adds the result as a
 * force. onUpdate unregisters the six ramps, so a new instance is needed to register them again.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class FlightControls extends ToggleableComponent {
  private float rollGain;
  
  private float pitchGain;
  
  private float yawGain;
  
  private float throttleGain;
  
  private float climbGain;
  
  private float turnGain;
  
  /**
   * Static scratch vector shared by every instance. Each construction replaces it, and each
   * handleEvent overwrites all three components before use.
   */
  private static Vector3D tmpVector;
  
  /**
   * The product of the world's temperatureAt value and speedFactor, recomputed from 1 on every
   * handleEvent.
   */
  private float lastFactor;
  
  private float speedFactor;
  
  private static final float DEFAULT_FACTOR = 1.0F;
  
  private PowerTransform rollAxis;
  
  private PowerTransform pitchAxis;
  
  private PowerTransform yawAxis;
  
  private PowerTransform throttleAxis;
  
  private PowerTransform boostAxis;
  
  private PowerTransform brakeAxis;
  
  private MathsManager mathServer;
  
  public FlightControls(VfsManager application) {
    super(application);
    tmpVector = new Vector3D();
    this.rollAxis = new PowerTransform();
    this.pitchAxis = new PowerTransform();
    this.yawAxis = new PowerTransform();
    this.throttleAxis = new PowerTransform();
    this.boostAxis = new PowerTransform();
    this.brakeAxis = new PowerTransform();
    // The maths server is found at this services path. onUpdate removes exactly the ramps added
    // here.
    this
      .mathServer = (MathsManager)getContext().getServices().getNodeValue("/sys/servers/mathserver");
    this.mathServer.addObject(this.rollAxis);
    this.mathServer.addObject(this.pitchAxis);
    this.mathServer.addObject(this.yawAxis);
    this.mathServer.addObject(this.throttleAxis);
    this.mathServer.addObject(this.boostAxis);
    this.mathServer.addObject(this.brakeAxis);
    this.speedFactor = 1.0F;
  }
  
  /**
   * Puts every ramp back at its lower bound, heading downward, and restores the speed factor to 1.
   */
  public void resetAxes() {
    this.rollAxis.resetToLower();
    this.rollAxis.setDownward();
    this.pitchAxis.resetToLower();
    this.pitchAxis.setDownward();
    this.yawAxis.resetToLower();
    this.yawAxis.setDownward();
    this.throttleAxis.resetToLower();
    this.throttleAxis.setDownward();
    this.boostAxis.resetToLower();
    this.boostAxis.setDownward();
    this.brakeAxis.resetToLower();
    this.brakeAxis.setDownward();
    resetSpeedFactor();
  }
  
  public boolean isRollActive() {
    return this.rollAxis.isUpward();
  }
  
  /**
   * Only exactly 1.0 turns the ramp upward. Any other value, such as 0.5, 0 or -1, sends it
   * downward. The five setters below follow the same rule.
   */
  public void setRollAxis(float state) {
    if (state == 1.0F) {
      this.rollAxis.setUpward();
    } else {
      this.rollAxis.setDownward();
    } 
  }
  
  public boolean isPitchActive() {
    return this.pitchAxis.isUpward();
  }
  
  public void setPitch(float state) {
    if (state == 1.0F) {
      this.pitchAxis.setUpward();
    } else {
      this.pitchAxis.setDownward();
    } 
  }
  
  public boolean isYawActive() {
    return this.yawAxis.isUpward();
  }
  
  public void setYaw(float state) {
    if (state == 1.0F) {
      this.yawAxis.setUpward();
    } else {
      this.yawAxis.setDownward();
    } 
  }
  
  public boolean isThrottleActive() {
    return this.throttleAxis.isUpward();
  }
  
  public void setThrottle(float state) {
    if (state == 1.0F) {
      this.throttleAxis.setUpward();
    } else {
      this.throttleAxis.setDownward();
    } 
  }
  
  public boolean isBoostActive() {
    return this.boostAxis.isUpward();
  }
  
  public void setBoost(float state) {
    if (state == 1.0F) {
      this.boostAxis.setUpward();
    } else {
      this.boostAxis.setDownward();
    } 
  }
  
  public boolean isBrakeActive() {
    return this.brakeAxis.isUpward();
  }
  
  public void setBrake(float state) {
    if (state == 1.0F) {
      this.brakeAxis.setUpward();
    } else {
      this.brakeAxis.setDownward();
    } 
  }
  
  /**
   * The six gains come first. Then come six up durations and six down durations, each group in
   * roll, pitch, yaw, throttle, boost, brake order. climbGain and turnGain are used in handleEvent
   * even though no ramp carries those names.
   */
  public void setAxes(float rollGain, float pitchGain, float climbGain, float turnGain, float yawGain, float throttleGain, float rollUpDuration, float pitchUpDuration, float yawUpDuration, float throttleUpDuration, float boostUpDuration, float brakeUpDuration, float rollDownDuration, float pitchDownDuration, float yawDownDuration, float throttleDownDuration, float boostDownDuration, float brakeDownDuration) {
    this.rollGain = rollGain;
    this.pitchGain = pitchGain;
    this.climbGain = climbGain;
    this.turnGain = turnGain;
    this.yawGain = yawGain;
    this.throttleGain = throttleGain;
    this.rollAxis.setDurations(rollUpDuration, rollDownDuration);
    this.pitchAxis.setDurations(pitchUpDuration, pitchDownDuration);
    this.yawAxis.setDurations(yawUpDuration, yawDownDuration);
    this.throttleAxis.setDurations(throttleUpDuration, throttleDownDuration);
    this.boostAxis.setDurations(boostUpDuration, boostDownDuration);
    this.brakeAxis.setDurations(brakeUpDuration, brakeDownDuration);
  }
  
  /**
   * The factor multiplies every force component. For example, 0.5 halves the force, and resetAxes
   * or resetSpeedFactor restore it to 1.
   */
  public void setSpeedFactor(float factor) {
    this.speedFactor = factor;
  }
  
  public void resetSpeedFactor() {
    this.speedFactor = 1.0F;
  }
  
  /**
   * Unregisters the six ramps that the constructor added to the maths server.
   */
  public void onUpdate() {
    this.mathServer.removeObject(this.rollAxis);
    this.mathServer.removeObject(this.pitchAxis);
    this.mathServer.removeObject(this.yawAxis);
    this.mathServer.removeObject(this.throttleAxis);
    this.mathServer.removeObject(this.boostAxis);
    this.mathServer.removeObject(this.brakeAxis);
  }
  
  /**
   * Does nothing while RigidBodyUpdater.world is null, so no force is applied before a world
   * exists.
   */
  protected void handleEvent(RigidBodyUpdater updater) {
    if (RigidBodyUpdater.world != null) {
      this.lastFactor = 1.0F;
      this.lastFactor *= RigidBodyUpdater.world.temperatureAt(RigidBodyUpdater.gravity);
      this.lastFactor *= this.speedFactor;
      // Each axis is first set from a negated position (pitch, brake, throttle) and then has a
      // positive position added (roll, boost, yaw), using the gains exactly as written. Example
      // with factor 1: pitch at 0.5 with pitchGain 2 gives x = -1, and roll at 0.25 with rollGain
      // 4 adds 1, so x = 0.
      tmpVector.xComponent = -this.pitchAxis.getPosition() * this.pitchGain * this.lastFactor;
      tmpVector.yComponent = -this.brakeAxis.getPosition() * this.throttleGain * this.lastFactor;
      tmpVector.zComponent = -this.throttleAxis.getPosition() * this.turnGain * this.lastFactor;
      tmpVector.addX(this.rollAxis.getPosition() * this.rollGain * this.lastFactor);
      tmpVector.addY(this.boostAxis.getPosition() * this.yawGain * this.lastFactor);
      tmpVector.addZ(this.yawAxis.getPosition() * this.climbGain * this.lastFactor);
      // Scaling by the step size makes the added force proportional to the length of the physics
      // step.
      tmpVector.scale(RigidBodyUpdater.timeStepSize);
      RigidBodyUpdater.addForce(tmpVector);
    } 
  }
}
