/*
 * Pairs a byte payload with an integer priority; ordering and equality look only at priority, so
 * lower values sort first.
 */
package unnamed;

public class PrioritizedData implements Comparable {

    public PrioritizedData( int priority, byte[] data ) {
        this.priority = priority;
        this.data = data;
    }

    public int getPriority() {
        return priority;
    }

    public byte[] getData() {
        return data;
    }

    public int compareTo( Object o ) {
        PrioritizedData c = (PrioritizedData) o;
        // For example, priority 3 against 7 gives -4, so 3 sorts first; equal priorities give 0
        // whatever the payload.
        return priority-c.priority;
    }

    public boolean equals( Object o ) {
        PrioritizedData c = (PrioritizedData) o;
        return priority == c.priority;
    }

    private int priority;
    private byte[] data;
}
