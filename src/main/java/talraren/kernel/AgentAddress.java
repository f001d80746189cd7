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

    long getLocalId()
    {
        return localId;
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
        return kernel.hashCode() * 31 + (int)localId;
    }

    public String toString()
    {
        return name + "," + localId + "@" + kernel;
    }
}
