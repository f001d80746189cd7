/*
 * Supplies the server-side pieces a Peer needs: an address, the server class, the message class
 * list, a coder built over a class list, and a configuration handler. Every getter except getType
 * builds a new object on each call.
 */
package elmeno.clientserver;

import talraren.communicator.coder.TalrarenOptimizedCoder;
import talraren.kernel.KernelAddress;

import unnamed.DatabaseConfig;
import unnamed.GameMessages;
import unnamed.Handler;
import unnamed.OptimizedClassList;
import unnamed.Peer;
import unnamed.SerializingCoder;

/**
 Creates the address, coders and configuration objects used by the server.
*/
public class ServerInstancier implements Peer
{
    public Comparable getId()
    {
        return new KernelAddress(true);
    }

    /**
     * Loads the class by name on the first call and keeps it in typeClass, so later calls skip the
     * lookup.
     */
    public Class getType()
    {
        return (ServerInstancier.typeClass == null
                ? (ServerInstancier.typeClass = ServerInstancier.classForName("elmeno.clientserver.AstronoidServer"))
                : ServerInstancier.typeClass);
    }

    public OptimizedClassList getEndpoint()
    {
        return new GameMessages();
    }

    public SerializingCoder createTransport(OptimizedClassList in_optimizedClassList)
    {
        return new TalrarenOptimizedCoder(in_optimizedClassList);
    }

    public Handler getCommand()
    {
        return new DatabaseConfig();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    public static Class classForName(String cn)
    {
        try
        {
            return Class.forName(cn);
        }
        catch (ClassNotFoundException c)
        {
            throw new NoClassDefFoundError (c.getMessage());
        }
    }

    public static Class typeClass;
}
