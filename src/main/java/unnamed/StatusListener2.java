/*
 * Callback pair that reports either completion or a failure described by a message.
 */
package unnamed;

public interface StatusListener2 {
    public void onDone();

    public void onFailure(String message);
}
