/*
 * Checked VFSException subtype with only a description, so handlers select it purely by type.
 */
package solvilix.vfs;

public class NotALinkVFSException extends VFSException
{
    public NotALinkVFSException(String aDescription)
    {
	super( aDescription );
    }
}
