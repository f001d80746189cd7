/*
 * Tracks a player's progress through a grid of rows times columns cells, storing one value per
 * cell in strict order and deriving a per-row delta each time a row is completed. After the final
 * cell, it arms a deadline two seconds ahead on the time service, and expire later turns that into
 * a startRun call. init must run before recordCell, because it sets the column count and sizes the
 * cell array.
 */
package unnamed;

public class TimeLine extends RaceResult2 implements Comparable {
	public static final float MAX_CELLS = 2f;

	public TimeLine(VfsManager vfs, RankingManager ranking,
			String mapScriptPath, String playerName) {
		super(ranking, mapScriptPath, playerName);
		timeService = ((TimeServer) (vfs.getServices().getNodeValue("/sys/servers/time")));
	}

	public boolean isStarted() {
		return dispatcher.isRunning(this);
	}

	public void setOffset(float amount) {
		markFinished();
		offset = amount;
	}

	public void cancelRun() {
		startRun(2, -1f);
		lastTime = -1f;
		lastDelta = -1f;
	}

	public void abortRun() {
		startRun(3, -1f);
		lastTime = -1f;
		lastDelta = -1f;
	}

	public int cellCount() {
		return rows * columns;
	}

	public float getLastDelta() {
		return lastDelta;
	}

	/**
	 * Only the cell at the current place is accepted, so out-of-order or repeated cells return
	 * false. With 3 columns, recording index 2 gives nextIndex 3 and completes a row, so lastDelta
	 * becomes value minus the previous row's end value.
	 */
	public boolean recordCell(int targetRow, float value) {
		if (!isFinished())
			return false;
		if (targetRow != getPlace())
			return false;
		cells[targetRow] = value;
		int nextIndex = getPlace() + 1;
		setPlace(nextIndex);
		setCheckpoint(targetRow, value);
		if (nextIndex % columns == 0) {
			lastDelta = value - elapsed;
			elapsed = value;
			recordBestTime(lastDelta);
		} else {
			lastDelta = -1f;
		}
		if (nextIndex == rows * columns) {
			// This starts a two-second grace period, measured from the moment the final cell is
			// recorded.
			deadline = timeService.getTotalSeconds() + 2f;
			lastTime = value;
		}
		return true;
	}

	public boolean expire() {
		// A positive deadline means it is armed; resetting it to -1 makes the expiry run only
		// once.
		if (deadline > 0 && deadline < timeService.getTotalSeconds()) {
			deadline = -1.0D;
			startRun(1, lastTime);
			dispatcher.finishIfIdle();
			return true;
		} else {
			return false;
		}
	}

	public boolean addPenalty() {
		if (!isFinished())
			return false;
		setPenalty(getPenalty() + 1);
		return true;
	}

	public boolean addTime() {
		if (!isFinished())
			return false;
		setTime(getTime() + 1);
		return true;
	}

	public void init(int width, int height, int laps) {
		rows = width;
		columns = height;
		lastTime = -1f;
		elapsed = 0f;
		setPenalty(0);
		setTime(0);
		setLapCount(laps);
		setPlace(0);
		// An array that is already large enough is reused, and every slot is reset to -1 to mark
		// it as unrecorded.
		if (cells == null || cells.length < rows * columns)
			cells = new float[rows * columns];
		for (int i = 0; i < cells.length; i++)
			cells[i] = -1f;
		fireStarted();
	}

	public int getRow() {
		if (!isFinished())
			return -1;
		else
			return getPlace() / columns;
	}

	public int getColumn() {
		if (!isFinished())
			return -1;
		else
			return getPlace() % columns;
	}

	public float getCellValue(int index) {
		// Indexes past the end return -1, but a negative index still throws.
		if (index >= cells.length)
			return -1f;
		else
			return cells[index];
	}

	public int compareTo(Object obj) {
		TimeLine other = (TimeLine) obj;
		// Higher places sort first. Equal places are ordered by their last recorded value, so the
		// smaller time ranks earlier.
		int a = other.getPlace() - getPlace();
		if (a != 0)
			return a;
		if (getPlace() <= 0)
			return 0;
		else
			return Float.compare(getCellValue(getPlace() - 1), other
					.getCellValue(other.getPlace() - 1));
	}

	public float getLastTime() {
		return lastTime;
	}

	public float getOffset() {
		return offset;
	}

	private float cells[];

	private int rows;

	private int columns;

	private float lastTime = -1f;

	private float lastDelta = -1f;

	private boolean started = false;

	private float elapsed = 0f;

	private double deadline = -1D;

	private float offset;

	private TimeServer timeService;
}
