/*
 * Abstract base for UI pieces that hold the game and an optional ListHost. Subclasses supply the
 * pause, view-building and tick behaviour. The two container methods forward to the ListHost, so
 * setContainer must run first; with no container they throw NullPointerException.
 */
package unnamed;

public abstract class UiComponent
{
    private VfsManager game;
    private ListHost container;

    public UiComponent (VfsManager game)
    {
        this.game = game;
    }

    public VfsManager getGame()
    {
        return this.game;
    }

    /**
     * Defaults to no title.
     */
    public String getTitle()
    {
        return null;
    }

    public ListHost getContainer()
    {
        return this.container;
    }

    public abstract void setPaused (boolean paused);
    public abstract Widget buildView();
    public abstract void tick();
    /**
     * Empty hook that subclasses may override.
     */
    protected void onChildAdded (ChildMenuItem child)
    {
    }

    public void addToContainer (int index, BooleanListener component)
    {
        this.container.registerHandler (index, component);
    }

    public void removeFromContainer (int index)
    {
        this.container.unregisterHandler (index);
    }

    public void setContainer (ListHost container)
    {
        this.container = container;
    }

    public void onVisibilityChanged (boolean visible)
    {
    }
}
