package unnamed;

public class FragmentBuffer {
	private byte[][] chunks;
	private int remaining;
	private long expiry;
	
	/**
	 * Constructor.
	 * 
	 * @param length   The number of chunks.
	 * @param expiry   The time at which this buffer will expire.
	 */
	public FragmentBuffer(int length, long expiry) {
		this.chunks = new byte[length][];
		this.remaining = length;
		this.expiry = expiry;
	}
	
	public long getExpiry() {
		return expiry;
	}
	
	public void addChunk(int index, byte[] body) {
		if (chunks[index] == null) {
			chunks[index] = body;
			remaining--;
		}
	}
	
	public boolean isComplete() {
		return remaining == 0;
	}
	
	public byte[][] getChunks() {
		return chunks;
	}
}
