/*
 * Checks delivery between two kernels joined by Loopback. A message sent before anyone holds the
 * role is lost, and the twenty that follow arrive in sending order. After kernel 1's one-argument
 * a() is given its communicator, the other kernel stops seeing the shared group.
 */
package talraren.communicator.application;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import talraren.kernel.AbstractAgent;

public class TCPCommunicatorTest
{
    @Test(timeout = 20000)
    public void messagesToADistantRoleArriveInOrder() throws Exception
    {
        messagesArriveInOrder(false);
    }

    /** the in-order test over UDPCommunicators when udp is true, else over TCPCommunicators */
    static void messagesArriveInOrder(boolean udp) throws Exception
    {
        final Loopback net = new Loopback(2, udp, new String[0]);
        try {
            final Loopback.Reader receiver = new Loopback.Reader();
            net.kernels[1].a(receiver, "receiver", null, false);
            receiver.a(true, "g", "g", null);
            final AbstractAgent sender = new AbstractAgent();
            net.kernels[0].a(sender, "sender", null, false);
            net.connect(0, 1);
            net.until(() -> sender.c("g"));
            // nobody holds the role yet: the message is dropped
            sender.a("g", "listener", new Loopback.Text("lost"));
            receiver.a("g", "listener", (Object)null);
            net.until(() -> sender.b("g", "listener").length == 1);
            for(int i = 0; i < 20; i++)
                sender.a("g", "listener", new Loopback.Text("m" + i));
            // At least 20 texts, after which the list must equal m0 to m19 exactly: the lost text
            // must not show up, and no text may be reordered or repeated.
            net.until(() -> { receiver.read(); return receiver.texts.size() >= 20; });
            String[] expected = new String[20];
            for(int i = 0; i < 20; i++)
                expected[i] = "m" + i;
            assertEquals(Arrays.asList(expected), receiver.texts);
        } finally {
            net.close();
        }
    }

    @Test(timeout = 20000)
    public void agentsOfAKernelThatGoesAwayLeaveTheSharedGroups() throws Exception
    {
        final Loopback net = new Loopback(2, false, new String[0]);
        try {
            AbstractAgent holder = new AbstractAgent();
            net.kernels[1].a(holder, "holder", null, false);
            holder.a(true, "g", "g", null);
            holder.a("g", "listener", (Object)null);
            final AbstractAgent watcher = new AbstractAgent();
            net.kernels[0].a(watcher, "watcher", null, false);
            net.connect(0, 1);
            net.until(() -> watcher.b("g", "listener").length == 1);
            // After this, the watcher must stop seeing the group and kernel 0 must count no
            // distant communicators.
            net.kernels[1].a(net.communicators[1]);
            net.until(() -> !watcher.c("g"));
            assertEquals(0, net.connections(0));
        } finally {
            net.close();
        }
    }
}
