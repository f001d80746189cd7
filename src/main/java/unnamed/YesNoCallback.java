/*
 * Receives the outcome of a yes/no prompt, or notice that it was cancelled.
 */
package unnamed;

public interface YesNoCallback {
    void onResult(boolean answer);

    void onCancel();
}
