/*
 * Checked VFSException subtype carrying only a description, distinguished from other VFS errors by
 * type alone.
 */
package solvilix.vfs;

public class NodeNotFoundVFSException extends VFSException
{
    public NodeNotFoundVFSException(String aDescription)
    {
        super( aDescription );
    }
}
