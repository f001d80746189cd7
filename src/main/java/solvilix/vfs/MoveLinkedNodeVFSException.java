/*
 * Checked VFSException subtype that adds nothing beyond the description given to its constructor.
 */
package solvilix.vfs;

public class MoveLinkedNodeVFSException extends VFSException
{
    public MoveLinkedNodeVFSException(String aDescription)
    {
        super( aDescription );
    }
}
