package unnamed;

public class SceneNode
{
	/**
	 * le conteneur auquel ce noeud est rattaché
	 */
	public NodeSlots owner;
	/**
	 * le groupe auquel appartient ce noeud
	 */
	public LinkedChain group;
	public SceneNode parent;
	public SceneNode firstChild;
	public SceneNode nextSibling;
	public boolean enabled = true;
	public ComponentGroup bounds;

	/**
	 * Detach this block from all trees.
	 */
	public void detach()
	{
		if(owner != null)
		{
			owner.detach(this);
		}
		if(group != null)
		{
			group.remove(this);
		}
	}
	
	public SceneNode getNext()
	{
		return firstChild;
	}
	
	public SceneNode getNextSibling()
	{
		return nextSibling;
	}
	
	/**
	 * @return enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Enables this block. An attached block is detached while
	 * the flag changes, then attached again to its previous owner.
	 * @param onOff
	 */
	public void setEnabled(boolean onOff)
	{
		if(onOff == enabled)
		{
			return;
		}
		
		NodeSlots previousOwner = owner;
		
		if(previousOwner != null)
		{
			detach();
		}
		
		enabled = onOff;
		
		if(previousOwner != null)
		{
			previousOwner.attach(this);
		}
	}
	
	/**
	 * @return true si le noeud est rattaché à un conteneur.
	 */
	public boolean isAttached()
	{
		return owner != null;
	}
	
	public void onDetach()
	{
	}
	
	public void onAttach()
	{
	}
}
