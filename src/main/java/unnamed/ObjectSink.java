/*
 * Declares a single callback that receives one object.
 */
package unnamed;

public interface ObjectSink {
    void accept(Object o);
}
