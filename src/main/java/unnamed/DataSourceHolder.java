package unnamed;

/**
 * Statistics source of the ordered reliable protocol: each measure is put in
 * a CollisionTypes value and handed to the registered event handler.
 */
public class DataSourceHolder extends ValueUpdater
{
    private EventHandler3 source;

    public DataSourceHolder()
    {
        super(new CollisionTypes());
    }

    public void setSource(EventHandler3 source)
    {
        this.source = source;
    }

    protected void apply(PointValue value)
    {
        if (source != null)
            source.handleEvent((CollisionTypes) value);
    }
}
