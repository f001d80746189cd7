package talraren.kernel;

/**
 * An agent that follows the holders of roles through probes.
 */
public class Watcher extends AbstractAgent
{
    /** Adds a probe; it is removed when the agent is killed. */
    public void b(Probe probe)
    {
        getKernel().addProbe(this, probe);
    }
}
