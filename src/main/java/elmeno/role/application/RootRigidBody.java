/*
 * Owns two physical bodies of equal mass, the ship's body and its shadow, named after the
 * component's path with a "_shadow" suffix for the second. onInit builds both, places them at the
 * start pose and adds the main body to the ship environment's collisions. declareProperties then
 * wraps both in the reset property, so it expects onInit to have run first. getState reads the
 * main body, and setState writes that state into the shadow and also moves the main body there.
 * handleParameter places both bodies at the Racer's resurrection point when the destroyed state
 * turns false.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.PhysicalBody;
import unnamed.PhysicsEnvironment;
import unnamed.RigidBodyResetProperty;
import unnamed.TypedObjectInputStream;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.RigidBodySupplier;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyConst;

// ============================================================================================
//
//      RootRigidBody
//
//      Corps rigide d'un vaisseau : le corps de la vérité et celui de l'ombre (affiché pour
//  les autres joueurs), placés au départ (position, orientation), annoncés par la
//  RigidBodyResetProperty de son composant et fournis aux autres rôles (RigidBodySupplier).
//  A la résurrection du Racer, le corps repart immobile au lieu de la résurrection.
//
// ============================================================================================
public class RootRigidBody extends Role
{

    public static final String MASS_KEY = "mass";
    public static final String POSITION_KEY = "position";
    public static final String ORIENTATION_KEY = "orientation";
    public static final String SHIP_ENVIRONMENT = "/elmeno/physicsData/environment/ship_environment";

    public RootRigidBody(VfsManager context)
    {
        super(context);
    }

    public PhysicalBody getRigidBody()
    {
        return body;
    }

    // resetBody
    //
    // le corps repart de 'position', 'orientation', immobile
    public void resetBody(Vector3D position, Matrix3D orientation)
    {
        // place zeroes each body's velocity, so both restart motionless, and the reset event fires
        // only after both are moved.
        place(body, position, orientation);
        place(shadow, position, orientation);
        reset.fireReset();
    }

    public void onInit()
    {
        RigidBodyConst constants = new RigidBodyConst();
        // One constants object serves both bodies, so they share the same mass.
        constants.setMass(getFloat(MASS_KEY));

        body = new PhysicalBody(getContext(), getComponent().getPath(), constants);
        shadow = new PhysicalBody(getContext(), getComponent().getPath() + "_shadow", constants);

        // A null orientation parameter leaves the bodies' initial orientation as it is, because
        // place skips it.
        place(body, getVector(POSITION_KEY), getMatrix(ORIENTATION_KEY));
        place(shadow, getVector(POSITION_KEY), getMatrix(ORIENTATION_KEY));
        // the body flies in the ships' environment (as projectiles and emitters do)
        ((PhysicsEnvironment)getContext().getServices().getNodeValue(SHIP_ENVIRONMENT)).collide(body);
    }

    public void onRemove()
    {
        // Only the main body is reset; the shadow is left as it is.
        body.reset();
    }

    public void declareProperties(RolePropertyList properties)
    {
        // Holds the bodies built in onInit. handleParameter treats this field being non-null as
        // the sign that properties have been declared.
        reset = new RigidBodyResetProperty(body, shadow);
        properties.add(reset);
    }

    // handleParameter
    //
    // résurrection (état global "destroyed" qui repasse à faux) : au lieu choisi par le Racer
    public void handleParameter(String parameter, Object value)
    {
        // Acts only when the destroyed state turns false. The value must be a Boolean, and nothing
        // happens before declareProperties has set reset.
        if (parameter.equals(Racer.STATE_DESTROYED) && !((Boolean)value).booleanValue() && reset != null) {

            // The Racer is looked up among the same component's roles by class name. If there is
            // no Racer or no resurrection position, the body stays where it is.
            Racer racer = (Racer)getComponent().getRoles().get(Racer.class.getName());
            if (racer != null && racer.getResurrectionPosition() != null) {

                resetBody(racer.getResurrectionPosition(), racer.getResurrectionOrientation());
            }
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(MASS_KEY, "mass");
        parameters.addVector(POSITION_KEY, "start position");
        parameters.addMatrix(ORIENTATION_KEY, "start orientation");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addProvidedInterface(RigidBodySupplier.class, false, 16, null, new _RigidBodySupplierInterface());
        return list;
    }

    private class _RigidBodySupplierInterface extends RoleInterface implements RigidBodySupplier {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        public PhysicalBody getRigidBody() {
            return body;
        }

        public void resetBody() {
            // Unlike the outer resetBody, this moves neither body and zeroes no velocity; it only
            // fires the reset event.
            reset.fireReset();
        }
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onUpdate() {}

    public void onStart() {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    // getState
    //
    // position, orientation et vitesse de la vérité, pour les ombres
    public Object getState()
    {
        // The new state already holds its own vectors and matrix, and the body copies its values
        // into them.
        RootRigidBodyInputData state = new RootRigidBodyInputData();
        body.getPosition(state.position);
        body.getOrientation(state.orientation);
        body.getVelocity(state.velocity);
        return state;
    }

    public void setState(Object stateValue)
    {
        RootRigidBodyInputData state = (RootRigidBodyInputData)stateValue;
        // The shadow takes the velocity as given, without going through place, so it keeps moving.
        shadow.getVariables().setPosition(state.position);
        shadow.getVariables().setOrientation(state.orientation);
        shadow.getVariables().setVelocity(state.velocity);
        // the copy's own body too: it flies on from the truth's state (the truth's corrections)
        place(body, state.position, state.orientation);
        // This must follow place, which zeroes the velocity; in the other order the body would
        // stop.
        body.getVariables().setVelocity(state.velocity);
    }

    private static void place(PhysicalBody body, Vector3D position, Matrix3D orientation)
    {
        body.getVariables().setPosition(position);
        // A null orientation keeps the body's current one, while position and velocity are always
        // set.
        if (orientation != null) body.getVariables().setOrientation(orientation);
        body.getVariables().setVelocity(new Vector3D());
    }


    // RootRigidBodyInputData
    //
    // état du corps de la vérité
    public static class RootRigidBodyInputData implements Serializable
    {
        /**
         * Initialized so that getState can write into these fields.
         */
        public Vector3D position = new Vector3D();
        public Matrix3D orientation = new Matrix3D();
        public Vector3D velocity = new Vector3D();

        RootRigidBodyInputData() { }

        /**
         * Writes position, orientation and velocity in that order, and readObject reads them in
         * the same order. The streams must be a CustomObjectOutput and a TypedObjectInputStream,
         * or the casts fail.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            ((CustomObjectOutput) out).writeObjectOfClass(position, Vector3D.class);
            ((CustomObjectOutput) out).writeObjectOfClass(orientation, Matrix3D.class);
            ((CustomObjectOutput) out).writeObjectOfClass(velocity, Vector3D.class);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
            orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(Matrix3D.class);
            velocity = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
        }
    }


    /**
     * The main body; both getRigidBody and the supplier interface return it.
     */
    private PhysicalBody body;
    private PhysicalBody shadow;
    private RigidBodyResetProperty reset;
}
