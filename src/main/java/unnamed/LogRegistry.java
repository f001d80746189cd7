/*
 * Static registry that maps names to log listeners in a synchronized map. The logging methods look
 * a listener up by name and hand it plain messages, formatted exception traces or class-tagged
 * messages. flushAll calls onUpdate on every registered listener.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Registry of named logs.
 *
 */
public class LogRegistry {

	private static Map loggers = Collections.synchronizedMap(new HashMap());

	public static void register(String name, RoleListener logger)
	{	
		// Registering under an existing name replaces the earlier listener.
		loggers.put(name, logger);
	}
	
	public static void logException(String name, Throwable t)
	{
		String buffer;
		
		// Builds the class name followed by one "  at" line per stack frame. The exception's
		// message is not included.
		buffer = t.getClass().getName() + " : ";
		 StackTraceElement[] stackTraceElements = t.getStackTrace();
		 for( int i = 0; i < stackTraceElements.length; i++ )
		 {
		  buffer = buffer + "  at " + stackTraceElements[ i ] + "\n"; 
		 }
		 
		 logMessage(name, buffer);
	}
	
	public static void logMessage(String name, String line)
	{
		RoleListener logger =  (RoleListener) loggers.get(name);
		// With assertions off, an unknown name throws NullPointerException on the call below.
		assert logger != null : "Log '" + name + "' not found.";
		logger.onRoleRemoved(line);
	}
	
	public static void logForObject(String name, Object o, String message)
	{
		RoleListener logger =  (RoleListener) loggers.get(name);
		assert logger != null : "Log '" + name + "' not found.";
		// Tags the message with the object's runtime class.
		logger.onRoleLoaded(o.getClass(), message);		
	}
	
	public static void logForClass(String name, Class c, String message)
	{
		RoleListener logger =  (RoleListener) loggers.get(name);
		assert logger != null : "Log '" + name + "' not found.";
		logger.onRoleLoaded(c, message);
	}
	
	public static void flushAll()
	{
		// Iterating a view of a synchronized map requires holding the map's own lock, which is
		// held here for the whole loop.
		synchronized(loggers)
		{
			Collection values = loggers.values();
			Iterator logs = values.iterator();
			
			while( logs.hasNext())
			{
				RoleListener log = (RoleListener) logs.next();
				log.onUpdate();
			}
		}
	}
	
}
