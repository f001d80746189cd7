/*
 * Decides, on each call from the scheduler, whether to send a correction message carrying one
 * actor's output to the gbn group. k must run first: it reads the community, local system and time
 * server from the virtual file system, starts both timestamps and builds a probe on groupName in
 * "distr_truth_group". update takes the single ActorAgent that the probe finds and continues only
 * if that agent holds the truth and is active. It then chooses one of three cases: a pending
 * change once the grace delay has passed, the slow period, or the fast period while the actor is
 * active. sendCorrection records the sync time, updates the actor and posts its output with the
 * agent's next sequence number.
 */
package solvilix.kernel;

import java.util.Iterator;

import talraren.kernel.Probe;
import talraren.kernel.ReferenceableAgent;
import talraren.kernel.Watcher;

import solvilix.kernel.talraren.TalrarenHookServer;
import solvilix.kernel.message.CorrectionMessage;
import solvilix.vfs.VFSException;

import unnamed.TimeServer;
import unnamed.VfsManager;
import unnamed.VirtualFileSystem;

/**
 * An agent that sends corrections of the state of the watched actor.
 */
public class ActorEpiphyt extends Watcher implements ReferenceableAgent {

  public static final String EPIPHYT_GROUP = "epiphyt";
  public static final String EPIPHYT_TARGETS_SUFFIX = "'s_epiphyt_targets";

  private String systemCommunity;
  private String groupName;

  private TimeServer timeServer;

  private double fastPeriod;
  private double slowPeriod;

  // how much time should elapse after an action before
  // the epiphyt may intervene to correct a watchable atom change
  private double graceDelay;

  /**
   * Both timestamps start at the time k reads. lastSyncTime moves on every correction, while
   * lastActionTime moves only on the pending-change path.
   */
  private double lastSyncTime;
  private double lastActionTime;
  private double idleTime;

  private int counter;

  private VfsManager context;
  private TalrarenHookServer hookServer;
  private Probe probe;

  /**
   * The constructor only stores settings. The community, time server and probe stay null until k
   * runs, so update must not be called before k.
   */
  public ActorEpiphyt(VfsManager context, String groupName,
                                        double fastPeriod, double slowPeriod,
                                        double graceDelay) {

    this.groupName = groupName;
    this.fastPeriod = fastPeriod;
    this.slowPeriod = slowPeriod;
    this.context = context;
    this.graceDelay = graceDelay;
  }

  /**
   * Requests the epiphyt role and adds a probe on the actor's group.
   */
  public void k() {

    VirtualFileSystem vcursor = context.createCursor();

    String localSystem = null;

    try {
      localSystem = (String)vcursor.getNodeValue("/share/assign/talraren/local_system");
      systemCommunity = (String)vcursor.getNodeValue("/share/assign/talraren/system_community");

      timeServer = (TimeServer)vcursor.getNodeValue("/sys/servers/time");
    }
    catch (VFSException e) {
      assert false;
    }

    assert localSystem != null;
    assert systemCommunity != null;
    assert timeServer != null;
    assert d(systemCommunity, localSystem);

    int gcode = a(systemCommunity, localSystem, EPIPHYT_GROUP, (Object) null);
    assert gcode == 1;

    // Because both timestamps start at setup time, no period-based correction fires until a full
    // period has passed, and the grace delay also counts from setup.
    lastSyncTime = lastActionTime = timeServer.getTotalSeconds();

    probe = new Probe(systemCommunity, "distr_truth_group",
                      groupName) {};

    b(probe);

    hookServer = (TalrarenHookServer)context.getServices().getNodeValue("/sys/servers/talraren_hook_server");
  }

  public void update() {

    double currentTime = timeServer.getTotalSeconds();

    Iterator aaiter = probe.e();

    // The method returns without touching either timestamp, so the next call simply tries again.
    if (!aaiter.hasNext()) {
     System.out.println("Warning: actor epiphyt not found.");
     // actor epiphyt not yet available
     return;
    }

    ActorAgent aagent = (ActorAgent)aaiter.next();

    // The probe must find exactly one agent for this group.
    assert !aaiter.hasNext();

    if (!aagent.isTruthHolder() || !aagent.isActive()) {
      return;
    }

    // consumePending is evaluated on every call, before the delay test. If the delay has not
    // passed, control falls through to the periodic branches. Example: with graceDelay 0.5,
    // lastActionTime 10 and currentTime 10.3, the test 10.5 < 10.3 is false, so the slow and fast
    // checks are tried instead.
    if (aagent.getActor().consumePending() && lastActionTime + graceDelay < currentTime) {

      // If the actor is not done, this branch ends without sending anything and without trying the
      // periodic cases.
      if (aagent.getActor().isDone()) {
        lastActionTime = currentTime;

        sendCorrection(aagent, currentTime);
      }
    }
    else if (lastSyncTime + slowPeriod < currentTime) {
      sendCorrection(aagent, currentTime);
    }
    else if (lastSyncTime + fastPeriod < currentTime) {

      if (aagent.getActor().isActive()) {
        sendCorrection(aagent, currentTime);
      }
    }
  }

  private void sendCorrection(ActorAgent aagent, double currentTime) {

    // Setting lastSyncTime here restarts both period timers, whichever branch asked for the
    // correction.
    this.lastSyncTime = currentTime;
    aagent.getActor().update();
    
    Object output = aagent.getActor().getOutput();
    
    // send the correction to the gbn group
    a(systemCommunity, Broadcaster.GBN_ROLE, 
                  groupName + Broadcaster.SEND_ROLE, new
                  CorrectionMessage(output, aagent.nextSequence()));
  }
}
