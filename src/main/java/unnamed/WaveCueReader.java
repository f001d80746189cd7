package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads SFPL cue points from a wave file.
 */
public class WaveCueReader {

	private static final String riffTag = "RIFF";
	private static final String cueChunkTag = "SFPLcue ";
	private static final String listTag = "LIST";
	private static final String adtlTag = "adtl";
	private static final String ltxtTag = "ltxt";
	private static final String lablTag = "labl";

	private File file;
	private DataInputStream input;
	private int cueCount;
	private int[] cuePositions;
	private int[] sampleLengths;
	private boolean[] isRegion;
	private String[] labels;
	private int bytesRead = 0;
	private VfsManager context;

	public WaveCueReader(VfsManager context, String path) {
		this.context = context;
		SafeFileSystem vfs = context.getServices();
		String baseDir = (String)vfs.getNodeValue(
				"/share/assign/base_directory");
		file = new File(baseDir+"/"+path);
		assert file.exists() : "File "+file+" not found.";
	}

	public StreamInfoRegistry readCues() {
		HashMap<String,Identified> identified = new HashMap<String,Identified>();
		try {

			input = new DataInputStream(
					new BufferedInputStream(
							new FileInputStream(file)));
			readHeader();
			readCuePoints();
			readLabels();
			input.close();

		} catch (IOException e) {
			assert false : "Unable to read "+file+" : "
					+e;
			// Reached when assertions are disabled.
			throw new IllegalStateException("Unable to read "+file, e);
		}
		populateMap(identified);

		// Make the registry and return it
		return new StreamInfoRegistry(identified);
	}

	/**
	 * Take the data that was read from the file and put it in a map.
	 */
	private void populateMap(HashMap map) {
		for (int i = 0; i < cueCount; i++) {
			Identified iden;
			if (isRegion[i]) {
				iden = new RegionInfo(cuePositions[i], sampleLengths[i]);
			} else {
				iden = new MarkerNode(cuePositions[i]);
			}
			assert !map.containsKey(labels[i]) : "File '"+file
					+"' already contains key '"+labels[i]+"'";
			// If assertions are disabled, a repeated label replaces the earlier entry.
			map.put(labels[i], iden);
		}
	}

	/**
	 * Reads as many bytes as the expected token has, then
	 * checks that they match what we were expecting.
	 *
	 * @param toExpect the token we were expecting
	 */
	private void expectToken(String toExpect) throws IOException {
		byte[] rawTag = new byte[toExpect.length()];
		input.readFully(rawTag);
		String tag = new String(rawTag);
		assert tag.equals(toExpect) :
				"Bad token: '"+tag+"' instead of '"
				+ toExpect+"'";
		bytesRead += rawTag.length;
	}

	/**
	 * Read the next four characters as a string. Useful for reading
	 * fourCC ID's.
	 */
	private String readFourCC(boolean skipZeros) throws IOException {
		byte[] rawFourCC = new byte[4];
		if (skipZeros) {
			// Skip leading zeros
			byte currentByte;
			// Zero bytes between labels are padding after the name's terminator. The first
			// non-zero byte starts the next chunk ID, so only three more bytes are read.
			while ((currentByte = input.readByte()) == 0) {bytesRead++;}
			rawFourCC[0] = currentByte;
			input.readFully(rawFourCC, 1, 3);
			bytesRead += 3;
		} else {
			input.readFully(rawFourCC);
			bytesRead += rawFourCC.length;
		}
		return new String(rawFourCC);
	}

	/**
	 * Read a little endian int. Assumes int is in the form
	 * "lsb msb".
	 */
	private int readInt() throws IOException {
		// Assembles a little-endian value, low byte first. For example, bytes 10 00 00 00 give 16.
		// A top byte of 0x80 or more makes the result negative.
		int intVal =
					input.read()
				+  (input.read() << 8)
				+ (input.read() << 16)
				+ (input.read() << 24);
		bytesRead += 4;
		return intVal;
	}

	/**
	 * Skip the specified number of bytes.
	 * @param count number of bytes to skip
	 */
	private void skipBytes(int count) throws IOException {
		// DataInputStream.skipBytes may skip fewer bytes than asked, so it is repeated until the
		// count is used up.
		while (count > 0) {
			int skipped = input.skipBytes(count);
			count -= skipped;
			bytesRead += skipped;
		}
	}

	private void readHeader() throws IOException {
		expectToken(riffTag);
		skipBytes(4);
		// This expects the cue chunk to follow the RIFF form type directly.
		expectToken(cueChunkTag);
		skipBytes(4);
		cueCount = readInt();
		cuePositions = new int[cueCount];
		isRegion = new boolean[cueCount];
		sampleLengths = new int[cueCount];
		labels = new String[cueCount];
	}

	private void readCuePoints() throws IOException {
		int currentCue;
		// Read the position of each cue point
		for (int i = 0; i < cueCount; i++) {
			// Each cue record is 24 bytes: the ID, the position, then 16 bytes not used here.
			currentCue = readInt();
			assert currentCue == i+1;
			cuePositions[i] = readInt();
			skipBytes(16);
		}
	}

	private void readLabels() throws IOException {
		// Read in as many region names and lengths as there are
		expectToken(listTag);
		skipBytes(4);
		expectToken(adtlTag);
		String ltxtOrLabl = readFourCC(false);
		// The ltxt chunks come before the labl chunks. When this loop ends, ltxtOrLabl already
		// holds the first labl ID.
		while (ltxtOrLabl.equals(ltxtTag)) {
			skipBytes(4);
			int thisID = readInt();
			// Cue IDs are 1-based. Only cues with an ltxt chunk become regions; the others stay
			// markers.
			isRegion[thisID-1] = true;
			sampleLengths[thisID-1] = readInt();
			skipBytes(12);
			ltxtOrLabl = readFourCC(false);
		}
		// Read in the labels
		byte rawByte, readBytes[] = new byte[1024];
		int currentCue;
		for (int i = 0; i < cueCount; i++) {
			assert ltxtOrLabl.equals(lablTag) :
					"Error: '"+ltxtOrLabl+"' instead of '"+ lablTag
					+"' at "+Integer.toHexString(bytesRead);
			skipBytes(4);
			currentCue = readInt();
			assert currentCue == i+1;
			// Read in a null terminated name
			StringBuffer readLabel = new StringBuffer();
			while ((rawByte = input.readByte()) != 0) {
				readLabel.append((char)rawByte);
			}
			labels[i] = readLabel.toString();
			// Skip padding zeros between labels
			if (i != cueCount-1) ltxtOrLabl = readFourCC(true);
		}
	}
}
