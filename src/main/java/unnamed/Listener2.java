package unnamed;

public interface Listener2
{
	public void onTick();
	
	/**
	* notifiy a resize event.
	* @param width
	* @param height
	*/
	public void onResize(int width, int height);
}
