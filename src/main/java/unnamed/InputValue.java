/*
 * Holds one input reading: an amount tagged with a kind, one of the KIND_ constants, with its
 * origin passed to ResourceHolder.
 */
package unnamed;

public class InputValue extends ResourceHolder
{
	public final static int KIND_BUTTON = 1;
	public final static int KIND_AXIS = 2;
	public final static int KIND_RELATIVE = 3;

	private float amount;
	private int kind;

	public InputValue(RaceResult2 origin, int kind, float amount)
	{
		super(origin);
		this.amount = amount;
		this.kind = kind;
	}

	public float getAmount() { return amount; }
	public int getKind() { return kind; }
}
