package unnamed;

import java.util.ArrayList;

import elmeno.role.Property;

/**
 * The state of a multiplayer race as the HUD shows it: the ranking of the racers, the start,
 * the end (by timeout or not), whether it runs, and the time left once the first racer finished.
 */
public class RaceProperty extends Property
{
	public static final String RACER_CHANGED = "racer changed";
	public static final String RACE_START    = "race_start";
	public static final String RACE_END      = "race_end";
	public static final String RACE_STATE    = "race_state";
	public static final String END_RACE_TIME = "end_race_time";

	public RaceProperty()
	{
		addEvent(RACER_CHANGED, null);
		addEvent(RACE_START, null);
		addEvent(RACE_END, null);
		addEvent(RACE_STATE, new Boolean(false));
		addEvent(END_RACE_TIME, new Float(-1.0f));
	}

	/** The leading entries and the whole ranking (<code>RankingEntry</code>s), in rank order. */
	public void changeRacers(ArrayList topEntries, ArrayList ranking)
	{
		fireEvent(RACER_CHANGED, new RacerChange(topEntries, ranking));
	}

	public void startRace()
	{
		fireEvent(RACE_START, new Boolean(true));
	}

	public void endRace(boolean timeout)
	{
		fireEvent(RACE_END, new Boolean(timeout));
	}

	public void setRunning(boolean running)
	{
		fireEvent(RACE_STATE, new Boolean(running));
	}

	public void setEndRaceTime(float time)
	{
		fireEvent(END_RACE_TIME, new Float(time));
	}

	/** A change of the ranking: the leading entries and the whole ranking. */
	public static class RacerChange
	{
		private ArrayList topEntries;
		private ArrayList ranking;

		public RacerChange(ArrayList topEntries, ArrayList ranking)
		{
			this.topEntries = topEntries;
			this.ranking = ranking;
		}

		public ArrayList getId()
		{
			return topEntries;
		}

		public ArrayList getData()
		{
			return ranking;
		}
	}
}
