/*
 * Callback pair, onData and onNack, each taking a byte array.
 */
package unnamed;

public interface ProtocolListener {
    void onData(byte[] data);

    void onNack(byte[] data);
}
