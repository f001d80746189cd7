/*
 * Receives the outcome of an HTTP request: success, an error, or a response body with its URL.
 */
package unnamed;

import solvilix.server.HTTPRequestException;

public interface HttpCallback {

    void onSuccess();

    void onError(HTTPRequestException error);

    void onResponse(String url, String response);

}
