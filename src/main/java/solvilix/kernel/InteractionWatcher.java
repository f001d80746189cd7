/*
 * Turns interactions reported by the interaction manager into messages for their participants. k
 * reads the community and the manager from the services tree and builds a probe over the global
 * actor group. Each processInteractions call wraps the probe's agents in an ActorAgentIterator and
 * asks the manager for interactions. It marks every interaction consumed and dispatches those that
 * pass the locality and readiness rules. It then commits each interaction whose two participants
 * are alive. Failures from the manager go to the GameProcess error handler and are not rethrown.
 */
package solvilix.kernel;

import talraren.kernel.Probe;
import talraren.kernel.ReferenceableAgent;
import talraren.kernel.Watcher;

import solvilix.kernel.message.InteractionMessage;

import unnamed.Actor;
import unnamed.ActorAgentIterator;
import unnamed.GameProcess;
import unnamed.InteractionManager;
import unnamed.SafeFileSystem;
import unnamed.VfsManager;

/**
 * Gets interaction events from interaction managers and makes sure that local
 * participants in an interaction will react to the event.  If an interaction
 * involves a participant which is remote, the interaction watcher will send a
 * message to that participant to make it react.
 *
 */
public class InteractionWatcher extends Watcher implements ReferenceableAgent {
  
  public static final String INTERACTION_WATCHER = "interaction_watcher";

  private VfsManager context;
  private GameProcess errorHandler;

  private InteractionManager interactionManager;

  private Probe probe;

  private String systemCommunity;

  public InteractionWatcher(VfsManager context, GameProcess errorHandler) {

    this.context = context;
    this.errorHandler = errorHandler;
  }

  public void k() {

    SafeFileSystem vfs = context.getServices();
    Object interactionPM = null;

    systemCommunity = (String)vfs.getNodeValue("/share/assign/talraren/system_community");
    String localSystem = (String)vfs.getNodeValue("/share/assign/talraren/local_system");
    interactionManager = (InteractionManager)vfs.getNodeValue("/sys/managers/interaction");

    assert systemCommunity != null;
    assert localSystem != null;
    assert interactionManager != null;

    assert d(systemCommunity, localSystem);

    a(systemCommunity, localSystem, INTERACTION_WATCHER, (Object) null);

    // k may run only once; a second call fails this assertion.
    assert probe == null;

    probe = new Probe(systemCommunity, "global_local_actor_group",
                      "global_actor_role") {};

    b(probe);
  }

  /**
   * Gets interaction incidents from an interaction manager and sends messages
   * to the interaction participants, locally or remotely.
   */
  public void processInteractions() {

    ActorAgentIterator aaiter = new ActorAgentIterator(probe.e());
    Object interactionResource = null;

    Interaction[] interactions;

    try {
      // A failure here ends the whole call, so nothing is dispatched or committed on this pass.
      interactions = interactionManager.getInteractions(aaiter);
    }
    catch (Throwable t) {
      errorHandler.handleException(t);
      return;
    }
    // A null result means there is nothing to do. An empty array also passes through both loops
    // with no effect.
    if (interactions == null) {
      return;
    }
    for (int i = 0; i < interactions.length; i++) {

      Interaction interaction = interactions[i];
      // Every returned interaction is marked consumed, including those that are not dispatched
      // below.
      interaction.setConsumed(true);
      if (interaction.getSecondParticipant().isAlive() &&
          interaction.getFirstParticipant().isAlive()) {

        // There are three cases. If both participants are local, the interaction is always
        // dispatched; if both are remote, it is dispatched when either one is ready; if they are
        // mixed, it is dispatched only when the remote one is ready. Example: with the first
        // participant local and the second remote and not ready, not_local is the second
        // participant, so nothing is sent.
        if (interaction.getSecondParticipant().getAddress().isLocal() &&
            interaction.getFirstParticipant().getAddress().isLocal()) {
          dispatchInteraction(interaction);
        }
        else if (!interaction.getSecondParticipant().getAddress().isLocal() &&
                 !interaction.getFirstParticipant().getAddress().isLocal()){

          if (interaction.getSecondParticipant().isReady() ||
              interaction.getFirstParticipant().isReady()) {
            dispatchInteraction(interaction);
          }
        }
        else {
          Actor not_local;
          if (interaction.getSecondParticipant().getAddress().isLocal()) {
            not_local = interaction.getFirstParticipant();
          }
          else {
            not_local = interaction.getSecondParticipant();
          }
          assert !not_local.getAddress().isLocal();

          if (not_local.isReady()) {
            dispatchInteraction(interaction);
          }
        }
      }
    }

    // Commits run in a second pass, after all dispatching. They check only that both participants
    // are alive, so an interaction skipped for readiness is still committed. A commit failure is
    // reported and the loop carries on.
    for (int i = 0; i < interactions.length; i++) {

       Interaction interaction = interactions[i];
       if (interaction.getSecondParticipant().isAlive() &&
           interaction.getFirstParticipant().isAlive()) {

         try {
           interactionManager.commitInteraction(interaction);
         }
         catch (Throwable t) {
           errorHandler.handleException(t);
         }
       }
    }
  }

  /**
   * Only the second participant receives the message. It goes directly through that participant's
   * agent when it is ready, and otherwise through the inherited a using the participant's address
   * name.
   */
  private void dispatchInteraction(Interaction interaction) {

    InteractionMessage message = 
      new InteractionMessage(interaction.getLabel(),
                             interaction.getFirstParticipant().getAddress(),
                             interaction.getSecondParticipant().getAddress(),
                             interaction.getValue());

    if (interaction.getSecondParticipant().isReady()) {

      interaction.getSecondParticipant().getAgent().dispatchMessage(message);
    }
    else {
      a(systemCommunity, "distr_truth_group",
                 interaction.getSecondParticipant().getAddress().getName(),
                 message);
    }
  }
}
