/*
 * Plays a looping positional engine sound whose pitch follows the ship's speed. The constructor
 * builds an exponential curve from howHigh, howLow and the ship's X speed. onInitScripts must run
 * before render, because render uses the sound created there.
 */
package unnamed;

import n4java.NSoundNode;

import elmeno.role.PropertySupplier;

public class EngineSoundAgent extends PositionalSoundFactory {

	private NSoundNode engineSound;

	private String soundName;

	private ExpCurve engineModel;

	private ShipStats body;

    public EngineSoundAgent(VfsManager manager,PropertySupplier agent,String soundName,float howHigh,float howLow) {
        super(manager,agent);
	this.soundName = soundName;

	body = (ShipStats) agent.
		getProperty(ShipStats.class);

	engineModel = new ExpCurve(0f, howHigh, body.getSpeedX(), howLow);
    }

    public void onInitScripts() {
        
	super.onInitScripts();
	
	lib.reload();
	engineSound = createSound("engine", soundName);
	engineSound.setLooping(true);
	
		}

    public void render(SceneRenderer scene)
		{
	// The ship's current Z speed is mapped through the curve to a playback frequency before the
	// base class renders.
	engineSound.setFrequency(engineModel.evaluate(body.getSpeedZ()));
	
    super.render(scene);
		
		}

} /* end of class EngineSoundAgent */
