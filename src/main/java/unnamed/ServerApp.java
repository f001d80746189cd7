/*
 * Builds the VFS and its service registry, configures bug reporting, and picks a scheduler from
 * the properties. The scheduler becomes the frame driver's state and is published in the registry.
 * start creates the module manager with its class holders and queues the server setup task. Each
 * stop runs one module update, first queueing a release screen if one was requested, and finishes
 * the frame when the update returns true. reset shuts the modules down, dumps the VFS, waits for
 * bug reports, starts the lifecycle and deletes the scheduler node. Reported errors are printed
 * and stop the lifecycle.
 */
package unnamed;

import bugtracker.BugTracker;
import bugtracker.ErrorLog;

import java.util.Properties;

public class ServerApp implements ErrorLogListener, Lifecycle {
	
		private Lifecycle2 lifecycle;
		private Properties properties;
		private StateTransitioner frameDriver;
		private StepScheduler scheduler;
		private ModuleManager bootSequence;
		private VfsManager vfs;
		private SafeFileSystem registry;
		/**
		 * Volatile, so a set made by release on another thread is seen by the thread calling stop.
		 */
		private volatile boolean releaseRequested;

	public ServerApp(Properties properties, Lifecycle2 lifecycle) {
		this.vfs = new VfsManager();
		this.registry = vfs.getServices();
		this.lifecycle = lifecycle;
		this.properties = properties;

		String versionStr = properties.getProperty("version-str");
		assert versionStr != null : "Property 'version-str' is null.";		
		BugTracker.configure(this, versionStr);
		BugTracker.addMessageSupplier(new DirectoryListingReport(vfs, "VFS properties", "/usr/properties"));
		BugTracker.addMessageSupplier(new SystemPropertiesReporter());		

		frameDriver = new StateTransitioner(this);
		
		// An unset period-int leaves 0. An unparsable value trips the assertion, or leaves 0 when
		// assertions are off.
		int updateIntervalMs = 0;
		String updateIntervalString = properties.getProperty("period-int");
		if (updateIntervalString != null) {
			try {
				updateIntervalMs = Integer.parseInt(updateIntervalString);
			} catch (Exception e) {	
				assert false;
			}
		}		
		int priority = Thread.NORM_PRIORITY;
		// Only the exact string "true" lowers the thread priority.
		if ("true".equals(properties.getProperty("low-cpu-priority-bool"))) {
			priority = Thread.MIN_PRIORITY;
			System.out.println("WARNING: running on low priority CPU mode.");
		}
     
		// Example: period-int -5 gives a delayed scheduler with delay 5, 0 gives delay 0, and 20
		// gives a periodic task with interval 20.
		if (updateIntervalMs <= 0) {
			// Non-positive period: run with its negated value as delay.
			scheduler = new DelayedScheduler(priority, -updateIntervalMs);
		} else {
			// Run with fixed intervall:
			scheduler = new PeriodicTask(priority, updateIntervalMs);
		}

		frameDriver.setState(scheduler);

		registry.createNode("/elmeno/manager/main_scheduler", scheduler);

	}

	public void start() {

		bootSequence = new ModuleManager(vfs);
		bootSequence.setUpdateClasses(new ClassRefHolder());
		
		bootSequence.setRenderClasses(new ComponentRegistry());
		bootSequence.setLateRenderClasses(new HudRegistry());
		
		bootSequence.addTask(new GameServerSetup(vfs, properties));
	}

	public void stop() {
		if (releaseRequested) {
			// The flag is cleared before queueing, so one request queues one release screen.
			releaseRequested = false;
			bootSequence.enqueueTask(new ReleaseScreen(vfs));
		}
		if (bootSequence.update()) {
			advanceFrame();
		}
	}	
	
	public void reset() {
		bootSequence.shutdown();
			
			// Dump filesystem tree.
		System.out.println("[info] VFS Dump:");
		vfs.dump(System.out);			
			 // Wait for pending bug reports.
		BugTracker.waitForPendingRequests();
		
		lifecycle.start();
		
		registry.deleteNode("/elmeno/manager/main_scheduler", true, true);
	}
	
	/**
	 * Ends the run from outside the game: the next step releases every module
	 * as the game's own release screen does, then the run ends.
	 */
	public void release() {
		releaseRequested = true;
	}

	public void advanceFrame() {
		frameDriver.finish();
	}
	
		public void onErrorLog(ErrorLog log) {
			System.err.println("EXCEPTION: " + log.getMessage());
			System.err.println(log.getStacktrace());
			// Logs whose version is "dev" are printed but not saved.
			if (!log.getVersion().equals("dev")) {
				BugTracker.saveErrorLog(log);
			}
			lifecycle.stop();
		}

}
