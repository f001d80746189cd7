/*
 * Callbacks for an operation's progress, values, completion, finish and boolean result, plus two
 * negative marker constants.
 */
package unnamed;

public interface StatusListener
{
    public static final int NO_VALUE = -1;

    public static final int CANCELLED = -2;

    void onProgress (int value);

    void onValue (Object value);

    void onDone (boolean success, Object value);

    void onFinished ();

    void onResult (boolean result);
}
