package talraren.kernel;

/**
 * Shows the agents launched with a graphical interface.
 */
public interface GraphicShell
{
    /** Sets up the interface of an agent being launched. */
    void a(AbstractAgent agent);

    /** Disposes of the interface of an agent being killed. */
    void b(AbstractAgent agent);
}
