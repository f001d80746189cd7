/*
 * Handles laser hits between a laser producer in the first role and a destructible in the second.
 * The constructor fetches the client agent, an optional chat agent and a sound player from the
 * owner's service tree. react skips hits across differing pre-race flags and hits on destroyed or
 * invulnerable targets. Otherwise it applies the scaled damage and reports the collision; on a
 * kill it records the killer, posts a chat notice if a chat agent exists, destroys the target and
 * returns a true reaction. interact only reports the collision, without damage, and only when the
 * second role is inactive.
 */
package unnamed;

import elmeno.agent.ChatAgent;
import elmeno.agent.ClientAgent;
import elmeno.interact.data.WeaponInteractionData;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.Destructible;
import elmeno.role.application.LaserProducer;
import elmeno.server.maths.Vector3D;

public class ShipLaserReaction extends RoleBehaviour {
	
	public static final float unitScale = 1;

	private static Vector3D tempVector = new Vector3D();
	private ClientAgent clientAgent;
	private ChatAgent chatAgent;
	private SoundPlayer soundPlayer;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public ShipLaserReaction(VfsManager context) {
		super(context);
		SafeFileSystem fs   = getOwner().getServices();
		clientAgent         = (ClientAgent) fs.getNodeValue("/sys/agents/client");
		// The chat agent is optional; when the node is absent the field stays null, which react
		// checks before sending.
		if (fs.hasNode("/sys/agents/chat")) {
    		this.chatAgent = (ChatAgent) fs.getNodeValue("/sys/agents/chat");
    	}
		this.soundPlayer    = (SoundPlayer) fs.getNodeValue("/elmeno/managers/simple_sound_player");
	}	
	
	public RoleReaction react(RoleInteraction event) {
		Destructible target = (Destructible) event.getSecondRole();
		LaserProducer damage = (LaserProducer) event.getFirstRole();

		// A pre-race shooter can only damage a pre-race target, and the reverse; any mismatch
		// yields no reaction.
		if (target.isPreRace() != damage.isPreRace()) { 
			return null;
		}
		
		// Destroyed or invulnerable targets take no damage and get no collision notice.
		if (target.isDestroyed() || !target.isVulnerable()) {
			return null;
		}
		
		boolean gotcha = false;
        float deg = getLaserDamage(damage);
        WeaponInteractionData laser = (WeaponInteractionData) event.getPayload();
        // true when the damage destroyed the target
        gotcha = target.applyDamage(deg, "coll_ship_weapon");
        // The collision is reported with the payload's origin and direction whether or not the hit
        // killed the target.
        target.notifyCollision(
                "coll_ship_weapon", 
                null, 
                laser.origin, 
                laser.direction,
                deg);
        
        if (gotcha) {
        	target.setKiller(damage.getComponent().getAddress());
        	
        	if (chatAgent != null) {
        		chatAgent.sendSystemMessage(
        				damage.getNickname()+
        				" has viciously shot "+
        				target.getName());
        	}
        	
        	target.destroy(damage.getComponent().getAddress());
            // The reaction carries true and the destroyed target under the event's name; the
            // killer address is set before destroy is called.
            return new RoleReaction(event.getName(), new Boolean(true), target);
        }
        
        
        // A hit that leaves the target alive produces no reaction.
        return null;
	}

	public void interact(RoleInteraction event) {
		// Only inactive second roles get this notice; the damage figure is computed only to pass
		// along with it.
		if (event.getSecondRole().isActive()) { 
			return;
		}
		
        WeaponInteractionData laser = (WeaponInteractionData) event.getPayload();
        Destructible target = (Destructible)event.getSecondRole();
        float deg = getLaserDamage((LaserProducer)event.getFirstRole());
        target.notifyCollision(
                "coll_ship_weapon", 
                null, 
                laser.origin, 
                laser.direction,
                deg
        );
	}

	public void update() {
	}
	
	/**
	 * With unitScale at 1 the damage passes through unchanged, so 25 stays 25.
	 */
	private float getLaserDamage(LaserProducer laser) {
        return laser.getDamage() *unitScale;
	}
}
