package talraren.kernel;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * The address of a kernel: the host it runs on and an identifier that
 * tells it from every other kernel. Kernel addresses are ordered by their
 * identifier, so that two kernels agree on which of them leads a connection.
 */
public class KernelAddress implements Serializable, Comparable
{
    private static final Random random = new Random();

    private long id;
    private String host;

    /**
     * A new, unique address for a kernel of this machine; the host is
     * named by its IP number when ipNumeric is true, else by its name.
     */
    public KernelAddress(boolean ipNumeric)
    {
        synchronized(random)
        {
            id = (System.currentTimeMillis() << 20) ^ random.nextLong();
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            host = ipNumeric ? local.getHostAddress() : local.getHostName();
        } catch(UnknownHostException e) {
            host = "localhost";
        }
    }

    /** The identifier of the kernel. */
    public long a()
    {
        return id;
    }

    public int compareTo(Object o)
    {
        long other = ((KernelAddress)o).id;
        return id < other ? -1 : (id == other ? 0 : 1);
    }

    public boolean equals(Object o)
    {
        return o instanceof KernelAddress && ((KernelAddress)o).id == id;
    }

    public int hashCode()
    {
        return (int)(id ^ (id >>> 32));
    }

    public String toString()
    {
        return host + ":" + Long.toHexString(id);
    }

    private KernelAddress()
    {
    }

    /** Written for the class-list coder (GameMessages): identifier and host. */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeLong(id);
        out.writeObject(host);
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        id = in.readLong();
        host = (String)in.readObject();
    }
}
