/*
 * Checked VFSException subtype carrying a description and nothing else, distinguished only by its
 * type.
 */
package solvilix.vfs;

public class LinkToLinkVFSException extends VFSException
{
    public LinkToLinkVFSException(String aDescription)
    {
        super( aDescription );
    }
}
