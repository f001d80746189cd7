/*
 * Runs a kernel inside a message dispatcher. onCommand builds the kernel, the virtual supplier and
 * the server communicator, and it must come before any other callback, since they all use the
 * supplier. Accepted peers are registered with the supplier and dropped peers are unregistered.
 * Each tick moves queued user messages into the supplier before the communicator processes them,
 * and outgoing kernel traffic returns to peers wrapped in UserMessage.
 */
package talraren.communicator.application;

import talraren.kernel.Kernel;

import network.CommunicationSupervisorException;
import network.completenetwork.message.UserMessage;

import unnamed.AbstractValue;
import unnamed.Handler;
import unnamed.KeyValue;
import unnamed.LogRegistry;
import unnamed.MessageDispatcher;

public abstract class TalraRenUserServer extends MessageDispatcher
{

    private VirtualServerCommunicationSupplier communicationSupplier;
    private CompleteNetworkServerCommunicator serverCommunicator;
    private Kernel kernel;
    private String hexId;

    public TalraRenUserServer()
    {
        // Builds an eight-digit uppercase hex tag from hashCode for log lines: 0x1a2b gives
        // "1A2B", and the loop runs 8 - 4 = 4 times to yield "00001A2B". Values that already have
        // eight digits, including negative hash codes, are left unchanged.
        hexId = Integer.toHexString(hashCode()).toUpperCase();
        int maxChars = 8;
        for(int i = maxChars - hexId.length(); i-- > 0;)
            hexId = '0' + hexId;

    }

    public void log(String message)
    {
        LogRegistry.logForObject("user", this, "(" + hexId + ") " + message);
    }

    /**
     * The peer is registered, which queues a connection event, before its first message is
     * processed; processMessage's result is returned.
     */
    public boolean onAccept(AbstractValue location, Comparable peer, Object initialMessage)
    {
        communicationSupplier.registerCommunicator(location, peer);
        return processMessage(peer, initialMessage);
    }

    public abstract boolean processMessage(Comparable comparable, Object obj);

    public abstract void removeAgent(Comparable comparable);

    /**
     * The agent is removed before the supplier queues the broken-connection event.
     */
    public void onPeerDrop(Comparable peer)
    {
        removeAgent(peer);
        communicationSupplier.unregisterCommunicator(peer);
    }

    public void onCommand(Handler server, long id)
    {
        kernel = new Kernel("TalraRen", true);
        communicationSupplier = new VirtualServerCommunicationSupplier(this);
        serverCommunicator = new CompleteNetworkServerCommunicator(communicationSupplier);
        kernel.a(serverCommunicator, "complete network communicator", kernel, false);
        setupKernel(kernel, server);
    }

    /**
     * Order matters: queued messages become supplier events first, so the processMessages call at
     * the end dispatches them within the same tick.
     */
    public void onTick(long id)
    {
        while(!isQueueEmpty())
        {
            KeyValue item = poll();
            communicationSupplier.deliverMessage(item.getKey(), item.getValue());
        }

        kernel.b();
        serverCommunicator.processMessages();
    }

    public abstract void setupKernel(Kernel kernel1, Handler handler);

    public void sendUserMessage(Comparable peer, Object userMessage)
    {
        try
        {
            sendMessage(peer, new UserMessage(userMessage));
        }
        catch(CommunicationSupervisorException e)
        {
            // Send failures are logged with this server's tag and are not rethrown.
            log("Unable to send talraren message: " + String.valueOf(e));
        }
    }



}
