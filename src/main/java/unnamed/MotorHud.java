/*
 * Feeds engine thrust from a ValueProperty to the cockpit HUD. onEnter must run before onUpdate,
 * because it looks up the cockpit window and the gauge.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class MotorHud extends PropertySupplierHolder
{
    private ValueProperty gauge = null;
    private PriorityOutput indicator = null;
    
    private CockpitHud2 cockpit;
    private HudManager manager;
    
    public MotorHud(VfsManager hud, PropertySupplier propertySupplier)
    {
        super(hud, propertySupplier);
    }

    public void onEnter()
    {
    	manager = (HudManager)getGame().getServices().getNodeValue("/elmeno/manager/hud_manager");
        cockpit = (CockpitHud2)manager.getWindow("cockpit");
        assert cockpit!=null;
        gauge = (ValueProperty)propertySupplier.getProperty(ValueProperty.class);
    }
 
    public void onUpdate()
    {
        // A positive tertiary value drives the forward engine as a fraction of the primary value,
        // so 50 of 200 gives 0.25. Zero or negative values go to the back engine as a fraction of
        // the secondary value, so -30 of 100 gives -0.3.
        if (gauge.getTertiaryValue()>0)
        {
            cockpit.setFEngine((float)gauge.getTertiaryValue()/gauge.getPrimaryValue());
            cockpit.setBEngine(0);
        }
        else
        {
            cockpit.setFEngine(0);
            cockpit.setBEngine((float)gauge.getTertiaryValue()/gauge.getSecondaryValue());
        }
    }
    
    public void onExit()
    {
    }
    
    public String getName()
    {
        return "motor";
    }
}
