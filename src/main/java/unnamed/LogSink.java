/*
 * Receiver for warnings, info text, raw data, flush and close events, plus an on/off switch.
 */
package unnamed;

public interface LogSink {

    void onWarning( String message );

    void onFlush();

    void onInfo( String message );

    void onClose();

    void setEnabled( boolean enabled );

    void onData( byte[] data );
}
