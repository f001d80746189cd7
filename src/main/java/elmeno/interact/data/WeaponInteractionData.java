/*
 * Carries two Vector3D values, origin and direction, and serializes both through
 * CustomObjectOutput.writeObjectOfClass with Vector3D as the declared class, origin first.
 * readObject reads them with TypedObjectInputStream.readObjectOfClass in that same order, so
 * reordering one method without the other swaps the fields. The streams must be those custom
 * types, or the casts throw ClassCastException.
 */
package elmeno.interact.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

import elmeno.server.maths.Vector3D;

public class WeaponInteractionData implements Serializable
{
    public Vector3D origin;
    public Vector3D direction;
    /**
     * Cached Vector3D Class shared by every instance and set on first serialization.
     */
    public static Class vector3DClass;

    public WeaponInteractionData(Vector3D origin, Vector3D direction)
    {
        this.origin = origin;
        this.direction = direction;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        ((CustomObjectOutput)objectOutputStream).writeObjectOfClass(origin, vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        ((CustomObjectOutput)objectOutputStream).writeObjectOfClass(direction, vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
    {
        origin = (Vector3D)((TypedObjectInputStream)objectInputStream).readObjectOfClass(vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
        direction = (Vector3D)((TypedObjectInputStream)objectInputStream).readObjectOfClass(vector3DClass != null ? vector3DClass : (vector3DClass = classForName("elmeno.server.maths.Vector3D")));
    }

    /**
     * Leaves origin and direction null, and being private it can be called only from code in this
     * class.
     */
    private WeaponInteractionData() { }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
