/*
 * Keeps the most recent samples up to a fixed count and averages them. add overwrites the oldest
 * sample once full, while size and average read from readIndex up to writeIndex, wrapping past the
 * array end.
 */
package unnamed;

// Ring buffer of samples; one slot stays free so that a full buffer can be told from an empty one.
public class FloatRingBuffer {
    private float[] samples;
    private int writeIndex;
    private int readIndex;
    private static final boolean $assertionsDisabled = !(FloatRingBuffer.classRef == null ? (FloatRingBuffer.classRef = classForName("unnamed.FloatRingBuffer")) : FloatRingBuffer.classRef).desiredAssertionStatus();
    public static Class classRef;

    public FloatRingBuffer(int capacity) {
        // The extra slot means a capacity of 3 allocates 4 floats yet holds at most 3 samples.
        this.samples = new float[capacity + 1];
    }

    public void add(float value) {
        if(isFull()) {
            // Advancing readIndex first stops writeIndex from landing on it, which would make a
            // full buffer read as empty.
            dropOldest();
        }
        samples[writeIndex] = value;
        writeIndex = (writeIndex + 1) % samples.length;
    }

    public int size() {
        if(readIndex <= writeIndex) {
            return writeIndex - readIndex;
        } else {
            // Example: length 4, readIndex 3, writeIndex 1 gives 1 + 4 - 3 = 2 samples.
            return writeIndex + samples.length - readIndex;
        }
    }

    public float average() {
        if(isEmpty()) {
            // Returning zero here avoids dividing by a size of zero.
            return 0.00F;
        }
        float sum = 0.00F;
        if(readIndex <= writeIndex) {
            for(int i = readIndex; i < writeIndex; i++) {
                sum += samples[i];
            }
        } else {
            // When wrapped, sums from readIndex to the array end, then from index 0 up to
            // writeIndex.
            for(int i = readIndex; i < samples.length; i++) {
                sum += samples[i];
            }
            for(int i = 0; i < writeIndex; i++) {
                sum += samples[i];
            }
        }
        return sum / size();
    }

    private void dropOldest() {
        if(!$assertionsDisabled && isEmpty()) {
            throw new AssertionError();
        } else {
            readIndex = (readIndex + 1) % samples.length;
            return;
        }
    }

    public boolean isEmpty() {
        return writeIndex == readIndex;
    }

    private boolean isFull() {
        return (writeIndex + 1) % samples.length == readIndex;
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
