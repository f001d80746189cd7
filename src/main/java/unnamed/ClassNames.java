/*
 * Holds the fully qualified names of two maths classes as strings.
 */
package unnamed;

public class ClassNames {
  public static final String[] MATH_CLASS_NAMES = new String[] { "elmeno.server.maths.Vector3D", "elmeno.server.maths.Matrix3D" };
}
