package elmeno.role.application;

import talraren.kernel.KernelAddress;

public interface RaceServer$RaceServerListener {
	public void onRaceReady(RaceServer server);
	public void onRacerJoined(KernelAddress addr);
	public void onRacerLeft(KernelAddress addr);
	public RaceServer$EndRaceResult computeEndResult(KernelAddress addr, int finalRank, float totalTime, float bestLapTime, float bestSectorTime);
	public int getRank(KernelAddress addr);
	public void onLapCompleted(KernelAddress addr, int laps, float bestTime, int rank);
	public void onSpeedSet(KernelAddress addr, float mult, int totalGatesPassed);
	public void onSpeedChanged(KernelAddress addr, float mult, int totalGatesPassed);
	public float getBestTime(KernelAddress addr);
	public void onRacerReplaced(KernelAddress oldAddr, KernelAddress newAddr);
	public void onRaceStarted();
	public int getLaps(KernelAddress addr);
}
