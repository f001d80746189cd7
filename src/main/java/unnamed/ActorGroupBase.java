/*
 * Tracks a group of actors that a module asks the game process to launch. addActor schedules an
 * actor and records its id as pending, and registerActor moves an actor with a matching id from
 * pending to the live list. build takes a delay from the subclass and attaches at once if nothing
 * is pending; otherwise it arms a deadline when the delay is positive. update attaches once every
 * pending id has registered, or reports a launch failure when the deadline passes. releaseModule
 * terminates every actor, and update detaches once the live list is empty.
 */
package unnamed;

import bugtracker.BugTracker;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class ActorGroupBase extends GameModule {

	public ActorGroupBase(VfsManager app) {
		super(app);
		actors = new ArrayList();
		pendingIds = new HashSet();
		finishing = false;
	}

	public abstract float getDelay();

	/**
	 * Checks for pending ids only after getDelay returns, so any actor scheduled from within
	 * getDelay counts as pending.
	 */
	public void build() {
		((ActorLayer) getModule(cachedClass2 == null ? (cachedClass2 = loadClass("unnamed.ActorLayer"))
				: cachedClass2)).addListener(this);
		SafeFileSystem services = getContext().getServices();
		gameProcess = (GameProcess) services
				.getNodeValue("/elmeno/game_process");
		starting = true;
		float delay = getDelay();
		starting = false;
		if (pendingIds.isEmpty())
			onTimeout();
		else if (delay > 0) {
			timeService = (TimeServer) services
					.getNodeValue("/sys/servers/time");
			timeout = timeService.getTotalSeconds() + delay;
		}
	}

	public void update() {
		if(!isAttached()) {
			// Fires once the deadline passes. It logs how many ids are still pending, attaches
			// anyway with a failure label, and sets timeout to -1 so the report is not repeated.
			if (timeout > 0 && timeout < timeService.getTotalSeconds()) {
				BugTracker.logEvent(
						"actor_module",
						null,
						"actor_launch_failed",
						null,
						null,
						null,
						(new StringBuffer(
								"Class: "))
								.append(getClass().getName())
								.append(" Remaining actors: ")
								.append(pendingIds
										.size()).toString());
				attach();
				((ConnectionAgent) getModule(cachedClass3 == null ? (cachedClass3 = loadClass("unnamed.ConnectionAgent"))
								: cachedClass3)).setLabel("Unable to start actor.");
				timeout = -1D;
			}
			if (pendingIds.isEmpty())
				onTimeout();
		}
		// Detaches only after releaseModule has set finishing and every actor has been
		// unregistered.
		if (finishing && actors.isEmpty())
			detach();
	}

	public void cleanup() {
		((ActorLayer) getModule(cachedClass2 == null ? (cachedClass2 = loadClass("unnamed.ActorLayer"))
				: cachedClass2)).removeListener(this);
	}

	public final void releaseModule() {
		finishing = true;
		// Iterates over a copy so the loop stays valid if terminate leads to unregisterActor
		// removing entries from actors.
		ArrayList arraylist = (ArrayList) actors.clone();
		for (int i = 0; i < arraylist.size(); i++)
			((Actor) arraylist.get(i)).terminate();

	}

	/**
	 * Ignores negative ids and ids not in pendingIds, whether never scheduled or already
	 * registered, so each scheduled id admits at most one actor.
	 */
	public void registerActor(Actor actor, int id) {
		if (id >= 0) {
			Integer integer = new Integer(id);
			if (pendingIds.contains(integer)) {
				pendingIds.remove(integer);
				actors.add(actor);
				onActorAdded(actor);
			}
		}
	}

	public final void unregisterActor(Actor actor) {
		if (actors.contains(actor)) {
			onActorRemoved(actor);
			actors.remove(actor);
		}
	}

	/**
	 * The id returned by scheduleActor must be new; when assertions are on, a duplicate fails.
	 */
	public void addActor(Class class1, boolean flag, Object obj) {
		int i = gameProcess.scheduleActor(class1, obj, flag);
		Integer integer = new Integer(i);
		if (!assertionsDisabled && pendingIds.contains(integer))
			throw new AssertionError();
		pendingIds.add(integer);
	}

	/**
	 * Creates the actor directly, so it is live at once and never passes through pendingIds. Here
	 * onActorAdded runs before the actor joins the list, whereas registerActor adds it first.
	 */
	public void addActorWithOwner(Class class1, Object obj) {
		Actor actor = gameProcess.createActor(class1,
				obj);
		onActorAdded(actor);
		actors.add(actor);
	}

	protected void onActorAdded(Actor actor) {
	}

	protected void onActorRemoved(Actor actor) {
	}

	/**
	 * Clearing timeout stops update from also reporting a launch failure.
	 */
	protected void onTimeout() {
		timeout = -1D;
		attach();
	}

	private GameProcess gameProcess;
	private ArrayList actors;
	private HashSet pendingIds;
	private boolean finishing;
	private boolean starting;
	private Actor currentActor;
	private double timeout;
	private TimeServer timeService;
	private static final boolean assertionsDisabled = !(ActorGroupBase.cachedClass == null ? (ActorGroupBase.cachedClass = loadClass("unnamed.ActorGroupBase"))
					: ActorGroupBase.cachedClass).desiredAssertionStatus();
	public static Class cachedClass2;
	public static Class cachedClass;
	public static Class cachedClass3;

	/**
	 * Resolves a class by name and turns a missing class into NoClassDefFoundError; the static
	 * Class fields cache the results.
	 */
	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
