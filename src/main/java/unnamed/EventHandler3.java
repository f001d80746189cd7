/*
 * Callback contract that receives one CollisionTypes value per event.
 */
package unnamed;

public interface EventHandler3
{
    public void handleEvent (CollisionTypes event);
}
