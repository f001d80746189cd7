/*
 * Counts a value in whole steps between zero and a maximum, and on each progress update maps
 * value/maximum linearly onto the range from rangeStart to rangeEnd. It then splits that mapped
 * result into a low part (raw times scale) and a high part (the rest). The first constructor fixes
 * maximum at 1 and the range at 0 to toIndex*scale. The second uses level as the maximum and
 * scales both range ends. getProgress hands the low part to the base class.
 */
package unnamed;

public class BoundedCounter extends Payload {
	private float value;
	private float maximum;

	private float speed;

	private boolean looping;
	private boolean frozen;

	// value mapped between rangeStart and rangeEnd
	private float rawValue;
	private float rangeStart;
	private float rangeEnd;
	private float scale;
	private float lowPart;
	private float highPart;

	public BoundedCounter(VfsManager game, int toIndex, float scale, boolean loop) {
		super(game);
		assert scale <= 1;
		assert scale > 0;

		this.scale = scale;
		rangeStart = 0;
		rangeEnd = toIndex * this.scale;
		looping = loop;
		frozen = false;

		// reset
		maximum = 1;
		value = 0;
		rawValue = 0;
		lowPart = 0;
		highPart = 0;
		speed = 0;
	}

	public BoundedCounter(VfsManager game, int minScaling, int maxScaling, float fromIndex, int level) {
		super(game);
		assert minScaling <= maxScaling;
		assert fromIndex <= 1;
		assert fromIndex > 0;

		this.scale = fromIndex;
		rangeStart = minScaling * this.scale;
		rangeEnd = maxScaling * this.scale;
		looping = false;
		frozen = false;

		// reset
		maximum = level;
		value = 0;
		rawValue = 0;
		lowPart = 0;
		highPart = 0;
		speed = 0;
	}

	public float getValue() {
		return value;
	}

	public boolean increment() {
		// Exact float equality works here because value only moves in steps of 1 from 0, or is set
		// from an int, and maximum comes from an int.
		if (value == maximum) {
			return false;
		} else {
			value += 1;
			return true;
		}
	}

	public boolean decrement() {
		if (value == 0) {
			return false;
		} else {
			value -= 1;
			return true;
		}
	}

	public float getMaximum() {
		return maximum;
	}

	public void reset() {
		value = 0;
	}

	public void setValue(int i) {
		assert i <= this.maximum;
		this.value = (float) i;
	}

	public float getRaw() {
		return rawValue;
	}

	public float getLow() {
		return lowPart;
	}

	public float getHigh() {
		return highPart;
	}

	public float getStart() {
		return rangeStart;
	}

	public float getEnd() {
		return rangeEnd;
	}

	public float getScale() {
		return scale;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isLooping() {
		return looping;
	}

	/**
	 * The new end takes effect at the next applyProgress; unlike the constructors, scale is not
	 * applied to it.
	 */
	public void setStart(int i) {
		this.rangeStart = i;
	}

	public void setEnd(int i) {
		this.rangeEnd = i;
	}

	protected void setRaw(float raw) {
		this.rawValue = raw;
	}

	protected void setLow(float low) {
		this.lowPart = low;
	}

	protected void setHigh(float high) {
		this.highPart = high;
	}

	protected void setSpeed(int i) {
		this.speed = i;
	}

	//
	// Payload methods
	//

	protected float getProgress() {
		return lowPart;
	}

	protected void applyProgress(double gameTime, float gameTimeStepSize) {
		if (frozen) {
			assert false;
		} else {
			// Example: the second constructor with 2, 6, 0.5 and 4 gives start 1, end 3 and
			// maximum 4. Value 2 then gives raw 2/4*2+1 = 2, low 1 and high 1. With maximum 0, the
			// float division 0/0 gives NaN.
			this.rawValue = value / maximum * (rangeEnd - rangeStart) + rangeStart;
			lowPart = rawValue * scale;
			highPart = rawValue - lowPart;
		}

	}

	public void onTick() {
	}

}
