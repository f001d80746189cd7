package unnamed;

import elmeno.role.Property;
import elmeno.role.application.Destructible;

/**
 * The damage state of a destructible ship as its HUD, sounds and effects read it: health,
 * damage, the shots taken, and the events of the hits ("collision": a CollisionData,
 * "flash": a FlashInfo).
 */
public class DamageModel extends Property
{
	public static final String COLLISION_EVENT = "collision";
	public static final String FLASH_EVENT = "flash";

	/** A flash of the screen: its intensity and its times in seconds. */
	public static class FlashInfo
	{
		public float intensity;
		public float fadeIn;
		public float hold;
		public float fadeOut;

		public FlashInfo(float intensity, float fadeIn, float hold, float fadeOut)
		{
			this.intensity = intensity;
			this.fadeIn = fadeIn;
			this.hold = hold;
			this.fadeOut = fadeOut;
		}
	}

	public DamageModel(Destructible destructible)
	{
		this.destructible = destructible;
		addEvent(COLLISION_EVENT, null);
		addEvent(FLASH_EVENT, null);
	}

	public Destructible getDestructible()
	{
		return destructible;
	}

	public float getHealth()
	{
		return destructible.getHitPoints();
	}

	public float getMaxHealth()
	{
		return destructible.getMaxHitPoints();
	}

	public float getDamage()
	{
		return destructible.getMaxHitPoints() - destructible.getHitPoints();
	}

	public float getMaxDamage()
	{
		return destructible.getMaxHitPoints();
	}

	/**
	 * @return the weapon hits taken
	 */
	public int getShotCount()
	{
		return shotCount;
	}

	public void markCollision(CollisionData data)
	{
		if (data.getCollisionType().equals("coll_ship_weapon"))
			shotCount++;
		fireEvent(COLLISION_EVENT, data);
	}

	public void markFlash(FlashInfo flash)
	{
		fireEvent(FLASH_EVENT, flash);
	}

	private Destructible destructible;
	private int shotCount;
}
