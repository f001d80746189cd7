package unnamed;

/**
* Provide the interface for object interested by notification when the
* most important operations are perforemd on nodes.
*/
public interface NodeListener
{
    public void onAttach(GraphNode node);


    public void onDetach(GraphNode node);
}
