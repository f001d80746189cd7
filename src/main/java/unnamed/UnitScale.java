/*
 * Divides a length by 14.4 to rescale it, so that 144 becomes 10.
 */
package unnamed;

public class UnitScale {
  public static float scale(float mm) {
    return mm / 14.4f;
  }
}
