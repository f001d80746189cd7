/*
 * A report section titled JAVA PROPERTIES that registers itself with BugTracker on construction
 * and prints each JVM system property as one "key: value" line.
 */
package unnamed;

import bugtracker.BugTracker;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public class SystemPropertiesReport implements Reportable
{
	public String describe() 
	{
		return "JAVA PROPERTIES";
	}

	public SystemPropertiesReport()
	{
		BugTracker.addMessageSupplier(this);
	}
	
	public void printTo(PrintStream out) 
	{
		Iterator it = System.getProperties().entrySet().iterator();
		while (it.hasNext())
		{
			final Map.Entry entry = (Map.Entry)it.next();
			out.println(String.valueOf(new StringBuffer(String.valueOf(entry.getKey())).append(": ").append(entry.getValue())));
		}
	}
}
