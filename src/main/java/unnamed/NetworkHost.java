/*
 * Listens for TCP connections on a chosen port, using a coder factory set up with a serializing
 * coder.
 */
package unnamed;

public class NetworkHost extends CommunicationSupervisor
{
	public static int DEFAULT_PORT = 2500;

	public static String PROTOCOL = "tcp";

	private TcpReceiver link;

	private int port;

	public NetworkHost(int port)
	{
		super();

		this.port = port;

		// Sets link here, so size can be called once construction ends.
		setupChannels();
	}

	/**
	 * Create communication channels.
	 */
	private void setupChannels()
	{
		ConnectionFactory3 coderFactory3 = new ConnectionFactory3();
		SerializingCoder serialCoder = new SerializingCoder();
		coderFactory3.setState(serialCoder);
		// the factory configured above is registered
		setFactory(coderFactory3);
		link = new TcpReceiver(port);
		addReceiver(link);
	}

	public int size()
	{
		// Returns the receiver's getType value.
		return link.getType();
	}

}
