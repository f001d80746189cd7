/*
 * String keys for game-wide events: quit, reload with separate pre and post phases, and a broken
 * connection.
 */
package unnamed;

public class GameEvents {
    public static final String QUIT_GAME = "quit_game";
    public static final String RELOAD_GAME = "reload_game";
    public static final String PRE_RELOAD_GAME = "pre_reload_game";
    public static final String POST_RELOAD_GAME = "post_reload_game";
    public static final String CONNECTION_BROKEN = "connection_broken";
}
