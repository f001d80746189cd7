package unnamed;

public class IqClosure
{

    // construction
    public IqClosure( iq widget, ComponentContainer parent, int option)
    {
        // remember properties
        component = parent;
        index = option;
    }

    // members
    public ComponentContainer component;
    public int index;
}
