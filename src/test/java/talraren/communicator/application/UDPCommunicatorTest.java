package talraren.communicator.application;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import talraren.kernel.AbstractAgent;

public class UDPCommunicatorTest
{
    @Test(timeout = 20000)
    public void messagesToADistantRoleArriveInOrder() throws Exception
    {
        final Loopback net = new Loopback(2, true, new String[0]);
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
            net.until(() -> { receiver.read(); return receiver.texts.size() >= 20; });
            String[] expected = new String[20];
            for(int i = 0; i < 20; i++)
                expected[i] = "m" + i;
            assertEquals(Arrays.asList(expected), receiver.texts);
        } finally {
            net.close();
        }
    }
}
