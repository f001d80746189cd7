/*
 * Identifies an agent by its kernel's address and a number local to that kernel, and carries a
 * name for display. Equality and hashing use only the kernel and the number, so two addresses that
 * differ only in name are equal. Custom writeObject and readObject move the three fields in a
 * fixed order.
 */
package talraren.kernel;

import java.io.Serializable;

/**
 * The address of an agent: the kernel it lives on and its number there.
 */
public class AgentAddress implements Serializable
{
    private KernelAddress kernel;
    private long localId;
    private String name;

    AgentAddress(KernelAddress kernel, long localId, String name)
    {
        this.kernel = kernel;
        this.localId = localId;
        this.name = name;
    }

    /** The kernel the agent lives on. */
    public KernelAddress b()
    {
        return kernel;
    }

    public boolean equals(Object o)
    {
        if(!(o instanceof AgentAddress))
            return false;
        AgentAddress other = (AgentAddress)o;
        return other.localId == localId && other.kernel.equals(kernel);
    }

    public int hashCode()
    {
        // Mixes the kernel's hash with the low 32 bits of the number, matching equals, which
        // compares the same two parts.
        return kernel.hashCode() * 31 + (int)localId;
    }

    public String toString()
    {
        return name + "," + localId + "@" + kernel;
    }

    private AgentAddress()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(kernel);
        out.writeLong(localId);
        out.writeObject(name);
    }

    /**
     * Reads in the same order writeObject wrote: kernel, number, name.
     */
    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        kernel = (KernelAddress)in.readObject();
        localId = in.readLong();
        name = (String)in.readObject();
    }
}
