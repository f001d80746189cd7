/*
 * Declares one static native entry point with no Java-side logic.
 */
package n4java;

public class Booter {

    public native static void
    startListeningNativeExceptions();

}
