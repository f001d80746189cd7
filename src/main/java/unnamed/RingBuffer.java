/*
 * Fixed-size FIFO of timestamped float samples held in reusable Slot objects. push writes at head
 * and moves it forward; pop reads at tail and moves tail forward. When the buffer is full, push
 * drops the oldest sample first, so the newest capacity samples are kept.
 */
package unnamed;

public class RingBuffer {
    private Slot[] slots;
    private int head;
    private int tail;

    public RingBuffer(int capacity) {
        // One extra slot lets head == tail mean empty and head + 1 == tail mean full; e.g.
        // capacity 3 gives 4 slots and holds at most 3 samples.
        slots = new Slot[capacity+1];
        for(int i=0;i<slots.length;i++) {
            slots[i] = new Slot();
        }
    }

    public void push(double timestamp, float data) {
        if(isFull()) {
            dropOldest();
        }
        slots[head].time = timestamp;
        slots[head].value = data;
        head = (head + 1) % slots.length;
    }

    public boolean hasElements(double timestamp) {
        return !isEmpty();
    }

    public double peekNewest() {
        assert !isEmpty();

        int i;
        // head points one past the newest sample, so the newest sits at head - 1, wrapping to the
        // last slot when head is 0.
        if(head > 0) {
            i = head - 1;
        } else {
            i = slots.length - 1;
        }

        return slots[i].time;
    }

    public double peekOldest() {
        assert !isEmpty();
        return peekOldestSlot().time;
    }

    public float pop() {
        assert !isEmpty();

        Slot oldest = peekOldestSlot();
        float value = oldest.value;

        dropOldest();

        return value;
    }

    public int size() {
        if(tail <= head) {
            return head - tail;
        } else {
            // When head has wrapped past the end, e.g. 4 slots with tail 3 and head 1, the size is
            // 1 + 4 - 3 = 2.
            return head + slots.length - tail;
        }
    }


    public void clear() {
        // Only the indices are reset; the old slot contents remain and are overwritten by later
        // pushes.
        head = 0;
        tail = 0;
    }

    private void dropOldest() {
        assert !isEmpty();
        tail = (tail + 1) % slots.length;
    }

    public boolean isEmpty() {
        return head == tail;
    }

    private boolean isFull() {
        return ((head + 1) % slots.length == tail);
    }

    private Slot peekOldestSlot() {
        return slots[tail];
    }

}
