/*
 * Keeps one game's client list and forwards its traffic to the game's module. addClient and
 * removeClient are synchronized on the game, and they tell the other members of each arrival or
 * departure. The game asks the server to drop it once its last client leaves, or when it refuses
 * the first client. User messages and ticks are passed to the module under the module's own lock,
 * so a message is never enqueued in the middle of a tick.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import network.ExtendedInetCommunicationAddress;
import network.completenetwork.message.ClientIdentificationAnswer;
import network.completenetwork.message.ConnectionRefusedMessage;
import network.completenetwork.message.NewPeerListMessage;
import network.completenetwork.message.NewPeerMessage;
import network.completenetwork.message.PeerDeletionMessage;
import network.completenetwork.message.UserMessage;

/**
 * One game on the server: its clients (at most
 * NetworkServer.MAX_CLIENTS_PER_NETWORK), who are told of each other, and
 * the game's module, which gets their user messages and a tick.
 */
public class GameNetwork
{
    private NetworkServer server;

    private String id;

    private MessageDispatcher module;

    /**
     * RemoteClient entries in the order they joined. Only addClient and removeClient change it.
     */
    private List clients = new ArrayList();

    public GameNetwork(NetworkServer server, String id, Handler rules, MessageDispatcher module)
    {
        this.server = server;
        this.id = id;
        this.module = module;

        // A game without a module still accepts clients but has no game logic.
        if (module != null)
        {
            // The rules and the creation time reach the module before onStart, and both happen
            // before any client can join.
            module.onCommand(rules, System.currentTimeMillis());
            module.onStart();
        }
    }

    public String getId()
    {
        return id;
    }

    public synchronized void addClient(RemoteClient client)
    {
        // The cap is checked before the module is asked, so a full game never calls onAccept.
        if (clients.size() >= NetworkServer.MAX_CLIENTS_PER_NETWORK)
        {
            LogRegistry.logForObject("events", this, "Game " + id + " is full: " + client.describe());
            server.sendToClientSafely(client.getId(),
                    new ConnectionRefusedMessage("This game is full (" + NetworkServer.MAX_CLIENTS_PER_NETWORK + " players)"));
            return;
        }

        if (module != null && !module.onAccept(client.getPeerAddress(), client.getId(), client.getUserData()))
        {
            LogRegistry.logForObject("events", this, "Client refused by game " + id + ": " + client.describe());
            server.sendToClientSafely(client.getId(), new ConnectionRefusedMessage("Refused by the game"));
            // If the refused client was the first one, the game was created for it alone, so it is
            // dropped and does not linger empty.
            if (clients.isEmpty())
                server.removeNetwork(this);
            return;
        }

        // The newcomer gets its identification before the peer list.
        server.sendToClientSafely(client.getId(), new ClientIdentificationAnswer(client.getExtAddress()));

        // Both arrays are sized before the newcomer is added, so they hold only the existing
        // peers. For example, the third client gets arrays of length 2, and each of the two
        // existing peers gets a NewPeerMessage about it.
        ExtendedInetCommunicationAddress[] peers = new ExtendedInetCommunicationAddress[clients.size()];
        Comparable[] peerIds = new Comparable[clients.size()];
        for (int i = 0; i < clients.size(); i++)
        {
            RemoteClient peer = (RemoteClient) clients.get(i);
            peers[i] = peer.getExtAddress();
            peerIds[i] = peer.getId();
            server.sendToClientSafely(peer.getId(), new NewPeerMessage(client.getExtAddress(), client.getId()));
        }
        server.sendToClientSafely(client.getId(), new NewPeerListMessage(peers, peerIds));

        clients.add(client);
        LogRegistry.logForObject("events", this, "Game " + id + ": client added (" + clients.size() + "): " + client.describe());
    }

    public synchronized void removeClient(RemoteClient client)
    {
        // A client that is not a member is ignored, so a second removal sends no notices.
        if (!clients.remove(client))
            return;

        LogRegistry.logForObject("events", this, "Game " + id + ": client removed (" + clients.size() + "): " + client.describe());

        for (int i = 0; i < clients.size(); i++)
        {
            // Only the remaining clients are told, because the departed client is already out of
            // the list.
            server.sendToClientSafely(((RemoteClient) clients.get(i)).getId(), new PeerDeletionMessage(client.getId()));
        }

        if (module != null)
            module.onPeerDrop(client.getId());

        if (clients.isEmpty())
            server.removeNetwork(this);
    }

    public void deliverMessage(Comparable clientKey, UserMessage message)
    {
        if (module != null)
        {
            // The lock is the module, not the game, so ticks and messages do not wait on addClient
            // or removeClient.
            synchronized (module)
            {
                module.enqueue(clientKey, message);
            }
        }
    }

    public void update(long now)
    {
        if (module != null)
        {
            synchronized (module)
            {
                module.onTick(now);
            }
        }
    }

    public void shutdown()
    {
        if (module != null)
            module.onStop();
    }
}
