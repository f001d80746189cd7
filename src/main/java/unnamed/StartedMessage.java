/*
 * A ResourceHolder with no state of its own beyond its RaceResult2 owner.
 */
package unnamed;

public class StartedMessage extends ResourceHolder
{
    public StartedMessage(RaceResult2 owner)
    {
        super(owner);
    }
}
