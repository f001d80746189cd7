/*
 * Callback taking a command name and its parameter strings.
 */
package unnamed;

public interface Handler {
    void handle(final String command, final String[] params);
}
