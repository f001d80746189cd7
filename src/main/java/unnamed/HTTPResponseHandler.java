/*
 * Callback pair for an HTTP request: onResponse receives the result as a HashMap, and onError
 * receives the HTTPRequestException.
 */
package unnamed;

import java.util.HashMap;

import solvilix.server.HTTPRequestException;

public interface HTTPResponseHandler {
	
	public abstract void onResponse(HashMap hashmap);
	
	public abstract void onError(HTTPRequestException exc);
}
