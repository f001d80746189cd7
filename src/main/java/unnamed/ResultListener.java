/*
 * Callback interface that hands a Connection to onResult.
 */
package unnamed;

public interface ResultListener {

	public abstract void onResult(Connection connection);
}
