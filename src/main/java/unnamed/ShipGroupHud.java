/*
 * Draws a fixed 800 by 600 screen with one radar arrow pointing at the selected gate and one
 * indicator per ship of type "ship_group" that was not yet running when added. onUpdate builds the
 * layout and registers this object with the gate selector and, when targeting is enabled, with the
 * target radar; onRender unregisters both. Between them, onIndexAdded and onIndexRemoved set or
 * clear the gate target, addTarget and removeTarget create and release indicators, and onRelease
 * repositions the arrow and refreshes every indicator.
 */
package unnamed;

import java.util.ArrayList;

import elmeno.role.Role;
import elmeno.role.application.ShipTarget;
import elmeno.server.maths.Vector3D;

/**
 * HUD screen showing a radar arrow for the selected gate and an indicator
 * for each role of group "ship_group".
 */
public class ShipGroupHud extends HudScreen implements GateSelectListener, IndexListener {

	private RadarWidget radarArrow;
	/**
	 * Holds IBClosure objects only; onRender asserts the list is empty, so each added target must
	 * be removed before that point.
	 */
	private ArrayList builders = new ArrayList();
	private boolean targetingEnabled;
	private GateRegistry gateServer;
	/**
	 * Null means no gate is selected, and onRelease then leaves the arrow where it is.
	 */
	private PhysicalBody gateTarget;
	private boolean highlighted;
	/**
	 * Scratch vector refilled before each use by the arrow and by every indicator, so its contents
	 * are only meaningful right after the fill.
	 */
	private Vector3D position = new Vector3D();

	public ShipGroupHud(VfsManager gameMonitor) {
		super(gameMonitor, "cockpit_back");
	}
	
	public void onUpdate() {
		SafeFileSystem s = getApplication().getServices();

		setLayout(new NullPositionListener());
		setWidthFixed(800.0f);
		setHeightFixed(600.0f);

		radarArrow = new RadarWidget(getApplication(), "data/maps/hud/radararrow.png",
				"arialbi", "hud0", "actors");
		radarArrow.setHudColor(0.26666668f, 0.77254903f, 1.0f, 1.0f); // light blue
		radarArrow.setMarkerSize(30.0f, 20.0f);
		addComponent(radarArrow);
		
		setVisible(true);

		// add index listener for index display
		GateSelector gateSelector = (GateSelector) s.getNodeValue("/sys/servers/gate_selector");
		gateSelector.addListener(this);
		
		// fetch gate server
		gateServer = (GateRegistry) s.getNodeValue("/sys/servers/gate_server");
		
		// Read once here; onRender reads this same field to decide whether to unregister from the
		// radar, keeping registration and removal paired.
		targetingEnabled = GameConfig.getBoolean(ConfigKeys.P_TARGETING_BOOL);
		if (targetingEnabled) {
			TargetRadar radar = (TargetRadar) s.getNodeValue("/elmeno/manager/target_manager");
			radar.addListener(this);
		}
	}
	
	public void onRelease() {
		super.onRelease();
		if (gateTarget != null) {
			gateTarget.getPosition(position);
			radarArrow.update(position, 30.0f);
		}
		for (int i = 0; i < builders.size(); i++) {
			IBClosure builder = (IBClosure) builders.get(i);
			builder.update();
		}
	}
	
	public void onRender() {
		super.onRender();
		
        SafeFileSystem s = getApplication().getServices();
        
        if (targetingEnabled) {
        	TargetRadar radar = (TargetRadar) s.getNodeValue("/elmeno/manager/target_manager");
        	radar.removeListener(this);
        }
        
		GateSelector gateSelector = (GateSelector) s.getNodeValue("/sys/servers/gate_selector");
		gateSelector.removeListener(this);
		
		// Fails only when assertions are enabled and indicators remain, which means a removeTarget
		// call was missed.
		if (!assertionsDisabled && !builders.isEmpty()) {
			throw new AssertionError();
		}
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void onIndexAdded(int index) {
		// Pads one-based indices below 10 to two digits, so index 0 gives "01", index 8 gives "09"
		// and index 9 gives "10".
		String skin = Integer.toString(index + 1);
		if (index + 1 < 10) {
			skin = "0" + skin;
		}
		radarArrow.setSkinName(skin);
		radarArrow.setVisible(true);
		gateTarget = gateServer.getGate(index).getTarget();
	}
	
	public void onIndexRemoved(int index) {
		radarArrow.setVisible(false);
		gateTarget = null;
	}
	
    public void addTarget(Throttleable ship, String type) {
		if (type.equals("ship_group")) {
			// Ships already running get no indicator, so a later removeTarget for them finds
			// nothing and does nothing.
			if (!((Role)ship).isRunning()) {
				IBClosure builder = null;
				
				if (GameConfig.getBoolean(ConfigKeys.P_SHOOT_MODE_BOOL)) {
					// shoot mode indicator
					builder = new IBClosure(ship) {
						
						private ShipTarget.ShipInfos shipInfos;
						private boolean preRace;
						private boolean shootMode;
						private Timeline timeline;
						
						{
							shipInfos = (ShipTarget.ShipInfos) ((ShipTarget)ship).getInfo();
							timeline = new Timeline(true, false, true, false);
							timeline.addPositionKeyframe(0.25f, 0.0f, 0.8f, 0.0f);
							timeline.addPositionKeyframe(0.25f, 0.0f, 0.8f, 0.0f);
							timeline.addPositionKeyframe(0.25f, 0.0f, 0.0f, 0.0f);
						}
						
						public void update() {
							super.update();
							// Tracks the pre-race flag by change only; on leaving pre-race the
							// origin is reset to the constructor's values.
							if (preRace != shipInfos.isPreRace()) {
								preRace = shipInfos.isPreRace();
								if (! preRace) {
									hud.refresh();
									hud.setOrigin(1.0f, 1.0f * 127 / 255, 56.0f / 255);
								}
							}
							// Shoot-mode changes are acted on only while pre-race holds; outside
							// it shootMode keeps its last value.
							if (shootMode != shipInfos.isShootMode() && preRace) {
								shootMode = shipInfos.isShootMode();
								if (shootMode) {
									hud.refresh();
									hud.setOrigin(1.0f, 0, 0);
								} else {
									hud.setOrigin(0, 0.8f, 0);
									hud.attach(timeline);
								}
							}
						}
					};
				} else {
					builder = new IBClosure(ship);
				}
				builders.add(builder);
			}
		} 
    }
      
    public void removeTarget(Throttleable ship, String type) {
		if (type.equals("ship_group")) {
			IBClosure builder;
			boolean removed = false;
			
			// Stops at the first match, so at most one indicator is released per call even if a
			// ship was somehow added twice.
			for (int i = 0; !removed && i < builders.size(); i++) {
				builder = (IBClosure) builders.get(i);
				if (builder != null && builder.ship == ship) {
					builder.release();
					builders.remove(builder);
					removed = true;
				}
			}
		}
    }
	
	private class IBClosure {

		protected ShipHud hud;
		protected Throttleable ship;
		
		public IBClosure(Throttleable ship) {
			this.ship = ship;
			
			hud = new ShipHud(getApplication(), "arial12", "hud1", "actors");
			hud.setOrigin(1.0f, 1.0f * 127 / 255, 56.0f / 255);
			addComponent(hud);
			
			hud.setLayout(((ShipTarget)ship).getNickname());
			hud.setVisible(false);
		}
		
		public void release() {
			removeComponent(hud);
			// After this the indicator must not be updated again, since update dereferences hud.
			hud = null;
		}
		
		public void update() {
			// Shown only while the screen is not highlighted and the ship reports braking;
			// position is fetched only when shown.
			hud.setVisible(!highlighted && ship.isBraking());
			if (hud.isVisible()) {
				ship.getTarget().getPosition(position);
				hud.placeHud(position, 15.0f);
			}
		}
	}

	public static boolean isHighlighted(ShipGroupHud shipgrouphud) {
		return shipgrouphud.highlighted;
	}

	public static Vector3D getPosition(ShipGroupHud shipgrouphud) {
		return shipgrouphud.position;
	}
	
    public static Class selfClass;
    /**
     * Derived from the class's desired assertion status, loading the class through the cached
     * selfClass on first use.
     */
    private static final boolean assertionsDisabled = !(ShipGroupHud.selfClass == null ? (ShipGroupHud.selfClass = loadBuilderClass("unnamed.ShipGroupHud")) : ShipGroupHud.selfClass).desiredAssertionStatus();

    public static Class loadBuilderClass(String s)
    {
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }
}
