/*
 * Abstract base for a game component bound to one screen. Subclasses give it a title and enter,
 * update and exit hooks.
 */
package unnamed;

public abstract class GameComponent2
{
    public GameComponent2 (VfsManager screen)
    {
        m_screen = screen;
    }

    public void setObserver (EntityManager observer)
    {
        m_observer = observer;
    }

    public final VfsManager getGame()
    {
        return m_screen;
    }

    /**
     * Reports this component's active state to the observer. setObserver must have been called
     * first, because m_observer starts out null.
     */
    public void notifyChanged (boolean active)
    {
        m_observer.setActive (this, active);
    }

    public abstract String getTitle();

    public abstract void onEnter ();

    public abstract void onUpdate ();

    public abstract void onExit ();

    private VfsManager m_screen;

    private EntityManager m_observer;
}
