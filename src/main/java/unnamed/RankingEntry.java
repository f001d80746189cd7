package unnamed;

/**
 * One racer's line of the race ranking, as <code>RaceRankingPresenter</code> shows it.
 */
public class RankingEntry
{
	/** gates passed since the start (laps * gates + gate), negative when eliminated */
	public int gateNumber;
	public String playerName;
	public int shipId;
	public int levelId;
	public float totalTime;
	public float bestLapTime;
	public int gapTime;
	/** the player beat the track's record */
	public boolean absoluteRecord;
	/** the player beat the record of the ship */
	public boolean shipRecord;
	/** spots gained in the level's ranking */
	public int promotion;
	public int score;
	public int reward;
	public boolean status;
}
