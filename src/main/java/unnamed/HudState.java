package unnamed;

public class HudState extends GameModule {
  private HudController hud;
  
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
    this.hud = new HudController(getContext());
    attach();
  }
  
  public void update() {}
  
  public void draw(int width, int height) {
    this.hud.resize(width, height);
  }
  
  public void cleanup() {
    this.hud.show();
    this.hudManager.removeScreen(this.mapPanel);
    this.hudManager.removeScreen(this.radarPanel);
    this.hudManager.removeScreen(this.speedPanel);
  }
  
  public void releaseModule() {
    detach();
  }
}
