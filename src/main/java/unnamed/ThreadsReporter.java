/*
 * Registers itself with BugTracker at construction as the "THREADS" supplier, printing the thread
 * tree.
 */
package unnamed;

import bugtracker.BugTracker;

import java.io.PrintStream;

public class ThreadsReporter implements Reportable {
   public String describe() { return "THREADS"; }
   
   public ThreadsReporter() {
      BugTracker.addMessageSupplier(this);
   }
   
   public void printTo(PrintStream out) {
      ThreadDumper.printThreadTree(out);
   }
}
