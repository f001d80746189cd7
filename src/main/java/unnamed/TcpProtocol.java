/*
 * Frames messages over a TCP socket as a 4-byte length followed by a body whose first byte is a
 * code: 0 carries data, 1 is a ping and 2 its reply. write connects as a client and read serves an
 * accepted socket. Both store the address and start a ProtectedThread that runs tick, which opens
 * the streams, notifies output, reads frames until the connection ends and reports the cause.
 * writeTime is driven by an outside clock: it pings every 5 seconds and times out after 30 seconds
 * without a frame. state keeps only the first error or closing cause.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import network.InetCommunicationAddress;

public class TcpProtocol extends SerialBuffer implements Tickable {
    /**
     * Sent in place of a frame length; tick treats it as a plain close.
     */
    private static final int CLOSE_MARKER = -1;
    private static final int STATE_OK = 1;
    private static final int STATE_READ_ERROR = 2;
    private static final int STATE_WRITE_ERROR = 3;
    private static final int STATE_CLOSED = 4;
    private static final int STATE_TIMEOUT = 5;
    
	private InetCommunicationAddress address;
	private boolean connecting = false;
    private Socket socket;
    private DataInputStream input;
	private DataOutputStream output2;
    /**
     * Every transition checks for STATE_OK first, so the first cause is kept and the final report
     * in tick names it.
     */
    private int state = STATE_OK;
    private IOException error = null;
    private long now;

    public TcpProtocol(DataChannel client) {
		super(client);
	}

	/**
	 * Server side: the socket is already accepted, so read, which asserts a socket, starts this
	 * one.
	 */
	public TcpProtocol(DataChannel client, Socket socket) {
		super(client);
		this.socket = socket;
	}

	public void write(AbstractValue v) {
		assert (v instanceof InetCommunicationAddress) : "TCPProtocol: CommunicationAddress must be an instance of InetCommuicationAddress.";
		assert socket == null;
		address = (InetCommunicationAddress)v;
		// Tells tick to open a new socket to address before reading.
		connecting = true;
		// start client thread
		(new ProtectedThread(this)).start();
	}

	public void read(AbstractValue v) {
		assert (v instanceof InetCommunicationAddress) : "TCPProtocol: CommunicationAddress must be an instance of InetCommuicationAddress.";
		assert socket != null;
		address = (InetCommunicationAddress)v;
		connecting = false;
		// start server thread
		(new ProtectedThread(this)).start();
	}
	
    // set up ticking
	
    private long timeoutAt = -1L;
	private void sendCode(int code) {
		byte[] data = new byte[1];
		data[0] = (byte)code;
		// One-byte body: the frame carries only the message code.
		sendFrame(data);
	}
	private long lastPing;
	/**
	 * Stamped with the last clock value passed in, not wall time, whenever a frame arrives.
	 */
	private long lastReadTime = -1L;
	public void readTime(long time) {
		now = time;
		if (address != null) (new ProtectedThread(this)).start();
	}
	public void writeTime(long time) {
		now = time;

    	// Example: streams opened at now = 1000 set timeoutAt to 6000; a call with time 6001 sends
    	// a ping and moves timeoutAt to 11001.
    	if (timeoutAt > 0 && timeoutAt < time) {
    		// ping & update
    		sendCode(1);
    		timeoutAt = time + 5000;
    		lastPing = time;
    	}
    	
    	// More than 30000 clock units since the last frame records a timeout unless an earlier
    	// cause exists, then closes; the blocked read in tick fails and the loop reports
    	// "connection timeout".
    	if (lastReadTime > 0 && now - lastReadTime > 30000) {
    		if (state == STATE_OK) state = STATE_TIMEOUT;
    		this.flush();
    	}
	}

	public void writeRaw(byte[] data) {
		// reserve a leading byte for the message code
		byte[] buffer = ByteArrayUtil.padStart(data, 1);
		buffer[0] = 0;
		sendFrame(buffer);
	}
	
	/**
	 * synchronized so pings from the clock thread and pong replies from the reading thread never
	 * interleave their lengths and bodies.
	 */
	private synchronized void sendFrame(byte[] data) {
		// write data
		try {
			output2.writeInt(data.length);
			output2.write(data);
			output2.flush();
		} 
		catch (IOException e) {
			// A failed write closes the socket, which makes the blocked readInt in tick throw and
			// end the loop.
			if (state == STATE_OK) {
				error = e;
				state = STATE_WRITE_ERROR;
			}
			// shut down
			closeSocket();
		}
	}

    public synchronized void flush() {
        // mark as closed unless an error was already recorded
        if (state == STATE_OK) state = STATE_CLOSED;
        // signal a disconnect & close
        if (output2 != null) {
        	try {
        		// Length -1 makes the peer's tick loop stop and report a plain close.
        		output2.writeInt(CLOSE_MARKER);
        		output2.flush();
        	}
        	catch (IOException e) {
        		// basic ignore
        	}
        }
        closeSocket();
    }

    /**
     * Connects as a client if needed, sets up the streams, then reads frames until the
     * connection ends and reports how it ended.
     */
    public void tick() {
        // Client mode: connect first; on failure, output.bindText reports it and the thread ends
        // without opening streams.
        if (connecting) {
        	try {
				socket = new Socket(address.getAddress(), address.getPort());
			}
			catch (IOException e) {
				output.bindText(this, "TCPProtocol: Unable to connect socket to " + address);
				return;
			}
        }
        assert socket != null;

        // open buffers
        try {
        	input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            output2 = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }
        catch (IOException e) {
            output.bindText(this, "TCPProtocol: Unable to create streams on socket connected to " + address);
            return;
        }

        // notify
        output.bind(this);
        timeoutAt = now + 5000;
        lastReadTime = now;

        // listen
        try {
        	while (state == STATE_OK) {
            	// Blocks until a length arrives; that length sizes the body array directly.
            	final int len = input.readInt();
            	if (len == CLOSE_MARKER) {
            		// Leaving STATE_OK ends the while loop after this frame.
            		if (state == STATE_OK) state = STATE_CLOSED;
            	}
            	else {
            		final byte[] data = new byte[len];
            		input.readFully(data);
            		this.dispatch(data);
            	}
            	lastReadTime = now;
            }
        }
        catch (IOException e) {
            // closed ?
            if (state == STATE_OK) {
                // After a local flush or a write error the earlier state stays, so a local close
                // is reported as that cause rather than as a read error.
                state = STATE_READ_ERROR;
                error = e;
            }
        }

        // shut down
        closeSocket();

        // send notification depending on cause
        if (state == STATE_READ_ERROR) {
            output.setText(this, "TCPProtocol: Error while listening TCP socket: " + error);
        }
        else if (state == STATE_WRITE_ERROR) {
            output.setText(this, "TCPProtocol: Error while writing to TCP Socket: " + error);
        }
        else if (state == STATE_TIMEOUT) {
            output.setText(this, "TCPProtocol: connection timeout");
        }
        // plain close
        else {
            output.setDefault(this);
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            }
            catch (IOException e) { }
        }
    }

	/**
	 * Control part handling.
	 */
	private void dispatch(byte[] data) {
		// analyze
		switch (data[0]) {
			case 0:
				// strip the message code
				onData(ByteArrayUtil.trimStart(data, 1));
				break;
			case 1:
				// Answers a peer's ping right away on the reading thread.
				sendPong();
				break;
			case 2:
				handlePong();
				break;
			default:
				final String msg = "TCPProtocol : warning: message code '"+ data[0] +"' unknown.";
				LogRegistry.logForObject("events", this, msg);				
		}
	}
	
	private void sendPong() {
		sendCode(2);
	}
	
	/**
	 * Replies need no handling here, because any frame already refreshes lastReadTime in the read
	 * loop.
	 */
	private void handlePong() {
	}

	/**
	 * Loads the named class, reporting a missing one as NoClassDefFoundError.
	 */
	public static Class classForName(String name) {
		try {
			return Class.forName(name); 
		} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
