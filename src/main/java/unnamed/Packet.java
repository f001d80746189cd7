/*
 * Holds one packet: a type, timestamp and payload fixed at construction, plus sent and received
 * times and an acknowledged flag set later; acked starts false and markAcked only ever sets it to
 * true.
 */
package unnamed;

public class Packet {
	
	private int type;
	private long timestamp;
	private byte[] payload;
	private long receivedTime;
	private long sentTime;

	public Packet(int type, long timestamp, byte[] payload) {
		this.type = type;
		this.timestamp = timestamp;
		this.payload = payload;
	}
	
	public int getType() {return type;}
	public long getReceivedTime() {return receivedTime;}
	public byte[] getPayload() {return payload;}
	public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
	public long getTimestamp() { return timestamp; }
	public void setSentTime(long sentTime) { this.sentTime = sentTime;}
	public long getSentTime() {
		return sentTime;
	}
	
	public boolean isAcked() {
		return acked;
	}

	public void markAcked() {
		this.acked = true;
	}
	
	private boolean acked = false;
}
