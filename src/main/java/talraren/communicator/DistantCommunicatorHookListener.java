/*
 * Callback interface with a single method that receives any event object.
 */
package talraren.communicator;

public interface DistantCommunicatorHookListener
{
    void onEvent( Object event);
}
