package unnamed;

/**
* Klasse fuer das Schild
*/
public class ShieldActor extends HudScreen
{
	private ShieldEffect shieldShape;
	private boolean shieldRequested;
	private boolean powered;

	public ShieldActor(VfsManager application)
	{
		super(application, "shield");
	}

	public void onUpdate()
	{
		super.onUpdate();

		setLayout(new NullPositionListener());
		setWidthRelative(800f);
		setHeightRelative(600f);

		shieldShape = new ShieldEffect(getApplication());
		addComponent(shieldShape);
		
		shieldShape.setWidthRelative(800f);
		shieldShape.setHeightRelative(600f);
		shieldShape.setOffsetXRelative(400f);
		shieldShape.setOffsetYRelative(300f);
		
		refreshShield();
	}

	/**
	 * 
	 * @param percent la puissance du shield
	 */
	public void setStrength(float percent)
	{
		shieldShape.setShieldLevel(percent);
	}

	public void setShieldRequested(boolean shieldRequested)
	{
		this.shieldRequested = shieldRequested;
		refreshShield();
	}
	
	/**
	 * Override component show-hide. The component has a special 'power supply' state not handled
	 * by the base class, thus the override.
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{
		powered = visible;
		refreshShield();
	}
	
	/**
	 * Now refesh the shield visibility.
	 */
	private void refreshShield()
	{
		super.setVisible(shieldRequested && powered);
	}
}
