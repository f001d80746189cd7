package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The builder manager keeps track of builders and runs their queued actions,
 * one action per update.
 */
public class BuilderManager {

	// default settings
	private boolean entering = true;
	private boolean labelsEnabled = true;
	private boolean gridEnabled = true;
	private boolean hudEnabled = true;
	private boolean shadowsEnabled = true;
	private boolean ticking = true;
	private boolean leaving = true;
	
	private ArrayList activeBuilders = new ArrayList();
	
	private ArrayList updatableBuilders = new ArrayList();

	private ArrayList renderableBuilders = new ArrayList();

	private LinkedList pendingActions = new LinkedList();
	
	private TimeServer clock;
	private VfsManager context;
	private boolean updating = false;
	
	public BuilderManager(VfsManager context) {
		super();
		this.context = context;
		
		SafeFileSystem services = context.getServices();
		services.createNode("/elmeno/manager/builder_manager", this);
		
        clock = (TimeServer) services.getNodeValue("/sys/servers/time");
	}

	/**
	 * Completes any pending operations and removes the manager node.
	 */
	public void shutdown() {
		// update pending operations
		drainPendingActions();
		
		// remove node from server
		context.getServices().deleteNode("/elmeno/manager/builder_manager", true, true);

		if (!$assertionsDisabled && !activeBuilders.isEmpty()) {
			throw new AssertionError();
		}
		if (!$assertionsDisabled && !renderableBuilders.isEmpty()) {
			throw new AssertionError();
		}
	}
	
	/**
	 * Runs all pending actions and reports each one to its owner.
	 */
	public void drainPendingActions() {
		while (! pendingActions.isEmpty()) {
			Service service = (Service) pendingActions.removeFirst();
			service.run();
			service.getOwner().removePendingAction(service);
		}
	}

	/**
	 * Adds a builder to the active list and to the updatable list.
	 * 
	 * @param builder
	 */
	public void addBuilder(ManagedState builder) {
		if (!$assertionsDisabled && activeBuilders.contains(builder)) {
			throw new AssertionError();
		}
		activeBuilders.add(builder);
		updatableBuilders.add(builder);
	}
	
	/**
	 * removes a builder from the active builder list and also removes all 
	 * pending actions originating from that builder.
	 * Asks the builder to release its resources.
	 * Removes the builder from updatableBuilders when available.
	 * Removes the builder from renderableBuilders when available.
	 * 
	 * @param builder the builder to remove
	 */
	public void removeBuilder(ManagedState builder) {
		if (activeBuilders.contains(builder)) {
			// ask builder to return resources to availability
			builder.releaseResources();
			
			activeBuilders.remove(builder);
			Iterator i = pendingActions.listIterator();
			while (i.hasNext()) {
				Service action = (Service) i.next();
				if (action.getOwner() == builder)
					i.remove();
			}
			
			// remove from updatable builders when available
			if (updatableBuilders.contains(builder)) {
				updatableBuilders.remove(builder);
			}
			
			// remove from renderable builders when available
			if (renderableBuilders.contains(builder)) {
				renderableBuilders.remove(builder);
			}
		} else {
			System.out.println("buildermanager: warning: builder '" + builder.getClass().getName() + "' already removed.");
		}
	}
	
	/**
	 * Runs one pending action, drops finished builders from the updatable list
	 * and resumes renderable builders without pending actions.
	 */
	public void update() {
		// update pending operations
		if (! pendingActions.isEmpty()) {
			Service service = (Service) pendingActions.removeFirst();
			service.run();
			service.getOwner().removePendingAction(service);
		}
		
		// remove builders which dont need update any more
		removeFinished();
		
		for (int i = 0; i < renderableBuilders.size(); i++) {
			ManagedState builder = (ManagedState) renderableBuilders.get(i);
			if (! builder.hasPendingActions()) {
				builder.onResume();
			}
		}
	}
	
	private void removeFinished() {
		int i = 0;
		while (i < updatableBuilders.size()) {
			ManagedState nextBuilder = (ManagedState) updatableBuilders.get(i);
			if (nextBuilder.isComplete()) {
				updatableBuilders.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * Sets whether builders run their entering phase.
	 * 
	 * @param entering
	 */
	public void setEntering(boolean entering) {
		this.entering = entering;
	}
	
	/**
	 * Sets whether the labels tag should be set.
	 * 
	 * @param labelsEnabled
	 */
	public void setLabelsEnabled(boolean labelsEnabled) {
		this.labelsEnabled = labelsEnabled;
	}

	/**
	 * Set whether the grids tag should be set.
	 * 
	 * @param gridEnabled
	 */
	public void setGridEnabled(boolean gridEnabled) {
		this.gridEnabled = gridEnabled;
	}
	
	/**
	 * Set whether the hud tag should be set.
	 * 
	 * @param hudEnabled
	 */
	public void setHudEnabled(boolean hudEnabled) {
		this.hudEnabled = hudEnabled;
	}
	
	/**
	 * Set whether the shadows tag should be set.
	 * 
	 * @param shadowsEnabled
	 */
	public void setShadowsEnabled(boolean shadowsEnabled) {
		this.shadowsEnabled = shadowsEnabled;
	}
	
	/**
	 * Set whether builders run their ticking phase.
	 * 
	 * @param ticking
	 */
	public void setTicking(boolean ticking) {
		this.ticking = ticking;
	}
	
	/**
	 * Set whether builders run their leaving phase.
	 * 
	 * @param leaving
	 */
	public void setLeaving(boolean leaving) {
		this.leaving = leaving;
	}
	
	/**
	 * Get whether builders run their entering phase.
	 */
	public boolean isEntering() {
		return entering;
	}
	
	/**
	 * Get whether the labels tag should be set.
	 */
	public boolean isLabelsEnabled() {
		return labelsEnabled;
	}

	/**
	 * Get whether the grids tag should be set.
	 */
	public boolean isGridEnabled() {
		return gridEnabled;
	}
	
	/**
	 * Get whether the hud tag should be set.
	 */
	public boolean isHudEnabled() {
		return hudEnabled;
	}
	
	/**
	 * Get whether the shadow tag should be set.
	 */
	public boolean isShadowsEnabled() {
		return shadowsEnabled;
	}
	
	/**
	 * Get whether the border tag should be set.
	 */
	public boolean isTicking() {
		return ticking;
	}
	
	/**
	 * Get whether builders run their leaving phase.
	 */
	public boolean isLeaving() {
		return leaving;
	}
	
	/**
	 * Returns true if there are no currently active builders.
	 */
	public boolean hasNoBuilders() {
		return activeBuilders.isEmpty();
	}

	/**
	 * Adds a new builder to the internal list of currently active builders and
	 * calls defer() on it; the builder has to be finished afterwards.
	 */
	public void registerBuilder(ManagedState nextBuilder) {
		if (!$assertionsDisabled && activeBuilders.contains(nextBuilder)) {
			throw new AssertionError();
		}
		activeBuilders.add(nextBuilder);
		nextBuilder.defer();
		
		boolean finished = nextBuilder.isComplete();
		if (!$assertionsDisabled && !finished) {
			throw new AssertionError();
		}
	}
	
	/**
	 * Adds a Service action to the manager. Actions are run one after another 
	 * when update() is called.
	 * 
	 * @param action the action to add
	 */
	public void queueAction(ManagedState builder, Service action) {
		action.setOwner(builder);
		builder.addPendingAction(action);
		pendingActions.add(action);
	}

	public void setBuilderRenderable(ManagedState node, boolean setFlag) {
		if (setFlag) {
			if (! renderableBuilders.contains(node)) {
				renderableBuilders.add(node);
			}
		} else {
			renderableBuilders.remove(node);
		}
	}
	
	public static Class selfClass;
	private static final boolean $assertionsDisabled = !(BuilderManager.selfClass == null ? (BuilderManager.selfClass = loadBuilderManagerClass("unnamed.BuilderManager")) : BuilderManager.selfClass).desiredAssertionStatus();

	public static Class loadBuilderManagerClass(String s) {
		Class class1;
		try {
			class1 = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}

}
