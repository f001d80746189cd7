package unnamed;

/**
 * Notification of receipt of a datagram packet.
 */
public interface PacketListener {
    
    /**
     * Called to notify the receipt of the packet.
     *
     * @param packet   the packet.
     */
    void onMessage(ResourceHolder packet);
}
