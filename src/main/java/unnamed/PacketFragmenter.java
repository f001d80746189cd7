/*
 * Splits outgoing byte arrays into fixed-size chunks and reassembles incoming chunks keyed by a
 * message id. Partial messages live in a synchronized map of FragmentBuffer entries. Each entry
 * carries an expiry 60 seconds past the clock value set through setNow, and setNow purges stale
 * entries about once a minute. addChunk returns the joined bytes once the buffer reports it is
 * complete, and null before that.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for handling packet fragmentation.
 */
public class PacketFragmenter {
	private Map fragments = Collections.synchronizedMap(new HashMap());
	private int chunkSize;
	private int maxChunks;
	private int maxLength;
	/**
	 * A caller-driven clock: after construction it changes only through setNow.
	 */
	private long now;
	private long expiry;

	public PacketFragmenter(int chunkSize, int maxChunks) {
		this.chunkSize = chunkSize;
		this.maxChunks = maxChunks;
		// Example: chunkSize 512 and maxChunks 4 give maxLength 2048.
		maxLength = chunkSize * maxChunks;
		now = System.currentTimeMillis();
		expiry = now + 60000;
	}

	public void setNow(long now) {
		this.now = now;
		if (this.now > expiry) {
			expiry = this.now + 60000;
			purgeExpired();
		}
	}

	public byte[][] split(byte[] data) {
		assert data.length <= maxLength;
		// assume frag needed
		assert (data.length > chunkSize);
		// Ceiling division: 1300 bytes at chunkSize 512 give 2 full chunks plus a 276-byte
		// remainder, so num = 3.
		int num = data.length / chunkSize;
		if ((data.length % chunkSize) != 0)
			num++;

		assert (num <= maxChunks);

		// split in chunks
		byte[][] chunks = new byte[num][];
		int remaining = 0;
		int offset = 0;
		for (int i = 0; i < num; i++) {
			// Every chunk but the last is full size; the last takes what is left.
			if (data.length - offset >= chunkSize)
				remaining = chunkSize;
			else
				remaining = data.length - offset;
			chunks[i] = new byte[remaining];
			System.arraycopy(data, offset, chunks[i], 0, remaining);
			offset += remaining;
		}

		return chunks;
	}

	public byte[] addChunk(int id, int chunk, int totalChunks, byte[] body) {
		Integer key = new Integer(id);
		FragmentBuffer fb = (FragmentBuffer) fragments.get(key);
		if (fb == null) {
			// The first chunk seen for an id fixes the total count and expiry; later chunks don't
			// change them.
			fb = new FragmentBuffer(totalChunks, now + 60000);
			fragments.put(key, fb);
		}
		fb.addChunk(chunk, body);
		if (fb.isComplete()) {
			// Removed before assembly so a later message reusing the id starts a fresh buffer.
			fragments.remove(key);
			byte[] data = assemble(fb);
			return data;
		}
		return null;
	}

	private byte[] assemble(FragmentBuffer fb) {
		byte[][] chunks = fb.getChunks();

		// work out length
		int len = 0;
		// Chunks may differ in size, so the length is summed rather than taken as count *
		// chunkSize.
		for (int i = 0; i < chunks.length; i++)
			len += chunks[i].length;

		// copy across
		byte[] data = new byte[len];
		int pos = 0;
		for (int i = 0; i < chunks.length; i++) {
			int cLen = chunks[i].length;
			System.arraycopy(chunks[i], 0, data, pos, cLen);
			pos += cLen; 
		}
		return data;
	}

	private void purgeExpired() {
		// Iterating a synchronized map's view is not atomic by itself; holding the map's lock
		// keeps addChunk from changing it during the scan.
		synchronized (fragments) {
			for (Iterator i = fragments.values().iterator(); i.hasNext();) {
				FragmentBuffer fb = (FragmentBuffer) i.next();
				if (fb.getExpiry() < now)
					i.remove();
			}
		}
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
