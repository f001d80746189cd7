/*
 * Declares nine int constants, MODE_0 to MODE_8, each equal to its own suffix. They are listed out
 * of numeric order.
 */
package unnamed;

public interface ModeConstants {
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_1 = 1;
    public static final int MODE_6 = 6;
    public static final int MODE_3 = 3;
    public static final int MODE_8 = 8;
    public static final int MODE_7 = 7;
    public static final int MODE_0 = 0;
    public static final int MODE_2 = 2;
}
