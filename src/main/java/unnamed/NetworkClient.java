package unnamed;

import bugtracker.BugTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import network.CommunicationSupervisorException;
import network.ExtendedInetCommunicationAddress;
import network.InetCommunicationAddress;
import network.completenetwork.client.DummyMessage;
import network.completenetwork.message.ClientIdentification;
import network.completenetwork.message.ClientIdentificationAnswer;
import network.completenetwork.message.ConnectionRefusedMessage;
import network.completenetwork.message.NewPeerListMessage;
import network.completenetwork.message.NewPeerMessage;
import network.completenetwork.message.PeerDeletionMessage;
import network.completenetwork.message.UserMessage;

public class NetworkClient implements NodeRegistry {

    // Constants.

    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final float FLOW_THRESHOLD = 0.8f;
    public static final int MAX_PENDING = 2000;
    public static final int BUFFER_SIZE = 4096;
    public static final int MAX_BUFFER_SIZE = 20480;
    public static final int RETRY_DELAY_MS = 400;
    public static final float SCALE_A = 9.481482f;
    public static final float SCALE_B = 47.407406f;

    // Private instance variables.

    // The supervisor of the low level communications.
    private ConnectionManager connectionManager;

    // List of supervisors.
    private OptimizedClassList supervisor;

    // True iff the client is started.
    private boolean started = false;

    // The address registry.
    private AddressRegistry peerTable;

    // True iff the client is stopped.
    private boolean stopped = false;

    // Set of the identifiers of connected peers.
    private Set connectedPeers = Collections.synchronizedSet(new HashSet());

    // The address of the server.
    private InetCommunicationAddress serverAddress;

    // The address of the relay node of the server.
    private InetCommunicationAddress relayAddress;

    // The address used by the client when contacting the server.
    private InetCommunicationAddress clientAddress;

    // The local client identifier.
    private Comparable localId;

    // The GUI listener.
    private Lifecycle3 listener;

    // The local host.
    private InetAddress localHost;

    // The application name.
    private String appName;

    // The next time to contact the server.
    private long nextUpdateTime = -1;

    // The message queue.
    private List messageQueue = Collections.synchronizedList(new LinkedList());

    // True iff the client is waiting for the identification.
    private boolean awaitingIdentification = true;

    // The local client address.
    private ExtendedInetCommunicationAddress ownAddress;

    // The receiver.
    private Receiver handler;

    // The flow control.
    private CongestionMonitor flowControl = new CongestionMonitor(this);

    // The address used by the client when contacting the client.
    private InetCommunicationAddress serverConnection;

    // Map from identifiers to passwall connections.
    private Map pendingConnections = Collections.synchronizedMap(new HashMap());

    // Connection timeout.
    private long interval;

    // True iff in data mode.
    private boolean dataMode;

    // Communication statistics for the server.
    private ChannelBuffer stats = new ChannelBuffer();

    // Extra data to be sent to the server.
    private Object extraData;

    // The password.
    private String password;

    // Temporary list used when closing unneeded connections.
    private ArrayList tempList = new ArrayList();

    /**
     * Creates a new client.
     *
     * @param dataMode   true to transfer data persistently.
     *
     * @param interval   connection timeout.
     */
    public NetworkClient(boolean dataMode, int interval,
                         InetCommunicationAddress serverAddress,
                         Object extraData,
                         InetCommunicationAddress relayAddress,
                         String appName,
                         long signInInterval,
                         String password
                         ) {
        this.password = password;
        this.extraData = extraData;
        this.dataMode = dataMode;
        this.appName = appName;
        supervisor = new OptimizedClassList();
        connectionManager = new ConnectionManager(interval, relayAddress);
        this.serverAddress = serverAddress;
        this.clientAddress = new InetCommunicationAddress(serverAddress.getAddress(), serverAddress.getPort() + 1);
        this.relayAddress = relayAddress;
        this.interval = signInInterval;
    }

    /**
     * Returns the weight of a connection.
     */
    public float getWeight(Comparable connection) {
        return connectionManager.getWeight(connection);
    }

    /**
     * Sets the listener.
     */
    public void setListener(Lifecycle3 currentOptionsDialog) {
        this.listener = currentOptionsDialog;
    }

    /**
     * Returns the manager.
     *
     * @precondition started
     * @postcondition $RET != null
     */
    public CommunicationSupervisor getManager() {
        return connectionManager;
    }

    /**
     * Removes the client connection.
     *
     * @param targetNode   the connection;
     */
    public void remove(Comparable targetNode) {
        connectionManager.remove(targetNode);
    }

    /**
     * Returns the identifier of the local client.
     *
     * @precondition started
     * @postcondition $RET != null
     */
    public Comparable getId() {
        return connectionManager.getId();
    }

    /**
     * Returns the number of connections.
     */
    public int size() {
        return connectionManager.size();
    }

    /**
     * Does nothing.
     */
    public void send(AbstractValue message) {
    }

    /**
     * Does nothing.
     */
    public void reset(Comparable connection) {
    }

    /**
     * Starts the client.
     */
    public void open() throws CommunicationSupervisorException {
        assert listener != null : "Listener not set.";
        connectionManager.open();
        peerTable = new AddressRegistry(this);

        try {
            // Resolve the local host.
            localHost = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            throw new CommunicationSupervisorException("Unable to get local host address.");
        }
        BugTracker.logEvent("complete_network_client", null, "connection_to_server_started", null, null, null, null);
        LogRegistry.logForObject("events", this, "Start connect my id=" + getId());

        // Contact the server.
        connectionManager.connect(1, serverAddress);
        started = true;
    }

    /**
     * Updates the client.
     */
    public void close() {
        assert started;
        connectionManager.close();
        processMessages();
        long time = System.currentTimeMillis();
        if (nextUpdateTime < time) {
            nextUpdateTime = time + 5000;
            // Close unused sockets.
            cleanupConnections();
        }

        // Retry timed out passwall connections.
        checkPasswallTimeouts();
    }

    /**
     * Closes all connections and stops the client.
     */
    public void clear() {
        connectionManager.clear();
        processMessages();
        stopped = true;
    }

    /**
     * Returns true iff a snapshot is available.
     */
    public boolean isOpen() {
        return !messageQueue.isEmpty();
    }

    /**
     * Returns the next snapshot.
     *
     * @precondition isOpen()
     */
    public ObjectKind getSnapshot() {
        ObjectKind entry = (ObjectKind)messageQueue.remove(0);
        return entry;
    }

    /**
     * Sets the related receiver.
     */
    public void setListener(Receiver receiver) {
        this.handler = receiver;
        connectionManager.setListener(receiver);
    }

    /**
     * Sends a message.
     *
     * @param who      recipient.
     *
     * @param what     object to send.
     */
    public void put(Comparable who, String what, Object object) throws CommunicationSupervisorException {
        connectionManager.put(who, what, object);
    }

    /**
     * Sends an object to the server.
     *
     * @param what    the object to be sent.
     */
    public void sendToServer(String what, Object object) {
        try {
            connectionManager.put(localId, what, new UserMessage(object));
        } catch (CommunicationSupervisorException e) {
            clear();
            listener.setLabel("Unable to send message to server: " + e);
        }
    }

    /**
     * Closes unused sockets.
     */
    public void refresh() {
        if (stopped) {
            return;
        }
        cleanupConnections();
    }

    /**
     * Adds a connection state message to the queue.
     */
    private void queueConnectionState(boolean state) {
        messageQueue.add(new SortableValue(connectionManager.getId(), state));
    }

    /**
     * Processes incoming messages.
     */
    private void processMessages() {
        while (connectionManager.isOpen()) {
            ObjectKind entry = connectionManager.getSnapshot();
            switch (entry.getKind()) {
                case 1 :
                    handleConnectionEstablished((SortedEntry)entry);
                break;

                case 4 :
                    handleDisconnect((KeyedEntry)entry);
                break;

                case 3 :
                    handleRelay((DataMessage)entry);
                break;

                case 2 :
                    handleConnectionFailed((SortKeyItem)entry);
                break;

                case 6 :
                    handleStateChange((SortableValue)entry);
                break;

                case 5 :
                    handleReset((ChatMessage2)entry);
                break;

                default :
                    assert false;
            }
        }
    }

    /**
     * Checks tiemouts on pending passwall connections.
     */
    private void checkPasswallTimeouts() {
        // If the pending passwall connection timed out, connect passwall again.
        synchronized (pendingConnections) {
            Iterator it = pendingConnections.values().iterator();
            while (it.hasNext()) {
                PendingConnection connection = (PendingConnection)it.next();
                if (connection.isExpired()) {
                    // Connection timed out.
                    LogRegistry.logForObject("events", this, "Passwall timeout expired: " + connection.getTarget());
                    ByteArrayKey node = new ByteArrayKey(encodeAddress(connection.getTarget()));
                    try {
                        connectionManager.connect(2, node, connection.getKey());
                    } catch (CommunicationSupervisorException e) {
                        LogRegistry.logForObject("events", this, "Passwall connection failed: " + e);
                    }
                    connection.setConnection(node);
                }
            }
        }
    }

    /**
     * Connects to a host.
     *
     * @param address   the address of the host.
     *
     * @param who       the name of the client.
     */
    private void connectTo(ExtendedInetCommunicationAddress address, Comparable who) throws CommunicationSupervisorException {
        // Handle connections within the same NAT.
        InetCommunicationAddress target = null;
        String ostag = "";

        // If same local address then we are within the same NAT.
        if (address.getLocalAddress().equals(ownAddress.getLocalAddress())) {
            ostag = "";
            LogRegistry.logForObject("events", this, "CASE SAME NAT: " + address + " " + ownAddress);
            // If the external address is the same as the local address then
            //    then use the machine external address.
            InetAddress addr = null;
            if (!address.getLocalAddress().equals(address.getRemoteAddress()) ||
                ownAddress.getLocalAddress().equals(ownAddress.getRemoteAddress())) {
                addr = address.getRemoteAddress();
            } else {
                // Use a related address.
                byte[] raw = ownAddress.getRemoteAddress().getAddress();
                raw[3] = 1;
                try {
                    addr = InetAddress.getByAddress(raw);
                } catch (UnknownHostException e) {
                    addr = address.getRemoteAddress();
                }
            }
            target = new InetCommunicationAddress(addr, address.getPort());
        } else {
            // Else, we are not within the same NAT.
            ostag = "not_same_nat";
            LogRegistry.logForObject("events", this, "CASE NOT SAME NAT: " + address + " " + ownAddress);
            target = new InetCommunicationAddress(address.getLocalAddress(), address.getPort());
        }
        // Connect directly to the client using passwall.
        connectionManager.connect(2, target, who);
        // Add the pending connection to the registry,
        //    so that if the connection is not established within a certain time,
        //    then connect using passwall instead.
        if (!pendingConnections.containsKey(who)) {
            pendingConnections.put(who, new PendingConnection(who, address));
            BugTracker.logEvent("complete_network_client", null, "connection_request", null, null, null, null);
            BugTracker.logEvent("complete_network_client", null, "", ostag, null, null, null);
        }
    }

    /**
     * A pending connection to a peer.
     */
    private class PendingConnection {
        private long deadline;

        private ExtendedInetCommunicationAddress target;

        private ByteArrayKey connection;

        private Comparable key;

        private int attempts;

        PendingConnection(Comparable who, ExtendedInetCommunicationAddress address) {
            reschedule();
            this.key = who;
            this.target = address;
        }

        public boolean isExpired() {
            return connection == null && deadline < System.currentTimeMillis();
        }

        public ByteArrayKey getConnection() {
            return connection;
        }

        public void reschedule() {
            deadline = System.currentTimeMillis() + NetworkClient.getInterval(NetworkClient.this);
            connection = null;
            attempts++;
        }

        public int getAttempts() {
            return attempts;
        }

        public void setConnection(ByteArrayKey c) {
            connection = c;
        }

        public ExtendedInetCommunicationAddress getTarget() {
            return target;
        }

        public Comparable getKey() {
            return key;
        }
    }

    /**
     * Handles a connection established message.
     */
    private void handleConnectionEstablished(SortedEntry message) {
        if (message.getGroup().equals(serverAddress)) {
            BugTracker.logEvent("complete_network_client", null, "connection_to_server_established", null, null, null, null);
            identify(message.getKey());
            stats.reset();
            return;
        }

        String strProtocol;
        // This is an event concerning a client alone.
        if (message.getGroup() instanceof ByteArrayKey) {
            strProtocol = "passwall";
        } else {
            strProtocol = "direct";
        }
        BugTracker.logEvent("complete_network_client", null, "comm_established", strProtocol, null, null, null);
        pendingConnections.remove(message.getKey());
        connectedPeers.add(message.getKey());
        messageQueue.add(message);
        flowControl.recordSuccess();
    }

    /**
     * Handles a disconnect.
     */
    private void handleDisconnect(KeyedEntry message) {
        stats.recordDisconnect(message.getHandler());
        if (message.getSource().equals(serverAddress)) {
            peerTable.clear();
            message.getHandler();
            if (message.getLabel() == null) {
                listener.hide();
            } else {
                listener.setLabel(message.getLabel());
            }
            stats.flush();
            reportStats("server_connection_stats", message.getHandler());
            stats.flush();
            reportStats("global_connection_stats", stats);
        } else {
            if (message.getLabel() != null) {
                LogRegistry.logForObject("events", this, "Communication warning: " + message.getLabel());
            }
            connectedPeers.remove(message.getKey());
            messageQueue.add(message);
            flowControl.recordFailure();
            if (message.getSource() instanceof ByteArrayKey) {
                reportStats("passwall_connection_stats", message.getHandler());
            } else {
                reportStats("direct_connection_stats", message.getHandler());
            }
            reportStats("client_connection_stats", message.getHandler());
        }
        message.getHandler();
    }

    /**
     * Reports connection statistics.
     */
    private void reportStats(String tag, ChannelBuffer stats) {
        if (!stats.hasData()) {
            return;
        }
        BugTracker.logEvent("complete_network_client", tag, "received", Integer.toString(stats.getReceived()), Float.toString(stats.getRate()), null, null);
        BugTracker.logEvent("complete_network_client", tag, "sent", Integer.toString(stats.getSent()), Float.toString(stats.getRate()), null, null);
        BugTracker.logEvent("complete_network_client", tag, "sent_and_received", Integer.toString(stats.getSentAndReceived()), Float.toString(stats.getRate()), null, null);
        BugTracker.logEvent("complete_network_client", tag, "ping", Integer.toString(stats.getPingCount()), Integer.toString(stats.getPingTime()), null, null);
        BugTracker.logEvent("complete_network_client", tag, "", Integer.toString(stats.getLost()), Integer.toString(stats.getLostTime()), null, null);
        BugTracker.logEvent("complete_network_client", tag, "retransmit", Integer.toString(stats.getRetransmits()), Integer.toString(stats.getRetransmitTime()), null, null);
    }

    /**
     * Handles an incoming relayed message.
     */
    private void handleRelay(DataMessage message) {
        if (message.getKey().equals(localId) && !(message.getValue() instanceof UserMessage)) {
            handleServerMessage(message.getValue());
        } else if (!(message.getValue() instanceof DummyMessage)) {
            messageQueue.add(message);
        }
    }

    /**
     * Handles a reset.
     */
    private void handleReset(ChatMessage2 message) {
        listener.hide();
    }

    /**
     * Identifies the client and sets the local client address.
     *
     * @param who   the local client address.
     */
    private void identify(Comparable who) {
        localId = who;
        ClientIdentification identification = new ClientIdentification(appName, localHost, connectionManager.size(), dataMode, password, extraData);
        long ctm = System.currentTimeMillis();
        nextUpdateTime = CONNECT_TIMEOUT_MS;
        try {
            connectionManager.put(who, NetworkHandler.orderedName, identification);
        } catch (CommunicationSupervisorException e) {
            clear();
            listener.setLabel("Unable to send message to server : " + e);
        }
        LogRegistry.logForObject("events", this, "Connection to server!");
    }

    /**
     * Handles a server message.
     *
     * @param what   the contents of the message.
     */
    private void handleServerMessage(Object object) {
        if (object instanceof ClientIdentificationAnswer) {
            assert awaitingIdentification;
            awaitingIdentification = false;
            ClientIdentificationAnswer answer = (ClientIdentificationAnswer)object;
            ownAddress = answer.getAddress();
            connectionManager.setEncodedAddress(encodeAddress(answer.getAddress()));
            listener.show();
            LogRegistry.logForObject("events", this, "ID received : " + answer.getAddress());
        } else if (object instanceof NewPeerMessage) {
            NewPeerMessage message = (NewPeerMessage)object;
            peerTable.add(message.getPeer(), message.getPeerId());
        } else if (object instanceof NewPeerListMessage) {
            NewPeerListMessage message = (NewPeerListMessage)object;
            for (int i = 0; i < message.getPeers().length; i++) {
                peerTable.add(message.getPeers()[i], message.getPeerIds()[i]);
            }
        } else if (object instanceof PeerDeletionMessage) {
            PeerDeletionMessage message = (PeerDeletionMessage)object;
            peerTable.remove(message.getPeerId());
        } else if (object instanceof ConnectionRefusedMessage) {
            ConnectionRefusedMessage message = (ConnectionRefusedMessage)object;
            listener.setLabel("Server connection refused : " + message.getReason());
            clear();
        }
    }

    /**
     * Handles a congestion message.
     */
    private void handleStateChange(SortableValue message) {
        if (message.isAscending()) {
            flowControl.addSuccess();
        } else {
            flowControl.removeSuccess();
        }
        messageQueue.add(message);
    }

    /**
     * Handles a connection failed message.
     */
    private void handleConnectionFailed(SortKeyItem message) {
        if (message.getTarget().equals(serverAddress)) {
            listener.setLabel("Unable to connect: " + message.getName());
            BugTracker.logEvent("complete_network_client", null, "connection_to_server_failed", null, null, null, message.getName());
        } else {
            if (message.getTarget() instanceof ByteArrayKey) {
                // This is an event concerning a client alone.
                synchronized (pendingConnections) {
                    Iterator it = pendingConnections.values().iterator();
                    while (it.hasNext()) {
                        PendingConnection connection = (PendingConnection)it.next();
                        if (connection.getConnection() != null &&
                            connection.getConnection().equals(message.getTarget())) {
                            if (connection.getAttempts() == 2) {
                                BugTracker.logEvent("complete_network_client", null, "connection_failed", message.getTarget().toString(), null, null, null);
                            }
                            BugTracker.logEvent("complete_network_client", null, "reconnecting", message.getTarget().toString(), Integer.toString(connection.getAttempts()), null, null);
                            connection.reschedule();
                            try {
                                connectTo(connection.getTarget(), connection.getKey());
                            } catch (CommunicationSupervisorException e) {
                                // Could not even start the connection.
                                LogRegistry.logForObject("events", this, "Unable to reconnect: " + e);
                            }
                        }
                    }
                }
            }
            LogRegistry.logForObject("events", this, "Connection to " + message.getTarget() + " failed: " + message.getName());
        }
    }

    /**
     * Closes unnecessary connections.
     */
    private void cleanupConnections() {
        synchronized (peerTable) {
            for (Iterator it = peerTable.iterator2(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                tryConnect((Comparable)entry.getKey(),
                           (ExtendedInetCommunicationAddress)entry.getValue()
                           );
            }
            synchronized (connectedPeers) {
                tempList.clear();
                Iterator it = connectedPeers.iterator();
                while (it.hasNext()) {
                    Comparable connection = (Comparable)it.next();
                    if (!peerTable.contains(connection)) {
                        tempList.add(connection);
                    }
                }
                for (int i = 0; i < tempList.size(); i++) {
                    Comparable connection = (Comparable)tempList.get(i);
                    connectionManager.reset(connection);
                }
            }
            synchronized (pendingConnections) {
                tempList.clear();
                Iterator it = pendingConnections.keySet().iterator();
                while (it.hasNext()) {
                    Comparable connection = (Comparable)it.next();
                    if (!peerTable.contains(connection)) {
                        tempList.add(connection);
                    }
                }
                for (int i = 0; i < tempList.size(); i++) {
                    Comparable connection = (Comparable)tempList.get(i);
                    pendingConnections.remove(connection);
                    connectionManager.reset(connection);
                }
            }
        }
    }

    /**
     * Tries to connect P2P to a client.
     *
     * @param who       the name of the client.
     *
     * @param address   the address of the client.
     */
    private void tryConnect(Comparable who, ExtendedInetCommunicationAddress address) {
        try {
            if (!connectedPeers.contains(who) &&
                !pendingConnections.containsKey(who)) {
                connectTo(address, who);
            }
        } catch (CommunicationSupervisorException e) {
            LogRegistry.logForObject("events", this, "Unable to connect: " + e);
        }
    }

    /**
     * Returns a buffer storing the address of a client.
     *
     * @param address   the address of the client.
     */
    private byte[] encodeAddress(ExtendedInetCommunicationAddress address) {
        byte[] buffer = new byte[10];
        copyAddress(buffer, 0, address.getLocalAddress());
        copyAddress(buffer, 4, address.getRemoteAddress());
        buffer[8] = (byte)(address.getPort() >> 8);
        buffer[9] = (byte)(0xFF & address.getPort());
        return buffer;
    }

    /**
     * Copies an address into a buffer.
     *
     * @param buffer    where to copy the address.
     *
     * @param offset    offset where to copy the address.
     *
     * @param address   the address to be copied.
     *
     * @precondition offset >= 0
     * @precondition offset + 4 <= buffer.length
     */
    private void copyAddress(byte[] buffer, int offset, InetAddress address) {
        byte[] raw = address.getAddress();
        System.arraycopy(raw, 0, buffer, offset, raw.length);
    }

    // Generated.

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static long getInterval(NetworkClient instanceScope) {
        return instanceScope.interval;
    }

    public static void setQueueState(NetworkClient instanceScope, boolean value) {
        instanceScope.queueConnectionState(value);
    }

} // End NetworkClient.
