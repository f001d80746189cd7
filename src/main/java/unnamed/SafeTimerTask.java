/*
 * Runs the subclass work under a catch that reports any Throwable to BugTracker, keeping it from
 * ending the Timer thread.
 */
package unnamed;

import bugtracker.BugTracker;

import java.util.TimerTask;

public abstract class SafeTimerTask extends TimerTask {
   public abstract void runTask();
   
   public final void run() {
      try { runTask(); }
      catch (Throwable exception) { BugTracker.reportException(exception); }
   }
}
