/*
 * Holds a position, a radius and a direction, all set once by the constructor and read back
 * through getters.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class BoundingBox {

  private Vector3D position;
  private Vector3D direction;
  private float radius;

  /**
   * Arguments one to three become the position, the fourth is the radius, and the last three
   * become the direction.
   */
  public BoundingBox(float f, float f1, float f2, float f3, float f4, float f5, float f6) {
    position = new Vector3D(f, f1, f2);
    direction = new Vector3D(f4, f5, f6);
    radius = f3;
  }

  public Vector3D getPosition() {
    return position;
  }

  public float getRadius() {
    return radius;
  }

  public Vector3D getDirection() {
    return direction;
  }

}
