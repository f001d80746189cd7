/*
 * Sink contract with write, writeString, print and flush operations.
 */
package unnamed;

public interface Output
{
    public abstract void write(Object obj);
    public abstract void writeString(String s);	
    public abstract void flush();
    public abstract void print(Object obj);
}
