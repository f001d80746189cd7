package network.completenetwork.server;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import network.InetCommunicationAddress;

import talraren.communicator.coder.TalrarenOptimizedCoder;
import talraren.kernel.KernelAddress;

import unnamed.GameMessages;
import unnamed.Lifecycle3;
import unnamed.NetworkClient;

/**
 * For the game server tests: a complete-network client and the bounded loop
 * that runs clients until a condition holds.
 */
class GameClients
{
    /** What a test runs a step of between its checks. */
    interface Updated
    {
        void update();
    }

    /** A complete-network client (the one ElmenoCommunicator runs on) and what it is told: show, hide, a label. */
    static class Client implements Lifecycle3, Updated
    {
        /**
         * Synchronized because the listener methods add to it while await's condition reads it.
         */
        final List<String> states = Collections.synchronizedList(new ArrayList<String>());
        final NetworkClient network;

        /** A client on local port port of the game server on serverPort (its passwall on serverPort + 90), opened. */
        Client(boolean creator, int serverPort, int port, String game, String version, Object identification)
                throws Exception
        {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            network = new NetworkClient(creator, port, new InetCommunicationAddress(local, serverPort), identification,
                    new InetCommunicationAddress(local, serverPort + 90), game, 5000, version);
            network.setListener(this);
            network.remove(new KernelAddress(true));
            network.getManager().getFactory().setState(new TalrarenOptimizedCoder(new GameMessages()));
            network.open();
        }

        public void update()
        {
            network.close();
            while (network.isOpen())
                network.getSnapshot();
        }

        /** Runs this client until it is told state (at most 10 s). */
        boolean await(final String state) throws Exception
        {
            // States are never cleared, so a state told before this call also counts and returns
            // at the first check.
            return pump(new Client[] { this }, () -> states.contains(state));
        }

        public void show() { states.add("show"); }
        public void hide() { states.add("hide"); }
        public void setLabel(String label) { states.add(label); }
    }

    /** Runs the clients until done (at most 10 s); false if it never was. */
    static boolean pump(Updated[] clients, Callable<Boolean> done) throws Exception
    {
        // At most 250 rounds with a 40 ms sleep after each: 250 × 40 = 10 000 ms, the 10 s bound,
        // plus the time the updates themselves take.
        for (int i = 0; i < 250; i++)
        {
            for (Updated c : clients)
                c.update();
            // Checked only after a round of updates, so even a condition that already holds costs
            // one round.
            if (done.call())
                return true;
            Thread.sleep(40);
        }
        // False means all 250 rounds ran without done ever returning true.
        return false;
    }
}
