/*
 * Checked VFSException subtype with only a description, passed unchanged to the base constructor.
 */
package solvilix.vfs;

public class LinkNoChildVFSException extends VFSException
{
    public LinkNoChildVFSException(String aDescription)
    {
	super( aDescription );
    }
}
