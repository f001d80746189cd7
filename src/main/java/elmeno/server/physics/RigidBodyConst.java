/*
 * Holds a body's fixed constants: a mass and three Matrix3D values for inertia, inverse inertia
 * and damping. The getters return the held matrices themselves, and the setters and copyFrom write
 * into those same objects through copyFrom, so matrices fetched earlier follow later changes. The
 * class serializes by hand through the project's custom stream types: it writes the mass and then
 * the three matrices, and reads them back in the same order.
 */
package elmeno.server.physics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.server.maths.Matrix3D;

/**
 * This class represents the physical constant of a physical object : its mass, inertia and damping
 * matrices
 *
 */

public class RigidBodyConst implements Serializable
{

// ------------------------------------------------------------------------------------------------
//
//   F I E L D S
//
// ------------------------------------------------------------------------------------------------

    private float mass;
    /**
     * Nothing here derives inverseInertia from inertia, so any code that changes one must keep the
     * other consistent.
     */
    private Matrix3D inertia,inverseInertia,dampingMatrix;

// ------------------------------------------------------------------------------------------------
//
//   C O N S T R U C T O R S
//
// ------------------------------------------------------------------------------------------------

    public RigidBodyConst()
    {
        // Starts with unit mass and three new matrices, so the setters always have an object to
        // copy into.
        mass=1;
        inertia = new Matrix3D();
        inverseInertia = new Matrix3D();
        dampingMatrix = new Matrix3D();
    }

    public RigidBodyConst(float mass,Matrix3D inertia,Matrix3D inverseInertia,Matrix3D dampingMatrix)
    {
        // These checks run only with assertions enabled; zero gets its own message before
        // negatives are rejected.
        assert (mass != 0):"fatal value error : zero mass for this RigidbodyConst";
        assert (mass > 0):"fatal value error : negative mass for this RigidbodyConst";
        this.mass = mass;
        // The matrices are kept by reference, so this body shares them with the caller.
        this.inertia = inertia;
        this.inverseInertia = inverseInertia;
        this.dampingMatrix = dampingMatrix;
    }

    public RigidBodyConst(RigidBodyConst r)
    {
        mass = r.getMass();
        // Wraps each matrix in a new Matrix3D, so this body shares no matrix instance with r.
        inertia = new Matrix3D(r.getInertia());
        inverseInertia = new Matrix3D(r.getInverseInertia());
        dampingMatrix = new Matrix3D(r.getDampingMatrix());
    }

// ------------------------------------------------------------------------------------------------
//
//   G E T T E R S
//
// ------------------------------------------------------------------------------------------------

    public float getMass() { return mass; }

    public Matrix3D getInertia() { return inertia; }

    public Matrix3D getInverseInertia() { return inverseInertia; }

    public Matrix3D getDampingMatrix() { return dampingMatrix; }

    public void copyFrom(RigidBodyConst r)
    {
        mass = r.getMass();
        inertia.copyFrom(r.getInertia());
        inverseInertia.copyFrom(r.getInverseInertia());
        dampingMatrix.copyFrom(r.getDampingMatrix());
    }

// ------------------------------------------------------------------------------------------------
//
//   S E T T E R S
//
// ------------------------------------------------------------------------------------------------

    public void setMass(float m) { mass = m; }

    public void addMass(float m) { mass += m; }

    /**
     * Copies into the held matrix and does not keep m itself.
     */
    public void setInertia(Matrix3D m) { inertia.copyFrom(m); }

    public void setInverseInertia(Matrix3D m) { inverseInertia.copyFrom(m); }

    public void setDampingMatrix(Matrix3D m) { dampingMatrix.copyFrom(m); }

// ------------------------------------------------------------------------------------------------
//
// Serialization stuff
//
// ------------------------------------------------------------------------------------------------

    private static Class matrix3DClass;

    private void writeObject(ObjectOutputStream s) throws IOException
    {
        // The cast throws ClassCastException unless the stream is a CustomObjectOutput.
        CustomObjectOutput s1 = (CustomObjectOutput)s;
        s1.writeFloat(mass);
        // Looks up the Matrix3D class on first use and caches it in the static field; this write
        // order must match readObject.
        s1.writeObjectOfClass(inertia,(matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        s1.writeObjectOfClass(inverseInertia,(matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        s1.writeObjectOfClass(dampingMatrix,(matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException,IOException
    {
        // Requires a TypedObjectInputStream, and it replaces the matrix references instead of
        // copying into them.
        TypedObjectInputStream s1 = (TypedObjectInputStream)s;
        mass=s1.readFloat();
        inertia=(Matrix3D)s1.readObjectOfClass((matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        inverseInertia=(Matrix3D)s1.readObjectOfClass((matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
        dampingMatrix=(Matrix3D)s1.readObjectOfClass((matrix3DClass=(matrix3DClass==null) ? loadClass("elmeno.server.maths.Matrix3D"):matrix3DClass));
    }

    public static Class loadClass(String name)
    {
        // Rethrows the checked exception as a NoClassDefFoundError, so callers need not declare
        // it.
        try { return Class.forName(name); }
        catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

}
