/*
 * Particle effect for a set of reactors, each owning four emitters, a halo node and a trainee
 * node. Emission frequency follows the node's speed, each reactor's damage emitter shows only once
 * health drops below a third, and destruction, rigid-body reset and pre-race events are drained in
 * onReset. Destruction cuts emission and starts a half-second alpha fade that render advances and
 * ends with resetEmitters. onInitScripts must run before render or onReset, since it builds the
 * emitter and node arrays and fetches the damage model.
 */
package unnamed;

import n4java.N3DNode;
import n4java.NPEmitter;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class ReactorEffect extends ParticleEntity {
    /**
     * Slot layout inside emitters: offsets 0 to 2 in each group are particle emitters, offset 3
     * the damage emitter.
     */
    private static final int EMITTERS_PER_REACTOR = 4;
    public static final float FULL_SPEED = 200f;
    private static final float FADE_TIME = 0.5f;
    private static final float DAMAGE_THRESHOLD = 0.33f;
    private PropertyEventBox box = new PropertyEventBox();
    
    private boolean destroyed = false;
    
    private NPEmitter[] emitters;
    private N3DNode[] halos;
    private N3DNode[] trainees;
    private int reactorCount;
    
    private double spare;
    
    /**
     * Time the destruction fade began, in timer seconds; any value not above zero means no fade is
     * running.
     */
    private double fadeStart = -1.0;
    private TimeServer timer;
    private DamageModel damageModel;
    
    public ReactorEffect(VfsManager world, PropertySupplier rolePropertySupplier,
			 String namespace, int reactorCount) {
	super(world, rolePropertySupplier, namespace,
	      "reactor1/particle1/pe");
	
	this.reactorCount = reactorCount;
	
	// Events from these two properties land in box and are consumed by onReset.
	box.subscribeTo(rolePropertySupplier.getProperty(RaceProperties.class));
	box.subscribeTo(rolePropertySupplier.getProperty(RigidBodyResetProperty.class));
	
	timer = (TimeServer) getContext().getServices().getNodeValue("/sys/servers/time");
    }
    
    public void onInitScripts() {
	super.onInitScripts();
	this.setRegistered(true);
	// register all sub emitters as I know the names
	emitters= new NPEmitter[reactorCount * EMITTERS_PER_REACTOR];
	halos = new N3DNode[reactorCount];
	trainees = new N3DNode[reactorCount];
	// Reactor names are 1-based: with reactorCount 2 the array holds 8 emitters and reactor2's
	// damage emitter sits at index 7.
	for(int i=0;i<reactorCount;i++) {
	    emitters[i * EMITTERS_PER_REACTOR] = 
		createEmitter("reactor" + (i+1) + "/particle1/pe");
	    emitters[i * EMITTERS_PER_REACTOR + 1] = 
		createEmitter("reactor" + (i+1) + "/particle2/subnode/pe");
	    emitters[i * EMITTERS_PER_REACTOR + 2] = 
		createEmitter("reactor" + (i+1) + "/particle3/pe");
	    emitters[i * EMITTERS_PER_REACTOR + 3] = 
		createEmitter("reactor" + (i+1) + "/damage/pe");
	    halos[i] = createNode("reactor" + (i+1) + "/fxhalo");
	    trainees[i] = createNode("reactor" + (i+1) + "/fxtrainee");
	}
	damageModel = 
	    (DamageModel) properties.getProperty(DamageModel.class);
    }
    
    public void render(SceneRenderer target) {
	// Clamped to 1: a speed of 100 gives 0.5 and a speed of 300 gives 1.
	float speedRatio = node.getSpeed() / FULL_SPEED;
	if(speedRatio > 1)
	    speedRatio = 1;
	// activating the freq on damage particle system
	// 1. get the damage ratio
	float damageRatio = 
	    damageModel.getHealth()/damageModel.getMaxHealth();
	
	float damageAlpha = 0;
	// 2. if < threshold, apply alpha
	if(damageRatio < DAMAGE_THRESHOLD) {
	    // Alpha grows as health falls below the threshold: a ratio of 0.165 gives 1 - 0.5 = 0.5
	    // and a ratio of 0 gives 1.
	    damageAlpha = 1 - damageRatio / DAMAGE_THRESHOLD;
	}
	    
	for(int i=0;i < emitters.length;i++) {
	    // While destroyed, every emitter is held at zero frequency on each frame.
	    if(destroyed)
		emitters[i].setFreq(0);
	    else {
		// Offset 3 in each group is the damage emitter, emitting only when damageAlpha is non-zero
		// and tinted grey with that alpha.
		if((i%EMITTERS_PER_REACTOR) ==EMITTERS_PER_REACTOR-1) {
		    if(damageAlpha == 0) {
			// set 0
			emitters[i].setFreq(0);
		    }
		    else {
			emitters[i].setFreq(
			    speedRatio * emitters[i].getMaxFreq());
			// set the alpha
			emitters[i].setGlobalColor(.4f, .4f, .4f, damageAlpha);
		    }
		}
		else
		    emitters[i].setFreq(
			speedRatio * emitters[i].getMaxFreq());
	    }
	}	
	
	// fade out after destruction
	if(fadeStart > 0) {
	    // The fade runs after the frequency loop, so its white color overrides the damage
	    // emitter's grey tint while the fade lasts.
	    if(fadeStart + FADE_TIME < this.timer.getTotalSeconds()) {
		// complete
		fadeStart = -1f;
		resetEmitters();
	    } else {
		// alpha from 0 to 1
		float alpha = (float) (timer.getTotalSeconds() - fadeStart) / FADE_TIME;
		    
		// Alpha falls from 1 at fadeStart to 0 after FADE_TIME; 0.25 s in gives 0.5.
		alpha = 1 - alpha;
		// now all the colors
		for(int i=0;i < emitters.length;i++) {
		    emitters[i].setGlobalColor(1f, 1f, 1f, alpha);
		}
	    }
	}
	
	super.render(target);
    }

    /**
     * Deactivating stamps fadeStart and cuts frequency, reactivating restores opaque white, and
     * halos and trainees follow the flag either way.
     */
    private void setActive(boolean active) {
	if(!active) {
	    // set the freq to 0
	    fadeStart = timer.getTotalSeconds();
	    for(int i=0;i < emitters.length;i++) {
		emitters[i].setFreq(0);
	    }
	}
	else {
	    for(int i=0;i < emitters.length;i++) {
		emitters[i].setGlobalColor(1f, 1f, 1f, 1f);
	    }
	}
	
	for(int i=0;i < halos.length;i++) {
	    halos[i].setActive(active);
	    trainees[i].setActive(active);
	}
    }
	
    private void resetEmitters() {
	// Each lifetime is set one higher and then back, so the stored lifetime ends unchanged.
	for(int i=0;i <	emitters.length;i++) {
	    float lifeTime = emitters[i].getLifetime();
	    emitters[i].setLifetime(lifeTime + 1);
	    emitters[i].setLifetime(lifeTime);
	}
	    
    }
    
    public void onRelease() {
	super.onRelease();
	
	emitters = null;
    }
    
    public void onReset() {
	// setActive runs only when destroyed actually changes, so repeated true or false events do not
	// restart the fade.
	while(box.hasEvents()) {
	    PropertyEvent ev = box.pollEvent();
	    if(ev.getName().equals("destroyed")) {
		if((Boolean) ev.getValue()) {
		    if(!destroyed) {
			destroyed = true;
			setActive(false);
		    }
		}
		else {
		    if(destroyed) {
			destroyed = false;
			setActive(true);
		    }
		}
	    } else if(ev.getName().equals("rb_reset")) {
		resetEmitters();
	    } else if(ev.getName().equals("pre_race")) {
		// pre_race resets the emitters only when its value is true.
		if(((Boolean) ev.getValue()).booleanValue())
		    resetEmitters();
	    }
	}
    }
}
