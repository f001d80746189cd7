/*
 * Switches the HUD between the loading view and the in-game view around one game session. build
 * hides the loading group and shows the ship, game and track windows, resets the cockpit sprites,
 * sets the client view mode to 1 and mutes sound. Outside tutorial mode it also shows chat and
 * pauses ServiceAgentModule. cleanup resets the client's race state, unpauses the agent module
 * under the same condition, swaps the window groups back and re-enables sound.
 */
package unnamed;

import elmeno.agent.ClientAgent;

public class GameHudState extends GameModule {
  private HudManager hud;
  
  private boolean showLoading;
  
  public GameHudState(VfsManager application, boolean showLoading) {
    super(application);
    this.showLoading = showLoading;
  }
  
  public int getPriority() {
    return 1;
  }
  
  public float getUpdateInterval() {
    return 0.0F;
  }
  
  public void build() {
    SafeFileSystem safeFileSystem = getContext().getServices();
    this.hud = (HudManager)safeFileSystem.getNodeValue("/elmeno/manager/hud_manager");
    this.hud.setScreenVisible("window_group_loading", false);
    this.hud.setScreenVisible("window_ship_view", true);
    this.hud.setScreenVisible("window_group_game", true);
    this.hud.setScreenVisible("window_group_track", true);
    this.hud.getWindow("message").setVisible(true);
    ((CockpitHud2)this.hud.getWindow("cockpit")).resetSprites();
    // The tutorial check is repeated at each use. In tutorial mode chat stays hidden, and the
    // agent module is neither paused here nor unpaused in cleanup, so the pause and unpause stay
    // paired.
    if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
      this.hud.getWindow("chat").setVisible(true); 
    this.hud.getWindow("cockpit_back").setVisible(true);
    if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
      ((ServiceAgentModule)getModule((cachedClass==null?(cachedClass=loadClass("unnamed.ServiceAgentModule")):cachedClass)))
        .setPaused(true); 
    ((ClientAgent)safeFileSystem
      .getNodeValue("/sys/agents/client")).setViewMode(1);
    ((SoundManager)safeFileSystem
      .getNodeValue("/elmeno/manager/nebula_sound_manager"))
      .setSoundEnabled(false);
    // hasNode is tested first, so an absent flag node is never read. When present, the node must
    // hold a Boolean.
    if (safeFileSystem.hasNode("/usr/assign/wait_race_start") && ((Boolean)safeFileSystem
      .getNodeValue("/usr/assign/wait_race_start"))
      .booleanValue())
      ((MessageOverlay)((HudManager)safeFileSystem
        .getNodeValue("/elmeno/manager/hud_manager"))
        .getWindow("message")).showServerWait(true); 
    // Attach runs only after every window and service has been set up.
    attach();
  }
  
  public void update() {}
  
  public void cleanup() {
    SafeFileSystem safeFileSystem = getContext().getServices();
    ((ClientAgent)safeFileSystem
      .getNodeValue("/sys/agents/client")).resetRaceState();
    if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
      ((ServiceAgentModule)getModule((cachedClass==null?(cachedClass=loadClass("unnamed.ServiceAgentModule")):cachedClass)))
        .setPaused(false); 
    this.hud.setScreenVisible("window_group_loading", true);
    this.hud.setScreenVisible("window_group_game", false);
    this.hud.setScreenVisible("window_ship_view", false);
    this.hud.setScreenVisible("window_group_track", false);
    // The loading window is shown again only when the constructor flag asks for it, but its
    // background is reset in both cases.
    if (this.showLoading)
      this.hud.getWindow("loading").setVisible(true); 
    ((LoadingScreen)this.hud.getWindow("loading")).resetBackground();
    ((SoundManager)safeFileSystem
      .getNodeValue("/elmeno/manager/nebula_sound_manager"))
      .setSoundEnabled(true);
  }
  
  public void releaseModule() {
    detach();
  }
  
  /**
   * Holds the ServiceAgentModule class after the first lookup in build or cleanup.
   */
  public static Class cachedClass;
  
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
