package unnamed;

/**
* Use this class if the component does not need to be positionned.
*/
public class NullPositionListener extends AbstractLayout
{
	public void setPosition(float x, float y)
	{
	}
}
