/*
 * Callback interface whose single method receives an AbstractValue argument.
 */
package unnamed;

public interface EventHandler2
{
    public abstract void onEvent(AbstractValue identity);
}
