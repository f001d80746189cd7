package talraren.kernel;

/**
 * A probe that a scheduler steps: i() does one step of work on the agents
 * that e() gives.
 */
public abstract class Activator extends Probe
{
    public Activator(String community, String group, String role)
    {
        super(community, group, role);
    }

    /** One step of the activator. */
    public abstract void i();
}
