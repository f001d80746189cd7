/*
 * Checked VFSException subtype holding just a description, catchable separately from its sibling
 * error types.
 */
package solvilix.vfs;

public class NodeAlreadyExistsVFSException extends VFSException
{
    public NodeAlreadyExistsVFSException(String aDescription)
    {
        super( aDescription );
    }
}
