package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class FrontView extends InputControlledActor{
  public FrontView(VfsManager context, PropertySupplier supplier) {
    super(context, supplier, "FRONT", true, true, new Vector3D(0.0F, 0.0F, -50.0F));
  }
  
  /**
   * Rotates the given {@link Matrix44} by the motion deltas, which are given in degrees.
   * 
   * @param matrix
   *          the matrix to be rotated
   * @param deltaX
   *          the horizontal motion
   * @param deltaY
   *          the vertical motion
   */
  protected void applyMotion(n4java.Matrix44 matrix, float deltaX, float deltaY) {
    matrix.rotateX((float) (-deltaY * Math.PI / 180.0f));
    matrix.rotateZ((float) (deltaX * Math.PI / 180.0f));
  }
}
