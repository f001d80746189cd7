/*
 * Tracks a racer's progress through ordered gates over a set number of laps and reports each
 * change to a listener. start must be called first, since every public method other than start and
 * stop ignores input while not running. Passing the gate whose order comes next advances the step
 * counter, completes laps and finally finishes the race. In shoot mode each counted gate also
 * opens a shooting phase that blocks further gate counting until resume, finish or stop clears it.
 */
package elmeno.role.application;

import unnamed.VfsManager;
import unnamed.ConfigKeys;
import unnamed.GameConfig;
import unnamed.GateRegistry;

/***
 * Helper object that manages lap and gate synchronisation.
 */
public class RacerSynchro {

	
	/**
	 * Steps count gates across laps: step s is gate s % gateCount of lap s / gateCount, and -1
	 * means no gate has been passed yet.
	 */
	private int currentStep = -1;
	private int totalLaps;
	private int gateCount;
	/**
	 * Can only become true in shoot mode, because setShooting returns at once otherwise.
	 */
	private boolean shooting;
	private boolean shootMode;
	private RacerSynchro$RacerSynchroListener listener;
	private VfsManager context;
	private GateRegistry gateServer;
	private boolean running = false;

	public RacerSynchro(VfsManager context, RacerSynchro$RacerSynchroListener listener) {
		this.context = context;
		this.shootMode = GameConfig.getBoolean(ConfigKeys.P_SHOOT_MODE_BOOL);
		this.gateCount = GameConfig.getInt(ConfigKeys.P_GATE_NB_INT);
		this.totalLaps = GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT);
		this.listener = listener;
		
		this.gateServer = (GateRegistry) context.getServices().getNodeValue("/sys/servers/gate_server");	
	}
	
	public void stop() {
		setShooting(false, false);
	
		listener.setStepIndex(-1);
		
		
	}
	
	public void start() {
		// Resets the listener to the no-step state before the counter itself is reset.
		listener.onStepChanged(-1, -1, -1);
		currentStep = -1;
		running = true;	
		
		if (shootMode) {
			setShooting(true, true);
		} else {
			listener.setStepIndex(0);
		}
	}
	
	public void onGatePassed(Gate gate) {
		
		if (!running) return;
		
		if (gate.getGateIndex() != -1) {
			listener.onGatePassed(gate.getGateIndex());
			// Indexed gates are reported even when out of order; those with an order of 0 or less
			// count for nothing more.
			if (gate.getOrder() <= 0) return;
		}
		if (shootMode) {
			// Gates passed during a shooting phase are ignored, so resume must run before the next
			// gate counts.
			if (shooting) return;
		}
		
		// Orders are 1-based: with 4 gates and currentStep 2, only the gate of order 4 matches, as
		// (2+1) % 4 == 4 - 1. gateCount must be above 0 or the modulo throws.
		if (((currentStep + 1) % gateCount) == gate.getOrder() - 1) {
			setStep(currentStep + 1);
			if (gate.getMessage() != null) {
				listener.onMessage(gate.getMessage());
			}
			if (shootMode) listener.setStepIndex(-1);
			
			// Last gate of a lap: with 4 gates, step 3 ends lap (3+1)/4 = 1, and the race ends
			// when that equals totalLaps.
			if (currentStep % gateCount == gateCount - 1) {
				
				int lap = (currentStep + 1) / gateCount;
				
				listener.onLapCompleted(lap);
				
				if (lap == totalLaps) {
						
					finish();
					return;
				} else setShooting(true, true);
			
			} else {
				
				setShooting(true, true);
			}
			
			// Outside shoot mode shooting stays false, so the listener is pointed straight at the
			// next gate; in shoot mode this waits for resume.
			if (!shooting && running) {
				listener.setStepIndex((currentStep + 1) % gateCount);
			}
			
		} else {
			// An out-of-order gate, including the same gate passed twice, only raises onMissedGate
			// and leaves the step unchanged.
			listener.onMissedGate();
		}	
		
	}
	
	public void finish() {
		if (!running) return;
		
		listener.setStepIndex(-1);
		listener.onRaceFinished();
		// Ends any shooting phase silently; running is cleared last, so a second finish call does
		// nothing.
		setShooting(false, false);
		
		running = false;
	}
	
	/**
	 * Leaves the shooting phase and points the listener at the next gate.
	 */
	public void resume() {
		if (!running) return;
		if (!shootMode) return;
		
		if (shooting) {
			setShooting(false, true);
			listener.setStepIndex((currentStep + 1) % gateCount);
		}
	}
	
	/**
	 * The fire argument is not read: any call while running in shoot mode and not already shooting
	 * starts a shooting phase and hides the next gate.
	 */
	public void onShootChanged(boolean fire) {
		if (!running) return;
		
		if (!shootMode) return;
		
		if (!shooting) {
			setShooting(true, true);
			
			listener.setStepIndex(-1);	
		}
	}

	/**
	 * Does nothing outside shoot mode; the listener hears only real changes and only when
	 * propagate is true, but the flag changes either way.
	 */
	private void setShooting(boolean shooting, boolean propagate) {
		
		if (!shootMode) return;
		
		if (this.shooting != shooting) {
			if (propagate) {
				listener.onShootingChanged(shooting);
			}
			this.shooting = shooting;
		}
	}
	
	
	/**
	 * Reports step, lap and gate: with 4 gates, step 5 is lap 1, gate 1.
	 */
	private void setStep(int step) {
		currentStep = step;
		listener.onStepChanged(currentStep, currentStep / gateCount, currentStep % gateCount);
	}
}
