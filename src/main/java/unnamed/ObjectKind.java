/*
 * Abstract base that stores an int kind fixed at construction, with constants 1 to 6 offered as
 * values; the constructor accepts any int.
 */
package unnamed;

public abstract class ObjectKind {
    public static final int KIND_1 = 1;

    public static final int KIND_2 = 2;

    public static final int KIND_3 = 3;
	
    public static final int KIND_4 = 4;

    public static final int KIND_5 = 5;

    public static final int KIND_6 = 6;

    private int kind;
	
    public ObjectKind(int kind) {
        this.kind = kind;
    }
	
    public int getKind() {
        return kind;
    }
}
