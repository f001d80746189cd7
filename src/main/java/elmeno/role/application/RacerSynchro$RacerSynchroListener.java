/*
 * Defines the callbacks through which RacerSynchro reports step, lap, gate, shooting, message and
 * finish events to its owner.
 */
package elmeno.role.application;

public interface RacerSynchro$RacerSynchroListener {
	public void onStepChanged(int step, int lap, int gate);
	/**
	 * RacerSynchro passes -1 when no next gate should be pointed at, otherwise a gate index from 0
	 * to gate count minus one.
	 */
	public void setStepIndex(int index);
	public void onShootingChanged(boolean active);
	public void onLapCompleted(int lap);
	public void onRaceFinished();
	public void onGatePassed(int gateIndex);
	public void onMessage(String message);
	public void onMissedGate();
}
