/*
 * Joins three kernels over UDP so that kernel 2 reaches kernel 1 only through kernel 0, then
 * checks that a message from kernel 2 reaches a role held on kernel 1.
 */
package talraren.communicator.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import talraren.kernel.AbstractAgent;

public class StandaloneCommunicatorTest
{
    @Test(timeout = 20000)
    public void threeKernelsLearnOfEachOtherThroughTheCommunicatorList() throws Exception
    {
        final Loopback net = new Loopback(3, true, new String[0]);
        try {
            net.connect(0, 1);
            // Each side of the first connection must count one distant communicator before kernel
            // 2 joins.
            net.until(() -> net.connections(0) == 1 && net.connections(1) == 1);
            // kernel 2 only knows kernel 0: kernel 0's list brings it to kernel 1
            net.connect(0, 2);
            // Two connections on kernels 1 and 2 mean they found each other without a direct
            // connect call.
            net.until(() -> net.connections(1) == 2 && net.connections(2) == 2);
            assertEquals(2, net.connections(0));

            final Loopback.Reader receiver = new Loopback.Reader();
            net.kernels[1].a(receiver, "receiver", null, false);
            receiver.a(true, "g", "g", null);
            receiver.a("g", "listener", (Object)null);
            final AbstractAgent sender = new AbstractAgent();
            net.kernels[2].a(sender, "sender", null, false);
            // The sender waits until it sees exactly one listener before sending.
            net.until(() -> sender.b("g", "listener").length == 1);
            sender.a("g", "listener", new Loopback.Text("from kernel 2"));
            net.until(() -> { receiver.read(); return receiver.texts.size() == 1; });
            assertEquals("from kernel 2", receiver.texts.get(0));
        } finally {
            net.close();
        }
    }
}
