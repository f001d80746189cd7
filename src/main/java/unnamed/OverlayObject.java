/*
 * An action queue that starts with a single GameDataGroup action for its application.
 */
package unnamed;

public class OverlayObject extends ActionQueue 
{
  public OverlayObject(VfsManager context) 
  {
    super(context);
    this.addAction(new GameDataGroup(this.getApplication()));
  }

}
