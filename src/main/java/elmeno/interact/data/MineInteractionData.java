/*
 * Carries a single Vector3D position and writes it through CustomObjectOutput.writeObjectOfClass
 * with Vector3D as the declared class. It reads the position back with
 * TypedObjectInputStream.readObjectOfClass, and both casts require those stream types. The
 * Vector3D Class is looked up once by name and cached in vector3DClass.
 */
package elmeno.interact.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.server.maths.Vector3D;

public class MineInteractionData implements Serializable
{
    public Vector3D position;
    public static Class vector3DClass;

    public MineInteractionData(Vector3D position)
    {
        this.position = position;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        ((CustomObjectOutput)objectOutputStream).writeObjectOfClass(position, vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
    {
        position = (Vector3D)((TypedObjectInputStream)objectInputStream).readObjectOfClass(vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
    }

    private MineInteractionData() { }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
