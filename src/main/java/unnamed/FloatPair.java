/*
 * Mutable pair of public floats, left and top, set together by set.
 */
package unnamed;

public class FloatPair {
   public void set(float left, float top) {
      this.left = left;
      this.top = top;
   }
   
   public float left, top;
}
