/*
 * Writes role events as lines on a print stream, prefixing load messages with the class name
 * stripped of its package.
 */
package unnamed;

import java.io.PrintStream;

/**
 * Logs role events to a print stream.
 */

public class PrintStreamLogger
	implements RoleListener
{
	private PrintStream out;

	public PrintStreamLogger(PrintStream out)
	{
		this.out = out;
	}

	public void onRoleRemoved(String msg)
	{
		out.println(msg);
	}
	public void onRoleLoaded(Class c, String msg)
	{
		String className;
		// For a class named a.b.Gate the last dot is found and the prefix becomes Gate; a class
		// without a package keeps its full name.
		int i = c.getName().lastIndexOf(".");
		if (i < 0)
			className = c.getName();
		else
			className = c.getName().substring(i+1,c.getName().length());
		out.println(className + ": " + msg);
	}

	public void onUpdate()
	{
		out.close();
	}
}
