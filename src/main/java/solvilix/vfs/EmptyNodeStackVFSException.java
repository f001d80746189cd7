/*
 * Checked VFSException subtype holding just a description, catchable on its own or as a
 * VFSException.
 */
package solvilix.vfs;

public class EmptyNodeStackVFSException extends VFSException
{
    public EmptyNodeStackVFSException(String aDescription)
    {
        super( aDescription );
    }
}
