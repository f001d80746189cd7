/*
 * Converts IPv4 addresses to a packed number, and to or from streams and byte arrays with every
 * byte bitwise complemented, so reads must pair with the matching writes.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

public class AddressCodec {
    public static long toLong(final InetAddress address) {
        byte[] ipAddressBytes = address.getAddress();

        return ((long) (ipAddressBytes[0] & 0xff) << 24) |
                ((long) (ipAddressBytes[1] & 0xff) << 16) |
                ((long) (ipAddressBytes[2] & 0xff) << 8) |
                (ipAddressBytes[3] & 0xff);
    }
    
    public static void writeAddress(final ObjectOutputStream stream, final InetAddress address) throws IOException {
        byte[] ba = address.getAddress();
        // Each byte is written complemented, so 0x7F goes out as 0x80, and readAddress complements
        // it back.
        stream.writeByte((byte)~ba[0]);
        stream.writeByte((byte)~ba[1]);
        stream.writeByte((byte)~ba[2]);
        stream.writeByte((byte)~ba[3]);
    }
    
    public static InetAddress readAddress(final ObjectInputStream stream) throws IOException {
        byte[] ba = new byte[4];
        ba[0] = (byte)~stream.readByte();
        ba[1] = (byte)~stream.readByte();
        ba[2] = (byte)~stream.readByte();
        ba[3] = (byte)~stream.readByte();
        return InetAddress.getByAddress(ba);
    }
    
    /**
     * target needs at least offset plus array.length slots.
     */
    public static void writeInverted(final byte[] array, final byte[] target, final int offset) {
        for (int i = 0; i < array.length; i++) {
            target[offset+i] = (byte)~array[i];
        }
    }
    
    /**
     * Fills all of target from array starting at offset, undoing writeInverted.
     */
    public static void readInverted(final byte[] target, final byte[] array, final int offset) {
        for (int i = 0; i < target.length; i++) {
            target[i] = (byte)~array[offset+i];
        }
    }
}
