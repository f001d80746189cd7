package unnamed;

import bugtracker.BugTracker;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <code>SystemPropertiesReporter</code> reports system properties.
 *
 */
public class SystemPropertiesReporter implements Reportable
{
	/**
	 * @see unnamed.Reportable#describe()
     */
	public String describe()
	{
		return "JAVA PROPERTIES";
	}

	/**
	 * Builds the reporter and registers it to the bug tracker.
	 */
	public SystemPropertiesReporter()
	{
		// register to the bug tracker
		BugTracker.addMessageSupplier( this );
	}

	/**
	 * @see unnamed.Reportable#printTo(java.io.PrintStream)
     */
	public void printTo( PrintStream out )
	{
		// retrieve all system properties
		Properties properties = System.getProperties();

		Iterator iterator = properties.entrySet().iterator() ;

		while( iterator.hasNext() )
		{
			Map.Entry entry = ( Map.Entry )iterator.next();

			// print the property name and value
			out.println( String.valueOf( String.valueOf( new StringBuffer( String.valueOf( String.valueOf( entry.getKey() ) ) ).append( ": " ).append( entry.getValue() ) ) ) );
		}
	}
}
