package unnamed;

/**
 * The state of the steering controls of a ship, six on/off flags, as the
 * steering correction data packs it.
 */
public interface SteeringState
{
    boolean isFlag1Set();

    boolean isFlag2Set();

    boolean isFlag4Set();

    boolean isFlag8Set();

    boolean isFlag16Set();

    boolean isFlag32Set();
}
