/*
 * Bridges kernel messaging and a network supervisor. A subclass supplies the supervisor, protocol
 * chooser and connection protocol in setupCommunication, which k() calls before opening the
 * supervisor with this object as its listener. processMessages is the pump: it turns each
 * supervisor event into new-connection, failure, incoming-data or broken-connection handling, then
 * sends each queued kernel message out through the supervisor. Connected peers are kept in
 * distantCommunicators, keyed by kernel address, and mirrored on the optional panel. Requests are
 * built as NetworkRequest objects with numeric codes and passed to a() together with siteAddress.
 */
package talraren.communicator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import talraren.communicator.gui.CommunicatorPanel;
import talraren.communicator.message.IdentificationMessage;
import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.KernelAddress;
import talraren.kernel.KernelMessage;
import talraren.kernel.Message;
import talraren.kernel.NetworkRequest;

import network.CommunicationSupervisorException;
import network.InetCommunicationAddress;

import unnamed.AbstractValue;
import unnamed.DataMessage;
import unnamed.KeyedEntry;
import unnamed.NodeRegistry;
import unnamed.ObjectKind;
import unnamed.Receiver;
import unnamed.SortKeyItem;
import unnamed.SortableValue;
import unnamed.SortedEntry;
import unnamed.ChatMessage2;

public abstract class Communicator extends AbstractAgent implements Receiver
{
    protected CommunicatorPanel panel;
    /**
     * Maps each connected KernelAddress to its DistantCommunicator behind a synchronized wrapper;
     * any iteration must hold the map's own lock, as StandaloneCommunicator does.
     */
    protected Map distantCommunicators = Collections.synchronizedMap(new HashMap());
    /**
     * Set in k() from h("communications", "site"); every NetworkRequest below goes out with it.
     */
    protected AgentAddress siteAddress;
    private NodeRegistry communicationSupervisor;
    /**
     * Raised only after open() in k(), so c() sends request 2 only for a communicator that got
     * that far.
     */
    private boolean started = false;
    protected String connectionProtocol;
    private ProtocolChooser protocolChooser;

    public Communicator()
    {
    }

    /**
     * Each setter is meant for a single call from setupCommunication; a second call is caught only
     * when assertions are enabled.
     */
    protected void setCommunicationSupervisor(NodeRegistry supervisor)
    {
        assert communicationSupervisor == null : "CommunicationSupervisor already set.";
        communicationSupervisor = supervisor;
    }

    protected void setProtocolChooser(ProtocolChooser chooser)
    {
        assert protocolChooser == null : "ProtocolChooser already set.";
        protocolChooser = chooser;
    }

    protected void setConnectionProtocol(String protocol)
    {
        assert connectionProtocol == null : "Connection protocol already set.";
        connectionProtocol = protocol;
    }

    /**
     * Reports the supervisor's size() as the port, the same value k() shows on the panel; the
     * virtual server supplier answers -1.
     */
    public int getPort()
    {
        return communicationSupervisor.size();
    }

    /**
     * A failed connection attempt is only printed; the caller gets neither an exception nor a
     * result.
     */
    public void connectTo(AbstractValue value)
    {
        try {
            communicationSupervisor.send(value);
        } catch(CommunicationSupervisorException e) {
            System.out.println("Communicator warning: unable to connect to "+value+" : "+e.getMessage());
        }
    }

    /**
     * Startup order: the subclass fills the three collaborators first, and the asserts right after
     * check that setupCommunication did so. The listener is set before open(), and started is
     * raised only after open() returns.
     */
    public void k()
    {
        setupCommunication();
        assert communicationSupervisor != null : "Communication supervisor not set.";
        assert protocolChooser != null : "Protocol chooser not set";
        assert connectionProtocol != null : "Connection protocol not set.";
    /////////////////////////////////////////////////////////////////////////////////////
        communicationSupervisor.remove(h().b());
        communicationSupervisor.setListener(this);
        try {
            communicationSupervisor.open();
        } catch(CommunicationSupervisorException e) {
            // Open failures surface only through this assert; without assertions the catch is
            // empty and startup continues.
            assert false : e;
        }
        started = true;
    /////////////////////////////////////////////////////////////////////////////////////
        InetAddress address = null;
        try {
            // If the local host can't be resolved, address stays null and the panel receives a
            // null host.
            address = InetAddress.getLocalHost();
        } catch(UnknownHostException e) {
            assert false : e;
        }
        if(panel != null)
            panel.setAddress(new InetCommunicationAddress(address, communicationSupervisor.size()));
        siteAddress = h("communications", "site");
        assert siteAddress != null;
        // Request codes used in this class: 1 at startup, 2 in c(), 3 after an identification, 4
        // on a broken connection, 7 for forwarded messages.
        a(siteAddress, new NetworkRequest(1));
    }

    protected abstract void setupCommunication();

    /**
     * Sends request 2 only if k() got past opening, then clears the supervisor if one was set;
     * called before k(), it does nothing.
     */
    public void c()
    {
        if(started)
            a(siteAddress, new NetworkRequest(2));
        if(communicationSupervisor != null)
            communicationSupervisor.clear();
    }

    /**
     * Latency is the supervisor's getWeight for that kernel address.
     */
    public float latencyTo(KernelAddress address)
    {
        return communicationSupervisor.getWeight(address);
    }

    /**
     * One pump step: drains all pending supervisor events, then all queued kernel messages, then
     * refreshes the panel.
     */
    public void processMessages()
    {
        communicationSupervisor.close();
        // Runs while the supervisor reports open; for the virtual server supplier that is until
        // its event queue is empty.
        while(communicationSupervisor.isOpen())
        {
            ObjectKind item = communicationSupervisor.getSnapshot();
            // The kind code fixes the cast: 1 new connection, 2 connect failure, 3 data, 4 broken
            // connection, 5 supervisor failure, 6 panel activity. Any other code trips the assert,
            // or is skipped when assertions are off.
            switch(item.getKind())
            {
            case 1:
                handleNewConnection((SortedEntry)item);
                break;
            case 2:
                reportConnectionFailure((SortKeyItem)item);
                break;
            case 3:
                handleIncoming((DataMessage)item);
                break;
            case 4:
                handleConnectionBroken((KeyedEntry)item);
                break;
            case 5:
                reportSupervisorFailure((ChatMessage2)item);
                break;
            case 6:
                displayMessage((SortableValue)item);
                break;
            default : assert false;
            }
        }
        // Loops while e() is false, passing each q() result to unwrapKernelMessage.
        while(!e())
            unwrapKernelMessage(q());
        if(panel != null)
            panel.update();
    }

    /**
     * Creates and initialises the panel and hands it to a(); it relies on createPanel returning a
     * real panel.
     */
    public void C()
    {
        panel = createPanel();
        panel.init();
        a(panel);
    }

    /**
     * Sets the panel's active flag for the key's kernel address, using isAscending() as the flag
     * value.
     */
    private void displayMessage(SortableValue value)
    {
        if(panel != null)
            panel.setActive((KernelAddress)value.getKey(), value.isAscending());
    }

    private void reportConnectionFailure(SortKeyItem item)
    {
        System.out.println("Unable to connect to "+item.getTarget()+" : "+item.getName());
    }

    /**
     * A supervisor failure with null text prints nothing.
     */
    private void reportSupervisorFailure(ChatMessage2 message)
    {
        if(message.getText() != null)
            System.out.println("Not: Communication supervisor broken: "+message.getText());
    }

    /**
     * Receiver callback: objects from the supervisor go straight to the panel and are dropped when
     * there is none.
     */
    public void receive(Object o)
    {
        if(panel != null)
            panel.handleEvent(o);
    }

    /**
     * Registers a new peer and greets it: the address must not already be known, and an
     * IdentificationMessage carrying siteAddress goes out on connectionProtocol so the far side
     * can run the address comparison in handleIncoming.
     */
    protected void handleNewConnection(SortedEntry z)
    {
        KernelAddress address = (KernelAddress)z.getKey();
        DistantCommunicator communicator = new DistantCommunicator(z.getGroup(), address, z.getOwner());
        assert !distantCommunicators.containsKey(address);
        distantCommunicators.put(address, communicator);
        if(panel != null) {
            panel.addDistantCommunicator(communicator);
        }
        sendMessage(address, connectionProtocol, new IdentificationMessage(siteAddress));
    }

    protected void handleConnectionBroken(KeyedEntry i)
    {
        KernelAddress address = (KernelAddress)i.getKey();
        // Request 4, carrying address.a() as a Long, goes out before the lookup, so it is sent
        // even for an address that was never registered; only known peers are then removed from
        // the panel and the map.
        a(siteAddress, new NetworkRequest(4, new Long(address.a())));
        DistantCommunicator communicator = (DistantCommunicator)distantCommunicators.get(address);
        if(communicator == null)
            return;
        if(panel != null)
            panel.removeDistantCommunicator(communicator);
        distantCommunicators.remove(address);
        if(i.getLabel() != null)
            System.out.println("Communicator: Communication broken : "+i.getLabel());
    }

    /**
     * Null payloads are rejected by the assert; send failures are printed, not rethrown.
     */
    protected void sendMessage(KernelAddress address, String protocol, Object o)
    {
        assert o != null;
        try {
            communicationSupervisor.put(address, protocol, o);
        } catch(CommunicationSupervisorException e) {
            System.out.println("Communicator warning: unable to send message "+o.getClass()+" : "+e);
        }
    }

    /**
     * The payload must be an IdentificationMessage or a kernel Message; anything else trips the
     * assert below.
     */
    protected void handleIncoming(DataMessage g)
    {
        assert g.getValue() != null : "Unexpected null message";
        if ( g.getValue() instanceof IdentificationMessage)
        {
            IdentificationMessage message = ( IdentificationMessage) g.getValue();
            // only the side with the greater kernel address asks for the connection
            if(message.a().b().compareTo(h().b()) > 0)
                a(siteAddress, new NetworkRequest(3, message.a()));
        }
        else if ( g.getValue() instanceof Message)
        {
            forwardMessage(( Message) g.getValue());
        }
        else
        {
            assert false : "Unkown incoming message class: "+g.getValue().getClass().getName();
        }
    }

    /**
     * Hands a received kernel message on as request 7 together with siteAddress.
     */
    protected void forwardMessage(Message message)
    {
        a(siteAddress, new NetworkRequest(7, message));
    }


    protected abstract CommunicatorPanel createPanel();

    /**
     * Only KernelMessage wrappers go out, routed by their inner b() message; any other queued
     * message is dropped here.
     */
    private void unwrapKernelMessage(Message message)
    {
        if ( message instanceof KernelMessage)
        {
            routeMessage(( Message) (( KernelMessage) message).b());
        }
    }

    /**
     * The destination comes from f().b() of the message and the protocol from the chooser, so the
     * chooser decides the transport for each message.
     */
    private void routeMessage(Message message)
    {
        assert message != null;
        sendMessage(message.f().b(), protocolChooser.chooseProtocol(message), message);
    }

}
