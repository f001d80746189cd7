/*
 * Checked exception that carries only a message and adds no fields or behaviour.
 */
package solvilix.server;

public class HTTPRequestException extends Exception {
    public HTTPRequestException(String aMessage) {
        super(aMessage);
    }
}
