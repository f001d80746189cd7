package unnamed;

/**
 * The physical world: the environments stepped by the physical server, held
 * under the world's root node.
 */
public class World extends ComponentHolder
{
	public NodeController root = new NodeController(this, this);

	public void addEnvironment(PhysicsEnvironment environment)
	{
		root.handle(environment.solver);
	}

	public void clear()
	{
		root.detach();
	}
}
