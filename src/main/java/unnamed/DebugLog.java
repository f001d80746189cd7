/*
 * Static debug logger shared by the whole process: trace calls print "ClassName: message" to an
 * output stream, error logging prints to an error stream, and fail or throw calls print the
 * message and any cause before throwing DebugException. All state is static, so the filters, the
 * enabled flag and both streams are global; setting either stream to null silences that output.
 * Most methods return true, which lets a call be written inside an assert statement.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Vector;

import solvilix.debug.DebugException;

public class DebugLog {
    /**
     * Classes whose traces are printed while filtering is enabled; addFilter keeps each class at
     * most once.
     */
    private static Vector filters = new Vector();
    private static boolean enabled = false;
    private static PrintStream outStream = System.out;
    private static PrintStream errStream = System.err;
    
    /**
     * if enabled is true, the filter is used
     */
    public static void setEnabled(boolean yes) {
	enabled = yes;
    }
    
    public static void addFilter(Class clazz) {
	if(!filters.contains(clazz))
	    filters.add(clazz);
    }
    
    public static void removeFilter(Class clazz) {
	filters.remove(clazz);
    }
    
    public static void setOutStream(PrintStream out) {
	outStream = out;
    }
    
    public static void setErrStream(PrintStream err) {
	errStream = err;
    }
    
    public static boolean traceObject(Object object, String message) {
	traceClass(object.getClass(), message);
	return true;
    }
    
    /**
     * With enabled false every class is printed; with enabled true only classes in filters are, so
     * after setEnabled(true) and addFilter(A.class) traces from B are dropped.
     */
    public static boolean traceClass(Class clazz, String message) {
	if(enabled) {
	    if(filters.contains(clazz))
		printClassMessage(clazz, message);
	}
	else 
	    printClassMessage(clazz, message);
	return true;
    }
    
    public static boolean failObject(Object object, String message) {
	failClass(object.getClass(), message);
	return true;
    }
    
    /**
     * throwClass always ends by throwing, so this return is never reached.
     */
    public static boolean failClass(Class clazz, String message) {
	throwClass(clazz, message, null);
	return true;
    }
    
    public static boolean throwObject(Object object, String message, Exception e) {
	if(errStream != null) {
	    errStream.println(message);
	    if(e!=null)
		e.printStackTrace(errStream);
	}
	throw new DebugException(object.getClass(), e, message);
    }
    
    /**
     * The message and cause trace are written before the throw, so they reach errStream even if a
     * caller catches the DebugException.
     */
    public static boolean throwClass(Class clazz, String message, Exception e) {
	if(errStream != null) {
	    errStream.println(message);
	    if(e!=null)
		e.printStackTrace(errStream);
	}
	throw new DebugException(clazz, e, message);
    }
    
    public static boolean logError(Object object, String message) {
	logErrorClass(object.getClass(), message);
	return true;
    }
    
    public static boolean logErrorClass(Class clazz, String message) {
	if(errStream != null) {
	    errStream.println("--> ERROR in " + clazz.getName() + " : " + message);
	}
	return true;
    }
    
    // private utilities
    private static void printClassMessage(Class clazz,String message) {
	if(outStream != null)
	    outStream.println(clazz.getName()+": "+message);
    }

    /**
     * Only streams other than System.out and System.err are closed, leaving the standard streams
     * open.
     */
    public void close() {
	if(outStream != null && outStream != System.err && outStream != System.out) {
	    outStream.close();
	}
	if(errStream != null && errStream != System.err && errStream != System.out) {
	    errStream.close();
	}
    }
}
