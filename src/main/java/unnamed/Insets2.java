/*
 * Holds five public float values, left, top, right, bottom and depth, each with a plain setter;
 * all start at zero.
 */
package unnamed;

public class Insets2 {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float depth;

    public void setLeft(float value) {
        left = value;
    }

    public void setTop(float value) {
        top = value;
    }

    public void setRight(float value) {
        right = value;
    }

    public void setBottom(float value) {
        bottom = value;
    }

    public void setDepth(float value) {
        depth = value;
    }
}
