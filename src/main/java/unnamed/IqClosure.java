/*
 * Holds a container and an integer option; the constructor ignores its widget argument.
 */
package unnamed;

public class IqClosure
{

    // construction
    public IqClosure( GameModule widget, ComponentContainer parent, int option)
    {
        // remember properties
        component = parent;
        index = option;
    }

    // members
    public ComponentContainer component;
    public int index;
}
