/*
 * Keeps a projectile weapon's launch speed and its shot and projectile counters as unchecked
 * values. It also raises a pre-launch event through the inherited Property event calls under a
 * fixed key.
 */
package unnamed;

import elmeno.role.Property;

/**
 * Launch state of a projectile weapon.
 */
public class ProjectileState extends Property{
  public static final String PRE_LAUNCH_KEY = "projectile_pre_launch";
  private float launchSpeed;
  private int shotCount;
  private int maxShots;
  private int projectileCount;
  
  public ProjectileState() {
    // Adds the pre-launch key when the object is built, before setPreLaunch fires it.
    addEvent(PRE_LAUNCH_KEY, null);
  }
  
  /**
   * Stores no field; it only fires the pre-launch event with the value true.
   */
  public void setPreLaunch() {
    fireEvent(PRE_LAUNCH_KEY, new Boolean(true));
  }
  
  public void setLaunchSpeed(float newValue) {
    launchSpeed = newValue;
  }
  
  public float getLaunchSpeed() {
    return launchSpeed;
  }
  
  public int getShotCount() {
    return shotCount;
  }
  
  /**
   * Not compared with maxShots here, so shotCount can be set above it.
   */
  public void setShotCount(int newValue) {
    shotCount = newValue;
  }
  
  public int getMaxShots() {
    return maxShots;
  }
  
  public void setMaxShots(int newValue) {
    maxShots = newValue;
  }
  
  public int getProjectileCount() {
    return projectileCount;
  }
  
  public void setProjectileCount(int newValue) {
    projectileCount = newValue;
    
  }
}
