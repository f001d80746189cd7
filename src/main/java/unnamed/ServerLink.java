package unnamed;

/**
 * Protocol that hands its outgoing data to a transport and relays the
 * transport's notifications to its output.
 */
public class ServerLink extends SerialBuffer implements LogSink, EventHandler3 {
	
	/**
	 * The transport itself, to configure.
	 */
	private Connection transport;

	/**
	 * Protocol constructor.
	 * 
	 * @param client   The channel passed to the parent.
	 * @param transport   The transport to use. This protocol registers itself on it.
	 */
	public ServerLink(DataChannel client, Connection transport) {
		super(client);
		this.transport = transport;
		transport.setHandler(this);
		transport.configureTransport(this);
	}

	/* Hands the address to the transport. */
	public void write(AbstractValue v) {
		transport.connect(v);
	}

	public void read(AbstractValue v) {
		output.bind(this);
	}

	public void readTime(long time) {}
	public void writeTime(long time) {}

	/* Closes the transport. */
	public void flush() {
		if (transport != null) transport.close();
	}

	public void writeRaw(byte[] data) {
		if (transport != null) transport.sendUnreliable(data);
	}

	public void onData(byte[] data) {
		super.onData(data);
	}  

	/* Event handling. */

	public void handleEvent(CollisionTypes e) {
		output.writeValue(e);
	}

	public void onInfo(String msg) {
		output.setText(this, msg);
	}

	public void onWarning(String msg) {
		output.bindText(this, msg);
	}

	public void onClose() {
		output.setDefault(this);
	}

	public void onFlush() {
		output.bind(this);
	}
	
	public void setEnabled(boolean enabled) {
		output.setEnabled(enabled);
	}
}
