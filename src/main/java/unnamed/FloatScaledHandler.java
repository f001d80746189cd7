package unnamed;

/**
 * Handler with a priority value.
 */

public abstract class FloatScaledHandler {
	private float priority;

	/**
	 * constructs priority handler
	 */
	public FloatScaledHandler(float w) {
		priority = w;
	}

	public float getPriority() {
		return priority;
	}

    public abstract void apply(ModuleManager list);

}/* end of class FloatScaledHandler */
