/*
 * Keeps an ordered, bounded queue of outstanding packets under a byte budget that grows with each
 * removal and is clamped between 542 and 6881. Each removal of a packet not marked acked also
 * updates a smoothed RTT and variance and derives a timeout. Window size and timeout changes are
 * reported to the listener. setCurrentTime or setClock must be called before remove so the RTT
 * sample is current.
 */
package unnamed;

/**
 * Flow window items
 */
public class FlowWindow {
    /**
     * Slots 0 to count-1 hold queued packets in insertion order, and maxItems fixes the capacity.
     */
    private Packet[] items;
    private int count = 0;
    /**
     * This is the sum of payload length plus overhead over queued packets, and add and remove use
     * the same formula so it returns to zero.
     */
    private int usedBytes = 0;
    private int windowSize = 542;
    private long currentTime;
    // for smooth  sampling at the beginning
    private int decayCounter = 100;
    // the average
    private float smoothedRtt;
    // smoothes the variance
    private float rttVariance = 0f;
    private float timeout = 3f;
    private DataSourceHolder listener;
    private boolean firstSample = true;
    private int overhead;
    
    public FlowWindow(int maxItems, DataSourceHolder listener, int overhead) {
	items = new Packet[maxItems];
	this.listener = listener;
	this.overhead = overhead;
    }

    public void setCurrentTime(long curTime) {
	currentTime = curTime;
    }
    
    public void setClock(long time) {
	currentTime = time;
    }

    public int getUsedBytes() {
	return usedBytes;
    }
    
    public int getCount() {
	return count;
    }
    
    public void halveWindow() {
	setWindowSize(getWindowSize() / 2);
    }
    
    /**
     * Add an element at the end of the queue
     *
     * @return if the element could be added
     */
    public synchronized boolean add(Packet packet) {
	assert (getCount() != 0) || (usedBytes == 0) ;
	// test if there is still room
	if(getCount() == items.length)
	    return false;
	int packetSize = packet.getPayload().length + overhead;
	// if the window is used (not the first one)
	if(getCount() == 0 ||
	   (getWindowSize() - usedBytes >= packetSize)) {
	    // An empty window accepts a packet even if it is bigger than the window.
	    items[count++] = packet;
	    usedBytes += packetSize;
	    return true;
	}
	return false;
    }
    
    public synchronized void remove(int index) {
	assert getCount() > 0;
	assert index >= 0 && index < count;
	Packet itemPacket = items[index];
	
	int packetSize = items[index].getPayload().length + overhead;
	usedBytes -= packetSize;
	count--;
	// Shifting left keeps the order of the packets with no gaps.
	for(int i=index;i < count;i++) {
	    items[i] = items[i + 1];
	}
	// grow the window
	if(decayCounter > 0) {
	    // Growth shrinks as the window widens: at 542 it adds 29376.4/542 ≈ 54.2, truncated to
	    // 596.
	    setWindowSize((int) (getWindowSize() + 29376.4f / getWindowSize()));
	    decayCounter--;
	} 
	else
	    setWindowSize((int) (getWindowSize() + (float) 293764 / getWindowSize()));
	if(itemPacket.isAcked()) {
	    // do nothing
	} else {
	    // recompute RTT
	    float rtt = (currentTime - itemPacket.getReceivedTime()) / 1000f;
	    if(firstSample) {
		smoothedRtt = rtt;
		// A first sample of 0.4 gives variance 0.2 and timeout 0.4+4*0.2=1.2.
		rttVariance = rtt/2;
		timeout = smoothedRtt + 4*rttVariance;
		firstSample = false;
	    } else {
		// The variance must use the old smoothedRtt, so it is updated first.
		rttVariance = 
		    0.75f * rttVariance + 
		    0.25f * abs(smoothedRtt - rtt);
		smoothedRtt = 0.875f * smoothedRtt + 
		    0.125f * rtt;
		timeout = smoothedRtt + 4*rttVariance;
	    }
	    // clamp the timeout
	    if(timeout > 5.0f) {
		timeout = 5.0f;
	    }
	    if(timeout < 1.0f) {
		timeout = 1.0f;
	    }
	    listener.record(5,
				  (int) (timeout * 1000));
	}
    }
    
    public float getTimeoutMillis() {
	return timeout * 1000;
    }

    public Packet[] getItems() {
	return items;
    }

    public synchronized int indexOf(int packetId) {
	// This is a linear scan comparing getType with the argument, returning -1 when nothing
	// matches.
	for(int i=0;i < getCount();i++)
	    if(items[i].getType() == packetId)
		return i;
	return -1;
    }
    
    private float max(float a, float b) {
	return a > b ? a : b;
    }

    private float abs(float a) {
	if(a < 0)
	    return -a;
	return a;
    }

    // clamps the window size and reports it to the listener
    private void setWindowSize(int size) {
	this.windowSize = size;
	if(this.windowSize > 6881)
	    this.windowSize = 6881;
	else if(windowSize < 542)
	    windowSize = 542;
	listener.record(3, windowSize);
    }

    public int getWindowSize() {
	return windowSize;
    }
}
