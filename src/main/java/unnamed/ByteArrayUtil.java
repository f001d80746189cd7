/*
 * Static helpers that add or remove bytes at the front of an array, returning a new array each
 * time.
 */
package unnamed;

public class ByteArrayUtil {

  public static byte[] padStart(byte[] data, int padSize) {
    // Prepends padSize zero bytes, so padding {7,8} by 2 gives {0,0,7,8}.
    byte[] padded = new byte[data.length + padSize];
    System.arraycopy(data, 0, padded, padSize, data.length);
    return padded;
  }

  public static byte[] trimStart(byte[] data, int trimSize) {
    // A trimSize larger than data.length gives a negative size here and the allocation throws.
    byte[] trimmed = new byte[data.length - trimSize];
    System.arraycopy(data, trimSize, trimmed, 0, trimmed.length);
    return trimmed;
  }

}
