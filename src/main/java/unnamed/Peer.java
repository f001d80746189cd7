/*
 * Describes a remote participant: its comparable identifier, its type and its command handler. It
 * also gives its endpoint class list and builds a SerializingCoder from a class list.
 */
package unnamed;

public interface Peer
{
    public Comparable getId ();

    public Class getType ();

    public Handler getCommand ();

    public OptimizedClassList getEndpoint ();

    public SerializingCoder createTransport (OptimizedClassList classes);
}
