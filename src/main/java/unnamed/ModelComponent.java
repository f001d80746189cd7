/*
 * Scene node that only holds and exposes the ToggleableComponent given at construction.
 */
package unnamed;

public class ModelComponent extends SceneNode
{
	private ToggleableComponent model;
	
	public ModelComponent(ToggleableComponent model)
	{
		this.model = model;
	}
	
	public ToggleableComponent getModel()
	{
		return model;
	}
}
