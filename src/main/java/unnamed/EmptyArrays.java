/*
 * Holds one shared zero-length String array, reusable instead of allocating new ones.
 */
package unnamed;

public class EmptyArrays {
    public static final String[] EMPTY = new String[0];
}
