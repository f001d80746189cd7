/*
 * Callback receiving one key and value string pair per entry.
 */
package unnamed;

public interface EntryListener {

    void onEntry( String key, String value );
}
