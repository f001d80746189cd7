/*
 * Callback contract: handle receives the NamedComponent that raised an event.
 */
package unnamed;

public interface EventHandler {
	void handle(NamedComponent source);
}
