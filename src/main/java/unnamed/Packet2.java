/*
 * Pairs a sequence number with a payload and compares packets by sequence alone, so two packets
 * with the same number are equal whatever their data.
 */
package unnamed;

public class Packet2 implements Comparable {
    public Packet2(final int seq, final byte[] data) {
        this.sequence = seq;
        this.data = data;
    }

    public int getSequence() {
        return this.sequence;
    }

    public byte[] getData() {
        return this.data;
    }

    public int compareTo(final Object o) {
        final Packet2 other = (Packet2) o;
        // The result is negative when this sequence is lower: 3 against 7 gives -4.
        return this.sequence - other.sequence;
    }

    public boolean equals(final Object obj) {
        return this.sequence == ((Packet2) obj).sequence;
    }

    private int sequence;
    private byte[] data;
}
