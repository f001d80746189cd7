/*
 * Particle entity whose script init unregisters it, gives its emitter a two-second lifetime,
 * activates and rewinds its node and caches the node's matrix as its transform; release drops the
 * emitter reference.
 */
package unnamed;

public class EmitterEffect extends ParticleEntity {
	private NodeDescriptor owner2;
	
	public EmitterEffect(VfsManager world, String scriptName, NodeDescriptor lr) {
		super(world, lr, scriptName, "pe");
		owner2 = lr;
	}

	public void onInitScripts() {
		super.onInitScripts();
		
		setRegistered(false);
		
		emitter.setLifetime(2f);
		actorNode.setActive(true);
		
		actorNode.resetLocalTime();
		transform = actorNode.getMatrix();
	}
	
	public void onRelease() {
		super.onRelease();
		
		emitter = null;
	}
}
