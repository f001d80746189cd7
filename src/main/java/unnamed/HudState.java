/*
 * Builds the race HUD: three panels are created disabled and added to the hud manager, and a
 * TargetRadar is made from the context. draw passes the current screen size to the radar on every
 * call. cleanup clears the radar and removes the same three panels. build must run first, because
 * draw and cleanup use the fields it sets.
 */
package unnamed;

public class HudState extends GameModule {
  private TargetRadar hud;
  
  private HudManager hudManager;
  
  private PanelContainer speedPanel;
  
  private PanelContainer mapPanel;
  
  private PanelContainer radarPanel;
  
  public HudState(VfsManager application) {
    super(application);
  }
  
  public int getPriority() {
    return 1;
  }
  
  public float getUpdateInterval() {
    return 1.0F;
  }
  
  public void build() {
    log("Building graphic user interfaces");
    this
      .hudManager = (HudManager)getContext().getServices().getNodeValue("/elmeno/manager/hud_manager");
    this.speedPanel = new ShipViewWindow();
    this.speedPanel.setEnabled(false);
    this.hudManager.addScreen(this.speedPanel);
    this.mapPanel = new GameWindowGroup();
    this.mapPanel.setEnabled(false);
    this.hudManager.addScreen(this.mapPanel);
    this
      .radarPanel = new ChooseShipWindowGroup();
    this.radarPanel.setEnabled(false);
    this.hudManager.addScreen(this.radarPanel);
    this.hud = new TargetRadar(getContext());
    attach();
  }
  
  public void update() {}
  
  public void draw(int width, int height) {
    // The radar is given the live width and height each frame, so a window resize shows up on the
    // next draw.
    this.hud.updateRadar(null, width, height);
  }
  
  public void cleanup() {
    this.hud.clearAll();
    this.hudManager.removeScreen(this.mapPanel);
    this.hudManager.removeScreen(this.radarPanel);
    this.hudManager.removeScreen(this.speedPanel);
  }
  
  public void releaseModule() {
    detach();
  }
}
