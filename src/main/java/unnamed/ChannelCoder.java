/*
 * Builds peer connections from an int code, or from a code and a link object, for the supervisor
 * held in context. setState stores a prototype codec, and copyState hands each connection its own
 * reset clone.
 */
package unnamed;

import network.CommunicationSupervisorException;

public abstract class ChannelCoder {
    protected CommunicationSupervisor context;
    private Codec state;
    private static final boolean assertionsDisabled = !(ChannelCoder.classRef == null ? (ChannelCoder.classRef = classForName("unnamed.ChannelCoder")) : ChannelCoder.classRef).desiredAssertionStatus();
    public static Class classRef;

    public abstract PeerConnection decode(int arg1) throws CommunicationSupervisorException;

    public abstract PeerConnection encode(int arg1, Object arg2);

    public void init() {
    }

    public void setState(Codec state) {
        this.state = state;
    }

    protected Codec copyState() {
        try {
            // setState must be called first. If cloning is not supported, this throws
            // AssertionError when assertions are enabled and returns null otherwise.
            Codec clone = (Codec)state.clone();
            clone.reset();
            return clone;
        } catch(CloneNotSupportedException e) {
            if(!assertionsDisabled) {
                throw new AssertionError(String.valueOf("Unable to clone coder ".concat(String.valueOf(String.valueOf(state.getClass().getName())))));
            } else {
                return null;
            }
        }
    }

    public void setContext(CommunicationSupervisor context) {
        this.context = context;
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
