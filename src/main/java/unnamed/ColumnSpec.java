/*
 * Holds one table column's translation key, its width and two display flags; the two-argument
 * constructor sets both flags false.
 */
package unnamed;

public class ColumnSpec {
    public String label;
    public int width;
    public boolean accent;
    public boolean shadowed;

    public ColumnSpec(String label, int width) {
        this(label, width, false, false);
    }

    /**
     * The large argument is stored in accent and highlighted in shadowed.
     */
    public ColumnSpec(String label, int width, boolean large, boolean highlighted) {
        this.label = label;
        this.width = width;
        this.accent = large;
        this.shadowed = highlighted;
    }
}
