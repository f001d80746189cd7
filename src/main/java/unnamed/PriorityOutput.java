/*
 * Holds two indices into a range of count steps, each with its own weight. Every setIndex call
 * fires the prio_out1 event with true, even when the value is unchanged.
 */
package unnamed;

import elmeno.role.Property;

public class PriorityOutput extends Property {
	
	public static final String PRIORITY_OUTPUT = "prio_out1";
	private int index1;
	private int index2;
	private int count;
	private float weight1;
	private float weight2;

	public PriorityOutput() {
		addEvent(PRIORITY_OUTPUT, null);
	}

	public void setCount(int max) {
		count = max;
	}

	public int getCount() {
		return count;
	}

	public void setWeight1(float weight) {
		weight1 = weight;
	}

	public void setWeight2(float weight) {
		weight2 = weight;
	}

	/**
	 * Wraps to 0 after the last index, so with count 5, index 4 is followed by 0.
	 */
	public int nextIndex1() {
		return index1 + 1 != count ? index1 + 1 : 0;
	}

	public int nextIndex2() {
		return index2 + 1 == count ? 0 : index2 + 1;
	}

	public int getIndex1() {
		return index1;
	}

	public int getCurrentIndex() {
		return index1;
	}

	public void setIndex1(int index) {
		index1 = index;
		fireEvent(PRIORITY_OUTPUT, new Boolean(true));
	}

	public void setIndex2(int index) {
		index2 = index;
		fireEvent(PRIORITY_OUTPUT, new Boolean(true));
	}

	public float getRatio1() {
		return (float)index1 / (float)(count - 1);
	}

	public float getRatio2() {
		return (float)index2 / (float)(count - 1);
	}

	/**
	 * Example: count 5, index1 4, index2 2 and weights 0.5 and 0.25 give ratios 1 and 0.5, so the
	 * result is 1 - 0.5 - 0.125 = 0.375.
	 */
	public float getRemaining() {
		return 1 - getRatio1() * weight1 - getRatio2() * weight2;
	}
}
