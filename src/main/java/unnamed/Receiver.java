/*
 * Declares a single callback, receive, that accepts any object as a message.
 */
package unnamed;

public interface Receiver
{
	public void receive(Object message);
}
