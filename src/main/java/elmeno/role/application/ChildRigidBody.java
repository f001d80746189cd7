/*
 * Gives a ship part, such as a canon muzzle, its own physical body placed at a fixed position and
 * orientation relative to the ship. The body is built in onInit and then published in
 * declareProperties as both the primary and secondary body of a RigidBodyResetProperty, so onInit
 * must run first. onUpdate polls each frame until the root component has its own rigid body, links
 * the two once, and then stops. onRemove resets the body.
 */
package elmeno.role.application;

import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      ChildRigidBody
//
//      Corps d'une pièce d'un vaisseau (la bouche d'un canon) : placé en 'position',
//  'orientation' par rapport au corps du vaisseau (RootRigidBody), auquel il est lié dès que
//  celui-ci existe ; annoncé par la RigidBodyResetProperty de son composant.
//
// ============================================================================================
public class ChildRigidBody extends Role
{

    public static final String POSITION_KEY = "position";
    public static final String ORIENTATION_KEY = "orientation";

    public ChildRigidBody(VfsManager context)
    {
        super(context);
    }

    public void onInit()
    {
        // The body is named by the component's path; position and orientation come from the
        // parameters.
        body = new PhysicalBody(getContext(), getComponent().getPath());
        body.getVariables().setPosition(getVector(POSITION_KEY));
        body.getVariables().setOrientation(getMatrix(ORIENTATION_KEY));
    }

    public void declareProperties(RolePropertyList properties)
    {
        // Reads body, so it depends on onInit having created it already.
        properties.add(new RigidBodyResetProperty(body, body));
        setUpdatable(true);
    }

    // onUpdate
    //
    // le corps va sur celui du vaisseau dès qu'il existe
    public void onUpdate()
    {
        // After the link is made, each later update returns at once.
        if (linked) return;

        Component root = getComponent().getRoot();
        // The ship's body may not exist yet; in that case the link is retried on the next update.
        if (!root.hasProperty(RigidBodyResetProperty.class)) return;

        ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().linkTo(body);
        // Set only after linkTo, so a failed attempt is retried.
        linked = true;
    }

    public void onRemove()
    {
        // Resets the body when the role is removed.
        body.reset();
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addVector(POSITION_KEY, "position on the ship");
        parameters.addMatrix(ORIENTATION_KEY, "orientation on the ship");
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

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    private PhysicalBody body;
    private boolean linked;
}
