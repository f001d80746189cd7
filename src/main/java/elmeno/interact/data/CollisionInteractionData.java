/*
 * Carries the data of one collision as four Vector3D values: two points, a normal and an impulse.
 * writeObject sends pointA and then pointB through CustomObjectOutput.writeObjectOfClass with
 * Vector3D as the declared class, and then sends normal and impulse through the standard
 * writeObject. readObject reads the values back in that same order, so the two methods must stay
 * in step. Both casts require the streams to be CustomObjectOutput and TypedObjectInputStream; any
 * other stream type fails with ClassCastException.
 */
package elmeno.interact.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.server.maths.Vector3D;

public class CollisionInteractionData implements Serializable
{
    public Vector3D pointA;
    public Vector3D pointB;
    public Vector3D normal;
    public Vector3D impulse;
    /**
     * Filled by classForName on first serialization and reused after that by every instance.
     */
    public static Class vector3DClass;

    /**
     * The first argument is stored in pointB and the second in pointA, which is the reverse of the
     * field order.
     */
    public CollisionInteractionData(Vector3D pointB, Vector3D pointA,
                                    Vector3D normal, Vector3D impulse)
    {
        this.pointB = pointB;
        this.pointA = pointA;
        this.normal = normal;
        this.impulse = impulse;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        ((CustomObjectOutput)objectOutputStream).writeObjectOfClass(pointA, vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        ((CustomObjectOutput)objectOutputStream).writeObjectOfClass(pointB, vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        objectOutputStream.writeObject(normal);
        objectOutputStream.writeObject(impulse);
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
    {
        pointA = (Vector3D)((TypedObjectInputStream)objectInputStream).readObjectOfClass(vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        pointB = (Vector3D)((TypedObjectInputStream)objectInputStream).readObjectOfClass(vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        normal = (Vector3D)objectInputStream.readObject();
        impulse = (Vector3D)objectInputStream.readObject();
    }

    private CollisionInteractionData() { }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers do not
            // have to handle ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
