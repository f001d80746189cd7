/*
 * Sends one named HTTP request on its own thread, started from the constructor, and reports plain
 * success or an HTTPRequestException through an HttpCallback.
 */
package unnamed;

import java.util.Vector;

import solvilix.server.HTTPRequestException;

public class RequestTask extends ProtectedThread {
    
    private String name;
    private String simuDirectory;
    private Vector params;
    public HttpCallback callback;
    
    private final HttpRequester requester;
      
    public RequestTask(final HttpRequester requester, final String name, final Vector params, final HttpCallback callback, final String simuDirectory) {
        this.requester = requester;
        
        this.name = name;
        this.params = params;
        this.callback = callback;
        this.simuDirectory = simuDirectory;
        
        start();
    }

    public void runTask() {
        try {
            // Unlike MapRequestTask, this passes the callback into the request as well and
            // discards the response. onSuccess fires only after requestSyncFor returns without
            // throwing.
            HttpRequester.requestSyncFor(requester,name, params, callback, simuDirectory);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (HTTPRequestException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    
}
