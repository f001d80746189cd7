/*
 * Holds the named kinematic state of a body (position, orientation matrix, velocity and
 * acceleration) and guards every write with static checkers. A value that fails its check is
 * logged and dropped, so the old value stays in place. Reads go through out-parameters that are
 * filled from the private fields. Custom serialization writes the four state objects in a fixed
 * order, with their classes resolved by name and cached in static fields; the name is not part of
 * the stream.
 */
package elmeno.server.physics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class AbstractRigidBodyVar implements Serializable {

    static final private boolean debugChecks = false;
    /**
     * Bounds passed to Vector3D.isWithin for positions; the velocity bound below also covers
     * acceleration, since setAcceleration uses checkVelocity.
     */
    static final private float positionLimit = 100000000000f;
    static final private float velocityLimit = 1000000000000000000000f;

// ------------------------------------------------------------------------------------------------
//
//   F I E L D S
//
// ------------------------------------------------------------------------------------------------

    private String name;
    /**
     * Initialised here so a newly constructed body starts from each object's default state;
     * deserialization replaces these references in readObject instead.
     */
    private Vector3D position = new Vector3D();
    private Matrix3D orientation = new Matrix3D();
    private Vector3D velocity = new Vector3D();
    private Vector3D acceleration = new Vector3D();


// ------------------------------------------------------------------------------------------------
//
//   C O N S T R U C T O R S
//
// ------------------------------------------------------------------------------------------------

	public AbstractRigidBodyVar(String name) {
        this.name = name;
    }

    private AbstractRigidBodyVar() {}

// ------------------------------------------------------------------------------------------------
//
//   S E T T E R S
//
// ------------------------------------------------------------------------------------------------

    public void setPosition(Vector3D a) { if(checkPosition(a,name)) position.set(a); }

    /**
     * As with every setter here, a rejected matrix leaves the stored orientation unchanged, and
     * the only trace is the console line printed by the checker.
     */
    public void setOrientation(Matrix3D a) { if(checkOrientation(a,name)) orientation.copyFrom(a); }

    public void setVelocity(Vector3D a) { if(checkVelocity(a,name)) velocity.set(a); }

    /**
     * Acceleration is validated with checkVelocity, so it shares velocityLimit and is reported
     * with the velocity wording.
     */
    public void setAcceleration(Vector3D a) { if(checkVelocity(a,name)) acceleration.set(a); }

// ------------------------------------------------------------------------------------------------
//
//   G E T T E R S
//
// ------------------------------------------------------------------------------------------------

    public void getPosition(Vector3D r) { r.set(position); }

    /**
     * Getters fill an object supplied by the caller instead of returning the field, so the caller
     * owns the destination.
     */
    public void getVelocity(Vector3D r) { r.set(velocity); }

    public void getAcceleration(Vector3D r) { r.set(acceleration); }

    public void getOrientation(Matrix3D r) { r.copyFrom(orientation); }

    /**
     * Resets all four state components but keeps the name.
     */
    public void reset() {
        position.setZero();
        orientation.reset();
        velocity.setZero();
        acceleration.setZero();
    }

    /**
     * Keeps position and orientation and zeroes only the motion terms.
     */
    public void resetDynamics() {
        velocity.setZero();
        acceleration.setZero();
    }

// ------------------------------------------------------------------------------------------------
//
// Utility functions
//
// ------------------------------------------------------------------------------------------------

    public void clearVelocity() { velocity.setZero(); }

    public void clearAcceleration() { acceleration.setZero(); }

    public String getName() { return name; }

    public void setName(String n) { name = n; }

// ------------------------------------------------------------------------------------------------
//
// Serialization stuff
//
// ------------------------------------------------------------------------------------------------

  private static Class vector3DClass,matrix3DClass;

    /**
     * The cast requires the stream to be a CustomObjectOutput, or it throws ClassCastException.
     * The four objects are written as position, orientation, velocity, acceleration, and
     * readObject must read them in that same order. Each class is loaded by name on first use and
     * cached in the static fields.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        CustomObjectOutput s1 = (CustomObjectOutput) s;
        s1.writeObjectOfClass(position, (vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
        s1.writeObjectOfClass(orientation, (matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        s1.writeObjectOfClass(velocity, (vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
        s1.writeObjectOfClass(acceleration, (vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
    }

    /**
     * Mirrors writeObject. Name is not read, so a deserialized instance has a null name until
     * setName is called.
     */
    private void readObject(ObjectInputStream s) throws ClassNotFoundException,IOException
    {
        TypedObjectInputStream s1 = (TypedObjectInputStream)s;
        position=(Vector3D)s1.readObjectOfClass((vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
        orientation=(Matrix3D)s1.readObjectOfClass((matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        velocity = (Vector3D)s1.readObjectOfClass((vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
        acceleration = (Vector3D)s1.readObjectOfClass((vector3DClass=(vector3DClass==null) ? loadClass("elmeno.server.maths.Vector3D"):vector3DClass));
    }

// ------------------------------------------------------------------------------------------------
//
// CHECKERS
//
// ------------------------------------------------------------------------------------------------

	public static boolean checkPosition(Vector3D v,String str) { return checkVector(v,str,positionLimit,"pos_nan"); }

    public static boolean checkVelocity(Vector3D v,String str) { return checkVector(v,str,velocityLimit,"vel_nan"); }

    private static boolean checkVector(Vector3D v,String str,float limit,String errorMessage)
    {
        // On rejection the value and the body's name go to standard output, and false tells the
        // calling setter to skip the assignment.
        if(!v.isWithin(limit))
        {
	    System.out.println("[error] NaN: "+v+" name="+str);
            return false;
        }
        return true;
    }

    public static boolean checkOrientation(Matrix3D m,String str)
    {
        // Same contract as checkVector, using the matrix's own validity test instead of a numeric
        // bound.
        if(!m.isValid())
	    {
	    System.out.println("[error] NaN: "+m+" name="+str);
            return false;
        }
        return true;
    }

        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the serialization
         * methods need not declare it.
         */
        public static Class loadClass(String name)
    {
        try { return Class.forName(name); }
        catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

}
