/*
 * Tracks one peer connection, keyed by an id and the address it was seen from, and fills in its
 * identity from the first valid identification message. Until onIdentification accepts a message,
 * netId, extAddress, version and userData stay null and creator stays false. On acceptance the
 * owner's handle is called with this client, so through this path the owner sees each client at
 * most once.
 */
package unnamed;

import network.ExtendedInetCommunicationAddress;
import network.InetCommunicationAddress;
import network.completenetwork.message.ClientIdentification;

public class RemoteClient {
    private Comparable id;
    private InetCommunicationAddress peerAddress;
    private ExtendedInetCommunicationAddress extAddress;
    private String netId;
    private Listener owner;
    private boolean creator;
    private Object userData;
    private String version;
    
    public RemoteClient(Listener owner, Comparable id, InetCommunicationAddress addr) {
        this.id = id;
        this.peerAddress = addr;
        this.owner = owner;
    }
    
    public Object getUserData() {
        return userData;
    }

    public Comparable getId() {
        return id;
    }
    
    public InetCommunicationAddress getPeerAddress() {
        return peerAddress;
    }
    
    public ExtendedInetCommunicationAddress getExtAddress() {
        return extAddress;
    }
    
    /**
     * Any other message type is ignored. Once netId is set, later identifications return early, so
     * the first accepted message wins.
     */
    public void onIdentification(Object message) {
        if (message instanceof ClientIdentification) {
            if (this.netId != null) {
                return;
            }
            ClientIdentification ident = (ClientIdentification) message;
            // A message without a name, address or token changes nothing, which leaves the client
            // unidentified and able to accept a later message.
            if (ident.getClientName() == null || ident.getAddress() == null || ident.getToken() == null) {
                return;
            }
            // Ports from 0 through 65000 inclusive are accepted; -1 or 65001 is rejected.
            if (ident.getPort()<0||ident.getPort()>65000) {
                return;
            }
            this.netId = ident.getClientName();
            // The extended address pairs the address the connection actually came from with the
            // address and port that the client reports.
            this.extAddress = new ExtendedInetCommunicationAddress(peerAddress.getAddress(), ident.getAddress(), ident.getPort());
            // The message's secure flag becomes the creator flag, and its token is kept as the
            // user data.
            this.creator = ident.isSecure();
            this.userData = ident.getToken();
            this.version = ident.getClientVersion();
            
            owner.handle(this);
        }
    }
    
    public String getNetId() {
        return this.netId;
    }
    
    public boolean isCreator() {
        return this.creator;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public String describe() {
        return "[RemoteClient: " +
        		"id="+id+" peerAddress="+peerAddress+" extAdd="+extAddress+" netID="+netId+" isCreator="+creator+" version="+version+" userData="+userData+"]";
    }
    
}
