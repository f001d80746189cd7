/*
 * Checked VFSException subtype carrying a description, passed straight to the VFSException
 * constructor.
 */
package solvilix.vfs;

public class UnexpectedLinkVFSException extends VFSException
{
    public UnexpectedLinkVFSException(String aDescription)
    {
	super( aDescription );
    }
}
