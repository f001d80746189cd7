/*
 * Interface for objects advanced one step by a no-argument call.
 */
package unnamed;

public interface Steppable
{
    //~ Methods ...............................................................
    
    void step();
}
