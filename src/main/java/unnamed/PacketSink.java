/*
 * Contract for an endpoint with an id that takes a callback and sends bytes.
 */
package unnamed;

public interface PacketSink {
   int getId();
   void register(DataCallback callback);
   void sendTo(AbstractValue identity, byte[] data);
}
