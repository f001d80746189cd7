package unnamed;

public class EmitterEffect extends ParticleEntity {
	private NodeDescriptor owner2;
	
	public EmitterEffect(VfsManager world, String scriptName, NodeDescriptor lr) {
		super(world, lr, scriptName, "pe");
		owner2 = lr;
	}

	public void onInitScripts() {
		super.onInitScripts();
		
		setAttached(false);
		
		emitter.setLifetime(2f);
		rootNode.setEnabled(true);
		
		rootNode.build();
		target = rootNode.getTarget();
	}
	
	public void onRelease() {
		super.onRelease();
		
		emitter = null;
	}
}
