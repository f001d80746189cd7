/*
 * Holds one racer's race state and publishes its changes as named events through the Property base
 * class. Most setters store a field and then fire the matching event, while a few (cancelled time,
 * previous and successive time, bad gate) only fire. setGateIndex turns the running count of
 * crossed gates into a lap number and a gate within the lap, and fires the gate-crossing, lap-end
 * and next-gate events. Call setGatesPerLap and setLapCount before any gate index arrives, because
 * both that split and isFinished depend on them.
 */
package unnamed;

import elmeno.role.Property;
import elmeno.role.application.Racer;

public class RaceProperties extends Property
{
	/**
	 * Event keys passed to addEvent and fireEvent; listeners must use these exact strings.
	 */
	public static final String GATE_CROSS                 = "gate_cross";
	public static final String LAP_END                    = "lap_end";
	public static final String PRE_RACE                   = "pre_race";
	public static final String RACE                       = "race";
	public static final String NEXT_GATE                  = "next_gate";
	public static final String COUNT_DOWN                 = "count_down";
	public static final String SHOOT_MODE                 = "shoot_mode";
	public static final String BAD_GATE                   = "bad_gate";
	public static final String PREV_TIME                  = "prev_time";
	public static final String SUCC_TIME                  = "succ_time";
	public static final String LAP_TIME                   = "lap_time";
	public static final String END_RACE                   = "end race";
	public static final String POSITION                   = "position";
	public static final String END_TUTORIAL               = "end_tutorial";
	public static final String DESTROYED                  = "destroyed";
	public static final String DESTROYED_VIS              = "destroyed_vis";
	public static final String RACE_CANCELLED             = "race_cencelled";

	private int gateIndex     = 0;
	private int gateInLap     = 0;
	private int lapNumber     = 0;
	private int gatesPerLap;
	private boolean racing    = false;
	private boolean preRace   = false;
	private boolean shootMode = false;
	private double elapsed;
	private int lapCount;
	private int countDown     = -1;
	private Racer racer;
	private int position;
	private float lapTime;
	private float endTime;
	private double lastTime;
	private double nextTime;
	private boolean destroyed, destroyedVisible;

	/**
	 * Registers every event key with the base class before any setter can fire it; LAP_END,
	 * COUNT_DOWN and both destroyed keys get values equal to the field defaults.
	 */
	public RaceProperties(Racer racer)
	{
		this.racer  = racer;

		addEvent(GATE_CROSS  , null);
		addEvent(LAP_END     , new Integer(0));
		addEvent(PRE_RACE    , null);
		addEvent(RACE        , null);
		addEvent(SHOOT_MODE  , null);
		addEvent(POSITION    , null);
		addEvent(NEXT_GATE   , null);
		addEvent(COUNT_DOWN  , new Integer(-1));
		addEvent(BAD_GATE    , null);
		addEvent(PREV_TIME   , null);
		addEvent(SUCC_TIME   , null);
		addEvent(LAP_TIME    , null);
		addEvent(END_RACE    , null);
		addEvent(END_TUTORIAL, null);
		addEvent(DESTROYED   , new Boolean(false));
		addEvent(DESTROYED_VIS,new Boolean(false));
		addEvent(RACE_CANCELLED,null);
	}

	public void setCancelledTime(float time)
	{
		fireEvent(RACE_CANCELLED, new Float(time));
	}

	/**
	 * Fires DESTROYED only when the flag actually changes, so repeated calls with the same value
	 * stay silent.
	 */
	public void setDestroyed(boolean destroy)
	{
		if(destroyed == destroy)
			return;

		destroyed = destroy;

		fireEvent(DESTROYED, new Boolean(destroyed));
	}

	public boolean isDestroyed()
	{
		return destroyed;
	}

	/**
	 * Same change-only rule as setDestroyed, for the visible flag.
	 */
	public void setDestroyedVisible(boolean destroy)
	{
		if(destroyedVisible == destroy)
			return;

		destroyedVisible = destroy;

		fireEvent(DESTROYED_VIS, new Boolean(destroyedVisible));
	}

	public boolean isDestroyedVisible()
	{
		return destroyedVisible;
	}

	/**
	 * Only fires PREV_TIME and stores nothing; getPrevTime reads the value given to setLastTime.
	 */
	public void setPrevTime(float time)
	{
		fireEvent(PREV_TIME, new Float(time));
	}

	public void setSuccTime(float time)
	{
		fireEvent(SUCC_TIME, new Float(time));
	}

	public Racer getRacer()
	{
		return racer;
	}

	public void markBadGate()
	{
		fireEvent(BAD_GATE, new Boolean(true));
	}

	public int getGateIndex()
	{
		return gateIndex;
	}

	public int getGateInLap()
	{
		return gateInLap;
	}

	public int getGatesPerLap()
	{
		return gatesPerLap;
	}

	public boolean isPreRace()
	{
		return preRace;
	}

	public void setPreRace(boolean preRace)
	{
		this.preRace = preRace;

		fireEvent(PRE_RACE, new Boolean(preRace));
	}

	/**
	 * With 4 gates per lap, index 7 gives gateInLap 3 and lapNumber 1, fires GATE_CROSS 3, LAP_END
	 * 2, and NEXT_GATE 0 unless the race is finished. gatesPerLap must be nonzero here, or the
	 * division throws ArithmeticException.
	 */
	public void setGateIndex(int gateIndex)
	{
		this.gateIndex = gateIndex;

		if(gateIndex >= 0)
		{
			gateInLap = gateIndex % gatesPerLap;
			lapNumber = gateIndex / gatesPerLap;
		}
		else
		{
			// A negative index means no gate is crossed yet, so both derived values become -1 and
			// GATE_CROSS is skipped.
			gateInLap = -1;
			lapNumber = -1;
		}

		if(gateInLap >= 0)
			fireEvent(GATE_CROSS, new Integer(gateInLap));

		if(gateInLap == gatesPerLap - 1)
			fireEvent(LAP_END, new Integer(getLapNumber() + 1));

		if(!isFinished())
			fireEvent(NEXT_GATE, new Integer((gateInLap+1) % gatesPerLap));
	}

	public void setGatesPerLap(int gatesPerLap)
	{
		this.gatesPerLap = gatesPerLap;
	}

	public boolean isRacing()
	{
		return racing;
	}

	public void setRacing(boolean racing)
	{
		this.racing = racing;

		fireEvent(RACE, new Boolean(racing));
	}

	public void setElapsed(double elapsed)
	{
		this.elapsed = elapsed;
	}

	/**
	 * The last gate of the last lap counts as finished; with 4 gates and 3 laps that is index 11.
	 */
	public boolean isFinished()
	{
		return (gateIndex == gatesPerLap * lapCount - 1);
	}

	public double getElapsed()
	{
		return elapsed;
	}

	public void setPosition(int position)
	{
		this.position = position;

		fireEvent(POSITION, new Integer(this.position));
	}

	public int getPosition()
	{
		return position;
	}

	public int getLapNumber()
	{
		return lapNumber;
	}

	public int getLapCount()
	{
		return lapCount;
	}

	public void setLapCount(int lapCount)
	{
		this.lapCount = lapCount;
	}

	public void setCountDown(int countDown)
	{
		this.countDown = countDown;

		fireEvent(COUNT_DOWN, new Integer(this.countDown));
	}

	public int getCountDown()
	{
		return countDown;
	}

	public boolean isShootMode()
	{
		return shootMode;
	}

	public void setShootMode(boolean shootMode)
	{
		this.shootMode = shootMode;

		fireEvent(SHOOT_MODE, new Boolean(this.shootMode));
	}

	public void setLapTime(float time)
	{
		lapTime = time;
		fireEvent(LAP_TIME, new Float(time));
	}

	/**
	 * Stores position and lap time without firing POSITION or LAP_TIME; only END_RACE goes out,
	 * carrying the end time.
	 */
	public void endRace(int position, float endTime, float lapTime)
	{
		this.position = position;
		this.lapTime  = lapTime;
		this.endTime  = endTime;

		fireEvent(END_RACE, new Float(endTime));
	}

	/**
	 * A tutorial always records position 1; the result goes out as one TutorialResult object.
	 */
	public void endTutorial(final boolean won, final float endTime)
	{
		this.position = 1;
		this.endTime  = endTime;

		fireEvent(END_TUTORIAL, new TutorialResult(won, endTime));
	}

	/** The end of a tutorial: passed or not, and its time. */
	public static class TutorialResult
	{
		public boolean success;
		public float   time;

		public TutorialResult(boolean success, float time)
		{
			this.success = success;
			this.time    = time;
		}
	}

	public float getLapTime()
	{
		return lapTime;
	}

	public float getEndTime()
	{
		return endTime;
	}

	/**
	 * Returns the value stored by setLastTime, not anything passed to setPrevTime.
	 */
	public double getPrevTime()
	{
		return lastTime;
	}

	public void setLastTime(double time)
	{
		lastTime = time;
	}

	public double getNextTime()
	{
		return nextTime;
	}

	public void setNextTime(double time)
	{
		nextTime = time;
	}
}
