/*
 * Checked VFSException subtype that carries only a description, so callers can catch it apart from
 * other VFS errors.
 */
package solvilix.vfs;

public class DeleteLinkedNodeVFSException extends VFSException
{
    public DeleteLinkedNodeVFSException(String aDescription)
    {
        super( aDescription );
    }
}
