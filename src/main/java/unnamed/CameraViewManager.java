/*
 * Decides which camera view is on screen during a race. The constructor builds a ring of six views
 * with the cockpit first and registers this object for the previous, next and cockpit view
 * controls. Those controls step through the ring while play is live. update first checks a timed
 * return to the cockpit, then drains events from the damage and race-rule properties to switch to
 * the destroyed view or the race-start view, or back again. Every switch goes through setScreen,
 * which turns the "inside" or "outside" graphics group on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class CameraViewManager extends ViewController implements FlagListener {
    /**
     * Ring of views in this order: cockpit (0), rear, LockedSpeedToggle, front, left, rotating
     * (5); currentIndex points into it.
     */
    private ArrayList views;
    private int currentIndex;
    private NamedComponent trackView;
    private NamedComponent cockpitView;
    private ExplodeCameraAgent raceStartView;
    private boolean destroyed;
    private DamageModel raceTimer;
    private RaceProperties raceRules;
    /**
     * Total-seconds time after which update returns to the cockpit; -1 means no switch is pending.
     */
    private double pendingSwitchTime;
    private TimeServer timeServer;
    private PropertyEventBox eventBox;
    private PropertySupplier supplier;

    public CameraViewManager(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager);
        views = new ArrayList();
        currentIndex = 0;
        destroyed = false;
        pendingSwitchTime = -1.0;
        eventBox = new PropertyEventBox();
        this.supplier = supplier;
        cockpitView = new CockpitGroup(getContext(), supplier);
        views.add(cockpitView);
        SafeFileSystem registry = getContext().getServices();
        // The cockpit is shown at once unless the registry says to wait for the race start;
        // otherwise the screen stays unset until a pre_race or race_cencelled event sets one.
        if (!((Boolean) registry.getNodeValue("/usr/assign/wait_race_start")).booleanValue()) {
            setScreen(cockpitView);
        }
        views.add(new RearCamera(getContext(), supplier));
        views.add(new LockedSpeedToggle(getContext(), supplier));
        views.add(new FrontView(getContext(), supplier));
        views.add(new LeftView(getContext(), supplier));
        views.add(new RotatingCamera(getContext(), supplier));
        raceStartView = new ExplodeCameraAgent(getContext(), supplier);
        timeServer = (TimeServer) registry.getNodeValue("/sys/servers/time");
        // The view shown after destruction depends on the configured level directory, so it is
        // picked once here.
        if (GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR).equals("space_burger")) {
            trackView = new ExplodeEffect(getContext(), supplier);
        } else {
            trackView = new DestroyedView(getContext(), supplier);
        }
        raceTimer = (DamageModel) supplier.getProperty(DamageModel.class);
        raceRules = (RaceProperties) supplier.getProperty(RaceProperties.class);
        eventBox.subscribeTo(raceTimer);
        eventBox.subscribeTo(raceRules);
        ControlManager controlServer = (ControlManager) registry.getNodeValue("/elmeno/manager/control_server");
        controlServer.addHandler("lg_ctrl_previous_view", this);
        controlServer.addHandler("lg_ctrl_next_view", this);
        controlServer.addHandler("lg_ctrl_cockpit_view", this);
    }

    /**
     * Acts only when a control becomes active, and ignores all three controls while the ship is
     * destroyed or the race is in its pre-race phase.
     */
    public void onFlagChanged(String input, boolean active) {
        if (!active) {
            return;
        }
        if (destroyed || raceRules.isPreRace()) {
            return;
        }
        if (input == "lg_ctrl_next_view") {
            nextView();
        } else if (input == "lg_ctrl_previous_view") {
            previousView();
        } else if (input == "lg_ctrl_cockpit_view") {
            showCockpit();
        }
    }

    /**
     * Calls tick on each view and removes it, which leaves the ring empty, then unregisters the
     * three control handlers added in the constructor.
     */
    public void destroy() {
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ((NamedComponent) iterator.next()).tick();
            iterator.remove();
        }
        ControlManager controlServer = (ControlManager) getContext().getServices().getNodeValue("/elmeno/manager/control_server");
        controlServer.removeHandler("lg_ctrl_previous_view", this);
        controlServer.removeHandler("lg_ctrl_next_view", this);
        controlServer.removeHandler("lg_ctrl_cockpit_view", this);
    }

    public final void update() {
        // Runs before the event loop, so a pre_race event in this same call sets a new deadline
        // that is not checked until the next update.
        if (pendingSwitchTime > 0 && pendingSwitchTime < timeServer.getTotalSeconds()) {
            setScreen(cockpitView);
            pendingSwitchTime = -1.0;
        }
        while (eventBox.hasEvents()) {
            PropertyEvent event = eventBox.pollEvent();
            if (event.getName() == "destroyed") {
                destroyed = (Boolean) event.getValue();
                // Destroyed shows the destroyed view; on recovery the last chosen view comes back,
                // except before the race or for a replayed event.
                if (destroyed) {
                    setScreen(trackView);
                } else if (!raceRules.isPreRace() && !event.isReplay()) {
                    setScreen((NamedComponent) views.get(currentIndex));
                }
            } else if (event.getName() == "pre_race") {
                if (event.getValue() != null && ((Boolean) event.getValue()).booleanValue()) {
                    // Returns to the cockpit 5 seconds before prevTime; e.g. prevTime 100 switches
                    // back once total seconds pass 95, while prevTime 5 or less gives a value not
                    // above 0 and never switches.
                    pendingSwitchTime = raceRules.getPrevTime() - 5.0f;
                    raceStartView.resume();
                    setScreen(raceStartView);
                }
            } else if (event.getName() == "race_cencelled" && getScreen() == null) {
                setScreen(cockpitView);
            }
        }
        super.update();
    }

    public void setScreen(NamedComponent view) {
        super.setScreen(view);
        RenderManager renderManager = (GraphicManager) getContext().getServices().getNodeValue("/elmeno/manager/graphic_manager");
        // Exactly one group is enabled: "inside" only for the cockpit, "outside" for any other
        // view, including null.
        renderManager.setGroupEnabled("outside", view != cockpitView);
        renderManager.setGroupEnabled("inside", view == cockpitView);
    }

    /**
     * Wraps backwards, e.g. from index 0 to 5 with six views.
     */
    private void previousView() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = views.size() - 1;
        }
        setScreen((NamedComponent) views.get(currentIndex));
    }

    private void showCockpit() {
        // Resets the index so that next and previous views step on from the cockpit's place in the
        // ring.
        currentIndex = views.indexOf(cockpitView);
        setScreen(cockpitView);
    }

    /**
     * Wraps forwards, e.g. from index 5 back to 0.
     */
    private void nextView() {
        currentIndex++;
        if (currentIndex >= views.size()) {
            currentIndex = 0;
        }
        setScreen((NamedComponent) views.get(currentIndex));
    }
}
