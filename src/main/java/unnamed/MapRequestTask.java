/*
 * Sends one named HTTP request on its own thread and passes the resulting map to an
 * HTTPResponseHandler. If the request throws HTTPRequestException, that exception goes to the
 * handler's onError instead.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

import solvilix.server.HTTPRequestException;

public class MapRequestTask extends ProtectedThread {
    
    private String name;
    private String simuDirectory;
    private Vector params;
    public HTTPResponseHandler callback;
    
    private final HttpRequester requester;
      
    public MapRequestTask(final HttpRequester requester, final String name, final Vector params, final HTTPResponseHandler resultCallback, final String simuDirectory) {
        this.requester = requester;
        
        this.name = name;
        this.params = params;
        this.callback = resultCallback;
        this.simuDirectory = simuDirectory;
        
        // The thread is started at the end of the constructor, so creating the object alone sends
        // the request.
        start();
    }
    
    public void runTask() {
        HashMap responseMap;
        try {
            // No callback is handed to the request, so the result reaches the caller only through
            // the handler below. A null handler means the outcome is dropped.
            responseMap = HttpRequester.requestSyncFor(requester,name, params, null, simuDirectory);
            if (callback != null) {
                callback.onResponse(responseMap);
            }
        } catch (HTTPRequestException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
    
}
