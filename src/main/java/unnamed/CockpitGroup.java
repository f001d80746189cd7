/*
 * Shows the cockpit, situation map and shield HUD windows while this input-controlled actor is
 * active, and hides them when it is deactivated. The three windows are looked up once in the
 * constructor. The HUD manager they come from is fetched by the field initializer, which runs
 * after the super call and before the constructor body.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;

public class CockpitGroup extends InputControlledActor {

    private HudManager hudManager = (HudManager) getContext().getServices().getNodeValue("/elmeno/manager/hud_manager");
    private HudScreen cockpitPanel;
    private HudScreen situationMapPanel;
    private HudScreen shieldPanel;

    public CockpitGroup(VfsManager vfsManager, PropertySupplier propertySupplier) {
        super(vfsManager, propertySupplier, "INSIDE", false, false, null);
        
        // The cast requires the "cockpit" window to be a CockpitHud2; a window of another type
        // makes construction throw ClassCastException.
        cockpitPanel = (CockpitHud2) hudManager.getWindow("cockpit");
        situationMapPanel = hudManager.getWindow("situationmap");
        shieldPanel = hudManager.getWindow("shield");
        
        assert cockpitPanel != null;
    }

    /**
     * The body is empty, so input moves nothing for this actor.
     */
    protected void applyMotion(Matrix44 tempMatrix, float motionFactor, float dt) {
    }

    public void onActivate() {
        cockpitPanel.setVisible(true);
        situationMapPanel.setVisible(true);
        shieldPanel.setVisible(true);
    }

    public void onDeactivate() {
        cockpitPanel.setVisible(false);
        situationMapPanel.setVisible(false);
        shieldPanel.setVisible(false);
    }

}
