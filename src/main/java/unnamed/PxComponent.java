package unnamed;

public class PxComponent extends ResourceHolder
{
    public PxComponent(RaceResult2 owner)
    {
        super(owner);
    }
}
