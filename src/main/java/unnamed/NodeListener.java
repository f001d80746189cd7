package unnamed;

/**
* Provide the interface for object interested by notification when the
* most important operations are perforemd on nodes.
*/
public interface NodeListener
{
    public void onAttach(ObjectReceiver node);


    public void onDetach(ObjectReceiver node);
}
