package elmeno.role.application;

import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.SurfaceProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      Destructor
//
//      Ce qui endommage un Destructible qui le heurte : la coque d'un vaisseau ("ship"), une
//  porte ("gate"), un objet du décor ("static_object"). Son type choisit la réaction au
//  choc ; sa SurfaceProperty (matière : dust, metal) le fait connaître aux objets de collision.
//
// ============================================================================================
public class Destructor extends Role
{

    public static final String TYPE_KEY = "type";
    public static final String SURFACE_KEY = "surface";

    public Destructor(VfsManager context)
    {
        super(context);
    }

    public String getType()
    {
        return type;
    }

    // getId
    //
    // identité de l'objet : celle de son acteur (voir Destructible.getId)
    public int getId()
    {
        return System.identityHashCode(getComponent().getActor());
    }

    public PhysicalBody getBody()
    {
        return ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getPrimary();
    }

    public void onInit()
    {
        type = getString(TYPE_KEY);
    }

    public void declareProperties(RolePropertyList properties)
    {
        properties.add(new SurfaceProperty(this, getString(SURFACE_KEY)));
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addString(TYPE_KEY, "ship, gate or static_object");
        parameters.addString(SURFACE_KEY, "surface material: dust or metal");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onUpdate() {}

    public void onStart() {}

    public void handleParameter(String parameter, Object value)
    {
        if (parameter.equals(Racer.STATE_DESTROYED)) alive = !((Boolean)value).booleanValue();
    }

    // isAlive
    //
    // faux tant que l'acteur est détruit (état global "destroyed" du Racer)
    public boolean isAlive()
    {
        return alive;
    }

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    private String type;
    private boolean alive = true;
}
