/*
 * Property holding an integer mine state. It fires a mine_state event only when the value actually
 * changes; the event is registered with 0, the field's initial value.
 */
package unnamed;

import elmeno.role.Property;

public class MineStateProperty extends Property {

	public MineStateProperty() {
		addEvent("mine_state", new Integer(0));
	}

	public void setMineState(int i) {
		if (i == mineState) {
			return;
		} else {
			mineState = i;
			fireEvent("mine_state", new Integer(i));
			return;
		}
	}

	public int getMineState() {
		return mineState;
	}

	public static final String MINE_STATE_NAME = "mine_state";
	private int mineState;
}
