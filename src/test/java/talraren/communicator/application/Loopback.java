/*
 * Builds count kernels, each with a Udp or Tcp communicator whose coder knows the talraren message
 * classes, Text and the test's extra classes. Tests call connect to join two communicators on the
 * loopback address, then until to step every kernel and communicator by hand until a condition
 * holds, and finally close. Text and Reader give the tests a message type and an agent that
 * collects it. connections reads how many distant communicators a communicator holds.
 */
package talraren.communicator.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import network.InetCommunicationAddress;
import talraren.communicator.Communicator;
import talraren.communicator.coder.TalrarenOptimizedCoder;
import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;
import talraren.kernel.Message;
import unnamed.CustomObjectOutput;
import unnamed.LogRegistry;
import unnamed.OptimizedClassList;
import unnamed.PrintStreamLogger;
import unnamed.TypedObjectInputStream;

/**
 * Kernels joined by communicators on 127.0.0.1, for the tests: each
 * communicator codes with the talraren class list (and the tests' own
 * messages) as an application's communicator does after its launch.
 */
public class Loopback
{
    /** A text message. */
    public static class Text extends Message
    {
        public String text;

        public Text(String text)
        {
            this.text = text;
        }

        private Text()
        {
        }

        /**
         * Writes the superclass fields and then the text as UTF; readObject reads them back in the
         * same order. The casts only work on the talraren coder's streams.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            ((CustomObjectOutput)out).writeSuperFields(this);
            out.writeUTF(text);
        }

        private void readObject(ObjectInputStream in) throws IOException
        {
            ((TypedObjectInputStream)in).readSuperFields(this);
            text = in.readUTF();
        }
    }

    /** An agent that keeps the texts it receives. */
    public static class Reader extends AbstractAgent
    {
        public List texts = new ArrayList();

        public void read()
        {
            // Takes messages until e() is true; a message that is not a Text ends in a
            // ClassCastException.
            while(!e())
                texts.add(((Text)q()).text);
        }
    }

    /**
     * Every communicator builds its list from the same inputs, so both ends declare the same
     * classes in the same order.
     */
    public static OptimizedClassList classes(String[] more)
    {
        OptimizedClassList classes = new OptimizedClassList();
        classes.registerClasses(TalraRenMessageNames.messageClassNames);
        classes.registerClass(Text.class.getName());
        classes.registerClasses(more);
        return classes;
    }

    /** A communicator of the tests. */
    public interface Joined
    {
        int connections();
    }

    public static class Udp extends UDPCommunicator implements Joined
    {
        private String[] more;

        public Udp(String[] more)
        {
            this.more = more;
        }

        /**
         * After super.k(), the coder is replaced with one that also knows Text and the extra
         * classes; without it those messages could not be encoded.
         */
        public void k()
        {
            super.k();
            supervisor.getFactory().setState(new TalrarenOptimizedCoder(classes(more)));
        }

        public int connections()
        {
            return distantCommunicators.size();
        }
    }

    public static class Tcp extends TCPCommunicator implements Joined
    {
        private String[] more;

        public Tcp(String[] more)
        {
            this.more = more;
        }

        public void k()
        {
            super.k();
            supervisor.getFactory().setState(new TalrarenOptimizedCoder(classes(more)));
        }

        public int connections()
        {
            return distantCommunicators.size();
        }
    }

    public interface Condition
    {
        boolean holds();
    }

    /**
     * Both log channels print to standard output, registered once when the class loads.
     */
    static
    {
        LogRegistry.register("events", new PrintStreamLogger(System.out));
        LogRegistry.register("flow", new PrintStreamLogger(System.out));
    }

    public Kernel[] kernels;
    public Communicator[] communicators;

    /** count kernels, joined by UDPCommunicators when udp is true, else by TCPCommunicators. */
    public Loopback(int count, boolean udp, String[] more)
    {
        kernels = new Kernel[count];
        communicators = new Communicator[count];
        for(int i = 0; i < count; i++)
        {
            kernels[i] = new Kernel("kernel" + i, true);
            communicators[i] = udp ? (Communicator)new Udp(more) : new Tcp(more);
            kernels[i].a(communicators[i], "communicator", null, false);
        }
    }

    public int connections(int i)
    {
        return ((Joined)communicators[i]).connections();
    }

    public void connect(int from, int to) throws IOException
    {
        // The target is given by the other communicator's own port.
        communicators[from].connectTo(new InetCommunicationAddress(InetAddress.getByName("127.0.0.1"), communicators[to].getPort()));
    }

    /** Steps the kernels and their launched communicators until the condition holds. */
    public void until(Condition condition) throws InterruptedException
    {
        // The condition is checked before the first step. There is no time limit here, so the
        // tests bound it with their JUnit timeout.
        while(!condition.holds())
        {
            for(int i = 0; i < kernels.length; i++)
            {
                kernels[i].b();
                // A communicator's messages are processed only once its h() is non-null.
                if(communicators[i].h() != null)
                    communicators[i].processMessages();
            }
            // The 5 ms pause gives network traffic time to arrive between passes.
            Thread.sleep(5);
        }
    }

    public void close()
    {
        for(int i = 0; i < kernels.length; i++)
            kernels[i].j();
    }
}
