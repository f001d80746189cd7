package talraren.kernel;

import java.util.Collections;
import java.util.Iterator;

/**
 * Follows the holders of a role: once added by a Watcher, e() gives the
 * local agents (ReferenceableAgent) that hold it at the time of the call.
 */
public class Probe
{
    private String community;
    private String group;
    private String role;
    private Kernel kernel;

    public Probe(String community, String group, String role)
    {
        this.community = community;
        this.group = group;
        this.role = role;
    }

    final void bind(Kernel kernel)
    {
        this.kernel = kernel;
    }

    /** The local agents holding the role, in the order they took it. */
    public Iterator e()
    {
        if(kernel == null)
            return Collections.EMPTY_LIST.iterator();
        return kernel.getLocalAgents(community, group, role).iterator();
    }
}
