package talraren.kernel;

/**
 * An agent that steps activators, calling their i() in its own order.
 */
public class SynchroScheduler extends AbstractAgent
{
    /** Adds an activator; it is removed when the agent is killed. */
    public void b(Activator activator)
    {
        getKernel().addProbe(this, activator);
    }

    /** Removes an activator. */
    public void a(Activator activator)
    {
        getKernel().removeProbe(this, activator);
    }
}
