/*
 * Passes raw serialised bytes to a connection as reliable sends, and writes each RacePhase event
 * it handles into the inherited output. The constructor registers this listener through
 * connection.configureChannels.
 */
package unnamed;

public class NetworkListener extends SerialBuffer implements Handler2 {

	public NetworkListener(DataChannel channel, Connection connection) {
		super(channel);
		this.connection = connection;
		connection.configureChannels(this);
	}

	public void write(AbstractValue identity) {}

	public void read(AbstractValue identity) {}

	public void readTime(long time) {}

	public void writeTime(long time) {}

	public void writeRaw(byte[] data) {
		if (this.connection == null)
			return;
		this.connection.sendReliable(data);
	}

	public void flush() {}

	public void onEvent(RacePhase message) {
		output.writeValue(message);
	}
	
	private Connection connection;

}
