/*
 * Concrete rigid-body state that adds copying, translation and a position step on top of its
 * parent's guarded fields. Each mutation reads current values through the parent's getters into
 * static scratch objects, changes them, and writes back through the checking setters, so the
 * parent's limits apply on every path. Serialization is handed entirely to the custom stream's
 * support for superclass fields.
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

public class RigidBodyVar extends AbstractRigidBodyVar implements Serializable
{

// ------------------------------------------------------------------------------------------------
//
//   F I E L D S
//
// ------------------------------------------------------------------------------------------------

    private static final String DEFAULT_NAME="rigidbodyvar_empty_constructor";

// ------------------------------------------------------------------------------------------------
//
//   C O N S T R U C T O R S
//
// ------------------------------------------------------------------------------------------------

    public RigidBodyVar(String name)
    {
        super(name);
    }

    public RigidBodyVar()
    {
        // Used when no name is given; this name then appears in the checkers' error lines.
        super(DEFAULT_NAME);
    }

     /**
      * Each argument goes through its setter, so a rejected value leaves that component at its
      * initial default instead of failing construction.
      */
     public RigidBodyVar(String name,Vector3D position,Matrix3D orientation,Vector3D velocity,Vector3D acceleration)
    {
        super(name);
        setPosition(position);
        setOrientation(orientation);
        setVelocity(velocity);
        setAcceleration(acceleration);
    }

    public RigidBodyVar(String name,RigidBodyVar r)
    {
        super(name);
        // Takes r's state through the validating setters but keeps the name given here, not r's.
        copyFrom(r);
    }


// ------------------------------------------------------------------------------------------------
//
//   C O P Y
//
// ------------------------------------------------------------------------------------------------

    public void copyFrom(RigidBodyVar r)
    {
        // tempVector is reused for three components, so each get must be followed by its set
        // before the next get overwrites it.
        r.getPosition(tempVector); setPosition(tempVector);
        r.getOrientation(tempOrientation);  setOrientation(tempOrientation);
        r.getVelocity(tempVector); setVelocity(tempVector);
        r.getAcceleration(tempVector); setAcceleration(tempVector);
    }

// ------------------------------------------------------------------------------------------------
//
//   U P D A T E  F U N C T I O N S
//
// ------------------------------------------------------------------------------------------------

    public void integrate(float dt)
    {
        // The new position is built with setScaledAdd from the current position, the velocity and
        // dt. Acceleration is not used here, and the result still has to pass checkPosition.
        getPosition(tempPosition);
        getVelocity(tempVelocity);
        tempVector.setScaledAdd(tempVelocity,tempPosition,dt);
        setPosition(tempVector);
    }

    /**
     * Read-modify-write of the position; if the shifted value fails the position check, the body
     * stays where it was.
     */
    public void translate(float x,float y,float z) { getPosition(tempVector); tempVector.add(x,y,z); setPosition(tempVector); }

    public void translateBy(Vector3D v) { getPosition(tempVector); tempVector.add(v); setPosition(tempVector); }

    public void copyPosition(RigidBodyVar r) { r.getPosition(tempVector); setPosition(tempVector); }

    public void copyVelocity(RigidBodyVar r) { r.getVelocity(tempVector); setVelocity(tempVector); }

    public void copyAcceleration(RigidBodyVar r) { r.getAcceleration(tempVector); setAcceleration(tempVector); }

    public void copyOrientation(RigidBodyVar r) { r.getOrientation(tempOrientation); setOrientation(tempOrientation); }

// ------------------------------------------------------------------------------------------------
//
// Utility functions
//
// ------------------------------------------------------------------------------------------------

// buffers for vector and matrices
    static private Vector3D tempVector=new Vector3D();
    /**
     * These scratch buffers are shared by every RigidBodyVar, so their contents only mean
     * something within a single method call. Position and velocity have their own buffers so
     * integrate can hold both inputs while writing its result into tempVector.
     */
    static private Vector3D tempPosition=new Vector3D();
    static private Vector3D tempVelocity=new Vector3D();
    static private Matrix3D tempOrientation=new Matrix3D();

// ------------------------------------------------------------------------------------------------
//
// Serialization stuff
//
// ------------------------------------------------------------------------------------------------

    private void writeObject(ObjectOutputStream s) throws IOException
    {
        // The stream must be a CustomObjectOutput. This class has no instance fields of its own,
        // so the parent's fields are the whole serialized state.
        CustomObjectOutput s1 = (CustomObjectOutput)s;
        s1.writeSuperFields(this);
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException,IOException
    {
        // Reads the parent's fields back through the typed stream, matching what writeObject
        // wrote.
        TypedObjectInputStream s1 = (TypedObjectInputStream)s;
	s1.readSuperFields(this);
    }

}
