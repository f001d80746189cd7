/*
 * Owns four activators, one for each agent kind, and runs one kind per call. The constructor reads
 * the local system, the period bounds, the critical time and the time server from the services
 * tree, and makes sure a /sys/listeners node exists. k builds the activators over the actor,
 * epiphyt, interaction-watcher and broadcaster groups and passes each to b; c passes them to a and
 * clears them. Callers choose the order in which kinds run by calling runActivator with the type
 * constants, and the actor type also steps an optional model update listener.
 */
package solvilix.kernel;

import java.util.Iterator;

import talraren.kernel.Activator;
import talraren.kernel.SynchroScheduler;

import solvilix.vfs.VFSException;

import unnamed.DebugLog;
import unnamed.SafeFileSystem;
import unnamed.Steppable;
import unnamed.TimeServer;
import unnamed.VfsManager;
import unnamed.VirtualFileSystem;

/**
 * A scheduler that uses activators. Activators are grouped by type so that
 * the scheduler runs one group of activators at a time.
 *
 */
public class GameScheduler extends SynchroScheduler {

  /**
   * Only runActivator matches these codes. Any other value is reported through DebugLog.
   */
  public static final int EPIPHYT_ACTIVATOR_TYPE = 1;
  public static final int INTERACTION_ACTIVATOR_TYPE = 2;
  public static final int ACTOR_ACTIVATOR_TYPE = 3;
  public static final int BROADCAST_ACTIVATOR_TYPE = 4;

  public static final String GAME_SCHEDULER = "game_scheduler";

  private SafeFileSystem config;
  private VfsManager context;
  private TimeServer timeServer;
  private SafeFileSystem listeners;

  private String systemCommunity;
  private String localSystem;
  
  private double startTime;
  private double minPeriod;
  private double maxPeriod;
  
  private double timeCritical;

  private Activator actorActivator;
  private Activator epiphytActivator;
  private Activator interactionActivator;
  private Activator broadcastActivator;

  public GameScheduler(VfsManager gsContext) {

    context = gsContext;
    config = gsContext.getServices();

    localSystem = (String)config.getNodeValue("/share/assign/talraren/local_system");
    assert localSystem != null;

	  // Each constant must be stored as a Double; a value of any other type fails the cast with
	  // ClassCastException.
	  Double value = (Double)config.getNodeValue("/share/constants/period_max");
    assert value != null;
	  maxPeriod = value.doubleValue();
    
    value = (Double)config.getNodeValue("/share/constants/period_min");
    assert value != null;
    minPeriod = value.doubleValue();

    value = (Double)config.getNodeValue("/share/constants/time_critical");
    assert value != null;
    timeCritical = value.doubleValue();
    
    timeServer = (TimeServer)config.getNodeValue("/sys/servers/time");
    assert timeServer != null;

    startTime = timeServer.getTotalSeconds();
    
    if (timeServer.getFrameSeconds() > maxPeriod) {
      double period = maxPeriod;
    }

    listeners = gsContext.getServices();

    // create the listeners node if necessary
    if (!listeners.hasNode("/sys/listeners")) {
      listeners.createNode("/sys/listeners", null);
    }
    // This leaves the listeners cursor positioned at /sys/listeners, so updateModels can look up
    // children by name relative to it.
    listeners.gotoPath("/sys/listeners");
  }

  /**
   * Requests the scheduler role and adds the activators.
   */
  public void k() {

    VirtualFileSystem vcursor = context.createCursor();

    try {
      // localSystem is read again through a new cursor here, replacing the value the constructor
      // read.
      localSystem = (String)vcursor.getNodeValue("/share/assign/talraren/local_system");
      systemCommunity = (String)vcursor.getNodeValue("/share/assign/talraren/system_community");
    }
    catch (VFSException e) {
  	  assert false;
    }
    assert localSystem != null;
    assert systemCommunity != null;
    assert d(systemCommunity, localSystem);

    // join the scheduler role
    a(systemCommunity, localSystem, GAME_SCHEDULER, (Object) null);

    // These checks require k to run once before c, and to run again only after c has cleared the
    // fields.
    assert actorActivator == null;
    assert epiphytActivator == null;
    assert interactionActivator == null;
    assert broadcastActivator == null;

    // The actor activator uses the global actor group and role rather than localSystem. Each i()
    // casts every element returned by e() to one concrete agent type, so an element of another
    // type throws ClassCastException.
    actorActivator = new Activator(systemCommunity, "global_local_actor_group",
                                   "global_actor_role") {
      public void i() {
        Iterator iter = e();
        while(iter.hasNext()) {
          ActorAgent aagent = (ActorAgent)iter.next();
          aagent.runLoop();
        }
      }
    };
    
		epiphytActivator = new Activator(systemCommunity, localSystem, ActorEpiphyt.EPIPHYT_GROUP) {
      public void i() {
        Iterator iter = e();
        while(iter.hasNext()) {
          ActorEpiphyt aepiphyt = (ActorEpiphyt)iter.next();
          aepiphyt.update();
        }
      }
    };
    
    interactionActivator = new Activator(systemCommunity, localSystem,
                                         InteractionWatcher.INTERACTION_WATCHER) {
      public void i() {
        Iterator iter = e();
        while(iter.hasNext()) {
          InteractionWatcher iwatcher = (InteractionWatcher)iter.next();
          iwatcher.processInteractions();
        }
      }
    };
    
    broadcastActivator = new Activator(systemCommunity, localSystem,
                                         Broadcaster.RESPONSE_ROLE) {
      public void i() {
        Iterator iter = e();
        while(iter.hasNext()) {
          Broadcaster broadcaster = (Broadcaster)iter.next();
          broadcaster.relayMessages();
        }
      }
    };

    b(actorActivator);
		b(epiphytActivator);
    b(interactionActivator);
    b(broadcastActivator);
  }

  /**
   * Removes the activators.
   */
  public void c() {

    // c requires k to have run. It undoes k and resets the fields, so k may run again afterwards.
    assert actorActivator != null;
		assert epiphytActivator != null;
    assert interactionActivator != null;
    assert broadcastActivator != null;
    
    a(actorActivator);
		a(epiphytActivator);
    a(interactionActivator);
    a(broadcastActivator);

    actorActivator = null;
		epiphytActivator = null;
    interactionActivator = null;
    broadcastActivator = null;
  }

  /**
   * Runs the group of activators of the given type.
   */
  public void runActivator(int activatorType) {

    // Example: runActivator(3) goes through updateModels, which runs the actor activator and then
    // the listener, while runActivator(5) falls to the final else branch.
    if (activatorType == ACTOR_ACTIVATOR_TYPE) {
      assert actorActivator != null;
      updateModels();
    }
    else if (activatorType == EPIPHYT_ACTIVATOR_TYPE) {
      assert epiphytActivator != null;
      epiphytActivator.i();
    }
    else if (activatorType == INTERACTION_ACTIVATOR_TYPE) {
      assert interactionActivator != null;
      interactionActivator.i();
    }
    else if (activatorType == BROADCAST_ACTIVATOR_TYPE) {
      assert broadcastActivator != null;
      broadcastActivator.i();
    }
    else {
      DebugLog.failObject(this, "Unknow activator type: " + activatorType);
    }
  }

  private void updateModels() {

    actorActivator.i();

    // The listener is optional and is looked up on every call, so one registered under
    // /sys/listeners later is picked up on the next actor run.
    if (listeners.hasChild("model_update_listener")) {
      Steppable modelUpdater = (Steppable)
                               listeners.getChildValueByName("model_update_listener");
      modelUpdater.step();
    }
  }
}
