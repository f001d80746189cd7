package unnamed;

/**
 * A power panel of the cockpit (weapon, mine, shield, boost): its gauge, level, icon and name.
 */
public interface PowerGauge
{
	void setLabelText(String text);

	void setLevel(int level);

	void setValue(float value);

	void setIconKey(String key);
}
