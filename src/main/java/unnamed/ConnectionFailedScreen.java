/*
 * Builds a queue of three steps in order: a loading action labelled "Releasing...", a spawn of
 * PostDataState, then the failure message with the address.
 */
package unnamed;

public class ConnectionFailedScreen extends ActionQueue
{
	private String address;

	public ConnectionFailedScreen (VfsManager server, String address)
	{
		super (server);
		this.address = address;

		addAction (new LoadingScreenAction (getApplication (), "Releasing...", null, false));
		addSpawn (PostDataState.class);
		addAction (new NamedPairAction (getApplication (), "Connection to server failed", address));
	}
}
