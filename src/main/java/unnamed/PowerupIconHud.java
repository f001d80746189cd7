/*
 * Small-icon variant of the cockpit HUD: it loads its widgets from a GUI description into the
 * viseur_layout panel and maps weapon and mine indexes to small icon names.
 */
package unnamed;

/*****************************************************
 *
 *  POWERUPICONHUD
 *
 *  Hud showing the small powerup icons
 *
 *****************************************************/

public class PowerupIconHud extends CockpitHud2
{
  public PowerupIconHud(VfsManager p_Game)
  {
    super(p_Game);
  }

  protected void createWidgets()
  {
    HudParser parser = new HudParser(getApplication());
    parser.load("data/gui/smallpowerup.gui", findPanel("viseur_layout"));
  }

  protected String formatWeaponName(int p_Num)
  {
    // Indexes 0 to 2 map to the blaster, gatling and special icons; any other index fails the
    // assertion when assertions are enabled, and otherwise returns null.
    switch (p_Num)
    {
      case 0:
        return "ico_blaster_petit";
      case 1:
        return "ico_gatling_petit";
      case 2:
        return "ico_special_petit";
      default:
        assert (false);
    }
    return null;
  }

  protected String formatMineName(int p_Num)
  {
    // Only 0 and 1 are mapped, so index 2 returns null when assertions are disabled.
    switch (p_Num)
    {
      case 0:
        return "ico_damage_mine_petit";
      case 1:
        return "ico_flash_mine_petit";
      default:
        assert (false);
    }
    return null;
  }

}
