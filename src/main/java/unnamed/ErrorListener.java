/*
 * Callback through which a failure is reported as a Throwable.
 */
package unnamed;

public interface ErrorListener {
    public void onError(Throwable t);
}
