/*
 * Pairs an int kind with a label; the constants give kinds 0 to 3, but the constructor accepts any
 * int and stores it unchecked.
 */
package unnamed;

public class TypeTag {
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    public static final int KIND_FOURTH = 3;
    private int kind;
    private String label;

    public TypeTag(int kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }
}
