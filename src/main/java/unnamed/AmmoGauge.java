package unnamed;

/**
 * A weapon slot of the cockpit: the gauge value and the level (shots left) of one weapon;
 * the weapon panel shows the selected slot.
 */
public interface AmmoGauge
{
	void setValue(float value);

	float getValue();

	void setLevel(int level);

	int getLevel();
}
