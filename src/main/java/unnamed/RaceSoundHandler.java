/*
 * Plays race sounds for one vehicle. The constructor takes the body, race state and damage model
 * from the property supplier and subscribes an event box to race, damage, powerup and shield
 * events, plus antigrav when present. render sets the wind loop's volume and frequency from the
 * body's speed. onReset updates the damage alarm, empties the event box and turns each event into
 * a one-shot sound. When the race ends it waits one second, then plays a win or lose sound based
 * on position.
 */
package unnamed;

import java.util.StringTokenizer;

import n4java.NSoundNode;

import elmeno.agent.ChatAgent;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class RaceSoundHandler extends SoundActor {
	private NSoundNode windSound;
	private RaceProperties raceState;
	private DamageModel damage;
	private PropertyEventBox events = new PropertyEventBox();
	private SoundPlayer soundPlayer;
	private PhysicalBody body;
	/**
	 * Holds the time at which to play the result sound; -1 means no result is pending.
	 */
	private double raceEndTime = -1;
	private TimeServer timer;
	private ExpCurve windPanning;
	private DiscreteFunction engineSound;
	private String trackName;
	private boolean windEnabled = true;
	private boolean alarmEnabled = true;
	/**
	 * Holds the id returned by the sound player for the playing alarm; -1 means no alarm is
	 * playing.
	 */
	private int alarmId = -1;

	public RaceSoundHandler(VfsManager context, PropertySupplier base, String trackName, float factor, float base1, float base2, String engineSound) {
		super(context, base);

		this.trackName = trackName;

		body = ((RigidBodyResetProperty) base.getProperty(RigidBodyResetProperty.class)).getPrimary();
		raceState = (RaceProperties) base.getProperty(RaceProperties.class);
		damage = (DamageModel) base.getProperty(DamageModel.class);

		events.subscribeTo(raceState);
		// Antigrav is optional, so it is subscribed only when the supplier has it; the other
		// properties are fetched without a check.
		if(base.hasProperty(AntigravProperty.class)) {
			events.subscribeTo(base.getProperty(AntigravProperty.class));
		}
		events.subscribeTo(base.getProperty(DamageModel.class));

		SafeFileSystem u = getContext().getServices();
		soundPlayer = (SoundPlayer) u.getNodeValue("/elmeno/managers/simple_sound_player");

		// Both curves take the constructor's factor: windPanning maps speed to wind frequency and
		// engineSound maps speed to wind volume.
		this.windPanning = new ExpCurve(0.000000f, base1, factor, base2);
		this.engineSound = new DiscreteFunction(getContext(), engineSound, 0.000000f, factor);

		timer = (TimeServer) u.getNodeValue("/sys/servers/time");

		events.subscribeTo(base.getProperty(PowerupProperty.class));
		events.subscribeTo(base.getProperty(ShieldProperty.class));
	}

	public void onInitScripts() {
		windSound = createSoundNode("wind", trackName);
		windSound.setLooping(true);
		setRegistered(true);
	}

	public void onRelease() {
		// Stops the alarm before the base release, so the alarm id is not left held after the
		// handler is released.
		setDamageAlarm(false);

		super.onRelease();
	}

	public void render(SceneRenderer renderer) {
		float f = engineSound.sample(body.getSpeed());
		windSound.setVolume(f);
		windSound.setFrequency(windPanning.evaluate(body.getSpeed()));

		super.render(renderer);
	}
	public void onReset() {
        // The alarm is on below 20% health unless the vehicle is destroyed, e.g. 15 of 100 gives
        // 0.15 and turns it on; setDamageAlarm ignores repeat calls with the same value.
        setDamageAlarm(damage.getHealth()/damage.getMaxHealth() < 0.2f && !raceState.isDestroyed());

        // Reads every event queued since the last call, in queue order.
        while(events.hasEvents()) {

			PropertyEvent event = events.pollEvent();
			if(event.getName().equals("gate_cross")) {
				// A negative gate value plays no sound.
				if(((Integer) event.getValue()).intValue() >= 0) {
					soundPlayer.play("gate_cross");
				}
			} else if(event.getName().equals("race")) {
				if(((Boolean) event.getValue()).booleanValue()) {
					soundPlayer.play("start_race");
				} else {
					// The race ending plays nothing right away; it sets a deadline one second
					// ahead, which is checked after the loop.
					raceEndTime = timer.getTotalSeconds()+1.000000f;
				}
			} else if(event.getName().equals("pre_race")) {
				if(((Boolean) event.getValue()).booleanValue()) {
					soundPlayer.play("init_race");

					// Announce the music track in the chat
					SafeFileSystem u = getContext().getServices();
					if(u.hasNode("/elmeno/music/title")) {
						String title = (String) u.getNodeValue("/elmeno/music/title");
						if(u.hasNode("/sys/agents/chat")) {
							ChatAgent agent = (ChatAgent) u.getNodeValue("/sys/agents/chat");

							StringTokenizer tokens;
							agent.showSystemMessage("Music");

							// The title must have the form author/title/album; the assert checks
							// for three parts only when assertions are on.
							tokens = new StringTokenizer(title, "/");
							assert tokens.countTokens() == 3 : "Music title must have 3 tokens.";
							agent.showSystemMessage("Author: " + tokens.nextToken());
							agent.showSystemMessage("Title: " + tokens.nextToken());
							agent.showSystemMessage("Album: " + tokens.nextToken());
						}
					}
				}
			} else if(event.getName().equals("count_down")) {
				// The countdown sound plays only for the event whose value is 5.
				if(((Integer) event.getValue()).intValue() == 5) {
					soundPlayer.play("countdown");
				}
			} else if(event.getName().equals("lap_end")) {
				if(((Integer) event.getValue()).intValue() > 0) {
					soundPlayer.play("end_lap");
				}
			} else if(event.getName().equals("antigrav") && !event.isReplay()) {
				if(((Boolean) event.getValue()).booleanValue()) {
					soundPlayer.play("antigrav_on");
				} else {
					soundPlayer.play("antigrav_off");
				}
			} else if(event.getName().equals("destroyed") && !event.isReplay()) {
                ((Boolean) event.getValue()).booleanValue();
            } else if(event.getName().equals("powerup")) {
				((Integer) event.getValue()).intValue();
				soundPlayer.play("powerup");
			} else if(event.getName().equals("shield")) {
				if(((Boolean) event.getValue()).booleanValue()) {
					soundPlayer.play("shield");
				}
			}
		}

		// Once the deadline has passed, it is reset to -1 so the result sound plays once; first
		// place wins, and any other position plays the lose sound.
		if(raceEndTime > 0 && raceEndTime < timer.getTotalSeconds()) {
			raceEndTime = -1;
			if(raceState.getPosition() == 1) {
				soundPlayer.play("win_race");
			} else {
				soundPlayer.play("lose_race");
			}
		}
	}

	private void setDamageAlarm(boolean on) {
		// Both checks use alarmId, so repeated on or off calls neither start a second alarm nor
		// stop one twice; 0.25 is passed to both play and stop.
		if(on && alarmId == -1) {
			alarmId = soundPlayer.play("damagealarm", 0.250000f);
		} else if(!on && alarmId != -1) {
			soundPlayer.stop(alarmId, 0.250000f);
			alarmId = -1;
		}
	}
}
