/*
 * Tracks peer connections in two synchronized maps: connections is keyed by the remote identity
 * being dialled, and communications is keyed by peer id once a peer is registered. Connection
 * events are delivered to consumers as ObjectKind items on messageQueue, read without waiting
 * through getSnapshot or with waiting through takeMessage. The required call order is: set the
 * identifier with remove, then setFactory, then addReceiver (which hands the factory to each
 * handler), then open. Once shutdown runs, the supervisor stays closed: handlers are reset, every
 * list and map is cleared, the factory is released, and a final ChatMessage2 carrying the reason
 * is queued.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.CoderException;
import network.CommunicationSupervisorException;

public abstract class CommunicationSupervisor implements Receiver, NodeRegistry {

  public static final int DEFAULT_PRIORITY = 0;

  /**
   * Peer id to PeerConnection, filled by registerCommunication. put, reset and getWeight look
   * connections up here.
   */
  private Map communications;
  /**
   * Connections whose onTimeout is called by close. They are added with scheduleCommunication and
   * removed with removeCommunication.
   */
  private List pendingCommunications;
  private List receivers;
  /**
   * Remote identity to the PeerConnection created for it. An entry exists from connect until
   * removeCommunication or shutdown, which blocks a second connect to the same identity.
   */
  private Map connections;
  private ChannelCoder factory;
  private Receiver parent;
  private boolean closed;
  private InetAddress localAddress;
  private Comparable identifier;
  private boolean initialized;
  /**
   * FIFO of events for consumers. Every access is synchronized on the list itself so that wait and
   * notifyAll in takeMessage and enqueue pair up.
   */
  private List messageQueue;
  private long lastUpdateTime;

  public CommunicationSupervisor() {
    communications = Collections.synchronizedMap(new HashMap());
    pendingCommunications = Collections.synchronizedList(new ArrayList());
    receivers = Collections.synchronizedList(new ArrayList());
    connections = Collections.synchronizedMap(new HashMap());
    closed = false;
    initialized = false;
    messageQueue = Collections.synchronizedList(new LinkedList());
  }

  public void remove(Comparable comparable) {
    // Despite the name, this stores the identifier that open requires. A null argument is rejected
    // only when assertions are enabled.
    if (!assertionsDisabled && comparable == null)
      throw new AssertionError("Identifier already set.");
    else {
      identifier = comparable;
      return;
    }
  }

  public ChannelCoder getFactory() {
    return factory;
  }

  public void put(Comparable comparable, String s, Object obj) throws CommunicationSupervisorException {
    // Unknown peer ids are reported as CommunicationSupervisorException, and encoding failures
    // from sendTo are rethrown as the same type with the message attached.
    Connection2 connection2 = (Connection2)communications.get(comparable);
    if (connection2 == null)
      throw new CommunicationSupervisorException((new StringBuffer()).append("Communication '").append(comparable).append("' not found.").toString());
    try {
      connection2.sendTo(s, obj);
    }
    catch (CoderException coderexception) {
      throw new CommunicationSupervisorException((new StringBuffer()).append("Unable to encode message '").append(obj).append("' : ").append(coderexception).toString());
    }
  }

  public void setListener(Receiver receiver) {
    parent = receiver;
  }

  public boolean isOpen() {
    // True when at least one event is waiting in the queue. It says nothing about whether the
    // supervisor is closed.
    return !messageQueue.isEmpty();
  }

  public ObjectKind getSnapshot() {
    // Checking and removing happen under one lock, so two consumers cannot both take the last
    // event. Returns null when the queue is empty.
    synchronized (messageQueue) {
      if (!isOpen())
        return null;
      else
        return (ObjectKind)messageQueue.remove(0);
    }
  }

  // blocks until a message is queued
  public ObjectKind takeMessage() {
    synchronized (messageQueue) {
      while (messageQueue.isEmpty())
        try {
          // enqueue's notifyAll wakes this wait. The loop re-checks the queue, because another
          // consumer may have taken the event first.
          messageQueue.wait();
        }
        catch (InterruptedException interruptedexception) {
          // With assertions enabled, an interrupt ends the wait with an AssertionError. Without
          // them, the interrupt is swallowed and waiting continues.
          if (!assertionsDisabled)
            throw new AssertionError();
        }
      // The lock is reentrant, so getSnapshot re-acquires it safely. The queue is non-empty here,
      // so the result is never null.
      return getSnapshot();
    }
  }

  public Comparable getId() {
    return identifier;
  }

  protected void onInit() throws CommunicationSupervisorException {
  }

  public final void open() throws CommunicationSupervisorException {
    if (!assertionsDisabled && identifier == null)
      throw new AssertionError("Identifier must be set before calling init() method");
    if (!assertionsDisabled && initialized)
      throw new AssertionError("CommunicationSupervisor already initialized.");
    // The assertion checks skip entirely when assertions are disabled. Without assertions, a
    // missing factory or identifier is not caught here.
    lastUpdateTime = System.currentTimeMillis();
    if (!assertionsDisabled && factory == null)
      throw new AssertionError("Communication factory not set.");
    // Every handler added so far gets handle() before the subclass hook onInit runs. Handlers must
    // therefore be added before open.
    for (int i = 0; i < receivers.size(); i++)
      ((BaseNetHandler)receivers.get(i)).handle();

    onInit();
    initialized = true;
  }

  // passes the current time to every scheduled communication
  public void close() {
    // After shutdown this does nothing. Otherwise it passes a single timestamp to each pending
    // connection's onTimeout, holding the list's lock during the loop.
    if (closed)
      return;
    lastUpdateTime = System.currentTimeMillis();
    synchronized (pendingCommunications) {
      for (int i = 0; i < pendingCommunications.size(); i++) {
        PeerConnection peerconnection = (PeerConnection)pendingCommunications.get(i);
        peerconnection.onTimeout(lastUpdateTime);
      }

    }
  }

  public void clear() {
    // A shutdown with a null reason, which ends up in the final ChatMessage2.
    shutdown(null);
  }

  public void send(AbstractValue identity) throws CommunicationSupervisorException {
    // Uses the literal priority 0, which equals DEFAULT_PRIORITY.
    connect(0, identity, null);
  }

  public void connect(int i, AbstractValue identity) throws CommunicationSupervisorException {
    connect(i, identity, null);
  }

  public void connect(int i, AbstractValue identity, Comparable comparable) throws CommunicationSupervisorException {

    // Refuses new connections once shutdown has set closed.
    if (closed)
      throw new CommunicationSupervisorException((new StringBuffer()).append("Unable to establish connection: supervisor is closed.").toString());
    synchronized (connections) {
      // The duplicate check and the put below share one lock on connections. Two threads dialling
      // the same identity cannot both get past it.
      if (connections.containsKey(identity))
        throw new CommunicationSupervisorException((new StringBuffer()).append("A connection to ").append(identity).append(" already exists.").toString());
      System.out.println((new StringBuffer()).append("[netinfo] Connecting to ").append(identity).append(" ...").toString());
      Object obj = null;
      // The factory turns the priority number into a new PeerConnection. setFactory must have been
      // called, or this dereferences null.
      PeerConnection peerconnection = factory.decode(i);
      // The connection is registered before connect is called on it. Any removal triggered during
      // connect therefore finds its own entry.
      connections.put(identity, peerconnection);
      peerconnection.connect(identity, comparable);
    }
  }

  public void reset(Comparable comparable) {
    // Closes the connection for this peer id if one is registered. Unknown ids are ignored.
    PeerConnection peerconnection = (PeerConnection)communications.get(comparable);
    if (peerconnection != null)
      peerconnection.close();
  }

  public float getWeight(Comparable comparable) {
    // Unknown peer ids report a weight of 0.0 instead of failing.
    PeerConnection peerconnection = (PeerConnection)communications.get(comparable);
    if (peerconnection == null)
      return 0.0F;
    else
      return peerconnection.getRate();
  }

  public void receive(Object obj) {
    // Objects received are only forwarded to the listener set by setListener, and dropped when
    // none is set.
    if (parent != null)
      parent.receive(obj);
  }

  public abstract int size();

  public void addReceiver(BaseNetHandler basenethandler) {
    // Duplicate handlers are rejected only under assertions. The factory must already be set,
    // since it is passed to the handler here.
    if (!assertionsDisabled && receivers.contains(basenethandler))
      throw new AssertionError("Receiver already added.");
    basenethandler.setConnection(factory);
    basenethandler.setSession(this);
    receivers.add(basenethandler);
  }

  protected void onConnect(AbstractValue identity) {
  }

  public void sendData(PeerConnection peerconnection, Object obj) {
    // Wraps a payload from a peer as a DataMessage, with the channel as origin and the peer id as
    // key.
    enqueue(new DataMessage(peerconnection.getChannel(), peerconnection.getPeerId(), obj));
  }

  public void closeWithReason(String s) {
    shutdown(s);
  }

  public void sendBoolean(PeerConnection peerconnection, boolean flag) {
    enqueue(new SortableValue(peerconnection.getPeerId(), flag));
  }

  public void setFactory(ChannelCoder channelcoder) {
    // The coder is given this supervisor as its context, so the two refer to each other until
    // shutdown clears the factory.
    factory = channelcoder;
    channelcoder.setContext(this);
  }

  public boolean registerCommunication(PeerConnection peerconnection) {
    // The first connection to claim a peer id wins. A later one with the same id gets false and is
    // not stored.
    synchronized (communications) {
      if (communications.containsKey(peerconnection.getPeerId()))
        return false;
      communications.put(peerconnection.getPeerId(), peerconnection);
      return true;
    }
  }

  public void notifyCreated(PeerConnection peerconnection) {
    // Queues a SortedEntry that carries the new connection itself.
    enqueue(new SortedEntry(peerconnection.getChannel(), peerconnection.getPeerId(), peerconnection));
  }

  public void scheduleCommunication(PeerConnection peerconnection) {
    // A second schedule of the same connection is logged and ignored, so each connection times out
    // once per close call.
    if (!pendingCommunications.contains(peerconnection))
      pendingCommunications.add(peerconnection);
    else
      LogRegistry.logForObject("events", this, "CommunicationSupervisor: warning: communication already scheduled.");
  }

  public void removeCommunication(PeerConnection peerconnection, String s) {
    // Removes the connection from each structure only where that structure still maps to this
    // exact instance. A newer connection under the same key is left alone.
    if (pendingCommunications.contains(peerconnection))
      pendingCommunications.remove(peerconnection);
    if (peerconnection.getChannel() != null && (PeerConnection)connections.get(peerconnection.getChannel()) == peerconnection) {
      connections.remove(peerconnection.getChannel());
      // A dialled connection that never registered a peer id yields a SortKeyItem. A registered
      // one is reported by the KeyedEntry branch below, so one removal does not produce both
      // events.
      if (peerconnection.getPeerId() == null || !communications.containsKey(peerconnection.getPeerId())) {
        enqueue(new SortKeyItem(peerconnection.getChannel(), peerconnection.getPeerId(), s));
        onConnect(peerconnection.getChannel());
      }
    }
    if (peerconnection.getPeerId() != null && (PeerConnection)communications.get(peerconnection.getPeerId()) == peerconnection) {
      communications.remove(peerconnection.getPeerId());
      // The KeyedEntry also carries the connection's buffer together with the reason.
      enqueue(new KeyedEntry(peerconnection.getChannel(), peerconnection.getPeerId(), s, peerconnection.getBuffer()));
      onConnect(peerconnection.getChannel());
    }
  }

  private void enqueue(ObjectKind objectkind) {
    synchronized (messageQueue) {
      messageQueue.add(objectkind);
      // Wakes every thread blocked in takeMessage.
      messageQueue.notifyAll();
    }
  }

  private void shutdown(String s) {
    // The closed flag makes shutdown run once. clear and closeWithReason do nothing after the
    // first call.
    if (closed)
      return;
    System.out.println((new StringBuffer()).append("[debug] closing supervisor (").append(s).append(") <<<<<").toString());
    (new Exception()).printStackTrace(System.out);
    System.out.println("[debug] >>>>>>>>>");
    closed = true;
    for (int i = 0; i < receivers.size(); i++)
      ((BaseNetHandler)receivers.get(i)).reset();

    receivers.clear();
    // Closing works on a copy, so the loop is unaffected if closing a connection changes
    // pendingCommunications.
    ArrayList arraylist = new ArrayList();
    arraylist.addAll(pendingCommunications);
    for (int k = 0; k < arraylist.size(); k++)
      ((PeerConnection)arraylist.get(k)).close();

    pendingCommunications.clear();
    communications.clear();
    connections.clear();
    if (factory != null) {
      // The factory's init is called and the reference dropped, so connect and addReceiver cannot
      // use it after shutdown.
      factory.init();
      factory = null;
    }
    // The final event tells consumers the supervisor closed, with the reason given (null from
    // clear).
    enqueue(new ChatMessage2(s));
  }

  /**
   * True when assertions are disabled for this class. The assertion checks above are all gated on
   * it.
   */
  private static final boolean assertionsDisabled = !CommunicationSupervisor.class.desiredAssertionStatus();
}
