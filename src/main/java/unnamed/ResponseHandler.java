/*
 * Callback for an HTTP request, given either the failure's exception or the response stream.
 */
package unnamed;

import java.io.InputStream;

import solvilix.server.HTTPRequestException;

public interface ResponseHandler 
{
	void onFailure(HTTPRequestException exception);
	
	void onResponse(InputStream stream);
}
