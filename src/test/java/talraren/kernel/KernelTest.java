/*
 * Tests a Kernel's organization rules in one JVM: the results of group and role requests, delivery
 * of messages to role holders, probes and hook notices, and two kernels joined by Link agents that
 * relay each other's outgoing KernelMessages. No thread runs the kernels. Each test steps them
 * itself, calling the kernels' b() and the links' pump() in a fixed order, so every assertion
 * depends on that order.
 */
package talraren.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class KernelTest
{
    /**
     * A Message that carries only a string, so a test can tell by its text which message arrived
     * and in what order.
     */
    static class Text extends Message
    {
        final String text;
        Text(String text) { this.text = text; }
    }

    /**
     * Adds no code of its own: an AbstractAgent that also implements ReferenceableAgent, used for
     * the tests' senders, receivers and role holders.
     */
    static class Holder extends AbstractAgent implements ReferenceableAgent
    {
    }

    /** Relays what its kernel gives it for distant agents to the other kernel's site, as a communicator does. */
    static class Link extends AbstractAgent
    {
        /**
         * The link in the other kernel. The test sets both directions before stepping anything,
         * since pump dereferences it.
         */
        Link other;

        /**
         * Sends a BE_COMMUNICATOR NetworkRequest to its communications site; nothing in these
         * tests calls k() directly.
         */
        public void k()
        {
            a(h("communications", "site"), new NetworkRequest(NetworkRequest.BE_COMMUNICATOR));
        }

        void pump()
        {
            // Runs until e() returns true. Each q() result must be a KernelMessage whose b() is a
            // Message, or the casts throw ClassCastException. The unwrapped message enters the
            // other kernel only through that link's inject.
            while(!e())
                other.inject((Message)((KernelMessage)q()).b());
        }

        void inject(Message m)
        {
            // Wraps the message in an INJECT_MESSAGE NetworkRequest addressed to this link's own
            // site.
            a(h("communications", "site"), new NetworkRequest(NetworkRequest.INJECT_MESSAGE, m));
        }

        void connectTo(Link distant)
        {
            // The CONNECTION_REQUEST carries the distant link's site address, read straight from
            // the distant agent object.
            a(h("communications", "site"), new NetworkRequest(NetworkRequest.CONNECTION_REQUEST,
                    distant.h("communications", "site")));
        }
    }

    @Test
    public void roleRequestsFollowTheOrganizationRules()
    {
        Kernel kernel = new Kernel("k", true);
        Holder agent = new Holder();
        kernel.a(agent, "agent", null, false);
        // An unknown group gives NOT_GROUP. Repeating a group or role request gives ALREADY_GROUP
        // or ALREADY_ROLE instead of 1. The agent's roles in g then read member, group manager and
        // r, in that order.
        assertEquals(Kernel.NOT_GROUP, agent.a("nogroup", "r", (Object)null));
        assertEquals(1, agent.a(false, "g", "g", null));
        assertEquals(Kernel.ALREADY_GROUP, agent.a(false, "g", "g", null));
        assertEquals(1, agent.a("g", "r", (Object)null));
        assertEquals(Kernel.ALREADY_ROLE, agent.a("g", "r", (Object)null));
        assertArrayEquals(new String[] {"member", "group manager", "r"},
                kernel.a(agent.h(), Kernel.DEFAULT_COMMUNITY, "g"));
        assertEquals(1, agent.c(Kernel.DEFAULT_COMMUNITY, "g", "r"));
        assertEquals(Kernel.NOT_ROLE, agent.c(Kernel.DEFAULT_COMMUNITY, "g", "r"));
        kernel.a(agent);
        assertTrue(!kernel.isGroup(Kernel.DEFAULT_COMMUNITY, "g"));
    }

    @Test
    public void messageToARoleNobodyHoldsIsDropped()
    {
        Kernel kernel = new Kernel("k", true);
        Holder sender = new Holder();
        Holder receiver = new Holder();
        kernel.a(sender, "sender", null, false);
        kernel.a(receiver, "receiver", null, false);
        sender.a(false, "g", "g", null);
        // Neither of these messages reaches the receiver: the first is sent while nobody holds
        // listener, the second goes to a group that does not exist. Only kept is queued, and its
        // e() equals the sender's h().
        sender.a("g", "listener", new Text("lost"));
        sender.a("nogroup", "listener", new Text("lost too"));
        receiver.a("g", "listener", (Object)null);
        sender.a("g", "listener", new Text("kept"));
        Message m = receiver.q();
        assertEquals("kept", ((Text)m).text);
        assertEquals(sender.h(), m.e());
        assertNull(receiver.q());
    }

    @Test
    public void probesAndHooksFollowTheHolders()
    {
        Kernel kernel = new Kernel("k", true);
        Holder hooked = new Holder();
        kernel.a(hooked, "hooked", null, false);
        hooked.a(hooked.h("system", "kernel"), new KernelMessage(KernelMessage.REQUEST_MONITOR_HOOK, Kernel.ADD_MEMBER_ROLE));
        kernel.b();
        Watcher watcher = new Watcher();
        kernel.a(watcher, "watcher", null, false);
        Probe probe = new Probe("c", "g", "r");
        watcher.b(probe);
        Holder agent = new Holder();
        kernel.a(agent, "agent", null, false);
        agent.a(false, "c", "g", "g", null);
        agent.a("c", "g", "r", (Object)null);
        Iterator i = probe.e();
        assertTrue(i.next() == agent);
        assertTrue(!i.hasNext());
        KernelMessage notice = null;
        // Keeps only the last message in hooked's queue. If the queue is empty, notice stays null
        // and the next line throws NullPointerException.
        for(Message m; (m = hooked.q()) != null;)
            notice = (KernelMessage)m;
        AGRTrio trio = (AGRTrio)notice.b();
        assertEquals(Kernel.ADD_MEMBER_ROLE, notice.a());
        assertEquals("c", trio.d());
        assertEquals("g", trio.b());
        assertEquals("r", trio.a());
        assertEquals(agent.h(), trio.c());
        kernel.a(watcher);
        assertTrue(!probe.e().hasNext());
    }

    @Test
    public void connectedKernelsShareDistributedGroups()
    {
        Kernel k1 = new Kernel("k1", true);
        Kernel k2 = new Kernel("k2", true);
        Link l1 = new Link();
        Link l2 = new Link();
        l1.other = l2;
        l2.other = l1;
        k1.a(l1, "link", null, false);
        k2.a(l2, "link", null, false);
        Holder sender = new Holder();
        Holder receiver = new Holder();
        k1.a(sender, "sender", null, false);
        k2.a(receiver, "receiver", null, false);
        receiver.a(true, "g", "g", null);
        receiver.a("g", "r", (Object)null);
        Holder local = new Holder();
        k2.a(local, "local", null, false);
        // g is made with true as its first argument and private with false. After connecting, only
        // g is visible from k1's sender.
        local.a(false, "private", "private", null);
        k1.b();
        k2.b();
        l1.connectTo(l2);
        // Four rounds of stepping k1, relaying from l1, stepping k2 and relaying from l2, so
        // requests and answers cross in both directions before the checks.
        for(int i = 0; i < 4; i++)
        {
            k1.b(); l1.pump(); k2.b(); l2.pump();
        }
        assertTrue(sender.c("g"));
        assertTrue(!sender.c("private"));
        for(int i = 0; i < 3; i++)
            sender.a("g", "r", new Text("m" + i));
        // One relay from l1 and one step of k2 deliver all three messages, in the order they were
        // sent.
        l1.pump();
        k2.b();
        for(int i = 0; i < 3; i++)
            assertEquals("m" + i, ((Text)receiver.q()).text);
        // Once g's only holder is removed from k2, one k2 step, one relay from l2 and one k1 step
        // make g unknown to sender.
        k2.a(receiver);
        k2.b(); l2.pump(); k1.b();
        assertTrue(!sender.c("g"));
    }
}
