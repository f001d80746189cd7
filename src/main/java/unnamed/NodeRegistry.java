/*
 * Registry contract for entries keyed by Comparable ids, with an open, isOpen and close lifecycle,
 * a listener, a snapshot, a per-id weight and the sending of values. put, open and send can throw
 * CommunicationSupervisorException.
 */
package unnamed;

import network.CommunicationSupervisorException;

public interface NodeRegistry {
    void remove(Comparable idComparable);
    void put(Comparable idComparable, String simpleName, Object peerDescriptor) throws CommunicationSupervisorException;
    void setListener(Receiver peerConnection);
    boolean isOpen();
    ObjectKind getSnapshot();
    Comparable getId();
    void open() throws CommunicationSupervisorException;
    void close();
    void clear();
    void send(AbstractValue outgoingCallChain) throws CommunicationSupervisorException;
    void reset(Comparable comparable);
    int size();
    float getWeight(Comparable comparable);
}
