package unnamed;

/**
 * Told by the <code>TargetRadar</code> of each target it knows, and of each one added or removed.
 */
public interface GateSelectListener
{
	void addTarget(Throttleable target, String group);

	void removeTarget(Throttleable target, String group);
}
