/*
 * Opens one named HTTP source on its own thread, started from the constructor, and hands the
 * resulting InputStream to a ResponseHandler. If opening throws HTTPRequestException, the
 * exception goes to the handler's onFailure.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import solvilix.server.HTTPRequestException;

public class StreamRequestTask extends ProtectedThread {
    
    private String name;
    private String simuDirectory;
    private Vector params;
    public ResponseHandler callback;
    
    private final HttpRequester requester;
      
    public StreamRequestTask(final HttpRequester requester, final String name, final Vector params, final ResponseHandler callback, final String simuDirectory) {
        this.requester = requester;
        
        this.name = name;
        this.params = params;
        this.callback = callback;
        this.simuDirectory = simuDirectory;
        
        start();
    }
    
    public void runTask() {
        InputStream stream;
        try {
            // This code never closes the stream. With a null handler, the opened stream is simply
            // dropped.
            stream = HttpRequester.openSourceFor(requester,name, params, simuDirectory);
            if (callback != null) {
                callback.onResponse(stream);
            }
        } catch (HTTPRequestException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
    
}
