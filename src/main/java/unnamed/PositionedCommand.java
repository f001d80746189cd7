/*
 * On each tick, adds a SetTransformModule built from the stored position, rotation, velocity and
 * duration, followed by a GameHudState whose cleanup shows the loading window.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class PositionedCommand extends ModuleGroup {
  private Vector3D position;
  
  private Matrix3D rotation;
  
  private Vector3D velocity;
  
  private int duration;
  
  public PositionedCommand(VfsManager application, Vector3D position, Matrix3D rotation, Vector3D velocity, int duration) {
    // Each non-null argument goes into a new Vector3D or Matrix3D. A null argument leaves its
    // field null, and SetTransformModule receives null.
    super(application);
    if (position != null)
      this.position = new Vector3D(position); 
    if (velocity != null)
      this.velocity = new Vector3D(velocity); 
    if (rotation != null)
      this.rotation = new Matrix3D(rotation); 
    this.duration = duration;
  }
  
  public void tick() {
    addChild(new SetTransformModule(getContext(), this.position, this.rotation, this.velocity, this.duration));
    addChild(new GameHudState(getContext(), true));
  }
}
