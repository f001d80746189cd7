package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import network.CommunicationSupervisorException;
import network.InetCommunicationAddress;

/**
 * The TCP receiver is responsible of listening a socket for incoming connections 
 * and passing them on.
 * 
 */
public class TcpReceiver extends BaseNetHandler implements Tickable {
	public static final int PORT_SEARCH_RANGE = 20;
	
	public TcpReceiver(int basePort) {
		super();
		this.basePort = basePort;
	}

	/**
	 * Starts receiving on the first available port after basePort.
	 * 
	 * @throws CommunicationSupervisorException if no free listening port is found
	 */
	public void handle() throws CommunicationSupervisorException {
		this.port = this.basePort;
		this.serverSocket = null;
		
		do {
			try {
				serverSocket = new ServerSocket(port);
			} catch (IOException e) {
				port++;
			}
		} while (this.port < this.basePort + PORT_SEARCH_RANGE && serverSocket == null);
		
		if (this.serverSocket == null) {
			this.port = -1;
			throw new CommunicationSupervisorException("TCP Receiver: Unable to find free listening port.");
		}
		
		new ProtectedThread(this).start();
	}

	/**
	 * Accepts incoming connections until the socket fails or is closed, reads the 
	 * communication type of each one and passes the connection on.
	 */
	public void tick() {
		LogRegistry.logForObject("events", this, "TCPReceiver listening on port "+getType());
		
		try {
			while (true) {
				Socket accepted = serverSocket.accept();
				
				int type;
				
				try {
					// the first frame (length, code 0) carries the type byte the connecting side writes
					DataInputStream first = new DataInputStream(accepted.getInputStream());
					first.skipBytes(first.readInt() - 1);
					type = first.read();
				} catch (IOException e) {
					LogRegistry.logForObject("events", this, "TCPReceiver receiver warning: unable to get communication type.");
					type = -1;
				}
				if (type >= 0)
					sendPacket(new InetCommunicationAddress(accepted.getInetAddress(), accepted.getPort()), type, accepted);
			}
		} catch (IOException e) {
			if (!stopRequested) {
				sendMessage("TCP Receiver: error while listening socket: " + e);
			}
			port = -1;
		}
	}

	/**
	 * Stops this receiver thread. 
	 */
	public void reset() {
		stopRequested = true;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Returns the TCP port on which this receiver is listening for incoming connections.
	 * If the listener is not actively listening, returns -1.
	 * 
	 * @return TCP port on which this receiver is listening for incoming connections, -1 if
	 * not listening at all.
	 */
	public int getType() {
		return port;
	}
	
	private int port = -1;
	private int basePort;
	private ServerSocket serverSocket;
	private boolean stopRequested = false;
}
