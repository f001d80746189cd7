/*
 * Heads-up panel whose widgets are loaded from the bigpowerup gui file, and which maps weapon and
 * mine type numbers to icon names.
 */
package unnamed;

/**
	Panel showing the weapon and mine power-up icons.
*/
public class PowerUpPanel extends CockpitHud2
  {
	public PowerUpPanel (VfsManager context)
	  {
		super (context);
	  }

	protected void createWidgets ()
	  {
		new HudParser (getApplication ()).load ("data/gui/bigpowerup.gui", this);
	  }

	/**
	 * Types 0 to 2 map to icons. Any other type trips the assertion when assertions are enabled
	 * and returns null when they are off.
	 */
	protected String formatWeaponName (int type)
	  {
		String icon;
		switch (type)
		  {
		  case 0:
			icon = "ico_blaster_petit";
			break;
		  case 1:
			icon = "ico_gatling_petit";
			break;
		  case 2:
			icon = "ico_special_petit";
			break;
		  default:
			assert false;
			icon = null;
			break;
		  }
		return icon;
	  }

	/**
	 * Only types 0 and 1 are known; other types return null when assertions are off.
	 */
	protected String formatMineName (int type)
	  {
		String icon;
		switch (type)
		  {
		  case 0:
			icon = "ico_damage_mine_petit";
			break;
		  case 1:
			icon = "ico_flash_mine_petit";
			break;
		  default:
			assert false;
			icon = null;
			break;
		  }
		return icon;
	  }
  }
