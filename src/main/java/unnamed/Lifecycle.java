/*
 * Interface of three no-argument operations, start, stop and reset, none returning a value.
 */
package unnamed;

public interface Lifecycle 
{
    public  void start    (); 
    public  void stop     ();
       
    public  void reset    ();

}
