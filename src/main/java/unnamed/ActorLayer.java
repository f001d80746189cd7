/*
 * Keeps a list of the actors reported through the actor callbacks and passes each addition or
 * removal on to every registered ActorGroupBase listener, while each update runs one game-process
 * phase under a frame-rate timer. build wires the layer into the service tree, input server and
 * frame-rate monitor and then attaches, and cleanup undoes the listener and input registrations.
 * After releaseModule sets a flag, the first update that finds no actors left detaches the layer.
 * A listener added late is registered with every actor already present, so each listener sees the
 * full set.
 */
package unnamed;

import java.util.ArrayList;

public class ActorLayer extends GameModule implements ActorListener2, MessageListener {

	private static final String MODEL_KEY = "model";
	
	private GameProcess gameProcess;
	private ArrayList actors = new ArrayList();
	private boolean startRequested;
	private ArrayList listeners = new ArrayList();
	private int layerIndex;
	private FrameRateMonitor frameRateServer;
	
	public ActorLayer(VfsManager runServer) {
		super(runServer);
	}

	public int getPriority() {
		return 1;
	}

	public float getUpdateInterval() {
		return 0.1f;
	}

	public void build() {
		SafeFileSystem services = getContext().getServices();

		gameProcess = (GameProcess) services.getNodeValue("/elmeno/game_process");

        services.createNode("/sys/listeners/actor_listener", this);

        // Each configuration integer is scaled by 1/1000, so a stored 250 reaches the game process
        // as 0.25f.
        gameProcess.setActorPosition("actor_correction",
        		GameConfig.getInt(ConfigKeys.P_CORRECTION_MIN_INT) / 1000.0f,
        		GameConfig.getInt(ConfigKeys.P_CORRECTION_MAX_INT) / 1000.0f,
        		GameConfig.getInt(ConfigKeys.P_CORRECTION_MIN_HIGH_PRIO_INT) / 1000.0f
        	);
        
        InputServer inputServer = (InputServer) services.getNodeValue("/sys/servers/inputserver");
        // cleanup removes these same two listener codes again.
        inputServer.addListener(26, this);
        inputServer.addListener(27, this);

        ProcessInteractionManager manager = (ProcessInteractionManager) services.getNodeValue("/sys/managers/interaction");
        manager.registerProcesses();
        
        frameRateServer = (FrameRateMonitor) services.getNodeValue("/sys/server/framerate");
        frameRateServer.addTimer(MODEL_KEY);
        
        attach();
	}
	
	public void update() {
        // The layer detaches only after releaseModule has been called and every actor is gone.
        // Before that, an empty list keeps it running, and the phase below still runs in the
        // update that detaches.
        if (startRequested && actors.size() == 0) {
        	detach();
        }
		frameRateServer.startTimer(MODEL_KEY);
		gameProcess.runPhaseThree();
		frameRateServer.stopTimer(MODEL_KEY);
	}
	
	public void cleanup() {
		// With assertions enabled, cleanup requires every actor and listener to have been removed
		// first.
		if (!assertionsDisabled && !actors.isEmpty()) {
			throw new AssertionError();
		}
		if (!assertionsDisabled && !listeners.isEmpty()) {
			throw new AssertionError();
		}
		
		SafeFileSystem s = getContext().getServices();

		// remove the actor listener from the actor changes path
        s.deleteNode("/sys/listeners/actor_listener", true, true);
        
        InputServer inputServer = (InputServer) s.getNodeValue("/sys/servers/inputserver");
        inputServer.removeListener(26, this);
        inputServer.removeListener(27, this);

        // remove the old info nodes
        if (s.hasNode("/elmeno/oldinfo/pos")) {
        	s.deleteNode("/elmeno/oldinfo/pos", true, true);
        }
        if (s.hasNode("/elmeno/oldinfo/oreint")) {
        	s.deleteNode("/elmeno/oldinfo/oreint", true, true);
        }
	}
	
	public void onActorAdded(Actor actor, int routeIndex) {
		if (!assertionsDisabled && startRequested) {
			throw new AssertionError();
		}
        actors.add(actor);
        // a distributed actor's truth sends its corrections to its shadows (its epiphyt)
        if (!actor.getAddress().isLocal()) gameProcess.registerActor(GameConstants.ACTOR_CORRECTION, actor);

        for (int i = 0; i < listeners.size(); i++) {
        	((ActorGroupBase)listeners.get(i)).registerActor(actor, routeIndex);
        }
	}

	public void onActorRemoved(Actor actor) {
        // ArrayList.remove drops the first matching entry, and an unknown actor leaves the list
        // unchanged, but every listener is still asked to unregister it.
        actors.remove(actor);

        for (int i = 0; i < listeners.size(); i++) {
        	((ActorGroupBase)listeners.get(i)).unregisterActor(actor);
        }
	}
	
	public void accept(InputEvent inputEvent) {
        if (inputEvent.getType() == 1) {
	        KeyboardEvent event = (KeyboardEvent)inputEvent;
	        int keyCode = event.getKeyCode();
	        switch (keyCode) {
	        default:
	        	break;
	        }
        }
	}
	
	public void releaseModule() {
		startRequested = true;
	}
	
	public void addListener(ActorGroupBase actorListener) {
		if (!assertionsDisabled && listeners.contains(actorListener)) {
			throw new AssertionError();
		}
		listeners.add(actorListener);
		
		// attach to all current actors
		for (int i = 0; i < actors.size(); i++) {
			// Actors already present are registered with route index -1, not the index
			// onActorAdded received.
			actorListener.registerActor((Actor) actors.get(i), -1);
		}
	}
	
	public void removeListener(ActorGroupBase actorListener) {
		if (!assertionsDisabled && !listeners.contains(actorListener)) {
			throw new AssertionError();
		}
		// Removing a listener does not unregister the actors it was given.
		listeners.remove(actorListener);
	}
	
    public static Class selfClass;

	/**
	 * True when assertions are disabled for this class, so each AssertionError check above throws
	 * only with assertions enabled.
	 */
	private static final boolean assertionsDisabled = !(ActorLayer.selfClass == null ? (ActorLayer.selfClass = loadClass("unnamed.ActorLayer")) : ActorLayer.selfClass).desiredAssertionStatus();

    public static Class loadClass(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }
    
    private static final String[] TRACK_NAMES = {
    		"track_wolf",
    		"roadrunner",
    		"geronimo",
    };
}
