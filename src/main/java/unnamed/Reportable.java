package unnamed;

import java.io.PrintStream;

/**
 * Describes an object that can generate a report.
 */
public interface Reportable
{
    public String describe();

    public void printTo (PrintStream stream);
}
