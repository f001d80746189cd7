package unnamed;

import java.util.ArrayList;

/** <code>AbstractLayout</code> is the parent class for all sizers. **/
public abstract class AbstractLayout
{
	/** list of the entries controlled by this layout. **/
	protected ArrayList entries = new ArrayList();

	/** The target set on this layout. **/
	protected ComponentContainer target;

	/**
	 * This function organize the children of this container.
	 * @param x the horizontal position.
	 * @param y the vertical position.
	 */
	public abstract void setPosition( float x, float y );

	public void setEntries( ArrayList childs )
	{
		this.entries = childs;
	}

	public void setTarget( ComponentContainer root )
	{
		this.target = root;
	}
}
