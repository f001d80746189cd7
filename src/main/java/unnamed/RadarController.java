/*
 * Connects one racer's properties to the radar HUD. The constructor sizes the gate table from the
 * configured gate count, listens to the target manager, sets the situation map's camera to the
 * primary body of the reset property, and subscribes an event box to the race properties. onExit
 * drains the queued property events into the cockpit highlight, raceActive and nextGate. addTarget
 * stores gates by id and keeps ships that are not running. onUpdate removes the listener added in
 * the constructor.
 */
package unnamed;

import java.util.ArrayList;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.role.Role;
import elmeno.role.application.GateTarget;

public class RadarController extends PropertySupplierHolder implements GateSelectListener {
  public static float GATE_SCALE = 2.9257143F;
  
  public static float RADAR_RANGE = 512.0f;
  
  public static float MAX_RANGE = 1024.0f;
  
  public static float ANGLE_SCALE = 8.3325F;
  
  /**
   * Computed once at class load from the other statics: 512 / (8.3325 × 1024 × 2.9257143) ≈
   * 0.0205. Changing those non-final fields later does not update this value.
   */
  public static float SCALE_FACTOR = RADAR_RANGE / (ANGLE_SCALE * MAX_RANGE * GATE_SCALE);
  
  public static final int MODE_OFF = 0;
  
  public static final int MODE_ON = 1;
  
  public static final int MODE_AUTO = 2;
  
  public static final float RADAR_SIZE = 512.0f;
  
  public static final float RADAR_MAX = 2048.0f;
  
  public static final float HALF = 0.5f;
  
  private Object[] gateNodes;
  
  private ArrayList shipTargets = new ArrayList();
  
  private int nextGate = 0;
  
  private RaceProperties targetRole;
  
  private boolean raceActive;
  
  private PhysicalBody gateLayout;
  
  private PropertyEventBox eventBox = new PropertyEventBox();
  
  private SituationMap2 situationMap;
  
  private ShipGroupHud cockpitBack;
  
  /**
   * True when assertions are off for this class, and then addTarget ignores unknown groups instead
   * of throwing.
   */
  private static final boolean assertionsDisabled = !(RadarController.cachedClass==null?(RadarController.cachedClass=loadClass("unnamed.RadarController")):RadarController.cachedClass).desiredAssertionStatus();
  
  public RadarController(VfsManager application, PropertySupplier supplier) {
    super(application, supplier);
    SafeFileSystem safeFileSystem = getGame().getServices();
    // The array length is the configured gate count. A gate id larger than that count makes the
    // store in addTarget go out of range.
    this.gateNodes = new Object[GameConfig.getInt(ConfigKeys.P_GATE_NB_INT)];
    ((TargetRadar)safeFileSystem
      .getNodeValue("/elmeno/manager/target_manager")).addListener(this);
    this
      .gateLayout = ((RigidBodyResetProperty)supplier.getProperty(cachedResetClass==null?(cachedResetClass=loadClass("unnamed.RigidBodyResetProperty")):cachedResetClass))
      .getPrimary();
    this
      .targetRole = (RaceProperties)supplier.getProperty(cachedRaceClass==null?(cachedRaceClass=loadClass("unnamed.RaceProperties")):cachedRaceClass);
    // Property changes queue in the box from now on and are only handled when onExit drains them.
    this.eventBox.subscribeTo(this.targetRole);
    HudManager hudManager = (HudManager)safeFileSystem.getNodeValue("/elmeno/manager/hud_manager");
    this
      .cockpitBack = (ShipGroupHud)hudManager.getWindow("cockpit_back");
    this.situationMap = (SituationMap2)hudManager.getWindow("situationmap");
    this.situationMap.setCameraSource(this.gateLayout);
  }
  
  public void onEnter() {}
  
  public void onMessage(InputEvent event) {}
  
  public void onExit() {
    // Polls until the box is empty. pre_race and race values must be Booleans and next_gate values
    // Integers, and events with any other name are dropped.
    while (this.eventBox.hasEvents()) {
      PropertyEvent propertyEvent = this.eventBox.pollEvent();
      if (propertyEvent.getName().equals("pre_race")) {
        boolean bool = ((Boolean)propertyEvent.getValue()).booleanValue();
        this.cockpitBack.setHighlighted(bool);
        continue;
      } 
      if (propertyEvent.getName().equals("race")) {
        this.raceActive = ((Boolean)propertyEvent.getValue()).booleanValue();
        continue;
      } 
      if (propertyEvent.getName().equals("next_gate")) {
        this.nextGate = ((Integer)propertyEvent.getValue()).intValue();
        // The 1-based gate number is zero-padded to two digits: index 4 gives "05", and index 12
        // gives "13".
        int i = this.nextGate + 1;
        if (i < 10) {
          String str = (new StringBuffer()).append("0").append(i).toString();
          continue;
        } 
        String string = Integer.toString(i);
      } 
    } 
  }
  
  /**
   * The parent title with "-radar" appended.
   */
  public String getTitle() {
    return (new StringBuffer(String.valueOf(super.getTitle()))).append("-radar").toString();
  }
  
  public void onUpdate() {
    SafeFileSystem safeFileSystem = getGame().getServices();
    ((TargetRadar)safeFileSystem
      .getNodeValue("/elmeno/manager/target_manager")).removeListener(this);
    InputServer inputServer = (InputServer)safeFileSystem.getNodeValue("/sys/servers/inputserver");
  }
  
  public String getSubtitle() {
    return null;
  }
  
  public void addTarget(Throttleable target, String group) {
    if (group.equals("gate_group")) {
      // Gate ids are 1-based: id 1 fills slot 0, and an id of 0 or below gives a negative index
      // and is skipped.
      int i = ((Integer)((GateTarget)target).getTargetId()).intValue() - 1;
      if (i >= 0)
        this.gateNodes[i] = new Object() {
            public Throttleable targetRef = target;
          }; 
    } else if (group.equals("ship_group")) {
      Object object = new Object() {
          public Throttleable targetRef = target;
        };
      // Only ship roles that are not running are kept in the list.
      if (!((Role)target).isRunning())
        this.shipTargets.add(object); 
    } else if (!assertionsDisabled) {
      throw new AssertionError((new StringBuffer("Unknown target group: ")).append(group).toString());
    } 
  }
  
  public void removeTarget(Throttleable target, String group) {}
  
  private void attachLayout(PhysicalBody layout) {}
  
  private void addGate(Object gate) {}
  
  private void removeGate(Object gate) {}
  
  /**
   * 1 + 3·(e^(3r) − 1)/(e^3 − 1): r = 0 gives 1, r = 0.5 gives about 1.55, and r = 1 gives 4, so
   * the zoom rises slowly and then steeply.
   */
  private float computeZoom(float ratio) {
    float f = 3.0F;
    return 1.0F + f * (float)((Math.exp((f * ratio)) - 1.0D) / (Math.exp(f) - 1.0D));
  }
  
  public static Class cachedClass;
  
  public static Class cachedResetClass;
  
  public static Class cachedRaceClass;
  
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
