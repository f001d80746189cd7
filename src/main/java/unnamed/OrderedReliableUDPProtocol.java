/*
 * Sends byte frames over a Connection with sequence numbers, acknowledgements and retransmission,
 * and delivers received frames in sequence order. Outgoing data passes through decodeFrame, which
 * fragments large frames, into sendReliable; packets wait in pendingQueue while the FlowWindow is
 * full and are resent from the timer-driven handleLongAlt. Incoming bytes enter handleBytes, where
 * acks free window slots and other packets are acknowledged, then processed in order or cached in
 * pendingOrdered until the gap fills. Each datagram starts with a header byte whose low nibble is
 * the type, followed by two big-endian sequence bytes.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class  OrderedReliableUDPProtocol  extends BaseDecoder
{    

	 
	public OrderedReliableUDPProtocol(Connection connection)
	 {
	  super(connection);
      

	  // This is the payload limit per datagram after the connection's packet size and the 7-byte
	  // fragment header are taken off; for example, a packet size of 28 gives 542 − 28 − 7 = 507.
	  maxPayload = (542 - connection.getMaxPacketSize()) - 7;
	  this.packetizer = new PacketFragmenter(maxPayload, 255);
      
      stats = new DataSourceHolder();
      
	  window = new FlowWindow(512, stats,connection.getMaxPacketSize());
      
      // The same packet size is added to every byte count recorded in stats, whether sent or
      // received.
      overhead = connection.getMaxPacketSize();
	 }
	 public void setListener(NonReliableUdpProtocol listener_)
	 {
	  listener = listener_;
	 }
    
      public void addEvent(EventHandler3 event)
	  {
         stats.setSource(event);
      }

      public int getRoundTripTime() {
	return roundTripTime;
      }

       /**
        * Updates only the clock and the window's time; unlike handleLongAlt, it triggers no
        * resends.
        */
       public void handleLong(long actual)
	   {
        clock = actual;
	  	window.setCurrentTime(actual);
	  
       }
      


       public int getInFlightCount() {
	return window.getCount();
      }

       /**
        * Logs each in-flight packet's position and type nibble while holding the window lock, so
        * other code locking window cannot change it during the loop.
        */
       public void dumpWindow() {
	synchronized (window) {
	  for (int i = 0; i < window.getCount(); i++) {
	    Packet p = window.getItems()[i];
        LogRegistry.logForObject("events",this,"Not: packet " +  (i + 1)+ "/" + window.getCount() + " type : " + (p.getPayload()[0] & 0xF));
	  }
	}
      }

       /**
        * On each timer tick, overdue packets are resent first; reset is then called if window slot
        * 0 is past the deadline set in deliverSent.
        */
       public void handleLongAlt(long actual)
	    {
	        clock =  actual;
            window.setClock(clock);
	
	
	    resendTimedOut();
	    packetizer.setNow(clock);
	
	    synchronized (window) {
	    if (window.getCount() > 0) {
	    Packet p = window.getItems()[0];
	    // getSentTime holds a deadline (clock + 40000 at first delivery), not a send time.
	    if (clock > p.getSentTime()) {
	    	reset();
	    	return;
	    }
        }
        }
	   
	    // Every sendBytes renews timeoutTime, so sendEnd fires only after 5000 clock units with
	    // nothing sent.
	    if (readInt()== TYPE_PING && timeoutTime < clock) {
	 		sendEnd();
	      }
        	
    }

       public void decodeFrame(byte[] bytes) 
	{
         // Oversized frames are split, and every piece carries one group number so the peer's
         // handleFragment can rejoin them; smaller frames go out whole behind a 3-byte header.
         if(bytes.length > maxPayload)
		 {
    	 byte[][] fragments = packetizer.split(bytes);
         // The short group counter wraps around after 65536 groups.
         short seq = nextFragmentSeq++;
          
         for(int i =0; i < fragments.length;i++)
         {
          sendFragment(seq, i, fragments.length, fragments[i]);
          
         }
        
        }
        else
         sendUnreliable(bytes);
    } 



	   
	/**
	 * TYPE_PING has the same value as TYPE_SYNC_REQUEST, so the peer handles a ping as a sync
	 * request and calls flush, and the ack for it makes this side call open.
	 */
	public void sendPing()
	{
     final byte[] b = new byte[3]; /* header, msh, lsb */
         
	 b[0] = buildHeader(TYPE_PING);
	 
     sendReliable(b);
	}

       /**
        * The peer handles TYPE_SYNC_RESPONSE in handleControl by calling close.
        */
       public void sendPong()
	{
     final byte[] b = new byte[3]; /* header, msh, lsb */
         
	 b[0] = buildHeader(TYPE_SYNC_RESPONSE);
	 
     sendReliable(b);
	}

	
/**
 * Acks bypass processIncomingData, so they are never acknowledged themselves; unknown types are
 * logged and dropped but still counted in stats channel 1.
 */
public void handleBytes(byte[] bytes) {
switch (readNibble(bytes))
		    {
		    case  TYPE_FRAGMENT:
	    case TYPE_UNRELIABLE:
	    case TYPE_SYNC_REQUEST:
	    case  TYPE_SYNC_RESPONSE:
	    case  TYPE_KEEP_ALIVE:
	    case TYPE_END:
	      processIncomingData(bytes);
	      break;
	
	    case TYPE_ACK:
	      handleAckReceived(bytes);
	      break;
	
	    default:
                LogRegistry.logForObject("events",this,"OrderedReliableUDPProtocol: warning: received message has an unkonwn type '" + bytes[0] + "'");
	    }
	
		stats.record(1,bytes.length+overhead);
		    
}

    
 
    

	   
 /**
  * The payload still goes through sendReliable, so it is sequenced and retransmitted like any
  * other packet; bytes 1-2 are filled there.
  */
 private void sendUnreliable(byte[] payload) 
	{
	    byte[] b = ByteArrayUtil.padStart(payload, 3);
	 
	    b[0] = buildHeader(TYPE_UNRELIABLE);
	 
        sendReliable(b);
	}

    /**
	   * Отсылает один фрагмент разбитого пакета.
	   *
	   * @param seq Номер группы фрагментов
	   * @param fragmentNumber Номер фрагмента в группе
	   * @param fragmentsInGroup Число фрагментов в группе
	   * @param data Данные
	   */
          private void sendFragment(
      final int seq,
      final int fragmentNumber,
      final int fragmentsInGroup,
      final byte[] data) 
      {
      // Layout: byte 0 is the header, bytes 1-2 the packet sequence set in sendReliable, bytes 3-4
      // the big-endian group number, byte 5 the count, byte 6 the index, then the data.
      final byte[] b = (ByteArrayUtil.padStart(data, 7));
           
	  b[0] = buildHeader(TYPE_FRAGMENT);
	  b[3] = (byte) ((seq & 0xFF00) >> 8);
	  b[4] = (byte) (seq & 0xFF);
	  b[5] = (byte) fragmentsInGroup;
	  b[6] = (byte) fragmentNumber;
	
      sendReliable(b);
      } 
 
      
   
    
   /**
    * Acks go straight to sendBytes, so they take no sequence number or window slot and are never
    * resent.
    */
   private void sendAck(int seq)
            {
	    final byte[] b = new byte[3];
	    b[0] = buildHeader(TYPE_ACK);
	    b[1] = (byte) ((seq >> 8) & 0xFF);
	    b[2] = (byte) (seq & 0xFF);
    	 sendBytes(b);
	    }
    
     public void sendKeepAlive() {
	final byte[] b = new byte[3]; /* header, msh, lsb */
	b[0] = buildHeader(TYPE_KEEP_ALIVE);
	sendReliable(b);

    }

    
   protected void sendEnd() {
	final byte[] b = new byte[3]; /* header, msh, lsb */

	b[0] = buildHeader(TYPE_END);

	sendReliable(b);
    }


	
  /**
   * Every outgoing datagram, including acks and resends, pushes timeoutTime 5000 units ahead and
   * is counted in stats channel 0.
   */
  protected void sendBytes(byte[] bytes) 
           {
	 super.sendBytes(bytes);
	 timeoutTime = clock+5000;
	 stats.record(0,bytes.length+overhead);
    }
  
  
  private void sendReliable(byte[] b) 
           {
     // The lock makes sequence assignment and the choice between window and pendingQueue a single
     // step for other code that locks window.
     synchronized ( window) {
	    b[1] = (byte) (((int) (nextSendSeq) >> 8) & 0xFF);
	    b[2] = (byte) (((int) (nextSendSeq)) & 0xFF);
     
	    Packet p = new Packet(nextSendSeq, clock, b);
	    nextSendSeq++;
	    
	    if (window.add(p))
	      deliverSent(p);
	    else {
	      pendingQueue.add(p);
	      stats.record(7,pendingQueue.size());
	    }
	}

    }
    
    
  private void deliverSent(Packet p) 
          {
	assert  p.getPayload() != null;
	// Sets the deadline checked in handleLongAlt: 20 × 2 × 1000 = 40000 clock units after first
	// delivery.
	p.setSentTime(clock + 20L * 2 * 1000);
        
    sendBytes(p.getPayload());

	stats.record(6,0.0f);

	// receivedTime marks the last transmission; resendTimedOut and handleAckReceived measure from
	// it.
	p.setReceivedTime( clock);
	// This is measured from creation in sendReliable, so it includes time spent in pendingQueue; a
	// value of 2000 or more sets the flag.
	roundTripTime = (int) (clock - p.getTimestamp());

	stats.record(8, roundTripTime);
	setFlag(roundTripTime >= 2000);
        }

    	private void resendTimedOut() 
    	{
            synchronized ( window) {
		Packet[] wp = window.getItems();

		for (int i = 0; i < window.getCount(); i++) {
   		    Packet p = wp[i];

		    // A packet is resent when more than the window timeout has passed since its last
		    // transmission; each resend halves the window and calls reset2 on the listener, which
		    // must already be set through setListener.
		    if (clock - p.getReceivedTime() > window.getTimeoutMillis()) {
		       
                            stats.record(4, 0.0f);
			    stats.record(6, 0.0f);
			    p.markAcked();
			    sendBytes(p.getPayload());
			    p.setReceivedTime(clock);
			    window.halveWindow();
			    listener.reset2();
    		       }
		}
	    }
    }
    	
    	
	/**
	 * Runs after each ack, moving queued packets oldest first into freed window slots until the
	 * window refuses one.
	 */
	private void flushPending() 
        {
	if (!pendingQueue.isEmpty())
	{
		Packet p = (Packet) pendingQueue.get(0);
		
		        synchronized ( window) {
			while (p != null && window.add(p)) {
			deliverSent(p);
			pendingQueue.remove(p);
			    stats.record(7, pendingQueue.size());
			if (pendingQueue.isEmpty())
				p = null;
			else
				p = (Packet) pendingQueue.get(0);
		    }
	    }
	}

    }

	private void processIncomingData(byte[] bytes) 
         {
	if (bytes.length < 3) {
	   LogRegistry.logForObject("events",this,"ORP: warning: received to short message (size<3)");
	    return;
	}

	// The sequence is rebuilt as a signed short to match nextReceiveSeq, which starts at
	// Short.MIN_VALUE.
	short seq = (short) ((0xFF & bytes[1]) << 8 | (0xFF & bytes[2]));

	// The ack is sent before the duplicate check, so a peer whose ack was lost stops resending.
	sendAck(seq);
	if (readInt() == TYPE_SYNC_RESPONSE)
	    return;

	if (readInt() == TYPE_KEEP_ALIVE)
	    return;

	if ((bytes[0] & 0xF) == TYPE_KEEP_ALIVE) {
	    writeString(null);
	    return;
	}

	/* Don't read already processed packets */
	if (seq < nextReceiveSeq)
            return;

    	/* Queue up possible cached packets */
    	if (seq == nextReceiveSeq) {
	   // In-order packet: it is handled, then any cached packets that now follow are drained.
	   processReliable(bytes);
	   flushOrdered();
    	} else {
	 // An out-of-order packet waits in the sorted set, and the contains check keeps a resent copy
	 // from being cached twice.
	 Packet2 p = new Packet2(seq, bytes);

	    if (!pendingOrdered.contains(p)) 
		pendingOrdered.add(p);
        }
    }
    
	private void processReliable(byte[] bytes) 
         {
	 // The counter advances before dispatch, so flushOrdered sees the next expected number even
	 // when the type is unknown.
	 nextReceiveSeq++;

	 switch (readNibble(bytes))
		    {
		    case TYPE_UNRELIABLE:
		      deliverPayload(bytes);
		      break;
		
		    case TYPE_FRAGMENT:
		      handleFragment(bytes);
		      break;
		
		    case TYPE_SYNC_REQUEST:
		    case TYPE_SYNC_RESPONSE:
		      handleControl(bytes);
		      break;
		
		    // TYPE_END only advances the sequence.
		    case TYPE_END:
		      
		      break;
		
		    default:
                      LogRegistry.logForObject("events",this,"OrderedReliableUDPProtocol: warning: received reliable message has an unkonwn type '" + bytes[0] + "'");
		    }
    }
    
    
      private void deliverPayload(byte[] bytes) 
      {
	byte[] b = ByteArrayUtil.trimStart(bytes, 3);
	writeBytes(b);
    }
    
       private void handleFragment(byte[] bytes)
                {
	if (bytes.length < 7)
	{
	  LogRegistry.logForObject("events",this,"ORP: warning: received to short message (size<7)");
	    return;
	}

	// Bytes 3-6 mirror sendFragment; count and index are read unsigned, giving 0 to 255.
	short seq = (short) ((0xFF & bytes[3]) << 8 | (0xFF & bytes[4]));
	int total = 0xFF & bytes[5];
	int n = 0xFF & bytes[6];
	byte[] b = ByteArrayUtil.trimStart(bytes, 7);

	// A non-null result is a rejoined frame and is passed on; null means there is nothing to
	// deliver yet.
	byte[] full = packetizer.addChunk(seq, n, total, b);
	if (full != null) {
	    writeBytes(full);
    	}

    }

         private void handleAckReceived(byte[] bytes) 
         {
	if (bytes.length < 3)
	{
	    LogRegistry.logForObject("events",this,"ORP: warning: received to short message (size<3)");
	    return;
    	}

	short seq = (short) ((0xFF & bytes[1]) << 8 | (0xFF & bytes[2]));
	boolean open = false;
	synchronized (window)
	{
	  // An ack for a packet no longer in the window, such as a duplicate, changes nothing except
	  // that flushPending still runs.
	  int index = window.indexOf(seq);

	    if (index >= 0) {
		Packet p = window.getItems()[index];

		// The delay runs from the last transmission or retransmission and is recorded in stats
		// channel 2.
		int delay = (int) (clock - p.getReceivedTime());
		
		
		stats.record(2, delay);
		window.remove(index);

		int type = readNibble(p.getPayload());

		// An acked sync request, including any ping because the two types share value 3, leads to
		// open being called after the lock is released.
		open = type == TYPE_SYNC_REQUEST;
	    }
    	}

    	if (open)
	   open();

     flushPending();
    }

    private void handleControl(byte[] data) 
            {
	int type = readNibble(data);

	if (type == TYPE_SYNC_REQUEST)
	    flush();
	else if (type == TYPE_SYNC_RESPONSE)
	    close();
	else
	  assert false;
    }

    private void flushOrdered() 
            {
	if (!pendingOrdered.isEmpty())
	{
	  Packet2 p = (Packet2) pendingOrdered.first();

	    // Stops at the first gap; later packets stay cached until the missing one arrives.
	    while (p != null && p.getSequence() == nextReceiveSeq)
	    {
		processReliable(p.getData());
		pendingOrdered.remove(p);

		if (pendingOrdered.isEmpty())
			p = null;
		else
			p = (Packet2) pendingOrdered.first();
	    }
	}
    }


    protected void resetTimeout() {
        timeoutTime = clock + 5000;

    }

       /**
        * Combines the constant 1 with the type; the type is read back elsewhere as the low nibble,
        * bytes[0] & 0xF.
        */
       private byte buildHeader(int type) {
	return combineNibbles(1, type);
    }

      private PacketFragmenter packetizer = null;

      private List/*<Packet>*/ pendingQueue = Collections.synchronizedList(
      new LinkedList());

      private SortedSet/*<Packet2>*/ pendingOrdered = Collections.synchronizedSortedSet(new TreeSet()); 

      private FlowWindow window = null;

      /**
       * Both sequence counters start at Short.MIN_VALUE, so sender and receiver begin at the same
       * number.
       */
      private short nextReceiveSeq = Short.MIN_VALUE;

      private short nextSendSeq = Short.MIN_VALUE;

      private short nextFragmentSeq = Short.MIN_VALUE;

      private int roundTripTime;

      private long clock;

      /**
       * Stays at -1 until the first sendBytes sets it.
       */
      private long timeoutTime = -1;

      private int maxPayload;

      private NonReliableUdpProtocol listener;
      private int overhead;

      private DataSourceHolder stats;

   public static final int BYTE_MASK = 0xFF;

   public static final int TYPE_UNRELIABLE = 0;

   public static final int TYPE_FRAGMENT = 1;

   public static final int TYPE_ACK = 2;

   public static final int TYPE_SYNC_REQUEST = 3;

   public static final int TYPE_SYNC_RESPONSE = 4;

   public static final int TYPE_KEEP_ALIVE = 5;

   public static final int TYPE_PING = 3;

   public static final int TYPE_FRAGMENT_HEADER = 6;

   private static final int TYPE_END = 8;

   /**
    * Matches the 7-byte fragment header written by sendFragment and checked in handleFragment.
    */
   public static final int HEADER_SIZE = 7;


}// public class OrderedReliableUDPProtocol extends BaseDecoder
