/*
 * Runs one Actor inside the kernel and keeps its copies in step. A truth holder runs the actor and
 * serves synchro requests. A shadow stays inactive until a SynchroMessage supplies state and
 * output, and then it launches. runLoop drains the message queue through dispatchMessage each
 * cycle and, while the agent is inactive, requests synchro again every half second. setTruthHolder
 * and setShadowActive call a and c for the truth, local and shadow groups. Sequence numbers from
 * nextSequence go out with synchro replies, and acceptSequence filters corrections that arrive out
 * of order.
 */
package solvilix.kernel;

import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.Kernel;
import talraren.kernel.Message;
import talraren.kernel.ReferenceableAgent;

import solvilix.kernel.message.ContainerMessage;
import solvilix.kernel.message.CorrectionMessage;
import solvilix.kernel.message.InputMessage;
import solvilix.kernel.message.InteractionMessage;
import solvilix.kernel.message.ReactionMessage;
import solvilix.kernel.message.RequestActorSynchroMessage;
import solvilix.kernel.message.SynchroMessage;

import unnamed.Actor;
import unnamed.ActorListener2;
import unnamed.ActorMessageHandler;
import unnamed.FloatSampler;
import unnamed.InteractionManager;
import unnamed.NamedValue;
import unnamed.SafeFileSystem;
import unnamed.TimeServer;

/** 
* ActorAgent représente un agent de TALRAREN et, du fait du design pattern Crowd, est utilisé en interne pour gérer les acteurs pendant leur exécution dans les crowds.
*
*/
public class ActorAgent extends AbstractAgent implements ReferenceableAgent
{
	public final static String LOCAL_GROUP = "local_group";
	public final static String GLOBAL_LOCAL_ACTOR_GROUP = "global_local_actor_group";
	public final static String GLOBAL_ACTOR_ROLE = "global_actor_role";
	public final static String DISTR_TRUTH_GROUP = "distr_truth_group";
	public final static String ACTOR_SHADOW_GROUP = "actor_shadow_group";
	public final static String GROUP_ROLE_COM = "group_role_com";

	private static final float FULL_WEIGHT = 1f;
	private static final float HALF_DELAY = .5f; //if not correct at first synchro, will synchro again within that much second
	private Actor actor;
	/**
	 * Set to true only by launch and cleared by c(); most message handling is skipped while it is
	 * false.
	 */
	public boolean active = false;

	private String community; //name of the community created by the kernel
	private InteractionManager interactionManager;

	private Kernel kernel;
	private FloatSampler lodEvaluator;
	private TimeServer timeServer;

	//distribution vars for truth holders
	private boolean hasTruth = false;
	/**
	 * True while this agent acts as a shadow; SynchroMessage and CorrectionMessage are applied
	 * only then.
	 */
	private boolean shadowActive = false;
	/**
	 * Last issued or accepted sequence number; starts at 1 and wraps as a short.
	 */
	private short sequence = 1;
	/**
	 * Time-server seconds that must pass before the next synchro request; -1 makes the first
	 * inactive loop request at once.
	 */
	private double nextSyncTime = -1;

	private SafeFileSystem localActors, distributedActors, directory;

	public ActorAgent( Actor actor, Kernel k )
	{
		this.actor = actor;
		kernel = k;
	}

	public final void runLoop()
	{
		// Nothing is done while h() yields null.
		if (h() == null) return;
		int emitterCount = b( 
				"epiphyt_com",
				actor.getAddress().getName()+"bc_s",
				"bc_r" 
				).length;

		//handle all messages in reader queue
		while( !e() )
			dispatchMessage( q() );

		// An inactive agent doesn't run the actor; it waits for a synchro and asks again once
		// nextSyncTime has passed.
		if(active)
		{
			// A truth holder's run() is not caught, so its exceptions propagate to the caller;
			// other active copies hand them to actor.fail and end this cycle.
			if(isTruthHolder())
				actor.run();
			else
			{
				try
				{
					actor.run();
				}
				catch(Throwable t)
				{
					actor.fail(t);
					return;
				}
			}
		}
		else if(nextSyncTime < timeServer.getTotalSeconds()) //request synchro if necessary
			requestSynchro();
	}//runLoop

	private void requestSynchro() //asks the truth holder for a synchro
	{
		a( 
			community,
			ActorAgent.DISTR_TRUTH_GROUP,
			actor.getAddress().getName(),
			new RequestActorSynchroMessage() 
			);
		
		// Throttles retries: a request at 12.0 s blocks the next one until the clock passes 12.5
		// s.
		nextSyncTime = timeServer.getTotalSeconds() + HALF_DELAY;
	}

	public Actor getActor() { return actor; }

	/**
	 * Reads the community, interaction manager, time server and both actor directories from the
	 * actor's services. It then creates GLOBAL_LOCAL_ACTOR_GROUP when d() is false and calls a
	 * with GLOBAL_ACTOR_ROLE. The asserts check each lookup only when assertions are enabled.
	 */
	public void k() // activated by the kernel: initializes its directories
	{
		directory = actor.getContext().getServices();
		community = (String) directory.getNodeValue("/share/assign/talraren/system_community");
		assert community != null;
		interactionManager = (InteractionManager) directory.getNodeValue("/sys/managers/interaction");
		assert interactionManager != null;
		FloatSampler evaluator = (FloatSampler) directory.getNodeValue("/sys/managers/lod_evaluator");
		assert evaluator != null;
		localActors = actor.getContext().getServices();
		localActors.gotoPath("/solvilix/game process/local actors");
		distributedActors = actor.getContext().getServices();
		distributedActors.gotoPath("/solvilix/game process/distributed actors");
		timeServer = (TimeServer) directory.getNodeValue("/sys/servers/time");
		assert timeServer != null;

		if(!d(community, GLOBAL_LOCAL_ACTOR_GROUP)){
			int result = a( 
				false,
				community, 
				GLOBAL_LOCAL_ACTOR_GROUP, 
				GLOBAL_LOCAL_ACTOR_GROUP, 
				null 
								);
			assert result == 1;
		}

		int result = a( 
				community, 
				GLOBAL_LOCAL_ACTOR_GROUP, 
				GLOBAL_ACTOR_ROLE, 
				(Object)null
						);
		assert result == 1;

	}//initializeDirectories

	public void c() // ended by the kernel: the actor is destroyed
	{
		if(actor != null)
			actor.onDestroy();
		if( actor.isReady() ) {}
		active = false;
	}

	/**
	 * Stays false while inactive even after setTruthHolder(true), so an unlaunched truth holder
	 * neither runs uncaught nor answers synchro requests.
	 */
	public boolean isTruthHolder()
	{
		if(!active) return false;
		return hasTruth;
	}

	public boolean isActive()
	{
		return active;
	}


	public int createGroup( String group, ActorMessageHandler owner )
	{
		// Requires a launched, non-local actor; like the matching asserts below, this is checked
		// only when assertions are enabled.
		assert actor.getAddress() != null : "Actor must be launched before creating group.";
		assert !actor.getAddress().isLocal() : "Local actors can't join group.";
		int result = a( 
				true,
				GROUP_ROLE_COM, 
				group, 
				null,
				null);

		return result;
	}

	public int joinRole( String group, String role)
	{
		assert actor.getAddress() != null : "Actor must be launched before joining role.";
		assert !actor.getAddress().isLocal() : "Local actors can't join role.";
		return a( 
				GROUP_ROLE_COM, 
				group, 
				role, 
				(Object)null
						);
	}

	public void sendMessage(ActorAddress target, ActorMessage m)
	{
		assert actor.getAddress() != null : "Actor must be launched before sending message.";
		assert !actor.getAddress().isLocal() : "Local actors can't send message.";
		// The sender is stamped before the message is wrapped in a ContainerMessage addressed by
		// the target's name within DISTR_TRUTH_GROUP.
		m.setSender(actor.getAddress());
		a( 
				community, 
				DISTR_TRUTH_GROUP, 
				target.getName(), 
				new ContainerMessage(m)
						);
	}

	public void sendMessageToRole(String group, String role, ActorMessage m)
	{
		assert actor.getAddress() != null : "Actor must be launched before sending message.";
		assert !actor.getAddress().isLocal() : "Local actors can't send message.";
		m.setSender(actor.getAddress());
		a( 
				GROUP_ROLE_COM,
				group,
				role,
				new ContainerMessage(m)
								);
	}

	public ActorAddress[] listAddresses(String group, String role)
	{
		AgentAddress[] result = b(
				GROUP_ROLE_COM,
				group,
				role
							);
		ActorAddress[] result2 = new ActorAddress[result.length];
		// Each address is converted through its role in DISTR_TRUTH_GROUP, keeping the order of
		// the array from b.
		for(int i = 0; i < result.length; i++) result2[i] = toActorAddress(result[i]);
		return result2;
	}

	public ActorAddress getFirstAddress(String group, String role)
	{
		AgentAddress [] result = b( 
					GROUP_ROLE_COM,
					group,
					role
									  );
		// Returns null when b gives null or an empty array.
		if(result!=null && result.length>0) 
			return toActorAddress(result[0]);
		return null;
	}//getFirstAddress

	public void sendInteraction( ActorAddress to, String type, Object obj)
	{
		InteractionMessage im = new InteractionMessage(type, actor.getAddress(), to, obj);
		// Local targets are addressed through LOCAL_GROUP and others through DISTR_TRUTH_GROUP,
		// the groups setTruthHolder uses.
		if(to.isLocal()) a(
			community,
			LOCAL_GROUP,
			to.getName(),
			im
				);
		else a(
			community,
			DISTR_TRUTH_GROUP,
			to.getName(),
			im
			);
	}

	/**
	 * Returns the current value and then increments; after 32767 the short wraps to -32768.
	 */
	public short nextSequence(){	return ((short)(sequence++)); }

	//determins if incoming sequence is considered to be later than last received one
	private boolean acceptSequence(short s)
	{
		// Both values are sign-extended to long. With sequence 10 and s 20 the difference is 10,
		// so s is accepted. With sequence 20 and s 10, 65536 is added, giving a difference of
		// 65526, so s is rejected. With sequence 32767 and s -32768, b becomes 32768, the
		// difference is 1, and s is accepted.
		long a = (long) sequence | 0L;
		long b = (long) s | 0L;

		//s is ok if it's in a special window of 4096
		if(b < a) b+=65536; //if overflow, add 2^16 to it
		boolean ok = ((b-a) < 4096);
		// An accepted value becomes the new reference, so later codes must fall within the window
		// after it.
		if(ok) sequence = s;
		return ok;
	}

	void dispatchMessage(Message message)
	{
		if(message instanceof RequestActorSynchroMessage) {
			// Only an active truth holder answers, passing message.e() and a SynchroMessage with
			// state, output and a fresh sequence number to a.
			if(isTruthHolder() && active)
				a(message.e(), new SynchroMessage( actor.getState(), actor.getOutput(), nextSequence() ));			
		}
		else if(message instanceof InputMessage)
		{
			if(active){
				try
				{
					actor.onData( ((InputMessage)message).getContent() );
				}
				catch(Throwable t)
				{
					actor.fail(t);
					return;
				}
			}
		}
		else if(message instanceof CorrectionMessage)
		{
			CorrectionMessage cm = (CorrectionMessage) message;
			// Applies only on an active shadow whose code passes acceptSequence and whose content
			// is non-null; acceptSequence runs first, so a null correction can still advance the
			// sequence.
			if(shadowActive && active && acceptSequence( cm.getCode() )
				&& cm.getContent() != null)
			{
				try { actor.setOutput(cm.getContent() );}
				catch(Throwable t)
				{
					actor.fail(t);
					return;
				}
			}
		}
		else if(message instanceof SynchroMessage)
		{
			SynchroMessage sm = (SynchroMessage) message;
			// Only a shadow that hasn't launched takes a synchro: it adopts the message's
			// sequence, then state and output when present, and launches with manager -1. Later
			// synchros are ignored once it is active.
			if(shadowActive && !active)
			{
				sequence = sm.getKind();
				if(sm.getFirst() != null) {
					try { actor.setState( sm.getFirst() ); }
					catch(Throwable t)
					{
						actor.fail(t);
						return;
					}
				}
				if(sm.getSecond() != null) {
					try { actor.setOutput( sm.getSecond() ); }
					catch(Throwable t)
					{
						actor.fail(t);
						return;
					}
				}
				launch(-1);
			}//shadowActive && !active
		}//SynchroMessage
		else if(message instanceof InteractionMessage)
		{
			InteractionMessage im = (InteractionMessage) message;
			if(active)
				handleInteraction(im);
		}//InteractionMessage
		else if(message instanceof ReactionMessage)
		{
			if(active)
				handleReaction( (ReactionMessage) message );
		}//ReactionMessage
		else if(message instanceof ContainerMessage)
		{
			ContainerMessage cm = (ContainerMessage) message;
			ActorMessage am = ((ContainerMessage)message).getActorMessage();
			// The message time is the timestamp in local time minus the owner's latency for
			// message.e().b(); for example, local 100.0 with latency 0.2 gives 99.8.
			am.setTime( timeServer.toLocalTime( cm.getTimestamp() ) - 
					   actor.getOwner().getLatency(message.e().b()) );
			if(active)
				actor.enqueue(am);
		}//ContainerMessage
		else
			assert false : "Unknown message: "+message.toString();
	}//dispatchMessage

	public void sendInput(Object data, boolean persistent)
	{
		// Only a truth holder acts: the message is stamped with total seconds as a float and
		// passed to a under "bc_gbn" and name+"bc_s". The data is then applied locally through
		// onData.
		if(isTruthHolder()){
			//update internal state
			String name = actor.getAddress().getName();
			InputMessage im = new InputMessage(persistent, data);
			im.setValue((float)timeServer.getTotalSeconds() );
			a( community, "bc_gbn", name+"bc_s", im );
			actor.onData(data);
		}
	}//sendInput


	public void handleInteraction(InteractionMessage m)
	{
		if(!isTruthHolder() || !isActive()) return;
		Actor sender = null;
		// The sender is looked up by origin name in the local or distributed directory, depending
		// on whether the origin is local; an unknown or dead sender ends the interaction.
		if(m.getOrigin().isLocal()) {
			if(localActors.hasNode( m.getOrigin().getName() ))
				sender = (Actor) localActors.getNodeValue( m.getOrigin().getName());
		}
		else if(distributedActors.hasNode( m.getOrigin().getName() ))
				sender = (Actor) distributedActors.getNodeValue( m.getOrigin().getName() );
		if(sender != null && sender.isAlive() )
		{
			Interaction intr = new Interaction( m.getType(), m.getContent(), sender, actor);
			// Consumed is set when m.e() is null or equals h().
			intr.setConsumed( (m.e() == null) || m.e().equals(h()) );
			NamedValue result = null;
			// A Throwable from the manager goes to the owner's handleException and leaves result
			// null, so nothing further happens.
			try { result = interactionManager.interact(intr); }
			catch(Throwable t)
			{
				actor.getOwner().handleException(t);
			}
			if(result != null)
			{
				// A non-null result becomes the actor's host. For a non-local actor, its name,
				// type address and value are also passed to a for ACTOR_SHADOW_GROUP as a
				// ReactionMessage.
				actor.setHost(result);
				if(!actor.getAddress().isLocal())
					a(
								community,
								ACTOR_SHADOW_GROUP,
								actor.getAddress().getName(),
								new ReactionMessage(
										result.getName(),
										result.getType().getAddress(),
										result.getValue()
													)
										);
			}
		}
	}//handleInteraction

	public void launch( int manager )
	{
		// A second launch does nothing. active is set before onCreate, and the listener gets the
		// manager only for a non-local, ready actor; otherwise it gets -1.
		if(active) return;
		ActorListener2 listener = (ActorListener2) directory.getNodeValue("/sys/listeners/actor_listener");
		assert listener != null;

		active = true;
		actor.onCreate();
		if(!actor.getAddress().isLocal() && actor.isReady())	{
			listener.onActorAdded(actor, manager);}
			else listener.onActorAdded(actor,-1);
	}//launch

	public void setTruthHolder(boolean tmpHasTruth)
	{
		// Unchanged values return early. Gaining truth calls a with the actor's name for
		// LOCAL_GROUP (local actors) or DISTR_TRUTH_GROUP (others), after creating that group when
		// d() is false. Losing truth calls c and is asserted to happen only for non-local actors.
		if(hasTruth == tmpHasTruth) return;
		hasTruth = tmpHasTruth;
		if(hasTruth)
		{
			if(actor.getAddress().isLocal()) {
				if(!d(community,LOCAL_GROUP)){
					int result = a( 
						false,
						community, 
						LOCAL_GROUP, 
						LOCAL_GROUP, 
						null 
										);
					assert result == 1;
				}
				int result = a( 
						community, 
						LOCAL_GROUP, 
						actor.getAddress().getName(), 
						(Object)null
								);
				assert result == 1;
			}
			else
			{
				if(!d( community,DISTR_TRUTH_GROUP)) {
					int result = a(
						true,
						community, 
						DISTR_TRUTH_GROUP, 
						DISTR_TRUTH_GROUP, 
						null 
										);
					assert result == 1;
				}
				a( 
					community, 
					DISTR_TRUTH_GROUP, 
					actor.getAddress().getName(), 
					(Object)null
									);
			}
		}//if hasTruth
		else {
			assert !actor.getAddress().isLocal() : "Local actors can't lose truth.";
			c( 
				community, 
				DISTR_TRUTH_GROUP, 
				actor.getAddress().getName()
								);
		}
	}//setTruthHolder

	public void setShadowActive(boolean pShadowActive)
	{
		if(shadowActive == pShadowActive) return;
		shadowActive = pShadowActive;
		String name = actor.getAddress().getName();
		// Turning on calls a for ACTOR_SHADOW_GROUP and for role "bc_r" in name+"bc_s", then
		// requests a synchro at once so the inactive copy can launch; turning off calls c for
		// both.
		if(shadowActive) {
			if(!d(community, ACTOR_SHADOW_GROUP)) {
				int result = a( 
					true,
					community, 
					ACTOR_SHADOW_GROUP, 
					ACTOR_SHADOW_GROUP, 
					null 
								);
				assert result == 1;
			}
			a( 
				community, 
				ACTOR_SHADOW_GROUP, 
				actor.getAddress().getName(), 
				(Object)null 
								);
			if(!d( 
				"epiphyt_com",
				name+"bc_s"
					))
				a( true, 
					"epiphyt_com", 
					name+"bc_s", 
					name+"bc_s", 
					null 
				 );
			a( 
				"epiphyt_com",
				name+"bc_s", 
				"bc_r", 
				(Object)null 
							);
			requestSynchro();
		}
		else {
			c( 
				community, 
				ACTOR_SHADOW_GROUP, 
				actor.getAddress().getName()
								);
			c(
				"epiphyt_com", 
				name+"bc_s", 
				"bc_r" 
				 );
		}
	}//setShadowActive

	private void handleReaction(ReactionMessage message)
	{
		if(!active) return;

		// Rebuilds a NamedValue from the message's type and content with this actor and sets it as
		// host; failures go to actor.fail.
		NamedValue result = new NamedValue(
				message.getType(),
				message.getContent(),
				actor
									);
		try { actor.setHost(result); }
		catch(Throwable t)
		{
			actor.fail(t);
			return;
		}
	}//handleReaction

	private ActorAddress toActorAddress(AgentAddress taddr)
	{
		String roles[] = kernel.a(
			taddr, 
			community, 
			DISTR_TRUTH_GROUP
			       				 );
		assert roles != null : "Actor handle any role in TRUTH_GROUP.";
		String role = null;
		// Picks the first role other than "member" and "group manager"; for example, {"member",
		// "pilot"} gives "pilot", which becomes a non-local ActorAddress.
		for(int i = 0; role == null && i < roles.length; i++)
			if(!roles[i].equals("member") && !roles[i].equals("group manager"))
				role = roles[i];
		assert role != null : "Actor handle any role in TRUTH_GROUP.";
		return new ActorAddress( role, false );
	}//toActorAddress
	
}//ActorAgent
