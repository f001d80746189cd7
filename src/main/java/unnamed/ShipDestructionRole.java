/*
 * Handles collision interactions between a Destructor role and a Destructible role. react takes
 * the relative speed of the two bodies and pushes or moves the victim according to the attacker's
 * type and dirty state. It then turns that speed into an impact factor that may crash the victim,
 * announces the crash to chat and returns a RoleReaction. interact applies the payload to the
 * victim without deciding on destruction. drawTrail writes emitterPosition and emitterDirection
 * into fields, and react reads emitterDirection right after calling it, so that order must be
 * kept.
 */
package unnamed;

import n4java.NGfxServer;
import n4java.NKernelServer;
import n4java.NPrimitiveServer;

import solvilix.kernel.ActorAddress;

import elmeno.agent.ChatAgent;
import elmeno.agent.ClientAgent;
import elmeno.interact.data.CollisionInteractionData;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.Destructible;
import elmeno.role.application.Destructor;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
   Handles the collisions of a destructor with a destructible object and the resulting crash.
 */
public class ShipDestructionRole extends RoleBehaviour
{
	/**
	 * Scratch vectors shared by every instance; react and drawTrail overwrite them, so a value in
	 * them only holds between neighbouring steps of one call.
	 */
	private static Vector3D tempVector1 = new Vector3D(), tempVector2 = new Vector3D();
	/**
	 * Relative speed at which computeImpactFactor reaches its cap of 1.
	 */
	public final static float MAX_IMPACT_SPEED = 150;
	private ClientAgent       clientAgent;
	private ChatAgent         chatAgent;
	private SoundPlayer       soundPlayer;
	private NPrimitiveServer  primitiveServer;
	private NGfxServer        gfxServer;

	/**
	 * Looks up its collaborators by path in the owner's services; the chat agent is optional and
	 * stays null when its node is absent, which react checks before sending a message.
	 */
	public ShipDestructionRole(VfsManager context)
	{
		super(context);

		final SafeFileSystem services = getOwner().getServices();
		clientAgent = (ClientAgent)services.getNodeValue("/sys/agents/client");

		if (services.hasNode("/sys/agents/chat"))
			chatAgent = (ChatAgent)services.getNodeValue("/sys/agents/chat");
		soundPlayer = (SoundPlayer)services.getNodeValue("/elmeno/managers/simple_sound_player");
		NKernelServer kernel = (NKernelServer)services.getNodeValue("/sys/nebula/kernel");
		gfxServer = NGfxServer.cast(kernel.lookup("/sys/servers/gfx"));
		primitiveServer = NPrimitiveServer.cast(kernel.newNRoot("nprimitiveserver", "/sys/primitive"));
		sceneActors = (SceneRenderer)((SceneManager)services.getNodeValue("/elmeno/manager/scene_manager")).getEntry("actors");
	}

	public RoleReaction react(RoleInteraction event)
	{
		Destructible second  = (Destructible)event.getSecondRole();
		Destructor   first  = (Destructor)event.getFirstRole();

		// A ship attacker whose id differs from the victim's gets no reaction at all.
		if (first.getType().equals("ship") && second.getId() != first.getId())
			return null;
		CollisionInteractionData reactionData = (CollisionInteractionData)event.getPayload();
		PhysicalBody attackerBody = first.getBody();
		PhysicalBody victimBody  = second.getBody();
		PhysicalBody deathBody = null;
		// Impact speed is the length of attacker velocity minus victim velocity; for example
		// (100,0,0) against (-50,0,0) gives 150, which maps to an impact factor of 1.
		attackerBody.getVariables().getVelocity(tempVector1);
		victimBody.getVariables().getVelocity(tempVector2);
		tempVector1.subtract(tempVector2);
		float impactSpeed = tempVector1.length();
		if (first.getType().equals("gate"))
		{
			// With draw set to false, drawTrail only recomputes emitterDirection; no lines are
			// rendered.
			drawTrail(attackerBody, victimBody, false);
			second.getBody().getVariables().getPosition(tempVector1);
			tempVector1.normalize();
			// If the victim's normalized position points along the emitter direction (positive dot
			// product), nothing happens; otherwise the victim is pushed along that direction.
			if (Vector3D.dot(tempVector1, emitterDirection) > 0)
				return null;
			victimBody.applyImpulse(emitterDirection);
		}
		else
		{
			// When the attacker body is dirty, a victim that is already destroyed is ignored;
			// otherwise the victim takes the payload's normal as its position and the payload
			// impulse as its velocity.
			if (attackerBody.isDirty())
			{
				if (second.isDestroyed()) // collision already dealt with
					return null;
				second.getName();
				if (reactionData.normal != null)
					victimBody.setPosition(reactionData.normal);
				victimBody.getVariables().setVelocity(reactionData.impulse);
			}
			else
			{
				Vector3D repaint = reactionData.pointB;
				if (reactionData.normal != null)
					victimBody.setPosition(reactionData.normal);
				victimBody.getVariables().getPosition(tempVector1);
				tempVector1.normalize();
				// Same half-space test as the gate branch, but against the payload's pointA.
				if (Vector3D.dot(tempVector1, reactionData.pointA) > 0)
					return null;
				victimBody.applyImpulse(reactionData.pointA);
			}
		}

		second.onCollision();
		if (second.canCreateCrater())
		{
			// The impact factor is only computed when the victim can form a crater; otherwise
			// react ends with null after onCollision.
			float impactFactor = computeImpactFactor(impactSpeed);

			// The attacker's address is set as killer for checkCrash and cleared again only when
			// the victim is destroyed.
			second.setKiller(event.getFirstRole().getComponent().getAddress());
			boolean isDestroyed = second.checkCrash(impactFactor, "coll_ship_object");
			second.notifyCollision("coll_ship_object",
			                  ((SurfaceProperty)first.getComponent().getProperty(SurfaceProperty.class)).getType(),
			                  reactionData.pointB,
			                  reactionData.pointA,
			                  impactFactor);

			if (isDestroyed)
			{
				second.setKiller((ActorAddress)null);

				if (chatAgent != null)
					chatAgent.sendSystemMessage(second.getName() + " has miserably crashed ...");
				// The reaction carries true and the destroyed victim.
				return new RoleReaction(event.getName(), new Boolean(true), second);
			}
		}

		return null;
	}

	 /**
	  * Destroyed victims are skipped. A ship attacker sets the victim's velocity from the payload
	  * impulse. A collision payload then moves the victim and reports the collision, with an
	  * impact factor taken from the victim's own speed rather than the relative speed.
	  */
	 public void interact(RoleInteraction event)
	 {
		 Destructible victim = (Destructible)event.getSecondRole();
		 Destructor first  = (Destructor)event.getFirstRole();
		 if (victim.isDestroyed())
			 return;
		 if (first.getType().equals("ship"))
		 {
			 CollisionInteractionData reactionData = (CollisionInteractionData)event.getPayload();
			 victim.getBody().setVelocity(reactionData.impulse);
		 }

		 if (event.getPayload() != null && event.getPayload() instanceof CollisionInteractionData)
			{
			  CollisionInteractionData reactionData = (CollisionInteractionData)event.getPayload();
			  PhysicalBody victimBody =  ((Destructible)event.getSecondRole()).getBody();
				if (reactionData.normal != null)
					victimBody.setPosition(reactionData.normal);
				Destructible second = (Destructible)event.getSecondRole();
				Destructor attacker = (Destructor)event.getFirstRole();
				float impactFactor = computeImpactFactor(second.getBody().getSpeed());
				second.notifyCollision("coll_ship_object",
								  ((SurfaceProperty)attacker.getComponent().getProperty(SurfaceProperty.class)).getType(),
								  reactionData.pointB,
								  reactionData.pointA,
								  impactFactor);
			}
	 }

	public void update()
	  {

	  }

	public void reset()
	  {

	  }

	/**
	 * Squared ratio of the speed to MAX_IMPACT_SPEED, capped at 1.
	 */
	public static float computeImpactFactor(float speed)
	{
		// Example: speed 75 gives 5625 / 22500 = 0.25; speed 300 gives 4, capped to 1; speed 0
		// gives 0.
		float impactFactor = (speed * speed) / (MAX_IMPACT_SPEED * MAX_IMPACT_SPEED);
		if (impactFactor > 1)
			impactFactor = 1;
		return impactFactor;
	}
	private Matrix3D transform = new Matrix3D();
	private Vector3D tempPosition = new Vector3D();
	private Vector3D tempDirection = new Vector3D();
	private Vector3D tempNormal = new Vector3D();
	private SceneRenderer        sceneActors;
	private Vector3D emitterPosition = new Vector3D();
	private Vector3D emitterDirection = new Vector3D();

	private void drawTrail(PhysicalBody first, PhysicalBody second, boolean draw)
	{
		// The transposed orientation brings the second body's offset into the first body's local
		// frame; the transpose is the inverse when the orientation is a pure rotation.
		first.getOrientation(transform);
		transform.transpose();
		second.getPosition(tempPosition);

		first.getPosition(tempVector1);
		tempPosition.subtract(tempVector1);
		tempPosition.transform(transform, tempPosition);

		emitterPosition.set(tempPosition);
		// The emitter sits 26 units out in the local XY plane toward the second body and points
		// from there at it; local offset (52,0,10) gives emitter (26,0,0) and direction (26,0,10)
		// normalized.
		emitterPosition.zComponent = 0;
		emitterPosition.normalize();
		emitterPosition.scale(26.0f);
		emitterDirection.set(tempPosition);
		emitterDirection.subtract(emitterPosition);
		emitterDirection.normalize();

		// Both results are rotated back to world space, and the emitter is shifted by the first
		// body's position.
		first.getOrientation(transform);
		emitterPosition.transform(transform, emitterPosition);
		first.getPosition(tempVector1);
		emitterPosition.add(tempVector1);

		emitterDirection.transform(transform, emitterDirection);

		if (!draw)
			return;

		// Four vertices are sent under the pushed view matrix: the body position, the emitter
		// twice, and a point 20 units along emitterDirection; the matrix is popped afterwards.
		gfxServer.pushMatrix(1);
		gfxServer.setMatrix(1, sceneActors.getViewMatrix());
		first.getPosition(tempVector1);
		primitiveServer.begin(3);
		primitiveServer.setCoord(tempVector1.xComponent, tempVector1.yComponent, tempVector1.zComponent);
		primitiveServer.setCoord(emitterPosition.xComponent, emitterPosition.yComponent, emitterPosition.zComponent);
		primitiveServer.setCoord(emitterPosition.xComponent, emitterPosition.yComponent, emitterPosition.zComponent);
		primitiveServer.setCoord(emitterPosition.xComponent + emitterDirection.xComponent * 20, emitterPosition.yComponent + emitterDirection.yComponent * 20, emitterPosition.zComponent + emitterDirection.zComponent * 20);
		primitiveServer.end();
		gfxServer.popMatrix(1);

	}

	private float computeDamage(float attack, float relativeSpeed)
	{
		// Relative speed is capped at 1; with attack 1 and relative speed 0.5 the damage is 0.3 +
		// 0.7 * 0.5 = 0.65.
		if (relativeSpeed > 1)
			relativeSpeed = 1;
		return attack * 0.3f + (attack - 0.3f) * (1 - relativeSpeed);
	}
}
