/*
 * Holds a rectangular extent (top, bottom, left, right) alongside the row, column, length and
 * level that the InputEvent base keeps; the four edges are set once in the constructor and only
 * read after that.
 */
package unnamed;

public class BoundsRecord extends InputEvent {
    private int top;
    private int bottom;
    private int left;
    private int right;

    public BoundsRecord(int row, int col, int len, int top, int bot, int left, int right, int level) {
        super(row, col, len, level);
        this.top = top;
        this.bottom = bot;
        this.left = left;
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
