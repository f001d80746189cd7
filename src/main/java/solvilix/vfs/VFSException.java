/*
 * Checked exception that the package's VFS error types extend; it carries only the description
 * passed to Exception.
 */
package solvilix.vfs;

public class VFSException extends Exception
{
    public VFSException( String aDescription )
    {
        super( aDescription );
    }
}
