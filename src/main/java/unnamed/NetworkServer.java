/*
 * Runs a game server. A periodic tick drains connection events from a SceneGraphWindow supervisor,
 * registers and unregisters RemoteClient objects, and routes user messages to the GameNetwork the
 * client belongs to. It then updates every network with the current time. Identified clients reach
 * handle, which checks the version, creates a network for a creator or joins an existing one, and
 * refuses other cases with a ConnectionRefusedMessage. Three synchronized maps hold networks by id
 * and clients by key and by address, and the tick, the statistics task and callbacks all share
 * them. start opens the supervisor that the tick reads from.
 */
package unnamed;

import bugtracker.BugTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import network.CommunicationSupervisorException;
import network.InetCommunicationAddress;
import network.completenetwork.message.ConnectionRefusedMessage;
import network.completenetwork.message.UserMessage;

/**
 *  Server that accepts clients and dispatches them to their game networks.
 */
public class NetworkServer extends SafeTimerTask implements Listener, Receiver {

    /**
     * Period in milliseconds between runs of runTask.
     */
    public static final int TICK_PERIOD             = 40;
    /**
     * Period in milliseconds, one minute, of the task in startTimers that reports network and
     * client counts.
     */
    public static final int CLEANUP_PERIOD          = 60000;
    public static final int MAX_CLIENTS_PER_NETWORK = 8;

    private SceneGraphWindow       supervisor;
    /**
     * Network id to GameNetwork; entries are added in handle and removed in removeNetwork.
     */
    private Map                networks;
    /**
     * Supervisor key to RemoteClient, filled by addClient and emptied by removeClient.
     */
    private Map                clients;
    private Map                clientsByAddress;
    private Timer              timer;
    private Comparable         serverId;
    private FlowCounter        counters;
    /**
     * Upper bound on live networks, compared with equality in handle.
     */
    private int                maxNetworks;
    /**
     * When null, new networks are built without a message module.
     */
    private Class              networkModuleClass;
    private ErrorListener       errorHandler;
    /**
     * Shared by every GameNetwork created here, and given the version list in start.
     */
    private Handler    networkRules;
    private String             version;
    private String[]      supportedVersions;

    /**
     * The maps are wrapped synchronized because the tick, the statistics timer and supervisor
     * callbacks all touch them.
     */
    public NetworkServer(Peer peer, int port, int maxNetworks, ErrorListener errorHandler, String version, String[] supportedVersions) {
        networks  	= Collections.synchronizedMap(new HashMap());
        clients   	= Collections.synchronizedMap(new HashMap());
        clientsByAddress = Collections.synchronizedMap(new HashMap());
        counters  	= new FlowCounter();
        this.errorHandler = errorHandler;
        this.version  = version;
        this.supportedVersions = supportedVersions;

        OptimizedClassList communicationEndpoint = peer.getEndpoint();

        supervisor = new SceneGraphWindow(port, communicationEndpoint, peer.createTransport(communicationEndpoint));
        supervisor.setListener(this);
        serverId   = peer.getId();
        this.maxNetworks = maxNetworks;
        if (peer.getType() != null)
            networkModuleClass = peer.getType();

        networkRules = peer.getCommand();
    }

    /**
     * Logs the version, removes the server id from the supervisor, opens it, then passes the
     * versions to the rules handler; a failing open propagates CommunicationSupervisorException.
     */
    public void start() throws CommunicationSupervisorException {
        LogRegistry.logForObject("events",
                                 this,
                                 "Application version: " + version);
        supervisor.remove(serverId);
        supervisor.open();
        networkRules.handle(version, supportedVersions);
    }

    /**
     * The tick starts immediately every TICK_PERIOD ms; a second Timer reports the current map
     * sizes to the counters every CLEANUP_PERIOD ms.
     */
    public void startTimers() {
        timer = new Timer();
        timer.schedule(this, 0, TICK_PERIOD);
        timer = new Timer();
        timer.schedule(new SafeTimerTask() {
                           public void runTask() {
                               counters.report(networks.size(), clients.size());
                           }
                       }, 0, CLEANUP_PERIOD);
    }

    /**
     * Drains supervisor events by kind: 1 adds a client, 2 logs a failed connection, 3 routes a
     * message, 4 removes a client, and 5 throws a RuntimeException. Other kinds are ignored.
     */
    public void runTask() {
        ObjectKind event;
        supervisor.close();
        while (supervisor.isOpen()) {
            event = supervisor.getSnapshot();
            switch (event.getKind()) {
            case 1:
                addClient((SortedEntry) event);
                break;
            case 2:
                LogRegistry.logForObject("events", this, "Not: Communicaton establish failed: " + ((SortKeyItem) event).getName());
                break;
            case 3:
                handleClientMessage((DataMessage) event);
                break;
            case 4:
                removeClient((KeyedEntry) event);
                break;
            case 5:
                throw new RuntimeException("Unexpected supervisor closing: " + ((ChatMessage2) event).getText());
            }
        }

        long now = System.currentTimeMillis();
        // Every network receives the same timestamp, taken once after the event loop.
        for (Iterator i = networks.values().iterator(); i.hasNext();) {
            ((GameNetwork) i.next()).update(now);
        }
    }

    /**
     * The client's version must equal the server version exactly; supportedVersions is not
     * consulted here.
     */
    public void handle(RemoteClient client) {
        GameNetwork network;
        LogRegistry.logForObject("events", this, "Sending answer 1 to " + client.getPeerAddress());

        if (!client.getVersion().equals(version)) {
            String errorMsg = "Bad version: your version=" + client.getVersion() + " server version=" + version;
            LogRegistry.logForObject("events", this, errorMsg);
            sendToClientSafely(client.getId(), new ConnectionRefusedMessage(errorMsg));
            return;
        }

        // Lookup and creation run under the map's own lock, so two creators with the same net id
        // cannot both build a network.
        synchronized (networks) {
            network = (GameNetwork) networks.get(client.getNetId());
            if (network == null) {
                if (!client.isCreator()) {
                    LogRegistry.logForObject("events", this, "This game is closed");
                    sendToClientSafely(client.getId(), new ConnectionRefusedMessage("This game is closed"));
                    return;
                }
                // Example: with maxNetworks 4 and four live networks, a fifth creator is refused
                // with a message naming the limit.
                if (networks.size() == maxNetworks) {
                    LogRegistry.logForObject("events", this, "Unable to create game: max game number reached (" + maxNetworks + ")");
                    sendToClientSafely(client.getId(), new ConnectionRefusedMessage("Unable to create game: max game number reached (" + maxNetworks + ")"));
                    return;
                }
                LogRegistry.logForObject("events", this, "New network: " + client.getNetId());
                // Each new network gets its own module instance from the no-argument constructor,
                // with this server as its router.
                final MessageDispatcher networkModule = (networkModuleClass == null) ? null : createModule(networkModuleClass);

                if (networkModule != null)
                    networkModule.setRouter(this);

                network = new GameNetwork(this,
                                          client.getNetId(),
                                          networkRules,
                                          networkModule);
                networks.put(client.getNetId(), network);
            } else {
                // A creator asking for an id that already exists is refused rather than joined.
                if (client.isCreator()) {
                    LogRegistry.logForObject("events", this, "This game is already created");
                    sendToClientSafely(client.getId(), new ConnectionRefusedMessage("This game is closed"));
                    return;
                }
            }
        }

        // The join runs after the lock is released, using the network found or built above.
        network.addClient(client);
    }

    /**
     * Shuts the network down before dropping it from the map, then requests a garbage collection;
     * the log still reads the id from the removed object.
     */
    public void removeNetwork(GameNetwork network) {
        network.shutdown();
        networks.remove(network.getId());
        System.gc();
        LogRegistry.logForObject("events", this, "Remove network: " + network.getId());
    }

    /**
     * Only resets the connection in the supervisor; the client maps are cleaned by removeClient
     * when a kind 4 event arrives.
     */
    public void disconnectClient(RemoteClient client) {
        supervisor.reset(client.getId());
    }

    /**
     * Unknown keys are ignored.
     */
    public void kickClient(Comparable clientKey) {
        RemoteClient client = (RemoteClient) clients.get(clientKey);
        if (client != null)
            disconnectClient(client);
    }

    /**
     * Send failures are logged and swallowed, so the refusal paths in handle still return
     * normally.
     */
    public void sendToClientSafely(Comparable clientKey, Object message) {
        try {
            sendToClient(clientKey, message);
        } catch (CommunicationSupervisorException e) {
            LogRegistry.logForObject("events", this, "Warning: unable to send msg to " + clientKey);
        }
    }

    public void sendToClient(Comparable clientKey, Object message) throws CommunicationSupervisorException {
        supervisor.put(clientKey, NetworkHandler.orderedName, message);
    }

    public float getLoad(Comparable clientKey) {
        return supervisor.getWeight(clientKey);
    }

    // Receiver implementation

    public void receive(Object msg) {
        // Only FlowEvent messages count: type 0 adds to the received total and type 1 to the sent
        // total. Everything else is dropped.
        if (msg instanceof FlowEvent) {
            FlowEvent event = (FlowEvent) msg;
            switch (event.getType()) {
            case 0 : counters.addReceived(event.getValue()); break;
            case 1 : counters.addSent(event.getValue()); break;
            }
        }
    }

    public void handleError(Throwable error) {
        errorHandler.onError(error);
    }

    /**
     * Registers the client under both its key and its address; it belongs to no network until it
     * identifies itself.
     */
    private void addClient(SortedEntry info) {
        RemoteClient client = new RemoteClient(this, info.getKey(), (InetCommunicationAddress) info.getGroup());
        clients.put(info.getKey(), client);
        clientsByAddress.put(info.getGroup(), client);
        LogRegistry.logForObject("events", this, "New client: " + info.getGroup());
    }

    /**
     * The address entry is removed by the event's source. A key no longer in the map is ignored;
     * otherwise the client's network, if still present, loses it.
     */
    private void removeClient(KeyedEntry info) {
        RemoteClient client = (RemoteClient) clients.get(info.getKey());
        if (client != null) {
            clients.remove(info.getKey());
            clientsByAddress.remove(info.getSource());
            LogRegistry.logForObject("events", this, "Remove client: " + info.getSource());
            GameNetwork network = (GameNetwork) networks.get(client.getNetId());
            if (network != null)
                network.removeClient(client);
        }
    }


    /**
     * Messages from unknown keys are logged and dropped. UserMessages go to the client's network,
     * and any other value is passed to onIdentification.
     */
    private void handleClientMessage(DataMessage msg) {
        RemoteClient client = (RemoteClient) clients.get(msg.getKey());

        if (client == null) {
            LogRegistry.logForObject("events", this, "Warning: received message from an unkown client : " + msg.getKey());
            return;
        }

        if (msg.getValue() instanceof UserMessage) {
            GameNetwork network = (GameNetwork) networks.get(client.getNetId());
            if (network == null) {
                LogRegistry.logForObject("events", this, "Warning: unkown network: " + client.getNetId());
                return;
            }
            // A UserMessage with a null payload disconnects its sender instead of being delivered.
            if (((UserMessage) msg.getValue()).getPayload() == null) {
                logAndCloseClient("User message with null content", client);
            } else
                network.deliverMessage(msg.getKey(), (UserMessage) msg.getValue());
        } else {
            client.onIdentification(msg.getValue());
        }
    }

    /**
     * Posts the exception to the bug tracker and writes the message, stack trace and caller data
     * to the events log.
     */
    static public void logNonFatalException(Throwable e, String data) {
        String stackTrace = BugTracker.stackTraceToString(e);
        BugTracker.postException("[SERVER NON FATAL EXCEPTION] " + e.getMessage(), e, data, true);
        LogRegistry.logForClass("events", NetworkServer.class,
                                "[SERVER NON FATAL EXCEPTION] " + e.getMessage() + "\n\n" + stackTrace + "\n\n" + data);
        }

    /**
     * Records the reason in the log and the bug tracker, then resets the client's connection.
     */
    public void logAndCloseClient(String reason, RemoteClient client) {
        LogRegistry.logForClass("events", NetworkServer.class,
                                "[LOG_AND_CLOSE] " + reason + "\n\n" + client);
        BugTracker.logEvent("complete_network_server",
                            null,
                            "kill_client",
                            null,
                            null,
                            null, reason + " " + client);
        disconnectClient(client);
    }

    private Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Unknown class: " + className, e);
        }
    }

    /**
     * Both reflection failures become a RuntimeException naming the class, so a bad module class
     * makes network creation in handle throw.
     */
    private MessageDispatcher createModule(Class moduleClass) {
        try {
            return (MessageDispatcher) moduleClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instanciate " + moduleClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instanciate " + moduleClass, e);
        }
    }
}
