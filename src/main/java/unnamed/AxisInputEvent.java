/*
 * Input event that adds an integer code and a float amount to the four values passed on to
 * InputEvent.
 */
package unnamed;

public class AxisInputEvent extends InputEvent {

	private int code;
	private float amount;

	public AxisInputEvent(int rows, int columns, int type, int code,
			float amount, int modifiers) {
		super(rows, columns, type, modifiers);
		this.code = code;
		this.amount = amount;
	}

	public int getCode() {
		return code;
	}
	
	public float getAmount() {
		return amount;
	}
}
