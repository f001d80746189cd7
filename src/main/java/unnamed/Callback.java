/*
 * Declares an interface with no members, so implementers owe no methods.
 */
package unnamed;

public interface Callback {
}
