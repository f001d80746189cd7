/*
 * Prints the JVM's thread group tree. printThreadTree climbs from the current thread's group to
 * the root. printGroupTree then prints a "TG -> name" line and the group's threads, and recurses
 * into each child group with four more spaces of indent.
 */
package unnamed;

import java.io.PrintStream;

public class ThreadDumper {
	
	public ThreadDumper() {
	}

	public static void printThreadTree(PrintStream printstream) {
		ThreadGroup currentgroup;
		// walk up to the root thread group
		for(currentgroup = Thread.currentThread().getThreadGroup(); currentgroup.getParent() != null; currentgroup = currentgroup.getParent());
		printGroupTree(currentgroup, printstream, "");
	}

	private static void printGroupTree(ThreadGroup currentgroup, PrintStream printstream, String s) {
		printstream.println(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(s)))).append("TG -> ").append(currentgroup.getName()))));
		// The arrays are twice the active counts because those counts are estimates and enumerate
		// fills no more than the array length; only the returned number of entries is printed.
		Thread threads[] = new Thread[2 * currentgroup.activeCount()];
		int j = currentgroup.enumerate(threads);
		for(int i = 0; i < j; i++)
			printstream.println(String.valueOf(String.valueOf(s)).concat(String.valueOf(String.valueOf(threads[i]))));

		ThreadGroup childgroups[] = new ThreadGroup[2 * currentgroup.activeGroupCount()];
		int k = currentgroup.enumerate(childgroups);
		for(int i = 0; i < k; i++)
			printGroupTree(childgroups[i], printstream, String.valueOf(String.valueOf(s)).concat("    "));

	}
}
