/*
 * Holds outgoing and incoming datagrams in rate-limited queues instead of passing them straight to
 * the superclass, and releases them only when processDelayed is called. processDelayed refills
 * both queues with the current time, then drains sends into super.delaySend and receives into
 * super.delayReceive. Traffic therefore moves only as often as the owner calls it.
 */
package unnamed;

public class LaggingConnection extends Octree {

	
	public LaggingConnection(int port, int protocol) {
		super(port, protocol);
		LogRegistry.logForObject("events", this, "#### WARNING : INTERNET SUCKER IS ACTIVE (period "+LAG_PERIOD+") #####");
	}
	
	public synchronized void delayReceive(AbstractValue src, byte[] data) {
		// Each message costs its payload plus the header size, so a 100-byte packet counts as 128.
		receiveQueue.enqueue(new DelayedMessage(src, data), data.length+UDP_HEADER_SIZE);
	}

	public void flush() {
		super.flush();
	}
	
	public void processDelayed() {

		long now = System.currentTimeMillis();
		sendQueue.refill(now);
		receiveQueue.refill(now);
		DelayedMessage message = null;
		while( (message = (DelayedMessage)sendQueue.dequeue()) != null) {
			super.delaySend(message.getIdentity(), message.getBytes());
		}
		while( (message = (DelayedMessage)receiveQueue.dequeue()) != null) {
			super.delayReceive(message.getIdentity(), message.getBytes());
		}			
	}

    protected void delaySend(AbstractValue dest, byte[] data) {
    	sendQueue.enqueue(new DelayedMessage(dest, data), data.length+UDP_HEADER_SIZE);
	}
	
	private static class DelayedMessage {
		
		DelayedMessage(AbstractValue identity, byte[] bytes) {
			this.identity = identity;
			this.bytes = bytes;
		}
		
		public byte[] getBytes() {
			return bytes;
		}
		public AbstractValue getIdentity() {
			return identity;
		}
		
		private byte[] bytes;
		private AbstractValue identity;
	}
	
	private static final int LAG_PERIOD = 50;
	private static final int UDP_HEADER_SIZE = 28;
	private static final int SEND_BUFFER_SIZE = 8192;
	private static final int RECEIVE_BUFFER_SIZE = 8192;
	private static final int MAX_BUFFER_BYTES = 64*1024;

	private RateLimitedQueue sendQueue = new RateLimitedQueue(SEND_BUFFER_SIZE, MAX_BUFFER_BYTES);
	/**
	 * The receive queue is built with 8192 for both arguments, while the send queue's second
	 * argument is 65536.
	 */
	private RateLimitedQueue receiveQueue = new RateLimitedQueue(RECEIVE_BUFFER_SIZE, RECEIVE_BUFFER_SIZE);

}
