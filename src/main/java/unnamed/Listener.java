/*
 * Callback interface that receives a RemoteClient to handle.
 */
package unnamed;

public interface Listener
{
    //~ Methods ...............................................................
    
    void handle( RemoteClient remoteClient );
}
