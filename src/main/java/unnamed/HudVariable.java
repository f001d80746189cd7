/*
 * Holds a numeric script variable. When relative is set, readers multiply value by the reference
 * size.
 */
package unnamed;

public class HudVariable
{
	public float value;
	public boolean relative;
	
	public HudVariable(HudParser parser, float value, boolean relative)
	{
		this.value = value;
		this.relative = relative;
	}
}
